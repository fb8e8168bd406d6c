/*
 * Loads the construction staff of the department stored in preferences and lets the user choose
 * one of them to receive the order passed in by the caller. initView reads the order and the
 * department id before getSGYData posts them. A tap on a staff row sets the choose flag on that
 * entry only. Submit calls setSendOrder, which posts the order pid with the chosen person's id and
 * name. On success it opens the finish screen; when that screen returns result 1, this screen
 * passes 1 back to its own caller and closes.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.SenderOrderStaffAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.OrderInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.http.request.SendOrder;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 施工派单
 */
public class SendOrderStaffActivity extends BaseActivity {

	/** 领头人列表 */
	@ViewInject(R.id.lv_send_order_staff_leader)
	private ListView lv_staff_leader;
	/** 所有施工人列表 */
	@ViewInject(R.id.lv_send_order_staff)
	private ListView lv_staff;

	@ViewInject(R.id.iv_send_order_staff_leader)
	private ImageView iv_leader;
	@ViewInject(R.id.iv_send_order_staff)
	private ImageView iv_staff;

	/** 领头人布局 */
	@ViewInject(R.id.layout_send_order_staff_leader)
	private LinearLayout layout_leader;

	/** 施工人布局 */
	@ViewInject(R.id.layout_send_order_staff)
	private LinearLayout layout_staff;

	private Activity activity;
	private CompanySalerInfoBack salerInfoBack;
	private OnBack onBack;
	/**
	 * Scratch reference reused by the loops in the item-click handler and in getSGYData; it holds
	 * no state between calls.
	 */
	private CompanySalerInfo salerInfo;
	private SenderOrderStaffAdapter staffAdapter;
	private OrderInfo orderInfo;
	private Intent intent;

	private boolean isLeader = true; // 标识领头人布局是打开还是关闭
	private boolean isStaff = true; // 标识施工人布局是打开还是关闭

	/**
	 * Read from preferences in initView with an empty-string default, so it must be set before
	 * getSGYData builds its request.
	 */
	private String departmentId = "";

	/**
	 * The same list instance backs staffAdapter, so setting choose flags here and calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private List<CompanySalerInfo> salerInfos = new ArrayList<CompanySalerInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_order_staff);
		activity = this;
		x.view().inject(activity);
		initView();
		// Runs after initView because the request needs the departmentId that initView loads.
		getSGYData();
	}

	private void initView() {
		setOnTitle("施工派单", true);
		setSubmitTv("确定");
		intent = getIntent();
		// The caller must supply the order under the key "orderInfo"; setSendOrder reads its pid
		// when building the request.
		orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
		departmentId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("departmentId", "");

		layout_leader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLeader) {
					lv_staff_leader.setVisibility(View.GONE);
					iv_leader
							.setBackgroundResource(R.drawable.icons_tripleright);
				} else {
					lv_staff_leader.setVisibility(View.VISIBLE);
					iv_leader
							.setBackgroundResource(R.drawable.icons_tripledown);
				}
				// Flips the flag after each tap; it starts true, so the first tap hides the list
				// and shows the right-pointing icon.
				isLeader = isLeader ? false : true;
			}
		});

		layout_staff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isStaff) {
					lv_staff.setVisibility(View.GONE);
					iv_staff.setBackgroundResource(R.drawable.icons_tripleright);
				} else {
					lv_staff.setVisibility(View.VISIBLE);
					iv_staff.setBackgroundResource(R.drawable.icons_tripledown);
				}
				isStaff = isStaff ? false : true;
			}
		});

		lv_staff.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps a single selection. For example, with three entries and a tap on position
				// 1, the flags become false, true, false. The position indexes salerInfos directly
				// because the adapter is built over that same list.
				for (int i = 0; i < salerInfos.size(); i++) {
					salerInfo = salerInfos.get(i);
					if (i == position) {
						salerInfo.setChoose(true);
					} else {
						salerInfo.setChoose(false);
					}
					salerInfos.set(i, salerInfo);
					staffAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		setSendOrder();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The finish screen is opened with request code 1; result 1 from it is passed on to this
		// screen's caller, and the request code is not checked.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取施工员列表
	 */
	private void getSGYData() {
		CompanySaler companySaler = new CompanySaler(departmentId, "1", "1000");
		RequestParams params = new RequestParams(
				"http://app.merchant.example/shanghuserver/shanghu/loadCompanyUserBySgy.do");
		// The request object is serialized with Gson and sent as the form field strJson.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(companySaler));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The body is parsed twice: first only for its code, then, when the code is 0, as
				// the full staff response.
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					salerInfoBack = GsonUtils.jsonToBean(result,
							CompanySalerInfoBack.class);
					List<CompanySalerInfo> lists = salerInfoBack.getMsg();
					// Entries are appended rather than replacing the list; this runs once from
					// onCreate, so the list is empty beforehand.
					salerInfos.addAll(lists);

					// Clears every flag so that no one is preselected and submit needs an explicit
					// tap.
					for (int i = 0; i < salerInfos.size(); i++) {
						salerInfo = salerInfos.get(i);
						salerInfo.setChoose(false);
						salerInfos.set(i, salerInfo);
					}

					staffAdapter = new SenderOrderStaffAdapter(activity,
							salerInfos);
					lv_staff.setAdapter(staffAdapter);
					AppUtils.setListViewHeightBasedOnChildren(lv_staff);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					// If the server message is null, an empty toast is shown.
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() : "");
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				To.showShort(activity, "获取施工员列表失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void setSendOrder() {
		String builderId = "";
		String builder = "";

		// The loop does not stop at the first match, so if several entries were flagged the last
		// one would win; the item-click handler keeps it to at most one.
		for (int i = 0; i < salerInfos.size(); i++) {
			if (salerInfos.get(i).isChoose()) {
				builderId = salerInfos.get(i).getUserId();
				builder = salerInfos.get(i).getName();
			}
		}

		// Both the id and the name must be non-empty; otherwise no request is sent and the user is
		// asked to pick someone.
		if (!builderId.equals("")
				&&!builder.equals("")) {
			// The dialog cannot be dismissed by touching outside it; onFinished closes it after
			// success or error.
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			SendOrder send = new SendOrder(orderInfo.getOrderPid(),builderId, builder);
			RequestParams params = new RequestParams(
					"https://app.merchant.example/shanghuserver/shanghu/updateCustomerOrderByBuilding.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(send));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					OnBackCode backCode = GsonUtils.jsonToBean(result,
							OnBackCode.class);
					if (backCode.getCode() == 0) {
						Intent finishIntent = new Intent(activity,
								SendOrderFinishActivity.class);
						// Request code 1; the reply is handled in onActivityResult.
						startActivityForResult(finishIntent, 1);
					} else {
						onBack = GsonUtils.jsonToBean(result, OnBack.class);
						To.showShort(activity, onBack.getMsg() != null ? onBack
								.getMsg() : "");
					}

				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					To.showShort(activity, "派单失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException e) {

				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}
			});

		} else {
			To.showShort(activity, "请选择施工员");
		}
	}
}
