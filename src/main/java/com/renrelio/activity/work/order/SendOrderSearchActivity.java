/*
 * Lets the user find an online order either by typed text or by scanning a code, then forwards to
 * the matching screen. Typed text goes through getOrderId, which posts the stored company and
 * department ids plus the text to the order-list endpoint and opens OnLineOrderActivity only when
 * at least one order comes back. A scan starts CaptureActivity with request code 1;
 * onActivityResult checks the scanned department against the stored one and hands the order id to
 * getOrderDetails. getOrderDetails loads the full order and, when its status is "0", opens
 * SalesBillingActivity with the customer data and the order's item list.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.work.createorder.SalesBillingActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.OnlineOrderDetailsInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.OnlineOrderDetailsBack;
import com.renrelio.entity.back.OrderByIdBack;
import com.renrelio.http.request.OrderByIdParams;
import com.renrelio.http.request.OrderDetails;
import com.renrelio.qrcode.CaptureActivity;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发单查询
 */
public class SendOrderSearchActivity extends BaseActivity {

	/**
	 * Holds this screen so anonymous callbacks can use it as a Context and for transitions.
	 */
	private Activity activity;

	@ViewInject(R.id.layout_online_order_search)
	private LinearLayout layout_search;

	@ViewInject(R.id.iv_online_order_scan)
	private ImageView iv_scan;

	@ViewInject(R.id.et_send_order_search)
	private EditText et_search;

	@ViewInject(R.id.btn_clear)
	private ImageButton btn_clear;

	/**
	 * Set from the first part of a scanned code just before getOrderDetails is called; the typed
	 * search path never writes it.
	 */
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_order_search);

		activity = this;
		setOnTitle(getResources().getString(R.string.online_order), true);
		setHideRight(true);

		// Injection must run after setContentView and before the listeners below, or the annotated
		// view fields are still null.
		x.view().inject(activity);

		layout_search.setOnClickListener(this);
		iv_scan.setOnClickListener(this);
		btn_clear.setOnClickListener(this);

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts the keyboard's Send action or a hardware Enter, but only on key-down (or
				// with no event), so one Enter press does not search twice on key-up. The event is
				// consumed even when the field is blank.
				if ((actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (!et_search.getText().toString().trim().equals("")) {
						getOrderId(et_search.getText().toString().trim());
					}
					return true;
				}
				return false;
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear button only while the field has text.
				if (s.toString().equals("")) {
					btn_clear.setVisibility(View.GONE);
				} else {
					btn_clear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == layout_search) {
			// Tapping the search area runs the same search as the keyboard action; blank or
			// whitespace-only input does nothing.
			if (!et_search.getText().toString().trim().equals("")) {
				getOrderId(et_search.getText().toString().trim());
			}
		}
		if (v == iv_scan) {
			Intent intent = new Intent(activity, CaptureActivity.class);
			// Request code 1 is the one onActivityResult checks to recognize a scan result.
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		if (v == btn_clear) {
			et_search.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (data != null) {
				String content = data.getStringExtra("codedContent");
				int temp = AppUtils.countStr(content, ",");
				// The scanned content must contain exactly one comma, in the form
				// orderId,departmentId; any other count shows the weizhaodaoxiangyingdingdan
				// message. Toast duration 0 is Toast.LENGTH_SHORT.
				if (temp != 1) {
					Toast.makeText(activity,
							getResources().getString(
									R.string.weizhaodaoxiangyingdingdan), 0)
							.show();
				} else {
					// A limit of -1 keeps trailing empty parts, so with one comma the array always
					// has two entries, e.g. "A12,D7" gives ["A12", "D7"] and "A12," gives ["A12",
					// ""].
					String[] s = content.split(",", -1);
					// The scanned department must equal the departmentId stored in preferences;
					// otherwise the order is treated as not found for this store.
					if (!s[1]
							.equals(DBSharedPreferences.getPreferences()
									.init(activity)
									.GetResultString("departmentId", ""))) {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.weizhaodaoxiangyingdingdan),
								0).show();
					} else {
						orderId = s[0];
						getOrderDetails(orderId);
					}
				}
			}
		}
	}

	/**
	 * Posts the order id as JSON in the strJson body field to the order-info endpoint; the
	 * callback runs on the UI thread and either opens billing or shows a message.
	 */
	private void getOrderDetails(String id) {
		OrderDetails orderDetails = new OrderDetails(id);
		RequestParams params = new RequestParams(
				"http://server.example/shanghuserver/shanghu/loadOrderInfo.do");
		params.addBodyParameter("strJson",
				GsonUtils.beanToJson(orderDetails));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				// Code 0 means success; the same response text is then parsed again into the full
				// detail type.
				if (backCode.getCode() == 0) {
					OnlineOrderDetailsBack back = GsonUtils.jsonToBean(result,
							OnlineOrderDetailsBack.class);
					OnlineOrderDetailsInfo orderDetailsInfo = back.getMsg();
					OnlineOrderDetailsInfo.OnlineOrderInfo orderInfoInfo = orderDetailsInfo
							.getOrderInfo();
					// Only status "0" continues to billing; any other status shows the
					// cidingdanyipaidan message instead.
					if (orderInfoInfo.getStatus().equals("0")) {
						Intent intent = new Intent(activity,
								SalesBillingActivity.class);
						intent.putExtra("activity", "onlineorder");
						intent.putExtra("orderId", orderInfoInfo.getOrderId());
						intent.putExtra("customerId",
								orderInfoInfo.getCustomerId());
						intent.putExtra("chezhuId",
								orderInfoInfo.getChezhuId());
						intent.putExtra("customerMobile",
								orderInfoInfo.getMobile());
						intent.putExtra("customerName",
								orderInfoInfo.getCustomerName());
						
						List<ServiceItemInfo> itemInfos = new ArrayList<ServiceItemInfo>();
						List<OnlineOrderDetailsInfo.OnlineItemInfo> itemInfo = new ArrayList<OnlineOrderDetailsInfo.OnlineItemInfo>();
						// A null item list leaves itemInfo empty, so billing then receives an
						// empty list rather than null.
						if (orderDetailsInfo.getItemInfo() != null && !orderDetailsInfo.getItemInfo().equals("")) {
							itemInfo.addAll(orderDetailsInfo.getItemInfo());
						}
						// Copies each online item into a ServiceItemInfo with the same activity,
						// code, type, store item, name, the three prices and count, keeping the
						// server's order.
						for (int i = 0; i < itemInfo.size(); i++) {
							OnlineOrderDetailsInfo.OnlineItemInfo onlineItemInfo = itemInfo.get(i);
							ServiceItemInfo info = new ServiceItemInfo(
									onlineItemInfo.getActivityId(),
									onlineItemInfo.getItemCode(),
									onlineItemInfo.getItemType(),
									onlineItemInfo.getStoreItemPid(),
									onlineItemInfo.getItemName(),
									onlineItemInfo.getSetupPrice(),
									onlineItemInfo.getCurrentPrice(),
									onlineItemInfo.getCostPrice(),
									onlineItemInfo.getItemCount());
							itemInfos.add(info);
						}
						Bundle bundle = new Bundle();
						// The list goes in as a Serializable extra under serviceItemInfos;
						// ArrayList is Serializable, so the cast holds.
						bundle.putSerializable("serviceItemInfos", (Serializable) itemInfos);
						intent.putExtras(bundle);
						
						startActivity(intent);
						// Finishing here means back from the billing screen does not return to
						// this search screen.
						finish();
					} else {
						Toast.makeText(activity, getResources().getString(R.string.cidingdanyipaidan), 0).show();
					}
				} else {
					// On a non-zero code the server message is shown, or the not-found text when
					// it has none.
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					Toast.makeText(activity, onBack.getMsg() != null ? onBack.getMsg() : getResources().getString(R.string.weizhaodaoxiangyingdingdan), 0).show();
				}
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				Toast.makeText(activity, throwable.getMessage() != null ? throwable.getMessage() : getResources().getString(R.string.weizhaodaoxiangyingdingdan), 0).show();
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	/**
	 * Searches orders by the given text within the stored company and department; the remaining
	 * constant arguments are sent as they are.
	 */
	private void getOrderId(String temp) {

		OrderByIdParams orderByIdParams = new OrderByIdParams(
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("companyId", ""),
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("departmentId", ""), "1", temp, "0",
				"1");
		RequestParams params = new org.xutils.http.RequestParams(
				"http://server.example/shanghuserver/shanghu/loadOrderList.do");
		params.addBodyParameter("strJson",
				GsonUtils.beanToJson(orderByIdParams));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					OrderByIdBack back = GsonUtils.jsonToBean(result,
							OrderByIdBack.class);
					// A null list and an empty list both show the weipipeidaogaidingdan message;
					// only a non-empty result opens the list screen.
					if (back.getMsg() == null) {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.weipipeidaogaidingdan), 0)
								.show();
					} else if (back.getMsg().size() == 0) {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.weipipeidaogaidingdan), 0)
								.show();
					} else {
						Intent intent = new Intent(activity,
								OnLineOrderActivity.class);
						// Passes the field's current trimmed text as temp, not the parameter
						// value, so OnLineOrderActivity runs its own query.
						intent.putExtra("temp", et_search.getText().toString()
								.trim());
						startActivity(intent);
						activity.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_left_out);
					}
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() : "");
				}
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onError(Throwable throwable, boolean arg1) {
				To.showShort(activity, throwable.getMessage() != null ? throwable
						.getMessage() : getResources().getString(
						R.string.weipipeidaogaidingdan));
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide animation, and the key still goes on to the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
