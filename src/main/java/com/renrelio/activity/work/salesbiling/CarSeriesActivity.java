/*
 * Lets the user pick a car series for a brand passed in under the "brandsInfo" extra, showing the
 * brand's name and icon above the list. The brand's id is posted to the server, and a success
 * response fills the list with that brand's series. Tapping a series opens CarModelActivity with
 * request code 1. When that screen returns result code 1 with a "modelInfo" extra, this screen
 * sends the model and the tapped series back to its own caller with result code 1 and closes. The
 * tapped series is kept in a field between the tap and the returning result, so a tap must come
 * before that result.
 */
package com.renrelio.activity.work.salesbiling;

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
import com.renrelio.adapter.CarSeriesAdapter;
import com.renrelio.entity.CarBrandsInfo;
import com.renrelio.entity.CarModelInfo;
import com.renrelio.entity.CarSeriesInfo;
import com.renrelio.entity.back.CarSeriesInfoBack;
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
 * 汽车系列
 */
public class CarSeriesActivity extends BaseActivity {

	/**
	 * Same object as this, kept so anonymous listeners and HTTP callbacks can reach the Activity
	 * without the outer-class qualifier.
	 */
	private Activity activity;
	private Intent intent;
	@ViewInject(R.id.iv_car_series_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.tv_car_series_name)
	private TextView tv_name;
	/**
	 * 汽车系列集合
	 */
	@ViewInject(R.id.lv_car_series)
	private ListView listView;

	/**
	 * Copied from brandsInfo in initView and sent as the "brandId" body parameter in getData.
	 */
	private int brandId;
	private CarSeriesInfoBack back;
	/**
	 * The series tapped last; onActivityResult returns it together with the model picked on the
	 * next screen.
	 */
	private CarSeriesInfo carSeriesInfo;// 车系
	/**
	 * 汽车品牌
	 */
	private CarBrandsInfo brandsInfo;

	/**
	 * Starts empty and is replaced by the server's list on a successful load; item clicks index
	 * into it by position, so it must be the same list the adapter shows.
	 */
	private List<CarSeriesInfo> carSeriesInfos = new ArrayList<CarSeriesInfo>();
	private CarSeriesAdapter adapter;

	/** 异步加载图片 */
	private AsyncImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_series);
		activity = this;
		// Must run after setContentView so the @ViewInject fields can be found in the inflated
		// layout, and before initView reads them.
		x.view().inject(activity);
		initView();
	}

	private void initView() {
		setOnTitle("选择车系", true);
		setHideSubmitAdd();
		intent = getIntent();
		// The caller must supply this extra; the next line dereferences it at once.
		brandsInfo = (CarBrandsInfo) intent.getSerializableExtra("brandsInfo");
		brandId = brandsInfo.getBrandId();

		// 初始化
		imageLoader = new AsyncImageLoader(activity);
		// 设置为缓存到文件
		imageLoader.setCache2File(true);
		// 设置缓存路径
		imageLoader.setCachedDir(activity.getCacheDir().getAbsolutePath());

		// Concatenating with an empty string turns the name into a String for setText.
		tv_name.setText(brandsInfo.getName() + "");
		imageLoader.downloadImage(brandsInfo.getIcon() + "",
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						// A null bitmap leaves the icon as the layout set it.
						if (bitmap != null)
							iv_icon.setImageBitmap(bitmap);
					}
				});

		// The request is asynchronous, so the click listener below is attached before any data
		// arrives; until then the list has no rows to tap.
		getData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				carSeriesInfo = carSeriesInfos.get(position);
				Intent intents = new Intent(activity, CarModelActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("brandsInfo", brandsInfo);
				bundle.putSerializable("carSeriesInfo", carSeriesInfo);
				intents.putExtras(bundle);
				// Request code 1 pairs with the result handling in onActivityResult.
				startActivityForResult(intents, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * 网络获取
	 */
	private void getData() {
		RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/loadCarSeries.do");
		params.addBodyParameter("brandId", brandId + "");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				To.showShort(activity, "车系加载失败，请检查网络后重试");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				// The body is parsed twice: first only for its code, where 0 means success, then
				// as the full series response.
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					back = GsonUtils.jsonToBean(result, CarSeriesInfoBack.class);
					carSeriesInfos = back.getMsg();
					adapter = new CarSeriesAdapter(activity, carSeriesInfos);
					listView.setAdapter(adapter);
				} else {
					// On a non-zero code the server's message is shown, or an empty toast when it
					// has none.
					OnBack onBack = GsonUtils
							.jsonToBean(result, OnBack.class);
					To.showShort(activity,
							onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

		});
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		// The slide animations are the reverse of the ones used when opening the model screen.
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 (a model was chosen) is forwarded; any other code leaves this screen
		// open on its list.
		if (resultCode == 1) {
			CarModelInfo modelInfo = (CarModelInfo) data
					.getSerializableExtra("modelInfo");
			Bundle bundle = new Bundle();
			bundle.putSerializable("modelInfo", modelInfo);
			bundle.putSerializable("carSeriesInfo", carSeriesInfo);
			// A fresh Intent replaces the returned one, so the caller receives exactly the two
			// extras set above.
			data = new Intent();
			data.putExtras(bundle);
			setResult(1, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			// 如果返回，则结束该Activity
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		// After finishing, the key event still goes to the superclass and its return value is
		// passed on.
		return super.onKeyDown(keyCode, event);
	}
}
