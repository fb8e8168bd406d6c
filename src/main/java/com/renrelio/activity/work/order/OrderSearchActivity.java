/*
 * Runs the order search screen. Until a search returns orders it shows either the stored search
 * history or an empty hint. Submitting text from the keyboard, or tapping a history entry, starts
 * a fresh search that clears the list and requests page 1. Pull-to-refresh repeats the current
 * search, and scrolling to the bottom requests the next page while the last page was full. The
 * fields page, isMore, searchStr and searchGeneration are shared by the listeners and the HTTP
 * callback, and searchGeneration lets the callback drop responses that belong to a search that has
 * since been replaced.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.adapter.OrderAdapter;
import com.renrelio.adapter.SearchHistoryAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.db.DBUtils;
import com.renrelio.entity.OrderInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.OrderInfoBack;
import com.renrelio.http.request.OrderRequestParams;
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
 * 订单功能页面的搜索页
 *
 */

public class OrderSearchActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	private DBUtils dbUtils;
	private OrderAdapter orderAdapter;
	private SearchHistoryAdapter historyAdapter;

	@ViewInject(R.id.layout_search_title)
	private LinearLayout layout_search_title;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.btn_search_clear)
	private ImageButton btn_clear;
	@ViewInject(R.id.layout_search_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.layout_search_history)
	private LinearLayout layout_history;
	@ViewInject(R.id.layout_search_clear_history)
	private LinearLayout layout_clear_history;
	@ViewInject(R.id.layout_search_data)
	private LinearLayout layout_data;
	@ViewInject(R.id.layout_search_empty)
	private LinearLayout layout_empty;
	@ViewInject(R.id.search_history_listview)
	private ListView history_listview;
	@ViewInject(R.id.search_listview)
	private ListView listView;
	@ViewInject(R.id.search_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * One-based page requested last: reset to 1 on a fresh search, incremented for load-more, and
	 * decremented again if that later page fails.
	 */
	private int page = 1;// 页码
	/**
	 * True only after a page returned at least 10 orders; the scroll listener clears it before
	 * asking for the next page, so a second idle scroll cannot send the same request twice.
	 */
	private boolean isMore = false;// 滚动加载
	private String searchStr = "";// 搜索内容
	/**
	 * Index of the last visible row, kept up to date by onScroll and compared with the adapter
	 * count to detect that the list has reached its end.
	 */
	private int lastItem = 0;
	/**
	 * Bumped by every fresh search; each request captures the current value, e.g. searching "A"
	 * (1) and then "B" (2) before A answers makes A's callback see 1 != 2 and return without
	 * touching the list.
	 */
	private int searchGeneration = 0;

	private List<String> history = new ArrayList<String>();
	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_search);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	private void initView() {
		dbUtils = new DBUtils(activity);

		// 获取屏幕高度
		int h = AppUtils.getScreenHeight(this);

		// 按比例设置高度
		LinearLayout.LayoutParams params_title = (LinearLayout.LayoutParams) layout_search_title
				.getLayoutParams();
		// Title bar height is 5/64 of the screen height, multiplied before dividing in integer
		// math, e.g. 1280 px gives 6400 / 64 = 100 px.
		params_title.height = h * 5 / 64;
		layout_search_title.setLayoutParams(params_title);

		et_search.setHint("输入订单号/客户姓名/手机号/车牌号");

		// 初始化listview适配器
		orderAdapter = new OrderAdapter(activity, orderInfos);
		listView.setAdapter(orderAdapter);

		// Stored history decides the first screen: any entries show the history list, none shows
		// the empty hint, and the results area stays hidden either way.
		history = dbUtils.queryOrderAll();
		if (history.size() > 0) {
			layout_empty.setVisibility(View.GONE);
			layout_history.setVisibility(View.VISIBLE);
			layout_data.setVisibility(View.GONE);
		} else {
			layout_empty.setVisibility(View.VISIBLE);
			layout_history.setVisibility(View.GONE);
			layout_data.setVisibility(View.GONE);
		}

		historyAdapter = new SearchHistoryAdapter(activity, history);
		history_listview.setAdapter(historyAdapter);

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The clear button is visible only while the box holds text.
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

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// This fires for the IME send action or for an Enter key-down event. The event is null
				// for IME actions, so it is checked before reading its key code. Returning true once
				// handled keeps the editor from sending Enter again.
				if ((actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					// Surrounding spaces are trimmed, so a query of only spaces counts as empty
					// and just shows the hint toast.
					searchStr = et_search.getText().toString().trim();

					if (!searchStr.equals("")) {
						List<String> list = new ArrayList<String>();

						// The query is stored in history only when the lookup returns no rows,
						// which keeps repeated searches from adding duplicate entries.
						list = dbUtils.queryOrder(searchStr);
						if (list.size() == 0) {
							dbUtils.insertOrder(searchStr);
						}
						searchOrder(true);
					} else {
						Toast.makeText(activity,
								getResources().getString(R.string.search_crm_hint),
								Toast.LENGTH_SHORT).show();
					}
					// Returning true consumes the action once the search was handled or rejected.
					return true;
				}

				return false;
			}
		});

		// 刷新控件
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload starts after a 1 s delay; the spinner is stopped right after the
				// request is sent, not when its response arrives.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						searchOrder(true);
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});

		// 加载更多
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Load-more needs the list to come to rest with the last row visible, and it
					// fires only while isMore is set.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							&& lastItem == (orderAdapter.getCount() - 1)) {
						if (isMore) {
							isMore = false;
							searchOrder(false);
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

		// listView的item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, OrderDetailsActivity.class);
				// The position indexes orderInfos directly because the adapter was built on that
				// same list.
				intent.putExtra("orderId", orderInfos.get(position).getOrderPid());
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		// history_listview的item点击事件
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A history tap searches with the stored text directly; the edit box is left
				// unchanged and nothing is written to history.
				searchStr = history.get(position);

				if (!searchStr.equals("")) {
					searchOrder(true);
				}
			}
		});

		btn_clear.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		layout_clear_history.setOnClickListener(this);
	}

	/**
	 * isFre true starts a new search: page 1, a new generation, and an emptied list so stale rows
	 * vanish at once; false asks for the next page of the same searchStr.
	 */
	private void searchOrder(boolean isFre) {
		if (isFre) {
			page = 1;
			searchGeneration++;
			orderInfos.clear();
			orderAdapter.notifyDataSetChanged();
		} else {
			page++;
		}

		final int generation = searchGeneration;
		OrderRequestParams params = new OrderRequestParams(
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("companyId", ""),
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("departmentId", ""), page + "",
				searchStr);
		RequestParams requestParams = new RequestParams("http://api.example/shanghuserver/shanghu/loadOrderList.do");
		requestParams.addBodyParameter("strJson", GsonUtils.beanToJson(params));
		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (generation != searchGeneration) {
					return;
				}
				// When a later page fails, page and isMore are restored so the next scroll retries
				// that page; a failed first page only shows the toast.
				if (page > 1) {
					page--;
					isMore = true;
				}
				To.showShort(activity, "网络请求失败");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String arg0) {
				if (generation != searchGeneration) {
					return;
				}
				OnBackCode onBackCode = GsonUtils.jsonToBean(arg0,
						OnBackCode.class);

				// A code of 0 means success, and the same JSON is then parsed again as the order
				// list response; any other code shows the server message, or an empty toast if it
				// is null.
				if (onBackCode.getCode() == 0) {
					OrderInfoBack back = GsonUtils.jsonToBean(arg0,
							OrderInfoBack.class);

					List<OrderInfo> temp = back.getMsg();

					// Fewer than 10 orders ends paging, e.g. 7 results set isMore to false, while
					// exactly 10 allow another request.
					if (temp.size() >= 10) {
						isMore = true;
					} else {
						isMore = false;
					}

					orderInfos.addAll(temp);
					orderAdapter.notifyDataSetChanged();

					// The result area is shown only if the total list is non-empty; a search that
					// finds nothing leaves the current layout as it is.
					if (orderInfos.size() > 0) {
						layout_empty.setVisibility(View.GONE);
						layout_history.setVisibility(View.GONE);
						layout_data.setVisibility(View.VISIBLE);
					}
				} else {
					OnBack back = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, back.getMsg() != null ? back.getMsg()
							: "");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btn_clear) {
			et_search.setText("");
			btn_clear.setVisibility(View.GONE);
		}

		if (v == layout_back) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}

		// Deletes the stored history and switches to the empty hint, hiding both lists.
		if (v == layout_clear_history) {
			dbUtils.deleteOrder();
			layout_empty.setVisibility(View.VISIBLE);
			layout_history.setVisibility(View.GONE);
			layout_data.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the reverse slide animation before the key is passed on to
		// the base class.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
