/*
 * Shows a paged, pull-to-refresh list of orders with status "1", filtered either to the current
 * staff member or to every staff member of the stored company and store. getOrderList either
 * restarts at page 1 with a cleared list or loads the next page, appending results to orderInfos,
 * which the adapter reads directly. Tab clicks change staffId and reload. Scrolling to the bottom
 * loads more while the last page was full. Returning from OrderDetailsActivity with result code 1
 * or 2 reloads from page 1.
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
 * 待施工界面
 */
public class WaitRepairActivity extends BaseActivity {

	// 我的待施工单TAB
	@ViewInject(R.id.tv_wait_repair_my)
	private TextView tv_my;

	// 所有待施工单TAB
	@ViewInject(R.id.tv_wait_repair_all)
	private TextView tv_all;

	// 待施工单列表
	@ViewInject(R.id.lv_wait_repair)
	private ListView lv_order;

	// 下拉刷新控件
	@ViewInject(R.id.wait_repair_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;

	private Activity activity;

	private WaitRepairAdapter adapter;

	private OrderInfo orderInfo;

	private String companyId = "";

	private String storeId = "";

	// 所有订单集合
	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_repair);
		activity = this;
		x.view().inject(activity);
		initView();
		getOrderList(true);
	}

	private void initView() {
		// 设置标题 + 隐藏右部标题
		setOnTitle(getResources().getString(R.string.daishigong), true);
		setHideRight(true);
		// The adapter shares the orderInfos list, so clearing or appending to it and then calling
		// notifyDataSetChanged updates the rows.
		adapter = new WaitRepairAdapter(activity, orderInfos, 1);
		lv_order.setAdapter(adapter);
		companyId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", "");
		storeId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("departmentId", "");
		// The first load filters by the stored staffId; the all tab clears it to an empty string,
		// so the request is not limited to one staff member.
		staffId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffId", "");

		// 我的TAB 点击事件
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

		// 全部TAB 点击事件
		tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_my.setSelected(false);
				tv_all.setSelected(true);
				staffId = "";
				getOrderList(true);
			}
		});

		// 待施工列表 item点击
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into orderInfos because the adapter is built on that same
				// list.
				orderInfo = orderInfos.get(position);
				Intent detailsIntent = new Intent(activity,
						OrderDetailsActivity.class);
				detailsIntent.putExtra("orderId", orderInfo.getOrderPid());
				detailsIntent.putExtra("activity", "waitrepair");
				// Opened for a result so onActivityResult can reload the list when the details
				// screen reports a change.
				startActivityForResult(detailsIntent, 0);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		// 下拉刷新时 显示进度颜色
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// 刷新监听
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload starts after a one-second delay, and the spinner is hidden as soon as
				// the request is sent; the ProgressDialog in getOrderList covers the wait.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getOrderList(true);
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});

		// 待施工列表 滑动事件
		lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Loads the next page only when the last row is visible, the scroll has
					// stopped and the previous page was full.
					if (lastItem == adapter.getCount() - 1 && isMore == true) {
						getOrderList(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible row, e.g. first 5 with 6 visible gives 10, which
				// matches the end when the adapter holds 11 rows.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/* 返回事件 */
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	/**
	 * One-based page number sent with each request; reset to 1 on refresh.
	 */
	private int page = 1;

	/**
	 * Order status sent with every request; nothing here changes it.
	 */
	private String status = "1";

	private String staffId = "";

	private OrderInfoBack orderInfoBack;

	private int lastItem;

	/**
	 * True when the last page returned ten or more orders; it gates loading more on scroll.
	 */
	private boolean isMore = true;

	private void getOrderList(boolean isFre) {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// A refresh resets to page 1 and empties the list first, so rows are not duplicated;
		// otherwise the page number goes up by one before the request.
		if (isFre) {
			page = 1;
			orderInfos.clear();
			adapter.notifyDataSetChanged();
		} else {
			page = page + 1;
		}
		OrderRequestParams order = new OrderRequestParams("", "", "", "", "",
				"", "", status, "", "", "", companyId, storeId, "" + page,
				staffId);
		RequestParams params = new org.xutils.http.RequestParams(
				"http://server.example/shanghuserver/shanghu/loadOrderList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(order));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					orderInfoBack = GsonUtils.jsonToBean(result,
							OrderInfoBack.class);
					List<OrderInfo> list = orderInfoBack.getMsg();
					// Ten rows is taken as a full page: 10 or more keeps isMore true, while 7 rows
					// sets it false and ends further loading.
					if (list.size() >= 10) {
						isMore = true;
					} else {
						isMore = false;
					}
					orderInfos.addAll(list);
					// The adapter is normally already set in initView; this branch only builds it
					// when it is missing.
					if (adapter == null) {
						adapter = new WaitRepairAdapter(activity, orderInfos, 1);
						lv_order.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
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
				// A failed next-page load rolls the page back, e.g. page 3 fails and returns to 2,
				// so the next scroll asks for page 3 again.
				if (page > 1) {
					page = page - 1;
				}
				To.showShort(activity, throwable.getMessage() != null ? throwable
						.getMessage() : "");
			}

			@SuppressWarnings("rawtypes")
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
				// Dismisses the dialog after success or error alike.
				pd.dismiss();
			}
		});
	}

	/*
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 1 and 2 from the details screen both trigger a full reload from page 1; any
		// other code leaves the list as it is.
		if (resultCode == 1) {
			getOrderList(true);
		}
		if (resultCode == 2) {
			getOrderList(true);
		}
	}

}
