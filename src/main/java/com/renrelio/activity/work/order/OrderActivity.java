/*
 * Shows a paged, filterable order list backed by xUtils HTTP posts, and keeps its filter state in
 * fields that every fetch reads. Three tab headers each open one shared PopupWindow with their own
 * content: salesperson choice, time filter, or status filter. Choices in those popups only change
 * fields until a pick or submit calls getOrder. getOrder(true) starts over at page 1 and bumps a
 * generation counter so stale replies are dropped. getOrder(false) is called from the scroll
 * listener to append the next page while isMore allows it.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.adapter.OrderAdapter;
import com.renrelio.adapter.OrderFilterAdapter;
import com.renrelio.adapter.PopOrderOneNextAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.OrderInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.OrderInfoBack;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.http.request.OrderRequestParams;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderActivity extends Activity implements View.OnClickListener {

	private Activity activity;
	@ViewInject(R.id.order_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.layout_order_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.layout_order_search)
	private LinearLayout layout_search;
	@ViewInject(R.id.layout_order_one)
	private LinearLayout layout_one;
	@ViewInject(R.id.layout_order_two)
	private LinearLayout layout_two;
	@ViewInject(R.id.layout_order_three)
	private LinearLayout layout_three;
	@ViewInject(R.id.iv_order_one)
	private ImageView iv_one;
	@ViewInject(R.id.iv_order_two)
	private ImageView iv_two;
	@ViewInject(R.id.iv_order_three)
	private ImageView iv_three;
	@ViewInject(R.id.tv_order_one)
	private TextView tv_one;
	@ViewInject(R.id.tv_order_two)
	private TextView tv_two;
	@ViewInject(R.id.tv_order_three)
	private TextView tv_three;
	@ViewInject(R.id.layout_order_title)
	private LinearLayout layout_title;
	@ViewInject(R.id.lv_order)
	private ListView lv_order;

	@ViewInject(R.id.layout_order_line)
	private RelativeLayout layout_underline;
	@ViewInject(R.id.order_underlineIv)
	private ImageView iv_underline;

	/**
	 * Active tab header: 0 means none (underline hidden), 1 to 3 match layout_one to layout_three.
	 * setSelection and setUnderLine read it.
	 */
	private int index = 0;

	/**
	 * One popup is shared by all three tabs. Each tab swaps in its own content view, so only one
	 * filter panel can be open at a time.
	 */
	private PopupWindow popWin;
	private View popViewOne;
	private LinearLayout popParentOneLayout;
	private LinearLayout pop_layout_one_my;
	private RelativeLayout pop_layout_one_all;
	private RelativeLayout pop_layout_one_staff;
	private TextView pop_tv_one_my;
	private TextView pop_tv_one_all;
	private TextView pop_tv_one_staff;
	private View popViewTwo;
	private LinearLayout popParentTwoLayout;
	private LinearLayout popLayoutTwoOne;
	private LinearLayout popLayoutTwoTwo;
	private LinearLayout popLayoutTwoThree;
	private LinearLayout popLayoutTwoFour;
	private RelativeLayout popOneLayout;
	private ImageView popOneIv;
	private RelativeLayout popTwoLayout;
	private ImageView popTwoIv;
	private RelativeLayout popThreeLayout;
	private ImageView popThreeIv;
	private RelativeLayout popFourLayout;
	private ImageView popFourIv;
	private RelativeLayout popFiveLayout;
	private ImageView popFiveIv;
	private RelativeLayout popSixLayout;
	private TextView popSixTv;
	private RelativeLayout popSevenLayout;
	private TextView popSevenTv;
	private LinearLayout popTwoResetLayout;
	private LinearLayout popTwoSubmitLayout;
	private View popViewThree;
	private LinearLayout popParentThreeLayout;
	private ListView pop_lv_three;
	private LinearLayout pop_layout_left_one;
	private ImageView popIvLeft;
	private LinearLayout popResetLayout;
	private LinearLayout popSubmitLayout;

	/**
	 * Holds the server's salesperson list after getCompanySaler succeeds. The field is replaced
	 * there, and pop_lv's adapter is rebuilt on the new list.
	 */
	private List<CompanySalerInfo> companySalerInfos = new ArrayList<CompanySalerInfo>();
	private CompanySalerInfo companySalerInfo;
	private PopOrderOneNextAdapter popOrderOneNextAdapter;
	/**
	 * One flag per status row of the tab-three list, with exactly one true. Its index matches the
	 * position-to-status mapping in pop_lv_three's item click.
	 */
	private List<Boolean> threeList = new ArrayList<Boolean>();
	private List<String> filterOneList = new ArrayList<>();
	private OrderFilterAdapter filterAdapter;

	/**
	 * An empty salerId sends no salesperson filter ("all"). "My" stores the staffId preference,
	 * and a picked salesperson stores their user id.
	 */
	private String salerId = "";
	private String companyId = "";
	private String storeId = "";
	/**
	 * 1-based page number for the order list. It is reset to 1 on refresh, raised before a
	 * load-more, and lowered again if that load-more fails.
	 */
	private int page = 1;
	/**
	 * This list is shared with orderAdapter, so clearing or appending here and then calling
	 * notifyDataSetChanged is what updates the screen.
	 */
	private List<OrderInfo> orderInfos = new ArrayList<>();

	private String paidFlag = "";
	private String onlineFlag = "";
	private String status = "";

	private String departmentId = "";
	private int salerPage = 1;

	private OrderInfoBack orderInfoBack;
	private OrderAdapter orderAdapter;

	private ListView pop_lv;

	private PopupWindow popWinNext;
	private View popViewOneNext;
	private LinearLayout popParentNextLayout;

	/**
	 * Remembers which time-field row was last picked so reopening tab two restores it. 0 and 1
	 * both mean createTime, 2 endTime, 3 takeInTime, 4 takeOutTime.
	 */
	private int choosTime = 0;
	/**
	 * At most one of these four fields holds the fixed timestamp string and the rest are empty. It
	 * marks which row is highlighted, and all four are sent with every order request.
	 */
	private String takeOutTime = "";
	private String takeInTime = "";
	private String endTime = "";
	private String createTime = "2016-03-25 10:32:32";

	/**
	 * Range choice sent to the server: empty, "yesterday", "today", "weekly", "monthly" or
	 * "other". Only "other" makes submit read the custom start and stop texts.
	 */
	private String typeTime = "";
	private String startTime = "";
	private String stopTime = "";

	private AlertDialog ad;

	/**
	 * Load-more gate. It is true only when the last page came back with 10 or more orders. It is
	 * cleared before each load-more so repeated idle scroll events cannot start a second request
	 * for the same page.
	 */
	private boolean isMore = true;
	/**
	 * Index of the last visible row, updated on every scroll callback and compared against the
	 * adapter's last index.
	 */
	private int lastItem;
	/**
	 * Raised on each refresh. A reply whose captured generation no longer matches is ignored, so a
	 * slow reply to an older filter cannot append to the new list.
	 */
	private int orderGeneration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		activity = this;
		x.view().inject(activity);
		createTime = "2016-03-25 10:32:32";
		endTime = "";
		takeInTime = "";
		takeOutTime = "";
		// initView must run first. It creates orderAdapter, which getOrder notifies, and it reads
		// companyId, storeId and departmentId, which the two requests send.
		initView();
		getOrder(true);
		getCompanySaler();
	}

	private void initView() {
		orderAdapter = new OrderAdapter(activity, orderInfos);
		lv_order.setAdapter(orderAdapter);

		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) layout_title.getLayoutParams();
		// The title bar is set to 5/64 of the screen height. For example, 1920 * 5 / 64 = 150 px.
		titleParams.height = AppUtils.getScreenHeight(this) * 5 / 64;
		layout_title.setLayoutParams(titleParams);

		ViewGroup.LayoutParams cursor_Params = iv_underline.getLayoutParams();
		// The underline spans one of the three tabs. On a 1080 px wide screen it is 360 px, which
		// setUnderLine then shifts by 0, 360 or 720.
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 3;
		iv_underline.setLayoutParams(cursor_Params);

		popWin = new PopupWindow();
		popViewOne = getLayoutInflater().inflate(R.layout.pop_order_one, null);
		popParentOneLayout = (LinearLayout) popViewOne.findViewById(R.id.parent_layout_pop_order);
		pop_layout_one_my = (LinearLayout) popViewOne.findViewById(R.id.layout_pop_order_one_my);
		pop_layout_one_all = (RelativeLayout) popViewOne.findViewById(R.id.layout_pop_order_one_all);
		pop_layout_one_staff = (RelativeLayout) popViewOne.findViewById(R.id.layout_pop_order_one_staff);
		pop_tv_one_my = (TextView) popViewOne.findViewById(R.id.tv_pop_order_one_my);
		pop_tv_one_all = (TextView) popViewOne.findViewById(R.id.tv_pop_order_one_all);
		pop_tv_one_staff = (TextView) popViewOne.findViewById(R.id.tv_pop_order_one_staff);

		popWinNext = new PopupWindow();
		popViewOneNext = getLayoutInflater().inflate(R.layout.pop_order_one_next, null);
		popParentNextLayout = (LinearLayout) popViewOneNext.findViewById(R.id.parent_layout_pop_order_one_title);
		pop_lv = (ListView) popViewOneNext.findViewById(R.id.lv_pop_order_one_next);

		popViewTwo = getLayoutInflater().inflate(R.layout.pop_order_two, null);
		popParentTwoLayout = (LinearLayout) popViewTwo.findViewById(R.id.parent_layout_pop_order_two);
		popLayoutTwoOne = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_createtime);
		popLayoutTwoTwo = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_pickup);
		popLayoutTwoThree = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_put);
		popLayoutTwoFour = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_end);
		popOneLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_unlimited);
		popOneIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_unlimited);
		popTwoLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_yesterday);
		popTwoIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_yesterday);
		popThreeLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_today);
		popThreeIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_today);
		popFourLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_week);
		popFourIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_week);
		popFiveLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_month);
		popFiveIv = (ImageView) popViewTwo.findViewById(R.id.iv_pop_order_two_right_month);
		popSixLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_starttime);
		popSixTv = (TextView) popViewTwo.findViewById(R.id.tv_pop_order_two_right_starttime);
		popSevenLayout = (RelativeLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_right_endtime);
		popSevenTv = (TextView) popViewTwo.findViewById(R.id.tv_pop_order_two_right_endtime);
		popTwoResetLayout = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_reset);
		popTwoSubmitLayout = (LinearLayout) popViewTwo.findViewById(R.id.layout_pop_order_two_submit);

		popViewThree = getLayoutInflater().inflate(R.layout.pop_order_three, null);
		popParentThreeLayout = (LinearLayout) popViewThree.findViewById(R.id.parent_layout_pop_order_three);
		pop_lv_three = (ListView) popViewThree.findViewById(R.id.lv_pop_order_three_right);
		pop_layout_left_one = (LinearLayout) popViewThree.findViewById(R.id.layout_pop_order_three_left_one);
		popIvLeft = (ImageView) popViewThree.findViewById(R.id.iv_pop_order_three_left_line);
		popResetLayout = (LinearLayout) popViewThree.findViewById(R.id.layout_pop_order_three_reset);
		popSubmitLayout = (LinearLayout) popViewThree.findViewById(R.id.layout_pop_order_three_submit);

		layout_back.setOnClickListener(this);
		layout_search.setOnClickListener(this);
		layout_one.setOnClickListener(this);
		layout_two.setOnClickListener(this);
		layout_three.setOnClickListener(this);
		pop_layout_one_my.setOnClickListener(this);
		pop_layout_one_staff.setOnClickListener(this);
		pop_layout_one_all.setOnClickListener(this);
		pop_layout_left_one.setOnClickListener(this);
		popResetLayout.setOnClickListener(this);
		popSubmitLayout.setOnClickListener(this);
		popLayoutTwoOne.setOnClickListener(this);
		popLayoutTwoTwo.setOnClickListener(this);
		popLayoutTwoThree.setOnClickListener(this);
		popLayoutTwoFour.setOnClickListener(this);
		popOneLayout.setOnClickListener(this);
		popTwoLayout.setOnClickListener(this);
		popThreeLayout.setOnClickListener(this);
		popFourLayout.setOnClickListener(this);
		popFiveLayout.setOnClickListener(this);
		popSixLayout.setOnClickListener(this);
		popSevenLayout.setOnClickListener(this);
		popTwoResetLayout.setOnClickListener(this);
		popTwoSubmitLayout.setOnClickListener(this);
		// The four parent layouts fill their popup, so clicks on them that miss the inner panels
		// land in onClick and dismiss the popup.
		popParentOneLayout.setOnClickListener(this);
		popParentTwoLayout.setOnClickListener(this);
		popParentThreeLayout.setOnClickListener(this);
		popParentNextLayout.setOnClickListener(this);

		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detailsIntent = new Intent(activity, OrderDetailsActivity.class);
				// The position maps straight into orderInfos because the adapter shows this same
				// list.
				detailsIntent.putExtra("orderId", orderInfos.get(position).getOrderPid());
				startActivityForResult(detailsIntent, 0);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This marks only the tapped salesperson as chosen and unmarks every other entry.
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
				// Exactly one entry is chosen after the loop above, so this block runs once. It
				// updates the tab label and salerId, then refreshes the orders.
				for (int i = 0; i < companySalerInfos.size(); i++) {
					companySalerInfo = companySalerInfos.get(i);
					if (companySalerInfo.isChoose()) {
						pop_tv_one_my.setSelected(false);
						pop_tv_one_all.setSelected(false);
						pop_tv_one_staff.setSelected(true);
						tv_one.setText(companySalerInfo.getName() + "");
						salerId = companySalerInfo.getUserId() + "";
						getOrder(true);
					}
				}
				// Both the salesperson list popup and the tab-one popup under it are closed.
				popWinNext.dismiss();
				popWin.dismiss();
			}
		});

		pop_lv_three.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 3 map to status "", "1", "4" and "5". The onClick branches for
				// tab three reverse this mapping to rebuild threeList. Nothing is fetched here;
				// popSubmitLayout does that.
				switch (position) {
				case 0:
					status = "";
					break;
				case 1:
					status = "1";
					break;
				case 2:
					status = "4";
					break;
				case 3:
					status = "5";
					break;
				}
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

		companyId = DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", "");
		// storeId and departmentId are both read from the "departmentId" preference key.
		storeId = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");
		departmentId = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");

		// index is still 0 here, so the underline starts hidden.
		setUnderLine();

		lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More is loaded only once scrolling stops with the list's last row visible and
				// lastItem on the adapter's last row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && lastItem == orderAdapter.getCount() - 1) {
					if (isMore) {
						isMore = false;
						getOrder(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible row 5 with 8 rows visible gives lastItem 12.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
		        android.R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// After a 1000 ms delay it starts a refresh and hides the spinner at once, without
				// waiting for the reply.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getOrder(true);
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == layout_back) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}

		if (v == layout_search) {
			Intent searchIntent = new Intent(activity, OrderSearchActivity.class);
			startActivity(searchIntent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}

		// Tab one marks itself selected, moves the underline, and shows the salesperson panel full
		// width and height below the underline bar.
		if (v == layout_one) {
			index = 1;
			setSelection();
			setUnderLine();
			popWin.setWidth(-1);
			popWin.setHeight(-1);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewOne);
			popWin.showAsDropDown(layout_underline);
		}

		if (v == layout_two) {
			index = 2;
			setSelection();
			setUnderLine();

			// This restores the highlighted row and the matching time field from choosTime. For
			// example, choosTime 3 leaves only takeInTime set and selects popLayoutTwoTwo. Any
			// choosTime outside 0 to 4 would leave the fields as they are.
			if (choosTime == 0) {
				createTime = "2016-03-25 10:32:32";
				endTime = "";
				takeInTime = "";
				takeOutTime = "";
				popLayoutTwoOne.setSelected(true);
				popLayoutTwoTwo.setSelected(false);
				popLayoutTwoThree.setSelected(false);
				popLayoutTwoFour.setSelected(false);
			} else if (choosTime == 1) {
				createTime = "2016-03-25 10:32:32";
				endTime = "";
				takeInTime = "";
				takeOutTime = "";
				popLayoutTwoOne.setSelected(true);
				popLayoutTwoTwo.setSelected(false);
				popLayoutTwoThree.setSelected(false);
				popLayoutTwoFour.setSelected(false);
			} else if (choosTime == 2) {
				createTime = "";
				endTime = "2016-03-25 10:32:32";
				takeInTime = "";
				takeOutTime = "";
				popLayoutTwoOne.setSelected(false);
				popLayoutTwoTwo.setSelected(false);
				popLayoutTwoThree.setSelected(false);
				popLayoutTwoFour.setSelected(true);
			} else if (choosTime == 3) {
				createTime = "";
				endTime = "";
				takeInTime = "2016-03-25 10:32:32";
				takeOutTime = "";
				popLayoutTwoOne.setSelected(false);
				popLayoutTwoTwo.setSelected(true);
				popLayoutTwoThree.setSelected(false);
				popLayoutTwoFour.setSelected(false);
			} else if (choosTime == 4) {
				createTime = "";
				endTime = "";
				takeInTime = "";
				takeOutTime = "2016-03-25 10:32:32";
				popLayoutTwoOne.setSelected(false);
				popLayoutTwoTwo.setSelected(false);
				popLayoutTwoThree.setSelected(true);
				popLayoutTwoFour.setSelected(false);
			}

			popWin.setWidth(-1);
			popWin.setHeight(-1);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewTwo);
			popWin.showAsDropDown(layout_underline);
		}

		// Tab three rebuilds its flag list from the current status each time it opens, so a row
		// picked earlier without submitting is dropped.
		if (v == layout_three) {
			index = 3;
			setSelection();
			setUnderLine();
			pop_layout_left_one.setSelected(true);
			threeList.clear();

			// status only ever holds "", "1", "4" or "5", so one of these branches always fills
			// four flags.
			if (status.equals("")) {
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (status.equals("1")) {
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
			} else if (status.equals("4")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
			} else if (status.equals("5")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
			}
			filterOneList.clear();
			filterOneList.add(getResources().getString(R.string.all));
			filterOneList.add("\u5f85\u7ed3\u5355");
			filterOneList.add("\u5df2\u7ed3\u5355");
			filterOneList.add("\u5df2\u53d6\u6d88");
			filterAdapter = new OrderFilterAdapter(threeList, filterOneList, activity, false);
			popIvLeft.setVisibility(View.GONE);
			pop_lv_three.setAdapter(filterAdapter);

			popWin.setWidth(-1);
			popWin.setHeight(-1);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewThree);
			popWin.showAsDropDown(layout_underline);
		}

		if (v == pop_layout_one_my) {
			pop_tv_one_my.setSelected(true);
			pop_tv_one_all.setSelected(false);
			pop_tv_one_staff.setSelected(false);
			// "My" filters by the staffId stored in preferences.
			salerId = DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", "");
			tv_one.setText(getResources().getString(R.string.myself));
			getOrder(true);
			popWin.dismiss();
		}

		if (v == pop_layout_one_all) {
			pop_tv_one_my.setSelected(false);
			pop_tv_one_all.setSelected(true);
			pop_tv_one_staff.setSelected(false);
			salerId = "";
			tv_one.setText(getResources().getString(R.string.all_saler));
			getOrder(true);
			popWin.dismiss();
		}

		// All three tab-one labels are deselected until a salesperson is picked in pop_lv. The
		// list popup fills the screen height minus the status bar, anchored to the bottom.
		if (v == pop_layout_one_staff) {
			pop_tv_one_my.setSelected(false);
			pop_tv_one_all.setSelected(false);
			pop_tv_one_staff.setSelected(false);
			popWinNext.setWidth(-1);
			popWinNext.setHeight(AppUtils.getScreenHeight(activity) - AppUtils.getStatusBarHeight(activity));
			popWinNext.setBackgroundDrawable(new BitmapDrawable());
			popWinNext.setFocusable(true);
			popWinNext.setOutsideTouchable(true);
			popWinNext.setContentView(popViewOneNext);
			popWinNext.showAtLocation(layout_title, Gravity.BOTTOM, 0, 0);
		}

		// The four time-field rows only set choosTime and the single non-empty time field. The
		// request is sent on popTwoSubmitLayout.
		if (v == popLayoutTwoOne) {
			choosTime = 1;
			createTime = "2016-03-25 10:32:32";
			endTime = "";
			takeInTime = "";
			takeOutTime = "";
			popLayoutTwoOne.setSelected(true);
			popLayoutTwoTwo.setSelected(false);
			popLayoutTwoThree.setSelected(false);
			popLayoutTwoFour.setSelected(false);
		}

		if (v == popLayoutTwoTwo) {
			choosTime = 3;
			createTime = "";
			endTime = "";
			takeInTime = "2016-03-25 10:32:32";
			takeOutTime = "";
			popLayoutTwoOne.setSelected(false);
			popLayoutTwoTwo.setSelected(true);
			popLayoutTwoThree.setSelected(false);
			popLayoutTwoFour.setSelected(false);
		}

		if (v == popLayoutTwoThree) {
			choosTime = 4;
			createTime = "";
			endTime = "";
			takeInTime = "";
			takeOutTime = "2016-03-25 10:32:32";
			popLayoutTwoOne.setSelected(false);
			popLayoutTwoTwo.setSelected(false);
			popLayoutTwoThree.setSelected(true);
			popLayoutTwoFour.setSelected(false);
		}

		if (v == popLayoutTwoFour) {
			choosTime = 2;
			createTime = "";
			endTime = "2016-03-25 10:32:32";
			takeInTime = "";
			takeOutTime = "";
			popLayoutTwoOne.setSelected(false);
			popLayoutTwoTwo.setSelected(false);
			popLayoutTwoThree.setSelected(false);
			popLayoutTwoFour.setSelected(true);
		}

		// The preset range rows set typeTime, show only their own check icon, and clear both
		// custom date texts, so a preset and a custom range are never both shown.
		if (v == popOneLayout) {
			typeTime = "";
			popOneIv.setVisibility(View.VISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		if (v == popTwoLayout) {
			typeTime = "yesterday";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.VISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");

		}

		if (v == popThreeLayout) {
			typeTime = "today";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.VISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		if (v == popFourLayout) {
			typeTime = "weekly";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.VISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		if (v == popFiveLayout) {
			typeTime = "monthly";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.VISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}

		// typeTime becomes "other" before the dialog opens, so cancelling the dialog still leaves
		// the custom range chosen. Submit then shows a prompt if the text is empty.
		if (v == popSixLayout) {
			typeTime = "other";
			setStarttime();
		}

		if (v == popSevenLayout) {
			typeTime = "other";
			setEndtime();
		}

		// Reset clears every time filter, including the time-field rows, unlike the tab-two open
		// path, which always restores one row. choosTime 0 makes the next open reselect
		// createTime.
		if (v == popTwoResetLayout) {
			typeTime = "";
			startTime = "";
			stopTime = "";
			createTime = "";
			endTime = "";
			takeInTime = "";
			takeOutTime = "";
			popLayoutTwoOne.setSelected(false);
			popLayoutTwoTwo.setSelected(false);
			popLayoutTwoThree.setSelected(false);
			popLayoutTwoFour.setSelected(false);
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
			choosTime = 0;
		}

		if (v == popTwoSubmitLayout) {
			// A custom range needs both dates before anything is fetched. Any other typeTime
			// clears startTime and stopTime so an earlier custom range is not sent with it.
			if (typeTime.equals("other")) {
				startTime = popSixTv.getText().toString().trim();
				stopTime = popSevenTv.getText().toString().trim();
				if (startTime.equals("")) {
					Toast.makeText(activity, getResources().getString(R.string.qingxuanzekaishishijian), 0).show();
				} else if (stopTime.equals("")) {
					Toast.makeText(activity, getResources().getString(R.string.qingxuanzejieshushijian), 0).show();
				} else {
					getOrder(true);
					popWin.dismiss();
				}
			} else {
				startTime = "";
				stopTime = "";
				getOrder(true);
				popWin.dismiss();
			}
		}

		if (v == pop_layout_left_one) {
			pop_layout_left_one.setSelected(true);
			threeList.clear();

			if (status.equals("")) {
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
			} else if (status.equals("1")) {
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
				threeList.add(false);
			} else if (status.equals("4")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
				threeList.add(false);
			} else if (status.equals("5")) {
				threeList.add(false);
				threeList.add(false);
				threeList.add(false);
				threeList.add(true);
			}
			filterOneList.clear();
			filterOneList.add(getResources().getString(R.string.all));
			filterOneList.add("\u5f85\u7ed3\u5355");
			filterOneList.add("\u5df2\u7ed3\u5355");
			filterOneList.add("\u53d6\u6d88");
			filterAdapter = new OrderFilterAdapter(threeList, filterOneList, activity, false);
			popIvLeft.setVisibility(View.GONE);
			pop_lv_three.setAdapter(filterAdapter);
		}

		// Reset also clears paidFlag and onlineFlag, which no other code here sets. It only
		// rebuilds the list; nothing is fetched until popSubmitLayout.
		if (v == popResetLayout) {
			status = "";
			paidFlag = "";
			onlineFlag = "";
			pop_layout_left_one.setSelected(true);
			threeList.clear();
			threeList.add(true);
			threeList.add(false);
			threeList.add(false);
			threeList.add(false);
			// This builds four flags with the same four labels as tab three, matching the item
			// click above.

			filterOneList.clear();
			filterOneList.add(getResources().getString(R.string.all));
			filterOneList.add("\u5f85\u7ed3\u5355");
			filterOneList.add("\u5df2\u7ed3\u5355");
			filterOneList.add("\u5df2\u53d6\u6d88");
			if (threeList.size() < 3) {
				filterAdapter = new OrderFilterAdapter(threeList, filterOneList, activity, true);
				popIvLeft.setVisibility(View.VISIBLE);
			} else {
				filterAdapter = new OrderFilterAdapter(threeList, filterOneList, activity, false);
				popIvLeft.setVisibility(View.GONE);
			}
			pop_lv_three.setAdapter(filterAdapter);
		}

		if (v == popSubmitLayout) {
			getOrder(true);
			popWin.dismiss();
		}

		if (v == popParentOneLayout) {
			popWin.dismiss();
		}

		if (v == popParentTwoLayout) {
			popWin.dismiss();
		}

		if (v == popParentThreeLayout) {
			popWin.dismiss();
		}

		if (v == popParentNextLayout) {
			popWinNext.dismiss();
		}
	}

	/**
	 * This highlights the text and icon of the tab at index and clears the other two. Index 0
	 * clears all three.
	 */
	private void setSelection() {
		switch (index) {
		case 0:
			tv_one.setSelected(false);
			iv_one.setSelected(false);
			tv_two.setSelected(false);
			iv_two.setSelected(false);
			tv_three.setSelected(false);
			iv_three.setSelected(false);
			break;
		case 1:
			tv_one.setSelected(true);
			iv_one.setSelected(true);
			tv_two.setSelected(false);
			iv_two.setSelected(false);
			tv_three.setSelected(false);
			iv_three.setSelected(false);
			break;
		case 2:
			tv_one.setSelected(false);
			iv_one.setSelected(false);
			tv_two.setSelected(true);
			iv_two.setSelected(true);
			tv_three.setSelected(false);
			iv_three.setSelected(false);
			break;
		case 3:
			tv_one.setSelected(false);
			iv_one.setSelected(false);
			tv_two.setSelected(false);
			iv_two.setSelected(false);
			tv_three.setSelected(true);
			iv_three.setSelected(true);
			break;
		}
	}

	/**
	 * The underline is shifted with a 100 ms translate animation whose start and end are equal, so
	 * it jumps to the offset. fillAfter keeps it there after the animation ends. The offsets are
	 * 0, width/3 and width/3*2, and integer division rounds them down, for example 333 and 666 on
	 * a 1000 px screen.
	 */
	private void setUnderLine() {
		TranslateAnimation animation = null;
		if (index == 0) {
			iv_underline.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 1) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 2) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity) / 3, AppUtils.getScreenWidth(activity) / 3, 0, 0);
		} else if (index == 3) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity) / 3 * 2, AppUtils.getScreenWidth(activity) / 3 * 2, 0, 0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);
	}

	/**
	 * This fetches page salerPage of salespeople for departmentId. Its result only fills the
	 * tab-one picker and never touches the order list.
	 */
	private void getCompanySaler() {
		CompanySaler companySaler = new CompanySaler(departmentId, salerPage + "");
		RequestParams params = new RequestParams("http://server.example/shanghuserver/shanghu/loadCompanyUserByXsy.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(companySaler));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The reply is parsed first for its code alone. Only code 0 is parsed again as the
				// full saler list; any other code is parsed for its message.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {
					CompanySalerInfoBack salerInfoBack = GsonUtils.jsonToBean(result, CompanySalerInfoBack.class);
					// The saler list is replaced by the server's list, with every entry unchosen.
					// The popup adapter is rebuilt on it, so pop_lv has no adapter until this
					// succeeds. Only page salerPage is fetched.
					companySalerInfos = salerInfoBack.getMsg();
					for (int i = 0; i < companySalerInfos.size(); i++) {
						companySalerInfo = companySalerInfos.get(i);
						companySalerInfo.setChoose(false);
						companySalerInfos.set(i, companySalerInfo);
					}
					popOrderOneNextAdapter = new PopOrderOneNextAdapter(activity, companySalerInfos);
					pop_lv.setAdapter(popOrderOneNextAdapter);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}
		});
	}

	/**
	 * isFre true starts over: page 1, a new generation, and an emptied list shown at once. False
	 * asks for the next page and appends to the list. Every filter field is read at call time, so
	 * callers set filters first.
	 */
	private void getOrder(final boolean isFre) {
		if (isFre) {
			page = 1;
			orderGeneration++;
			orderInfos.clear();
			orderAdapter.notifyDataSetChanged();
		} else {
			page ++;
		}
		// The generation is captured per request and checked in the callbacks against the current
		// counter.
		final int generation = orderGeneration;
		// All filters go in one JSON body under "strJson", with the page number sent as a string.
		OrderRequestParams orderRequestParams = new OrderRequestParams(typeTime, startTime, stopTime, createTime, endTime, takeInTime, takeOutTime, status + "", onlineFlag, paidFlag, salerId, companyId, storeId, page + "");
		System.out.println(orderRequestParams.toString());
		RequestParams params = new RequestParams("http://server.example/shanghuserver/shanghu/loadOrderList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(orderRequestParams));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (generation != orderGeneration) {
					return;
				}
				System.out.println("获取订单列表 " + result);
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {
					orderInfoBack = GsonUtils.jsonToBean(result, OrderInfoBack.class);
					List<OrderInfo> MoreInfos = new ArrayList<>();
					// A page with fewer than 10 orders is taken as the last one, so the scroll
					// listener stops asking for more.
					if (orderInfoBack.getMsg().size() >= 10) {
						isMore = true;
					} else {
						isMore = false;
					}
					orderInfos.addAll(orderInfoBack.getMsg());
					if (orderAdapter == null) {
						orderAdapter = new OrderAdapter(activity, orderInfos);
						lv_order.setAdapter(orderAdapter);
					} else orderAdapter.notifyDataSetChanged();
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// Errors from outdated requests are ignored. A failed load-more lowers page again
				// and reopens isMore so the same page can be retried by scrolling.
				if (generation == orderGeneration) {
					if (!isFre) {
						page--;
						isMore = true;
					}
					To.showShort(activity, throwable.getMessage() != null ? throwable.getMessage() : "");
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}
		});
	}

	/**
	 * The picked day is written into popSixTv and all preset check icons are hidden. startTime
	 * itself is only read from this text on submit.
	 */
	private void setStarttime() {
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);

		ad = new AlertDialog.Builder(activity).setView(datetimeLayout).setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The start is the first second of the chosen day. DatePicker months are 0-based like
				// Calendar's.
				Calendar calendars = Calendar.getInstance();
				calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				popSixTv.setText(sdf.format(calendars.getTime()) + "");
				popOneIv.setVisibility(View.INVISIBLE);
				popTwoIv.setVisibility(View.INVISIBLE);
				popThreeIv.setVisibility(View.INVISIBLE);
				popFourIv.setVisibility(View.INVISIBLE);
				popFiveIv.setVisibility(View.INVISIBLE);
			}
		}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				ad.dismiss();
			}
		}).show();
	}

	private void setEndtime() {
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);

		ad = new AlertDialog.Builder(activity).setView(datetimeLayout).setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Calendar calendars = Calendar.getInstance();
				// The end is the last second of the chosen day, so a start and end on the same day
				// cover the whole day. Both use the "yyyy-MM-dd HH:mm:ss" format.
				calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 23, 59, 59);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				popSevenTv.setText(sdf.format(calendars.getTime()) + "");
				popOneIv.setVisibility(View.INVISIBLE);
				popTwoIv.setVisibility(View.INVISIBLE);
				popThreeIv.setVisibility(View.INVISIBLE);
				popFourIv.setVisibility(View.INVISIBLE);
				popFiveIv.setVisibility(View.INVISIBLE);
			}
		}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			getOrder(true);
		}
		if (resultCode == 2) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
}
