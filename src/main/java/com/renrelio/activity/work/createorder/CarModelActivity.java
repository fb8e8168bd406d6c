/*
 * Lets the user pick a car model within a series chosen earlier. The brand and series arrive as
 * intent extras; the screen shows the brand icon and the brand plus series name. It posts the
 * series id to the server and fills the list with the returned models through CarModelAdapter.
 * Tapping a row returns that model to the caller under "modelInfo" with result code 1 and closes
 * the screen.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.CarModelAdapter;
import com.renrelio.entity.CarBrandsInfo;
import com.renrelio.entity.CarModelInfo;
import com.renrelio.entity.CarSeriesInfo;
import com.renrelio.entity.back.CarModelInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.AsyncImageLoader;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择车型
 */
public class CarModelActivity extends BaseActivity {

	private Activity activity;
	Intent intent;
	private CarBrandsInfo brandsInfo;
	private CarSeriesInfo seriesInfo;
	/**
	 * Fields marked ViewInject are bound by x.view().inject in onCreate, so they can be used only
	 * after that call.
	 */
	@ViewInject(R.id.lv_car_model)
	private ListView lv_model;
	private CarModelAdapter adapter;
	private AsyncImageLoader imageLoader;
	@ViewInject(R.id.iv_car_model_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.tv_car_model_name)
	private TextView tv_name;
	
	private CarModelInfo modelInfo;
	private int seriesId;
	
	/**
	 * Replaced by the server's list on success, and that same list is handed to the adapter; the
	 * item listener's position indexes into it.
	 */
	private List<CarModelInfo> modelInfos = new ArrayList<CarModelInfo>();
	private CarModelInfoBack back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_model);
		
		activity = this;
		x.view().inject(activity);
		
		initView();
		
	}
	
	private void initView() {
		setOnTitle(getResources().getString(R.string.choose_model),true);
		setHideSubmitAdd();
		
		intent = getIntent();
		// Both extras are required: brandsInfo supplies the icon and name, and carSeriesInfo
		// supplies the series id used in the request.
		brandsInfo = (CarBrandsInfo) intent.getSerializableExtra("brandsInfo");
		seriesInfo = (CarSeriesInfo) intent.getSerializableExtra("carSeriesInfo");
		seriesId = seriesInfo.getSeriesId();
		
		imageLoader = new AsyncImageLoader(activity);
		imageLoader.setCache2File(true);
		// 设置缓存目录
		imageLoader.setCachedDir(getCacheDir().getAbsolutePath());
		
		imageLoader.downloadImage(brandsInfo.getIcon()+"",
				new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
				// A null bitmap leaves the view's current image in place.
				if (imageDrawable != null) {
					iv_icon.setImageBitmap(imageDrawable);
				}
			}
		});
		tv_name.setText(brandsInfo.getName()+""+seriesInfo.getName());
		
		lv_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position maps straight into modelInfos because the adapter was built from
				// that same list.
				modelInfo = modelInfos.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("modelInfo", modelInfo);
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadCarModels.do");
		// Models are requested per series, using the id read from carSeriesInfo in initView.
		params.addBodyParameter("seriesId", seriesId+"");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The toast text comes from the exception itself, falling back to an empty string
				// when it has no message.
				To.showShort(activity, ex.getMessage()!=null?ex.getMessage():"");
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				
				// Parse the envelope first: code 0 means msg is the model list, and any other code
				// means msg is an error text shown as a toast.
				OnBackCode codeb = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (codeb.getCode() == 0) {
					back = GsonUtils.jsonToBean(result, CarModelInfoBack.class);
					modelInfos = back.getMsg();
					adapter = new CarModelAdapter(activity, modelInfos);
					lv_model.setAdapter(adapter);
				}else {
					OnBack back = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, back.getMsg()!=null?back.getMsg():"");
				}
			}
		});
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the slide animation before the base class also handles the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
