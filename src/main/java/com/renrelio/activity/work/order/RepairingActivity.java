/*
 * Shows a paged list of orders that the server filters by a fixed status field, by company and
 * store, and optionally by the current staff member. The "my" and "all" tabs switch the staffId
 * filter and reload page 1. Pull-to-refresh, a result of 1 or 2 from the details screen, and the
 * initial onCreate call also reload page 1, while scrolling to the end appends the next page while
 * the last page was full. Every load shows a blocking progress dialog until the request finishes.
 * The fields page, isMore and staffId are shared state between these triggers and the HTTP
 * callback.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.WaitRepairAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.OrderInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.OrderInfoBack;
import com.renrelio.http.request.OrderRequestParams;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 维修中订单列表
 *
 */

public class RepairingActivity extends BaseActivity {
	private Activity activity;
	private OrderInfoBack orderInfoBack;
	private OrderInfo orderInfo;
	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
	private WaitRepairAdapter adapter;

	@ViewInject(R.id.tv_wait_repair_my)
	private TextView tv_my;
	@ViewInject(R.id.tv_wait_repair_all)
	private TextView tv_all;
	@ViewInject(R.id.lv_wait_repair)
	private ListView lv_order;
	@ViewInject(R.id.wait_repair_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * One-based page last requested; reset on reload and rolled back when a later page fails.
	 */
	private int page = 1;
	private int lastItem;
	/**
	 * An empty value sends no staff filter (the "all" tab); the "my" tab restores the stored
	 * staffId.
	 */
	private String staffId = "";
	private String companyId = "";
	private String storeId = "";
	/**
	 * Stays true while pages keep returning at least 10 orders and gates the load-more request in
	 * the scroll listener.
	 */
	private boolean isMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_repair);
		activity = this;
		x.view().inject(activity);
		initView();

		// The first load must follow initView, because getOrderList relies on the adapter and the
		// company, store and staff ids set there.
		getOrderList(true);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setOnTitle(getResources().getString(R.string.shigongzhong), true);
		setHideRight(true);

		// The "my" tab starts selected, matching the staffId read below.
		tv_my.setSelected(true);
		tv_all.setSelected(false);
		adapter = new WaitRepairAdapter(activity, orderInfos, 2);
		lv_order.setAdapter(adapter);

		// Ids are read once here from saved preferences; storeId comes from the "departmentId"
		// key.
		companyId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", "");
		staffId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffId", "");
		storeId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("departmentId", "");

		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reloads page 1 after a 1 s delay and stops the spinner right away, since the
				// request runs asynchronously.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getOrderList(true);
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});

		tv_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_my.setSelected(true);
				tv_all.setSelected(false);
				staffId = DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("staffId", "");

				getOrderList(true);
			}
		});

		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_my.setSelected(false);
				tv_all.setSelected(true);
				staffId = "";

				getOrderList(true);
			}
		});

		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				orderInfo = orderInfos.get(position);

				Intent intent = new Intent(activity,
						RepairingDetailsActivity.class);
				intent.putExtra("orderId", orderInfo.getOrderPid());
				// Request code 1; onActivityResult checks only the result code.
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							&& lastItem == (adapter.getCount() - 1)) {
						if (isMore) {
							// Requests the next page when the list rests with its last row showing
							// and the previous page was full.
							getOrderList(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 1 and 2 both reload from page 1; any other result, such as a plain back,
		// keeps the current list.
		if (resultCode == 1) {
			getOrderList(true);
		}
		if (resultCode == 2) {
			getOrderList(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ///////////////////////网络//////////////////////////////

	private void getOrderList(boolean isFre) {
		// A new dialog is created for each call and closed in onFinished, which xUtils calls once
		// the request has ended.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		if (isFre) {
			page = 1;
			orderInfos.clear();
			adapter.notifyDataSetChanged();
		} else {
			page++;
		}

		// Arguments are positional: a fixed "2", then companyId, storeId, the page as a string and
		// staffId at the end; the other fields are sent empty.
		OrderRequestParams order = new OrderRequestParams("", "", "", "", "",
				"", "", "2", "", "", "", companyId, storeId, page + "", staffId);
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadOrderList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(order));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Undoes the page increment so the next scroll requests the failed page again; the
				// toast shows the error message, or an empty string if there is none.
				if (page > 1) {
					page--;
				}
				To.showShort(activity, arg0.getMessage() != null ? arg0.getMessage() : "");
			}

			@Override
			public void onFinished() {
				pd.dismiss();
				
			}

			@Override
			public void onSuccess(String arg0) {
				OnBackCode backCode = GsonUtils.jsonToBean(arg0,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					orderInfoBack = GsonUtils.jsonToBean(arg0,
							OrderInfoBack.class);
					List<OrderInfo> temp = orderInfoBack.getMsg();

					// A page of fewer than 10 orders is treated as the last one, e.g. 4 orders set
					// isMore to false.
					if (temp.size() >= 10) {
						isMore = true;
					} else {
						isMore = false;
					}

					orderInfos.addAll(temp);
					if (adapter == null) {
						adapter = new WaitRepairAdapter(activity, orderInfos, 2);
						lv_order.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// A non-zero code is parsed as a plain response, and its message, or an empty
					// string, is shown.
					OnBack back = GsonUtils.jsonToBean(arg0,
							OnBack.class);
					To.showShort(activity, back.getMsg() != null ? back.getMsg() : "");
				}
			}
		});
	}
}
