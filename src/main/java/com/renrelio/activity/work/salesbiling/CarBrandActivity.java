/*
 * Lets the user pick a car brand from a server-loaded list that has a letter index bar. getData
 * fills the list in its callback, using an image loader that is set up in initView with a file
 * cache in the app cache directory. Touching a letter jumps the list to the first brand under that
 * letter. Tapping a brand opens the series screen for that brand. When that screen returns result
 * 1 with a model and a series, this screen adds the tapped brand and returns all three to its
 * caller with result code 1.
 */
package com.renrelio.activity.work.salesbiling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.CarBrandsAdapter;
import com.renrelio.entity.CarBrandsInfo;
import com.renrelio.entity.CarModelInfo;
import com.renrelio.entity.CarSeriesInfo;
import com.renrelio.entity.back.CarBrandsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.AsyncImageLoader;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 汽车品牌选择界面
 */
public class CarBrandActivity extends BaseActivity {
	/** 显示汉字对应的拼音 */
	@ViewInject(R.id.tv_dialog)
	private TextView tv_dialog;

	/** 汽车品牌列表 */
	@ViewInject(R.id.lv_brand)
	private ListView lv_sort;

	/** 字母索引栏 */
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;

	private Activity activity;
	private CarBrandsAdapter adapter;

	private CarBrandsInfoBack back;
	private AsyncImageLoader loader;

	/** 汽车品牌列表信息 */
	private List<CarBrandsInfo> brandsInfos = new ArrayList<CarBrandsInfo>();

	/**
	 * The last brand the user tapped, kept so that onActivityResult can return it together with
	 * the model and series.
	 */
	private CarBrandsInfo brandsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_brand);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	/**
	 * 数据请求
	 */
	private void getData() {
		RequestParams params = new RequestParams(
				"http://app.merchant.example/shanghuserver/shanghu/loadCarBrands.do");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					back = GsonUtils
							.jsonToBean(result, CarBrandsInfoBack.class);
					// The field is replaced with the server list; item clicks read from
					// brandsInfos, so it is the same list the adapter shows.
					brandsInfos = back.getMsg();
					adapter = new CarBrandsAdapter(activity, brandsInfos,
							loader);
					lv_sort.setAdapter(adapter);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result,
							OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() : "");
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				To.showShort(activity, "品牌加载失败，请检查网络后重试");

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void initView() {
		setOnTitle("选择品牌", true);
		setHideSubmitAdd();
		sideBar.setTextView(tv_dialog);
		// The loader is configured before getData runs at the end of initView, because the adapter
		// created in the response callback uses it.
		loader = new AsyncImageLoader(activity);
		loader.setCache2File(true);
		loader.setCachedDir(activity.getCacheDir().getAbsolutePath());
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 数据尚未加载时没有列表可定位
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 is taken as no brand under that letter, and the list is left where it is.
				if (position != -1) {
					lv_sort.setSelection(position);
				}

			}
		});

		lv_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				brandsInfo = brandsInfos.get(position);
				Intent intent = new Intent(activity, CarSeriesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("brandsInfo", brandsInfo);
				intent.putExtras(bundle);
				// Request code 1; the chosen model and series come back through onActivityResult.
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		getData();
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled, and the request code is not checked; the series screen
		// must put "modelInfo" and "carSeriesInfo" in the returned intent.
		if (resultCode == 1) {
			CarModelInfo modelInfo = (CarModelInfo) data
					.getSerializableExtra("modelInfo");
			CarSeriesInfo carSeriesInfo = (CarSeriesInfo) data
					.getSerializableExtra("carSeriesInfo");
			// A new intent carries all three objects back to this screen's caller, and the
			// reassigned data is what super receives.
			data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("modelInfo", modelInfo);
			bundle.putSerializable("carSeriesInfo", carSeriesInfo);
			bundle.putSerializable("brandsInfo", brandsInfo);
			data.putExtras(bundle);
			setResult(1, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen with the slide animation and is then still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
