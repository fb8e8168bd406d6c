/*
 * Shows a paged customer list for the company whose id is stored in preferences, fetched by
 * POSTing a JSON body under "strJson" through xUtils. Three header tabs open menus in one shared
 * PopupWindow: tab one sets the owner filter (mine, all, or a staff member picked from a second
 * popup filled by getCompanySaler), tab two sets the sort key, and tab three edits source, status
 * and level values that the next reload sends. Each change of filter or sort calls
 * getCRMData(true), which restarts at page 1 and bumps requestSeq so that late replies to older
 * requests are dropped. Scrolling to the end loads the next page. Row actions reach the static
 * list and the static activity through static methods and the more-menu, so those statics are
 * cleared in onDestroy.
 */
package com.renrelio.activity.work.crm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.work.createorder.SalesBillingActivity;
import com.renrelio.activity.work.order.AddFollowUpActivity;
import com.renrelio.activity.work.task.AddTaskActivity;
import com.renrelio.adapter.CRMAdapter;
import com.renrelio.adapter.OrderFilterAdapter;
import com.renrelio.adapter.PopOrderOneNextAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.CustomerDetailsInfo;
import com.renrelio.entity.CustomerListInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.CustomerListInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.http.request.CustomerList;
import com.renrelio.hx.CommonUtils;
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
 * Implements OnClickListener so that one onClick serves every tab, popup item and menu button,
 * telling them apart by comparing the clicked view against the fields.
 */
public class CRMActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.layout_crm_title)
	private LinearLayout layout_title;
	@ViewInject(R.id.layout_crm_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.layout_crm_add)
	private LinearLayout layout_add;
	@ViewInject(R.id.layout_crm_search)
	private LinearLayout layout_search;
	@ViewInject(R.id.layout_crm_one)
	private LinearLayout layout_one;
	@ViewInject(R.id.layout_crm_two)
	private LinearLayout layout_two;
	@ViewInject(R.id.layout_crm_three)
	private LinearLayout layout_three;
	@ViewInject(R.id.tv_crm_one)
	private TextView tv_one;
	@ViewInject(R.id.iv_crm_one)
	private ImageView iv_one;
	@ViewInject(R.id.tv_crm_two)
	private TextView tv_two;
	@ViewInject(R.id.iv_crm_two)
	private ImageView iv_two;
	@ViewInject(R.id.tv_crm_three)
	private TextView tv_three;
	@ViewInject(R.id.iv_crm_three)
	private ImageView iv_three;
	@ViewInject(R.id.crm_three_underlineIv)
	private ImageView iv_underline;
	private LinearLayout popLayoutParent;
	/**
	 * Root of the owner popup. A click on it (the dimmed area around the items) dismisses popWin.
	 * It is static so it can be cleared in onDestroy together with the other shared views.
	 */
	private static RelativeLayout popParentOneLayout;// 弹出框后面的父布局
	private static RelativeLayout popParentTwoLayout;// 弹出框后面的父布局
	private LinearLayout popParentThreeLayout;// 弹出框后面的父布局
	private LinearLayout popMyLayout;// 我的
	private LinearLayout popAllLayout;// 全部
	private LinearLayout popDesignatedLayout;// 指定
	private TextView popMyTv;// 我的
	private TextView popAllTv;// 全部
	private TextView popDesignatedTv;// 指定
	private LinearLayout popInputtimeLayout;// 录入时间
	private LinearLayout popRecentFollowUpLayout;// 最近跟新
	private LinearLayout popIAllLayout;// 全部
	private LinearLayout popRecentConsumptionLayout;// 最近消费
	private TextView popInputtimeTv;// 录入时间
	private TextView popRecentFollowUpTv;// 最近跟新
	private TextView popAlltimeTv;// 全部
	private TextView popRecentConsumptionTv;// 最近消费

	private LinearLayout layout_order;
	private LinearLayout layout_task;
	private LinearLayout layout_cancel;
	private LinearLayout layout_transmit;

	private LinearLayout pop_layout_left_one;
	private LinearLayout pop_layout_left_two;
	private LinearLayout pop_layout_left_three;
	private LinearLayout popResetLayout;// 重置
	private LinearLayout popSubmitLayout;// 提交

	private View popViewOne;
	private View popViewTwo;
	/**
	 * Content of the per-row more-menu, which holds the order, task, transfer and cancel buttons.
	 */
	private static View popViewMore;
	private View popViewThree;
	private View popViewOneNext;
	/**
	 * Anchor for every popup: tab menus drop down below it, and the bottom popups use it for their
	 * window.
	 */
	private static RelativeLayout layout_line;

	/**
	 * A single window reused for the three tab menus and the row more-menu. Each show first swaps
	 * its content with setContentView, so only one of them can be open at a time.
	 */
	private static PopupWindow popWin;

	/**
	 * Second-level window for the staff list, shown on top of popWin while the owner menu is open.
	 */
	private PopupWindow popWinNext;

	@ViewInject(R.id.lv_crm)
	private ListView lv;
	/**
	 * Shared by the adapter, the static row-action methods and the request callbacks. Rows are
	 * looked up by adapter position, so it must stay in step with what the ListView shows. A fresh
	 * load empties it before the reply arrives.
	 */
	private static List<CustomerListInfo> customerListInfos = new ArrayList<CustomerListInfo>();
	private CRMAdapter adapter;
	private int index = 0;// 选中菜单的序号，0-什么都没选中，1-第一个菜单，2-第二个菜单，3-第三个菜单

	private String companyId = "";// 公司ID
	private String type = "";// 客户状态
	private String level = "";// 客户级别
	private String source = "";// 客户来源
	/**
	 * 1-based page number sent to the server as a string. A load-more raises it before the reply
	 * and lowers it again if the request fails, so a retry asks for the same page.
	 */
	private int page = 1;// 页数
	/**
	 * Generation counter. Each fresh load and onDestroy raise it, and each callback compares it
	 * with the value it captured. A load-more does not raise it, so a load-more reply is dropped
	 * only if a fresh load or onDestroy happened after it was sent.
	 */
	private int requestSeq = 0;// 列表请求批次
	private String serviceManId = "";// 开发人
	private String orderBy = "";// 排序
	/**
	 * Static so the static row handlers can start activities. It is null after onDestroy of the
	 * instance that set it.
	 */
	private static Activity activity;
	private static CustomerListInfoBack customerInfoBack;
	private static CustomerListInfo customerListInfo;
	/**
	 * Gates load-more. It is false while a page request is in flight and after a page came back
	 * with fewer than 10 rows.
	 */
	private boolean isMore = true;
	private ListView pop_lv;
	/**
	 * Adapter index of the last visible row, updated on every scroll callback.
	 */
	private int lastItem;

	/**
	 * Selection flags for the right-hand list of the filter popup, one per entry of filterOneList,
	 * with at most one set to true.
	 */
	private List<Boolean> threeList = new ArrayList<Boolean>();
	private List<String> filterOneList = new ArrayList<String>();
	private ListView pop_lv_three;
	private ImageView popIvLeft;
	private OrderFilterAdapter filterAdapter;
	/**
	 * Row whose more-menu was opened last. The order and transfer buttons read the customer at
	 * this position.
	 */
	private static int positionIndex = 0;
	private int filterIndex = 1;// 1-客户来源二级弹出项，2-客户状态二级弹出项，3-客户级别二级弹出项
	/**
	 * Staff page number sent by getCompanySaler. Nothing in this class changes it, so only page 1
	 * is requested.
	 */
	private int salerPage = 1;// 页数
	/**
	 * Replaced by each successful staff reply. The choose flag on each entry marks the staff
	 * member picked in the second-level popup.
	 */
	private List<CompanySalerInfo> companySalerInfos = new ArrayList<CompanySalerInfo>();
	private CompanySalerInfo companySalerInfo;
	private PopOrderOneNextAdapter popOrderOneNextAdapter;
	private TextView tv_transmit;

	@ViewInject(R.id.crm_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Order matters: the layout must be set and activity assigned before injection finds the
	 * views, and initView must create the adapter before getCRMData notifies it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm);
		activity = CRMActivity.this;
		x.view().inject(activity);
		initView();
		getCRMData(true);
	}

	/**
	 * Sizes the header, inflates every popup view once, wires all listeners, reads companyId, and
	 * asks for the staff list. Views are inflated here and swapped into popWin later, so no popup
	 * is inflated again.
	 */
	private void initView() {
		layout_line = (RelativeLayout) findViewById(R.id.layout_crm_under_line);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_title
				.getLayoutParams();
		// The title bar takes 5/64 of the screen height, for example 1920 * 5 / 64 = 150 px.
		layoutParams.height = AppUtils.getScreenHeight(this) * 5 / 64;
		layout_title.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams cursor_Params = iv_underline.getLayoutParams();
		// The underline spans one third of the width, one tab's share. On a 1080 px screen that is
		// 360 px, which setUnderLine also uses as its step.
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 3;// 初始化各偏移量
		iv_underline.setLayoutParams(cursor_Params);

		// 初始化popWindow
		popWin = new PopupWindow();

		// The three tab menus and the more-menu are inflated once here. Their child views are
		// looked up from these roots and reused on every show.
		popViewOne = getLayoutInflater().inflate(R.layout.pop_crm_one, null);
		popViewTwo = getLayoutInflater().inflate(R.layout.pop_crm_two, null);
		popViewMore = getLayoutInflater().inflate(R.layout.pop_crm_more, null);

		popParentOneLayout = (RelativeLayout) popViewOne
				.findViewById(R.id.layout_pop_crm_one_parent);
		popParentTwoLayout = (RelativeLayout) popViewTwo
				.findViewById(R.id.layout_pop_crm_two_parent);
		popMyLayout = (LinearLayout) popViewOne
				.findViewById(R.id.layout_pop_crm_one_my);
		popAllLayout = (LinearLayout) popViewOne
				.findViewById(R.id.layout_pop_crm_one_all);
		popDesignatedLayout = (LinearLayout) popViewOne
				.findViewById(R.id.layout_pop_crm_one_designated);
		popMyTv = (TextView) popViewOne.findViewById(R.id.tv_pop_crm_one_my);
		popAllTv = (TextView) popViewOne.findViewById(R.id.tv_pop_crm_one_all);
		popDesignatedTv = (TextView) popViewOne
				.findViewById(R.id.tv_pop_crm_one_designated);
		popInputtimeLayout = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_crm_two_inputtime);
		popRecentFollowUpLayout = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_crm_two_recent_followup);
		popIAllLayout = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_crm_two_all);
		popRecentConsumptionLayout = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_crm_two_recent_consumption);
		popInputtimeTv = (TextView) popViewTwo
				.findViewById(R.id.tv_pop_crm_two_inputtime);
		popRecentFollowUpTv = (TextView) popViewTwo
				.findViewById(R.id.tv_pop_crm_two_recent_followup);
		popAlltimeTv = (TextView) popViewTwo
				.findViewById(R.id.tv_pop_crm_two_all);
		popRecentConsumptionTv = (TextView) popViewTwo
				.findViewById(R.id.tv_pop_crm_two_recent_consumption);
		popViewThree = getLayoutInflater().inflate(R.layout.pop_crm_three,
				null);
		pop_lv_three = (ListView) popViewThree
				.findViewById(R.id.lv_pop_order_three_right);// 筛选右边的listView
		pop_layout_left_one = (LinearLayout) popViewThree
				.findViewById(R.id.layout_pop_crm_one);// 筛选左边第一个按钮
		pop_layout_left_two = (LinearLayout) popViewThree
				.findViewById(R.id.layout_pop_crm_two);// 筛选左边第二个按钮
		pop_layout_left_three = (LinearLayout) popViewThree
				.findViewById(R.id.layout_pop_crm_three);// 筛选左边第三按钮
		popIvLeft = (ImageView) popViewThree
				.findViewById(R.id.iv_pop_order_three_left_line);// 筛选左边的line
		popResetLayout = (LinearLayout) popViewThree
				.findViewById(R.id.layout_pop_order_three_reset);
		popSubmitLayout = (LinearLayout) popViewThree
				.findViewById(R.id.layout_pop_order_three_submit);
		popParentThreeLayout = (LinearLayout) popViewThree
				.findViewById(R.id.parent_layout_pop_order_three);
		layout_order = (LinearLayout) popViewMore
				.findViewById(R.id.layout_pop_crm_more_order);
		layout_task = (LinearLayout) popViewMore
				.findViewById(R.id.layout_pop_crm_more_task);
		layout_transmit = (LinearLayout) popViewMore
				.findViewById(R.id.layout_pop_crm_more_transmit);
		layout_cancel = (LinearLayout) popViewMore
				.findViewById(R.id.layout_pop_crm_more_cancel);
		tv_transmit = (TextView) popViewMore
				.findViewById(R.id.tv_pop_crm_more_transmit);

		// 初始化adapter
		adapter = new CRMAdapter(activity, customerListInfos, onMoreLinstener);
		// The adapter holds the static list itself, so getCRMData only has to clear or append to
		// that list and then call notifyDataSetChanged.
		lv.setAdapter(adapter);

		// 初始化筛选二级弹出框
		popWinNext = new PopupWindow();
		popViewOneNext = getLayoutInflater().inflate(
				R.layout.pop_order_one_next, null);
		popLayoutParent = (LinearLayout) popViewOneNext
				.findViewById(R.id.parent_layout_pop_order_one_title);
		pop_lv = (ListView) popViewOneNext
				.findViewById(R.id.lv_pop_order_one_next);

		// Sends the staff request now, so the designated-owner popup already has entries when it
		// opens. pop_lv must already exist, which it does from the lines above.
		getCompanySaler();

		layout_add.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		layout_search.setOnClickListener(this);
		layout_one.setOnClickListener(this);
		layout_two.setOnClickListener(this);
		layout_three.setOnClickListener(this);
		// These background layouts dismiss their window when tapped. Registering them here routes
		// those taps through onClick.
		popParentOneLayout.setOnClickListener(this);
		popParentTwoLayout.setOnClickListener(this);
		popMyLayout.setOnClickListener(this);
		popIAllLayout.setOnClickListener(this);
		popDesignatedLayout.setOnClickListener(this);
		popInputtimeLayout.setOnClickListener(this);
		popRecentFollowUpLayout.setOnClickListener(this);
		popAllLayout.setOnClickListener(this);
		popRecentConsumptionLayout.setOnClickListener(this);

		layout_order.setOnClickListener(this);
		layout_task.setOnClickListener(this);
		layout_cancel.setOnClickListener(this);
		layout_transmit.setOnClickListener(this);

		pop_layout_left_one.setOnClickListener(this);
		pop_layout_left_two.setOnClickListener(this);
		pop_layout_left_three.setOnClickListener(this);
		popResetLayout.setOnClickListener(this);
		popSubmitLayout.setOnClickListener(this);
		popLayoutParent.setOnClickListener(this);
		popParentThreeLayout.setOnClickListener(this);

		// Index 0 clears every tab highlight and hides the underline at start-up.
		index = 0;
		setSelection();

		// Company id from preferences, empty string by default. It is read before the first
		// getCRMData call in onCreate and goes into every list request.
		companyId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", "");

		// A row tap opens the customer's details with request code 2. When the details screen
		// finishes with result code 2, onActivityResult reloads the list.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				customerListInfo = customerListInfos.get(position);
				Intent detailsIntent = new Intent(activity,
						CRMDetailsActivity.class);
				detailsIntent.putExtra("customerId", customerListInfo
						.getCustomerId());
				// A null serviceManId is passed as an empty string so the extra is never null.
				detailsIntent
						.putExtra(
								"serviceManId",
								customerListInfo.getServiceManId() != null ? customerListInfo
										.getServiceManId() : "");
				startActivityForResult(detailsIntent, 2);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped, the list's last position is
				// visible, the last visible row matches the adapter's last index, and isMore
				// allows it. For example, with 25 rows and rows 18 to 24 on screen, lastItem is
				// 24, which equals 25 - 1.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)
						&& lastItem == adapter.getCount() - 1 && isMore) {
					// 加载更多功能的代码
					getCRMData(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 18 with 7 visible rows gives lastItem 24.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits 1000 ms, then starts a fresh load and hides the spinner right after the
				// request is sent, not when the reply arrives.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						getCRMData(true);
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});

		// Writes the tapped row's value into the filter that matches the active left tab. For
		// source, positions 0 to 6 map to "1" to "7" and position 7 maps to "0". For status,
		// positions 0 to 3 map to "1" to "4". For level, positions 0 to 4 map to "1" to "5".
		// Nothing reloads here; submit or another reload sends the values.
		pop_lv_three.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (filterIndex == 1) {
					switch (position) {
						case 0:
							source = "1";
							break;
						case 1:
							source = "2";
							break;
						case 2:
							source = "3";
							break;
						case 3:
							source = "4";
							break;
						case 4:
							source = "5";
							break;
						case 5:
							source = "6";
							break;
						case 6:
							source = "7";
							break;
						case 7:
							source = "0";
							break;

						default:
							break;
					}
				} else if (filterIndex == 2) {
					switch (position) {
						case 0:
							type = "1";
							break;
						case 1:
							type = "2";
							break;
						case 2:
							type = "3";
							break;
						case 3:
							type = "4";
							break;

						default:
							break;
					}
				} else if (filterIndex == 3) {
					switch (position) {
						case 0:
							level = "1";
							break;
						case 1:
							level = "2";
							break;
						case 2:
							level = "3";
							break;
						case 3:
							level = "4";
							break;
						case 4:
							level = "5";
							break;

						default:
							break;
					}
				}
				// Rebuilds the flags so that only the tapped row is marked, which gives the list
				// single-choice behaviour.
				for (int i = 0; i < threeList.size(); i++) {
					if (i == position) {
						threeList.set(i, true);
					} else {
						threeList.set(i, false);
					}
				}
				filterAdapter.setSelection(threeList);
			}
		});

		// A staff pick marks that one entry as chosen, then the second loop finds it, shows its
		// name on tab one, sets serviceManId to its userId and reloads. Because exactly one flag
		// is true, the reload runs once.
		pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				for (int i = 0; i < companySalerInfos.size(); i++) {
					companySalerInfo = companySalerInfos.get(i);
					if (i == position) {
						companySalerInfo.setChoose(true);
					} else {
						companySalerInfo.setChoose(false);
					}
					companySalerInfos.set(i, companySalerInfo);
				}
				popOrderOneNextAdapter.setseletion(companySalerInfos);
				for (int i = 0; i < companySalerInfos.size(); i++) {
					companySalerInfo = companySalerInfos.get(i);
					if (companySalerInfo.isChoose()) {
						tv_one.setText(companySalerInfo.getName() + "");
						serviceManId = companySalerInfo.getUserId() + "";// 开发人ID
						getCRMData(true);
					}
				}
				// Both windows close, so the user goes straight from the staff list back to the
				// list of customers.
				popWinNext.dismiss();
				popWin.dismiss();
			}
		});
	}

	/**
	 * The branches are separate if statements, but each compares against a different view, so one
	 * click matches at most one branch.
	 */
	@Override
	public void onClick(View v) {
		if (v == popMyLayout) {// 判断是否是我的按钮，如果是显示我的列表数据
			// "Mine" filters by the logged-in staffId from preferences, with an empty default.
			serviceManId = DBSharedPreferences.getPreferences().init(activity)
					.GetResultString("staffId", "");
			tv_one.setText(popMyTv.getText().toString().trim());
			popMyTv.setSelected(true);
			popAllTv.setSelected(false);
			popDesignatedTv.setSelected(false);
			popWin.dismiss();
			getCRMData(true);
		}
		if (v == popAllLayout) {// 判断是否是全部按钮，如果是显示全部列表数据
			// "All" sets the owner value to an empty string, and the request still sends that
			// empty value.
			serviceManId = "";
			tv_one.setText(popAllTv.getText().toString().trim());
			popMyTv.setSelected(false);
			popAllTv.setSelected(true);
			popDesignatedTv.setSelected(false);
			popWin.dismiss();
			getCRMData(true);
		}
		// "Designated" does not reload by itself. It opens the staff popup, whose item listener
		// sets the owner and reloads. The popup's height is the screen height minus the status
		// bar, and it is placed at the bottom of the window.
		if (v == popDesignatedLayout) {// 判断是否是指定按钮，如果是弹出服务顾问列表
			popMyTv.setSelected(false);
			popAllTv.setSelected(false);
			popDesignatedTv.setSelected(true);
			popWinNext.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWinNext.setHeight(AppUtils.getScreenHeight(activity)
					- AppUtils.getStatusBarHeight(activity));
			// Each popup gets a background drawable before it is shown, which on older Android
			// versions is what lets outside touches and the back key dismiss it.
			popWinNext.setBackgroundDrawable(new BitmapDrawable());
			popWinNext.setFocusable(true);
			popWinNext.setOutsideTouchable(true);
			popWinNext.setContentView(popViewOneNext);
			popWinNext.showAtLocation(layout_line, Gravity.BOTTOM, 0, 0);
		}
		// The sort branches send orderBy as "createTime", "followTime", "" for the all option, or
		// "expenseTime". Each one updates tab two's label and marks only its own text as selected.
		if (v == popInputtimeLayout) {// 判断是否是录入时间
			orderBy = "createTime";
			tv_two.setText(popInputtimeTv.getText().toString().trim());
			popInputtimeTv.setSelected(true);
			popRecentFollowUpTv.setSelected(false);
			popAlltimeTv.setSelected(false);
			popRecentConsumptionTv.setSelected(false);
			popWin.dismiss();
			getCRMData(true);
		}
		if (v == popRecentFollowUpLayout) {// 判断是否是最近跟新
			orderBy = "followTime";
			tv_two.setText(popRecentFollowUpTv.getText().toString().trim());
			popInputtimeTv.setSelected(false);
			popRecentFollowUpTv.setSelected(true);
			popAlltimeTv.setSelected(false);
			popRecentConsumptionTv.setSelected(false);
			popWin.dismiss();
			getCRMData(true);
		}
		if (v == popIAllLayout) {// 判断是否是根据全部
			orderBy = "";
			tv_two.setText(popAlltimeTv.getText().toString().trim());
			popInputtimeTv.setSelected(false);
			popRecentFollowUpTv.setSelected(false);
			popAlltimeTv.setSelected(true);
			popRecentConsumptionTv.setSelected(false);
			popWin.dismiss();
			getCRMData(true);
		}
		if (v == popRecentConsumptionLayout) {// 判断是否是最近消费
			orderBy = "expenseTime";
			tv_two.setText(popRecentConsumptionTv.getText().toString().trim());
			popInputtimeTv.setSelected(false);
			popRecentFollowUpTv.setSelected(false);
			popAlltimeTv.setSelected(false);
			popRecentConsumptionTv.setSelected(true);
			popWin.dismiss();
			getCRMData(true);
		}

		// Closes the screen with the reverse slide animation.
		if (v == layout_back) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		// Request code 4. The add screen answers with result code 4, and onActivityResult reloads
		// the list and opens the new customer's details.
		if (v == layout_add) {
			Intent addIntent = new Intent(activity, AddCustomerActivity.class);
			startActivityForResult(addIntent, 4);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		// The extra "activity" = "crm" is sent to the search screen. A result code of 2 from it
		// reloads the list.
		if (v == layout_search) {
			Intent searchIntent = new Intent(activity, CRMSearchActivity.class);
			searchIntent.putExtra("activity", "crm");
			startActivityForResult(searchIntent, 2);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		// Tab one drops popViewOne below layout_line. Only popParentOneLayout is made clickable,
		// so a background tap dismisses this menu and not the other one.
		if (v == layout_one) {
			index = 1;
			setSelection();
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewOne);
			popWin.showAsDropDown(layout_line);
			popParentOneLayout.setClickable(true);
			popParentTwoLayout.setClickable(false);
		}
		if (v == layout_two) {
			index = 2;
			setSelection();
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewTwo);
			popWin.showAsDropDown(layout_line);
			popParentOneLayout.setClickable(false);
			popParentTwoLayout.setClickable(true);
		}
		// Tab three always opens on the source side. It rebuilds the flags from the current source
		// so an earlier choice stays highlighted, loads the eight source labels, and drops the
		// filter popup down below layout_line.
		if (v == layout_three) {
			index = 3;
			setSelection();
			setUnderLine();

			filterIndex = 1;
			pop_layout_left_one.setSelected(true);
			pop_layout_left_two.setSelected(false);
			pop_layout_left_three.setSelected(false);

			threeList.clear();
			// Maps the stored source back to a row: "" marks no row, "1" to "7" mark rows 0 to 6,
			// and "0" marks row 7. For example, source "3" sets only the third flag.
			if (source.equals("")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("1")) {
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("2")) {
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("3")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("4")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("5")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("6")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("7")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
			} else if (source.equals("0")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
			}

			filterOneList.clear();
			filterOneList.add(getResources()
					.getString(R.string.customer_source1));
			filterOneList.add(getResources()
					.getString(R.string.customer_source2));
			filterOneList.add(getResources()
					.getString(R.string.customer_source3));
			filterOneList.add(getResources()
					.getString(R.string.customer_source4));
			filterOneList.add(getResources()
					.getString(R.string.customer_source5));
			filterOneList.add(getResources()
					.getString(R.string.customer_source6));
			filterOneList.add(getResources()
					.getString(R.string.customer_source7));
			filterOneList.add(getResources().getString(R.string.other));

			if (threeList.size() < 3) {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, true);
				popIvLeft.setVisibility(View.VISIBLE);
			} else {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, false);
				popIvLeft.setVisibility(View.GONE);
			}

			// A new adapter is set on each open, because the flag list and the label list were
			// both rebuilt.
			pop_lv_three.setAdapter(filterAdapter);
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewThree);
			popWin.showAsDropDown(layout_line);
		}

		// A tap on either menu's background closes popWin.
		if (v == popParentOneLayout) {
			popWin.dismiss();
		}
		if (v == popParentTwoLayout) {
			popWin.dismiss();
		}

		// "Place order" passes the id, mobile and name of the row at positionIndex, with request
		// code 0.
		if (v == layout_order) {// 我要下单
			popWin.dismiss();
			Intent intent = new Intent(activity, SalesBillingActivity.class);
			intent.putExtra("activity", "crm");
			intent.putExtra("customerId", customerListInfos.get(positionIndex)
					.getCustomerId());
			intent.putExtra("customerMobile", customerListInfos.get(
					positionIndex).getMobile());
			intent.putExtra("customerName", customerListInfos.get(positionIndex)
					.getName());
			startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		// "Task" sends tag "crm" with request code 1. Nothing from this row is passed.
		if (v == layout_task) {// 任务
			popWin.dismiss();
			Intent addIntent = new Intent(activity, AddTaskActivity.class);
			addIntent.putExtra("tag", "crm");
			startActivityForResult(addIntent, 1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		if (v == layout_cancel) {// 取消
			popWin.dismiss();
		}
		// Sends the customer's id, with the whole record, to the transfer screen. Its result code 3
		// triggers a reload in onActivityResult.
		if (v == layout_transmit) {// 转移
			customerListInfo = customerListInfos.get(positionIndex);
			Intent transmitIntent = new Intent(activity,
					CRMTransmitActivity.class);
			transmitIntent.putExtra("customerId", customerListInfo.getCustomerId());
			Bundle bundle = new Bundle();
			bundle.putSerializable("customerListInfo", customerListInfo);
			transmitIntent.putExtras(bundle);
			startActivityForResult(transmitIntent, 3);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			popWin.dismiss();
		}
		// The left source tab rebuilds the same eight flags and labels as opening tab three, but
		// leaves the popup as it is.
		if (v == pop_layout_left_one) {
			filterIndex = 1;
			pop_layout_left_one.setSelected(true);
			pop_layout_left_two.setSelected(false);
			pop_layout_left_three.setSelected(false);

			threeList.clear();
			if (source.equals("")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("1")) {
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("2")) {
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("3")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("4")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("5")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("6")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
			} else if (source.equals("7")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
			} else if (source.equals("0")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
			}

			filterOneList.clear();
			filterOneList.add(getResources()
					.getString(R.string.customer_source1));
			filterOneList.add(getResources()
					.getString(R.string.customer_source2));
			filterOneList.add(getResources()
					.getString(R.string.customer_source3));
			filterOneList.add(getResources()
					.getString(R.string.customer_source4));
			filterOneList.add(getResources()
					.getString(R.string.customer_source5));
			filterOneList.add(getResources()
					.getString(R.string.customer_source6));
			filterOneList.add(getResources()
					.getString(R.string.customer_source7));
			filterOneList.add(getResources().getString(R.string.other));

			if (threeList.size() < 3) {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, true);
				popIvLeft.setVisibility(View.VISIBLE);
			} else {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, false);
				popIvLeft.setVisibility(View.GONE);
			}

			pop_lv_three.setAdapter(filterAdapter);
		}

		// The status tab uses four entries: type "1" to "4" marks rows 0 to 3, and "" marks none.
		if (v == pop_layout_left_two) {
			filterIndex = 2;
			pop_layout_left_one.setSelected(false);
			pop_layout_left_two.setSelected(true);
			pop_layout_left_three.setSelected(false);

			threeList.clear();
			if (type.equals("")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (type.equals("1")) {
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (type.equals("2")) {
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
			} else if (type.equals("3")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
			} else if (type.equals("4")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
			}

			filterOneList.clear();
			filterOneList.add(getResources()
					.getString(R.string.customer_status1));
			filterOneList.add(getResources()
					.getString(R.string.customer_status2));
			filterOneList.add(getResources()
					.getString(R.string.customer_status3));
			filterOneList.add(getResources()
					.getString(R.string.customer_status4));
			if (threeList.size() < 3) {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, true);
				popIvLeft.setVisibility(View.VISIBLE);
			} else {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, false);
				popIvLeft.setVisibility(View.GONE);
			}

			pop_lv_three.setAdapter(filterAdapter);
		}

		// The level tab uses five entries: level "1" to "5" marks rows 0 to 4, and "" marks none.
		if (v == pop_layout_left_three) {
			filterIndex = 3;
			pop_layout_left_one.setSelected(false);
			pop_layout_left_two.setSelected(false);
			pop_layout_left_three.setSelected(true);

			threeList.clear();
			if (level.equals("")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (level.equals("1")) {
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (level.equals("2")) {
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (level.equals("3")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
			} else if (level.equals("4")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
			} else if (level.equals("5")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
			}

			filterOneList.clear();
			filterOneList.add(getResources().getString(R.string.customer_level1));
			filterOneList.add(getResources().getString(R.string.customer_level2));
			filterOneList.add(getResources().getString(R.string.customer_level3));
			filterOneList.add(getResources().getString(R.string.customer_level4));
			filterOneList.add(getResources().getString(R.string.customer_level5));

			if (threeList.size() < 3) {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, true);
				popIvLeft.setVisibility(View.VISIBLE);
			} else {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, false);
				popIvLeft.setVisibility(View.GONE);
			}

			pop_lv_three.setAdapter(filterAdapter);
		}

		// Reset clears all three filter values and returns to the source tab with no row marked.
		// It does not reload, so the list keeps its old filters until submit or another reload.
		if (v == popResetLayout) {
			source = "";
			type = "";
			level = "";

			filterIndex = 1;
			pop_layout_left_one.setSelected(true);
			pop_layout_left_two.setSelected(false);
			pop_layout_left_three.setSelected(false);

			threeList.clear();
			threeList.add(false);
			threeList.add(false);
			threeList.add(false);
			threeList.add(false);
			threeList.add(false);
			threeList.add(false);
			threeList.add(false);
			threeList.add(false);
			filterOneList.clear();
			filterOneList.add(getResources()
					.getString(R.string.customer_source1));
			filterOneList.add(getResources()
					.getString(R.string.customer_source2));
			filterOneList.add(getResources()
					.getString(R.string.customer_source3));
			filterOneList.add(getResources()
					.getString(R.string.customer_source4));
			filterOneList.add(getResources()
					.getString(R.string.customer_source5));
			filterOneList.add(getResources()
					.getString(R.string.customer_source6));
			filterOneList.add(getResources()
					.getString(R.string.customer_source7));
			filterOneList.add(getResources().getString(R.string.other));
			if (threeList.size() < 3) {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, true);
				popIvLeft.setVisibility(View.VISIBLE);
			} else {
				filterAdapter = new OrderFilterAdapter(threeList,
						filterOneList, activity, false);
				popIvLeft.setVisibility(View.GONE);
			}
			pop_lv_three.setAdapter(filterAdapter);
		}

		// Submit reloads using the current source, type and level together with the owner and sort
		// values, then closes the popup.
		if (v == popSubmitLayout) {
			getCRMData(true);
			popWin.dismiss();
		}

		// Tapping the staff popup's background closes only that window and leaves the owner menu
		// open.
		if (v == popLayoutParent) {
			popWinNext.dismiss();
		}

		if (v == popParentThreeLayout) {
			popWin.dismiss();
		}
	}

	/**
	 * 功能描述：设置选中状态 tv和ivLine
	 */
	private void setSelection() {
		// Highlights the text and arrow of the tab given by index and clears the other two. Index
		// 0 clears all three. Afterwards the underline is moved to match.
		if (index == 0) {
			tv_one.setSelected(false);
			iv_one.setSelected(false);
			tv_two.setSelected(false);
			iv_two.setSelected(false);
			tv_three.setSelected(false);
			iv_three.setSelected(false);
		} else if (index == 1) {
			tv_one.setSelected(true);
			iv_one.setSelected(true);
			tv_two.setSelected(false);
			iv_two.setSelected(false);
			tv_three.setSelected(false);
			iv_three.setSelected(false);
		} else if (index == 2) {
			tv_one.setSelected(false);
			iv_one.setSelected(false);
			tv_two.setSelected(true);
			iv_two.setSelected(true);
			tv_three.setSelected(false);
			iv_three.setSelected(false);
		} else if (index == 3) {
			tv_one.setSelected(false);
			iv_one.setSelected(false);
			tv_two.setSelected(false);
			iv_two.setSelected(false);
			tv_three.setSelected(true);
			iv_three.setSelected(true);
		}
		setUnderLine();
	}

	/**
	 * 功能描述：设置下划线
	 */
	private void setUnderLine() {
		// The start and end offsets are equal, so the underline jumps instead of sliding, and
		// fillAfter holds it at the new spot. On a 1080 px screen, index 2 moves it to 360 px and
		// index 3 to 720 px (1080 / 3 * 2).
		TranslateAnimation animation = null;
		// Index 0 hides the underline, and the zero translation resets its position.
		if (index == 0) {
			iv_underline.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 1) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 2) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 3,
					AppUtils.getScreenWidth(activity) / 3, 0, 0);
		} else if (index == 3) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 3 * 2,
					AppUtils.getScreenWidth(activity) / 3 * 2, 0, 0);
		}
		animation.setInterpolator(new LinearInterpolator());// 匀速
		animation.setDuration(100);// 动画持续时间
		animation.setFillAfter(true);// 动画结束时停留在结束位置
		iv_underline.startAnimation(animation);
	}

	/**
	 * 功能描述：点击加车事件
	 * 
	 * @param position
	 */
	public static void setAddCarClick(int position) {
		// Static handler that reads the static activity and list, so it works only while an
		// instance is alive. It sends the row's id and name with type 1 and request code 1.
		Intent addCarIntent = new Intent(activity, AddCarActivity.class);
		addCarIntent.putExtra("customerId", customerListInfos.get(position)
				.getCustomerId());
		addCarIntent.putExtra("customerName", customerListInfos.get(position)
				.getName());
		addCarIntent.putExtra("type", 1);
		activity.startActivityForResult(addCarIntent, 1);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	/**
	 * 功能描述：点击跟进事件
	 * 
	 * @param position
	 */
	public static void setAddFollowUpClick(int position) {
		// Copies the list row into a CustomerDetailsInfo by turning it into JSON and parsing it
		// back. Fields whose JSON names match are carried over, and the rest keep the values the
		// parser gives them. It uses request code 5.
		Intent addFollowUpIntent = new Intent(activity, AddFollowUpActivity.class);
		Bundle bundle = new Bundle();
		// 跟进页读客户详情：列表行的客户 id、姓名、手机号同名
		bundle.putSerializable("customerDetailsInfo", GsonUtils.jsonToBean(
				GsonUtils.beanToJson(customerListInfos.get(position)), CustomerDetailsInfo.class));
		addFollowUpIntent.putExtras(bundle);
		activity.startActivityForResult(addFollowUpIntent, 5);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	/**
	 * 功能描述：点击打电话事件
	 * 
	 * @param position
	 */
	public static void setCallClick(int position) {
		// Dials straight away with the CALL action and a "tel:" URI built from the row's mobile.
		// This needs the CALL_PHONE permission.
		Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:" + customerListInfos.get(position).getMobile()));
		activity.startActivity(intent);
	}

	/**
	 * 功能描述：获取CRM客户列表
	 */
	private void getCRMData(final boolean isFresh) {
		// With no network it only shows a toast, and the page, the list and isMore all stay as
		// they were.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(CRMActivity.this, R.string.networkisnotavailable);
		} else {
			// A fresh load restarts at page 1, starts a new request generation and empties the
			// list at once, so the screen stays blank until the reply arrives.
			if (isFresh) {
				page = 1;
				requestSeq++;
				customerListInfos.clear();
				adapter.notifyDataSetChanged();
			} else {
				// A load-more raises the page and clears isMore straight away, so further scroll
				// events cannot send the same request twice.
				page++;
				isMore = false;
			}
			// Captured so the callbacks can tell whether a newer fresh load, or onDestroy, has
			// happened since.
			final int seq = requestSeq;
			CustomerList customerList = new CustomerList(companyId, type, level,
					page + "", serviceManId, source, orderBy);
			RequestParams params = new RequestParams("https://app.example/shanghuserver/shanghu/loadCustomerList.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(customerList));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// A stale reply does nothing, so it cannot undo the page or isMore changes of
					// a newer load.
					if (seq != requestSeq) {
						return;
					}
					// A failed load-more lowers the page again and re-enables isMore, so the next
					// scroll asks for the same page. For example, page 3 fails and goes back to 2,
					// and the next scroll asks for 3 again.
					if (!isFresh) {
						page--;
						isMore = true;
					}
					To.showShort(CRMActivity.this, R.string.networkisnotavailable);
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String arg0) {
					if (seq != requestSeq) {
						return;
					}
					OnBackCode backCode = GsonUtils.jsonToBean(arg0,
							OnBackCode.class);
					// The code field is read first, and only code 0 is parsed as a customer list.
					if (backCode.getCode() == 0) {
						customerInfoBack = GsonUtils.jsonToBean(arg0,
								CustomerListInfoBack.class);
						List<CustomerListInfo> list = customerInfoBack.getMsg();
						// A page of 10 or more rows means more may follow, and fewer means the end
						// was reached. For example, a page of 7 rows sets isMore to false.
						if (list.size() >= 10) {
							isMore = true;
						} else {
							isMore = false;
						}
						// Appends the page. After a fresh load the list was emptied first, so this
						// replaces its contents.
						customerListInfos.addAll(list);
						if (adapter == null) {
							adapter = new CRMAdapter(activity, customerListInfos,onMoreLinstener);
							lv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						// A non-zero code rolls back a load-more just like onError, then shows the
						// server's message, or an empty toast if it has none.
						if (!isFresh) {
							page--;
							isMore = true;
						}
						OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
						To.showShort(CRMActivity.this, onBack.getMsg() != null ? onBack
								.getMsg() : "");
					}
				}
			});
		}
	}

	/**
	 * Opens the row's more-menu at the bottom and records the row in positionIndex for the order
	 * and transfer buttons.
	 */
	private CRMAdapter.OnMoreLinstener onMoreLinstener = new CRMAdapter.OnMoreLinstener() {
		@Override
		public void more(int position) {
			positionIndex = position;
			// Transfer is re-enabled first on every open because the same view serves every row.
			// Without this, a row that was refused earlier would leave the button disabled for the
			// next row.
			layout_transmit.setBackgroundResource(R.drawable.white_round);
			layout_transmit.setClickable(true);
			tv_transmit.setTextColor(getResources().getColor(R.color.salebiling_tv));
			CustomerListInfo customerListInfo = customerListInfos
					.get(position);
			// 类型为1且客户不属于当前员工时，不允许转移
			if (DBSharedPreferences
					.getPreferences()
					.init(activity)
					.GetResultString("type", "")
					.equals("1")
					&& !(customerListInfo.getServiceManId() != null ? customerListInfo
							.getServiceManId() : "")
							.equals(DBSharedPreferences
									.getPreferences()
									.init(activity)
									.GetResultString("staffId",
											""))) {
				layout_transmit.setBackgroundResource(R.drawable.unclick_round);
				layout_transmit.setClickable(false);
				tv_transmit.setTextColor(getResources().getColor(R.color.a4a4a4));
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewMore);
			// Both tab-menu roots are made unclickable while the more-menu is in popWin.
			popWin.showAtLocation(layout_line, Gravity.BOTTOM, 0, 0);
			popParentOneLayout.setClickable(false);
			popParentTwoLayout.setClickable(false);
		}
	};

	/**
	 * 功能描述：获取服务顾问列表
	 */
	private void getCompanySaler() {
		// Asks for staff in the departmentId stored in preferences, at page salerPage.
		CompanySaler companySaler = new CompanySaler(
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("departmentId", ""),
				salerPage + "");
		RequestParams params = new RequestParams("https://app.example/shanghuserver/shanghu/loadCompanyUserByXsy.do");
		params.addBodyParameter("strJson",
				GsonUtils.beanToJson(companySaler));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(CRMActivity.this, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				OnBackCode backCode = GsonUtils.jsonToBean(arg0,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					CompanySalerInfoBack salerInfoBack = GsonUtils.jsonToBean(
							arg0, CompanySalerInfoBack.class);
					// Replaces the staff list, clears every choose flag and builds a new adapter,
					// so no one is shown as picked until a tap.
					companySalerInfos = salerInfoBack.getMsg();
					for (int i = 0; i < companySalerInfos.size(); i++) {
						companySalerInfo = companySalerInfos.get(i);
						companySalerInfo.setChoose(false);
						companySalerInfos.set(i, companySalerInfo);
					}
					popOrderOneNextAdapter = new PopOrderOneNextAdapter(
							CRMActivity.this, companySalerInfos);
					pop_lv.setAdapter(popOrderOneNextAdapter);
				} else {
					// A non-zero code shows the server's message, or an empty toast if it has
					// none, and leaves the previous staff list in place.
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(CRMActivity.this, onBack.getMsg() != null ? onBack
							.getMsg() : "");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code, not the request code. Code 4 needs data to carry the new
		// customer's customerId and serviceManId. It reloads the list and then opens that
		// customer's details with request code 2.
		if (resultCode == 4) {// 新增客户返回
			getCRMData(true);
			String customerId = data.getStringExtra("customerId");
			String serviceManId = data.getStringExtra("serviceManId");
			Intent detailsIntent = new Intent(activity,
					CRMDetailsActivity.class);
			detailsIntent.putExtra("customerId", customerId);
			detailsIntent.putExtra("serviceManId", serviceManId);
			startActivityForResult(detailsIntent, 2);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		// Result codes 2 and 3 only reload the list from page 1 with the current filters.
		if (resultCode == 2) {
			getCRMData(true);
		}
		if (resultCode == 3) {// 转移客户返回
			getCRMData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Raising requestSeq makes any reply that arrives after destruction return before it
		// touches the views.
		requestSeq++;
		// The statics are cleared only if this instance is the one that set them, so a newer
		// instance that has already replaced them keeps its references. The static customer list
		// is not cleared here.
		if (activity == this) {
			popWin.dismiss();
			activity = null;
			popWin = null;
			popViewMore = null;
			layout_line = null;
			popParentOneLayout = null;
			popParentTwoLayout = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide animation, and the key event is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
