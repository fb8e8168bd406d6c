/*
 * Lets the user choose one staff member, in a mode picked by the "tag" extra. Tags 8 (inspector)
 * and 9 (builder) show a list passed in by the caller; a tap returns that person's id, name and
 * row index with result code equal to the tag, then closes. Tag 3 (order transfer) loads the staff
 * of the department stored in preferences from the server. In that mode a tap only marks a person,
 * and the confirm button posts the order id with that person to the server, returning result code
 * 3 on success. The tapped person is held in a field between the tap handler and the confirm step.
 */
package com.renrelio.activity.work.salesbiling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.CheckerAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.StaffsInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.StaffsInfoBack;
import com.renrelio.http.request.OrderTransmit;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 检验员/施工员选择
 */
public class CheckerActivity extends BaseActivity {

	private Activity activity;
	@ViewInject(R.id.lv_checker)
	private ListView lv_checker;
	private Intent intent;
	/**
	 * Mode selector, read once in initView; values other than 8, 9 and 3 load no list, and taps
	 * then do nothing.
	 */
	private int tag;
	private CheckerAdapter adapter;

	private List<StaffsInfo> staffsInfos = new ArrayList<StaffsInfo>();
	private StaffsInfo staffsInfo;
	private String orderId = "";
	private String builderIds = "";
	private String builders = "";
	/**
	 * Row of the chosen person; -1 means none.
	 */
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checker);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	private void initView() {
		intent = getIntent();
		tag = intent.getIntExtra("tag", 0);
		if (tag == 8) {
			setOnTitle("检验员", true);
			setHideRight(true);
			// Defaults to 0 when the extra is absent, so the first row is preselected; a caller
			// must pass -1 to start with no selection.
			index = getIntent().getIntExtra("index", 0);
			// The extra is cast unchecked to a list of StaffsInfo, so the caller must put a
			// serializable list of that type.
			staffsInfos = (List<StaffsInfo>) intent
					.getSerializableExtra("staffsInfos");
			adapter = new CheckerAdapter(activity, staffsInfos, tag);
			lv_checker.setAdapter(adapter);
			if (index != -1) {
				adapter.setSelection(index);
				// Preselects the person too, not just the highlighted row.
				staffsInfo = staffsInfos.get(index);
			}
		} else if (tag == 9) {
			setOnTitle("施工员", true);
			setHideRight(true);
			index = getIntent().getIntExtra("index", 0);
			staffsInfos = (List<StaffsInfo>) intent
					.getSerializableExtra("staffsInfos");
			adapter = new CheckerAdapter(activity, staffsInfos, tag);
			lv_checker.setAdapter(adapter);
			if (index != -1) {
				adapter.setSelection(index);
				staffsInfo = staffsInfos.get(index);
			}
		} else if (tag == 3) {
			// Asynchronous; orderId is read on the next line, well before the list arrives, and
			// the list is empty until then, so no row can be tapped.
			getCCC();
			setOnTitle("施工员", true);
			orderId = intent.getStringExtra("orderId");
		}
		// The confirm button appears in every mode, but setSubmit acts only for tag 3.
		setSubmitTv("确定");
		lv_checker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (tag == 8) {// 检验员
					index = position;
					adapter.setSelection(position);
					staffsInfo = staffsInfos.get(position);
					Intent dataIntent = new Intent();
					// Inspector results use the keys "checkerId" and "checker"; builder results
					// use "builderIds" and "builders".
					dataIntent.putExtra("checkerId", staffsInfo.getStaffId() + "");
					dataIntent.putExtra("checker", staffsInfo.getName() + "");
					dataIntent.putExtra("index", index);
					// The tag is used as the result code, so a caller can tell which picker
					// returned.
					setResult(tag, dataIntent);
					finish();
					activity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				} else if (tag == 9) {// 施工员
					index = position;
					adapter.setSelection(position);
					staffsInfo = staffsInfos.get(position);
					Intent dataIntent = new Intent();
					// Both values are reset so nothing from an earlier tap is returned.
					builderIds = "";
					builders = "";
					if (staffsInfo == null) {
						To.showShort(activity, "请选择施工员");
					} else {
						builderIds = staffsInfo.getStaffId();
						builders = staffsInfo.getName();
						dataIntent.putExtra("builderIds", builderIds);
						dataIntent.putExtra("builders", builders);
						dataIntent.putExtra("index", index);
						setResult(tag, dataIntent);
						finish();
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_right_out);
					}
				} else if (tag == 3) {// 订单转派
					// In transfer mode a tap only records the choice; the confirm button sends it.
					index = position;
					adapter.setSelection(position);
					staffsInfo = staffsInfos.get(position);
				}
			}
		});
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	// 确定
	@Override
	public void setSubmit() {
		super.setSubmit();
		if (tag == 8) {

		} else if (tag == 9) {

		} else if (tag == 3) {//订单转派
			// Null until a row has been tapped in this mode.
			if (staffsInfo == null) {
				To.showShort(activity, "请选择施工员");
				return;
			}
			builderIds = "";
			builders = "";
			builderIds = staffsInfo.getStaffId();
			builders = staffsInfo.getName();
			// An empty id or name is refused the same way as no selection.
			if (builderIds.equals("") || builders.equals("")) {
				To.showShort(activity, "请选择施工员");
			} else {
				tansmitOrder();
			}
		}
	}

	private void tansmitOrder() {
		// Without a network the request is skipped and no dialog is shown.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data));
			// The dialog stays up until onFinished, which runs after success or error.
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			// The order id and chosen staff are sent as one JSON string in the "strJson" form
			// field.
			OrderTransmit orderTransmit = new OrderTransmit(orderId, builderIds, builders);
			RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/transferCustomerOrderByBuilding.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(orderTransmit));
			x.http().post(params, new Callback.CommonCallback<String>() {
				
				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
					
				}
				
				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					To.showShort(activity, "订单转派失败");
					
				}
				
				@Override
				public void onFinished() {
					pd.dismiss();
				}

				@Override
				public void onSuccess(String result) {
					OnBackCode back = GsonUtils.jsonToBean(result,
							OnBackCode.class);
					if (back.getCode() == 0) {
						// No data is attached; the caller learns of success only from result code
						// 3.
						setResult(3);
						finish();
						activity.overridePendingTransition(R.anim.push_left_in,
								R.anim.push_right_out);
					} else {
						// On failure the server's message is shown, or a generic transfer-failed
						// text when it has none.
						OnBack onBack = GsonUtils
								.jsonToBean(result, OnBack.class);
						To.showShort(activity,
								onBack.getMsg() != null ? onBack.getMsg() : "订单转派失败");
					}
				}
				
			});
		}
	}

	private void getCCC() {
		RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/loadStaffs.do");
		// An empty department id is sent when none has been stored.
		String departmentId = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");
		params.addBodyParameter("departmentId", departmentId);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				To.showShort(activity, "施工员列表加载失败");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					StaffsInfoBack back = GsonUtils.jsonToBean(result,
							StaffsInfoBack.class);
					staffsInfos = back.getMsg();
					// A fresh adapter is built over the loaded list, and later taps index into
					// this same list.
					adapter = new CheckerAdapter(activity, staffsInfos, tag);
					lv_checker.setAdapter(adapter);
				} else {
					OnBack onBack = GsonUtils
							.jsonToBean(result, OnBack.class);
					To.showShort(activity,
							onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			// 如果返回，则结束该Activity
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
