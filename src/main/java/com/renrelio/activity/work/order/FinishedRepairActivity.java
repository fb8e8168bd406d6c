/*
 * Shows a paged list of orders that the server returns for order status "3", filtered by staff
 * member and by a time filter picked in two popups that drop down under a two-button tab bar.
 * getOrderList is the only path to the order service. A refresh resets page to 1 and clears
 * orderInfos, a load-more raises page, and onSuccess appends the returned rows and sets isMore
 * from the row count. The filter fields are shared state: onClick and the two date dialogs write
 * them, and getOrderList reads them when it builds the next request. getCompanySaler fills the
 * staff list in a second-level popup. Tapping a row opens OrderDetailsActivity, and a result code
 * of 2 from it closes this screen as well.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.PopOrderOneNextAdapter;
import com.renrelio.adapter.WaitRepairAdapter;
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

public class FinishedRepairActivity extends BaseActivity {

	@ViewInject(R.id.iv_finished_repair_btn1)
	private ImageView iv_btn1;
	@ViewInject(R.id.tv_finished_repair_btn1)
	private TextView tv_btn1;
	@ViewInject(R.id.layout_finished_repair_btn1)
	private LinearLayout layout_btn1;
	@ViewInject(R.id.iv_finished_repair_btn2)
	private ImageView iv_btn2;
	@ViewInject(R.id.tv_finished_repair_btn2)
	private TextView tv_btn2;
	@ViewInject(R.id.layout_finished_repair_btn2)
	private LinearLayout layout_btn2;
	@ViewInject(R.id.order_underlineIv)
	private ImageView iv_underline;
	@ViewInject(R.id.layout_order_line)
	private RelativeLayout layout_underline;
	@ViewInject(R.id.lv_finished_repair)
	private ListView lv_order;
	@ViewInject(R.id.finished_repair_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * One PopupWindow serves both tabs: onClick swaps its content view between popViewOne and
	 * popViewTwo before each show.
	 */
	private PopupWindow popWin;
	private View popViewOne;
	private LinearLayout pop_layout_one_my;
	private RelativeLayout pop_layout_one_all;
	private RelativeLayout pop_layout_one_staff;
	private TextView pop_tv_one_my;
	private TextView pop_tv_one_all;
	private TextView pop_tv_one_staff;
	private LinearLayout popParentOneLayout;
	
	/**
	 * Second-level popup holding the staff list pop_lv; it opens on top of popWin, and picking a
	 * staff member dismisses both.
	 */
	private PopupWindow popWinNext;
	private View popViewOneNext;
	private LinearLayout popParentNextLayout;
	private ListView pop_lv;
	private PopOrderOneNextAdapter popOrderOneNextAdapter;

	private View popViewTwo;
	private LinearLayout popTwoResetLayout;
	private LinearLayout popTwoSubmitLayout;
	private LinearLayout popLayoutTwoOne;
	private LinearLayout popLayoutTwoTwo;
	private LinearLayout popLayoutTwoThree;
	private LinearLayout popLayoutTwoFour;
	private LinearLayout popParentTwoLayout;

	/**
	 * Check marks for the quick ranges. After a quick-range tap only the tapped one is visible;
	 * reset and a picked custom date hide all five.
	 */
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

	/**
	 * Hold the formatted custom start and end dates; submit reads them only when typeTime is
	 * "other".
	 */
	private RelativeLayout popSixLayout;
	private TextView popSixTv;
	private RelativeLayout popSevenLayout;
	private TextView popSevenTv;

	private Activity activity;
	private WaitRepairAdapter adapter;
	/**
	 * Cleared and appended in place, each time followed by notifyDataSetChanged on the adapter
	 * built over it.
	 */
	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
	private OrderInfoBack orderInfoBack;
	/**
	 * 1-based page number sent as a string: set to 1 on refresh, raised by one for load-more,
	 * lowered by one on a failed request when above 1.
	 */
	private int page = 1;
	/**
	 * Active tab: 0 none, 1 staff tab, 2 time tab; setSelection and setUnderLine both switch on
	 * it.
	 */
	private int index = 0;
	/**
	 * Starts as the saved staffId; the "all" option sets it to an empty string, and a staff pick
	 * sets it to that member's userId.
	 */
	private String staffId = "";
	private String companyId = "";
	private String storeId = "";

	/**
	 * Set by each successful order response; the scroll listener requests another page only while
	 * it is true.
	 */
	private boolean isMore = true;
	/**
	 * Index of the last visible row, kept current by onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int lastItem;

	private CompanySalerInfo companySalerInfo;

	/**
	 * Never changed in this class, so each staff request asks for page 1.
	 */
	private int salerPage = 1;
	/**
	 * Each time the time tab opens, it is read back to rebuild the four time strings and the row
	 * highlight.
	 */
	private int choosTime = 0;// 0未选 1创建时间 2结束时间 3接车时间 4交车时间
	private String takeOutTime = "";
	private String takeInTime = "";
	private String endTime = "";
	private String createTime = "";
	/**
	 * Empty for no limit, or "yesterday", "today", "weekly", "monthly", or "other" for a custom
	 * range that needs both dates on submit.
	 */
	private String typeTime = "";
	private String startTime = "";
	private String stopTime = "";
	/**
	 * Replaced wholesale by each successful getCompanySaler response.
	 */
	private List<CompanySalerInfo> companySalerInfos = new ArrayList<CompanySalerInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finished_repair);
		this.activity = this;
		// Injection has to come before initView, which sets adapters and listeners on the injected
		// views.
		x.view().inject(activity);
		initView();
		// First load goes through the refresh path, so it starts at page 1 with an empty list.
		getOrderList(true);
	}

	private void initView() {
		setOnTitle(getResources().getString(R.string.yishigong), true);
		setHideRight(true);
		// Both ids fall back to an empty string when nothing is saved.
		companyId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", "");
		staffId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffId", "");
		//为了可以查看全部的部门的订单
		storeId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("departmentId", "");
		// storeId goes out empty in both the order request and the staff request.
		storeId="";
		// Built before any data arrives, so getOrderList's clear and notifyDataSetChanged always
		// have an adapter to notify.
		adapter = new WaitRepairAdapter(activity, orderInfos, 3);
		lv_order.setAdapter(adapter);
		// 第一个弹出框
		popWin = new PopupWindow();
		// Inflated once with no parent and reused as popup content on every show, so selection
		// states set on its views persist between openings.
		popViewOne = getLayoutInflater().inflate(R.layout.pop_order_one, null);
		popParentOneLayout=(LinearLayout) popViewOne.findViewById(R.id.parent_layout_pop_order);
		pop_layout_one_my = (LinearLayout) popViewOne
				.findViewById(R.id.layout_pop_order_one_my);
		pop_layout_one_all = (RelativeLayout) popViewOne
				.findViewById(R.id.layout_pop_order_one_all);
		pop_layout_one_staff = (RelativeLayout) popViewOne
				.findViewById(R.id.layout_pop_order_one_staff);
		pop_tv_one_my = (TextView) popViewOne
				.findViewById(R.id.tv_pop_order_one_my);
		pop_tv_one_all = (TextView) popViewOne
				.findViewById(R.id.tv_pop_order_one_all);
		pop_tv_one_staff = (TextView) popViewOne
				.findViewById(R.id.tv_pop_order_one_staff);
		// 第一个弹出框的下一级弹出框
		popWinNext = new PopupWindow();
		
		popViewOneNext = getLayoutInflater().inflate(
				R.layout.pop_order_one_next, null);
		popParentNextLayout=(LinearLayout) popViewOneNext.findViewById(R.id.parent_layout_pop_order_one_title);
		pop_lv = (ListView) popViewOneNext.findViewById(R.id.lv_pop_order_one_next);
		getCompanySaler();

		// 第二个弹出框
		popViewTwo = getLayoutInflater().inflate(R.layout.pop_order_two, null);
		popParentTwoLayout=(LinearLayout)popViewTwo.findViewById(R.id.parent_layout_pop_order_two);
		popLayoutTwoOne = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_createtime);
		popLayoutTwoTwo = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_pickup);
		popLayoutTwoThree = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_put);
		popLayoutTwoFour = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_end);

		popOneLayout = (RelativeLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_right_unlimited);
		popOneIv = (ImageView) popViewTwo
				.findViewById(R.id.iv_pop_order_two_right_unlimited);
		popTwoLayout = (RelativeLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_right_yesterday);
		popTwoIv = (ImageView) popViewTwo
				.findViewById(R.id.iv_pop_order_two_right_yesterday);
		popThreeLayout = (RelativeLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_right_today);
		popThreeIv = (ImageView) popViewTwo
				.findViewById(R.id.iv_pop_order_two_right_today);
		popFourLayout = (RelativeLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_right_week);
		popFourIv = (ImageView) popViewTwo
				.findViewById(R.id.iv_pop_order_two_right_week);
		popFiveLayout = (RelativeLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_right_month);
		popFiveIv = (ImageView) popViewTwo
				.findViewById(R.id.iv_pop_order_two_right_month);

		popSixLayout = (RelativeLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_right_starttime);
		popSixTv = (TextView) popViewTwo
				.findViewById(R.id.tv_pop_order_two_right_starttime);
		popSevenLayout = (RelativeLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_right_endtime);
		popSevenTv = (TextView) popViewTwo
				.findViewById(R.id.tv_pop_order_two_right_endtime);

		popTwoResetLayout = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_reset);
		popTwoSubmitLayout = (LinearLayout) popViewTwo
				.findViewById(R.id.layout_pop_order_two_submit);

		// All of these route to this activity's onClick, which matches the clicked view by
		// identity against each field.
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

		pop_layout_one_my.setOnClickListener(this);
		pop_layout_one_staff.setOnClickListener(this);
		pop_layout_one_all.setOnClickListener(this);

		layout_btn1.setOnClickListener(this);
		layout_btn2.setOnClickListener(this);
		
		// Taps on a popup's root view, outside its inner controls, reach onClick and dismiss that
		// popup.
		popParentNextLayout.setOnClickListener(this);
		popParentOneLayout.setOnClickListener(this);
		popParentTwoLayout.setOnClickListener(this);

		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(activity, OrderDetailsActivity.class);
				in.putExtra("activity", "finishedrepair");
				in.putExtra("orderId", orderInfos.get(position).getOrderPid());
				// Request code 0; onActivityResult checks only the result code.
				startActivityForResult(in, 0);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);

			}
		});

		lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more needs all three at once: scrolling has stopped, the list's last row is
				// visible, and lastItem is the adapter's last index. With 10 rows loaded and row 9
				// showing, page 2 is requested if isMore is true.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)
						&& lastItem == adapter.getCount() - 1) {
					if (isMore) {
						getOrderList(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible row 3 with 7 rows visible gives lastItem 3 + 7 - 1 = 9.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only the tapped row as chosen and clears the others, so the next loop
				// finds at most one chosen row and issues a single refresh.
				for (int i = 0; i < companySalerInfos.size(); i++) {
					companySalerInfo = companySalerInfos.get(i);
					if (i == position) {
						companySalerInfo.setChoose(true);
					} else {
						companySalerInfo.setChoose(false);
					}
					companySalerInfos.set(i, companySalerInfo);
				}
				// Hands the updated flags to the popup adapter so the row highlight follows the
				// pick.
				popOrderOneNextAdapter.setseletion(companySalerInfos);
				for(int i=0;i<companySalerInfos.size();i++){
					companySalerInfo = companySalerInfos.get(i);
					if(companySalerInfo.isChoose()){
						pop_tv_one_my.setSelected(false);
						pop_tv_one_all.setSelected(false);
						pop_tv_one_staff.setSelected(true);
						tv_btn1.setText(companySalerInfo.getName()+"");
						// The userId is joined with "" to get the string form sent to the order
						// request.
						staffId = companySalerInfo.getUserId()+"";
						getOrderList(true);
					}
				}

				// The staff popup sits over popWin, so both are closed and the order list shows
				// again.
				popWinNext.dismiss();
				popWin.dismiss();
			}
		});
		
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
	            android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	        	 // Waits 1000 ms, then reloads. The spinner stops as soon as the request starts,
	        	 // because getOrderList returns before the response arrives.
	        	 new Handler().postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
							getOrderList(true);
	                        swipeRefreshLayout.setRefreshing(false);
	                    }
	                }, 1000);

	        }
	    });

	}

	/**
	 * One handler for every registered view. It runs independent ifs in sequence, and each view
	 * matches exactly one of them.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == layout_btn1) {
			index = 1;
			setSelection();
			setUnderLine();
			// Fills the screen below the tab bar. A background drawable, focus and outside touch
			// together let a back press or an outside tap close the window.
			popWin.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			popWin.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewOne);
			popWin.showAsDropDown(layout_underline);
		}
		if (v == layout_btn2) {
			index = 2;
			setSelection();
			setUnderLine();
			// Rebuilds the time strings from choosTime: the chosen field gets the fixed timestamp
			// and the other three are emptied. With choosTime 0 all four are empty, yet the first
			// row is still highlighted.
			if(choosTime==0){
				createTime = "";
				endTime = "";
				takeInTime = "";
				takeOutTime = "";
				popLayoutTwoOne.setSelected(true);
				popLayoutTwoTwo.setSelected(false);
				popLayoutTwoThree.setSelected(false);
				popLayoutTwoFour.setSelected(false);
			}else if(choosTime==1){
				createTime = "2016-03-25 10:32:32";
				endTime = "";
				takeInTime = "";
				takeOutTime = "";
				popLayoutTwoOne.setSelected(true);
				popLayoutTwoTwo.setSelected(false);
				popLayoutTwoThree.setSelected(false);
				popLayoutTwoFour.setSelected(false);
			}else if(choosTime==2){
				createTime = "";
				endTime = "2016-03-25 10:32:32";
				takeInTime = "";
				takeOutTime = "";
				popLayoutTwoOne.setSelected(false);
				popLayoutTwoTwo.setSelected(false);
				popLayoutTwoThree.setSelected(false);
				popLayoutTwoFour.setSelected(true);
			}else if(choosTime==3){
				createTime = "";
				endTime = "";
				takeInTime ="2016-03-25 10:32:32";
				takeOutTime = "";
				popLayoutTwoOne.setSelected(false);
				popLayoutTwoTwo.setSelected(true);
				popLayoutTwoThree.setSelected(false);
				popLayoutTwoFour.setSelected(false);
			}else if(choosTime==4){
				createTime = "";
				endTime = "";
				takeInTime = "";
				takeOutTime = "2016-03-25 10:32:32";
				popLayoutTwoOne.setSelected(false);
				popLayoutTwoTwo.setSelected(false);
				popLayoutTwoThree.setSelected(true);
				popLayoutTwoFour.setSelected(false);
			}
			popWin.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			popWin.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewTwo);
			popWin.showAsDropDown(layout_underline);
		}
		if (v == pop_layout_one_my) {
			pop_tv_one_my.setSelected(true);
			pop_tv_one_all.setSelected(false);
			pop_tv_one_staff.setSelected(false);
			// Read again from preferences, since an earlier staff or "all" pick may have replaced
			// staffId.
			staffId = DBSharedPreferences.getPreferences().init(activity)
					.GetResultString("staffId", "");
			tv_btn1.setText(getResources().getString(R.string.myself));
			getOrderList(true);
			popWin.dismiss();
		}
		if (v == pop_layout_one_all) {
			pop_tv_one_my.setSelected(false);
			pop_tv_one_all.setSelected(true);
			pop_tv_one_staff.setSelected(false);
			staffId = "";
			tv_btn1.setText(getResources().getString(R.string.all_saler));
			getOrderList(true);
			popWin.dismiss();
		}
		if (v == pop_layout_one_staff) {
			pop_tv_one_my.setSelected(false);
			pop_tv_one_all.setSelected(false);
			pop_tv_one_staff.setSelected(true);
			// A null adapter means the earlier staff load failed or returned a nonzero code, so it
			// is retried. The popup still opens at once and stays empty until the response sets
			// the adapter.
			if (popOrderOneNextAdapter == null) {
				getCompanySaler();
			}
			popWinNext.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			// Height is the screen height minus the status bar, anchored at the bottom, so the
			// popup covers everything below the status bar.
			popWinNext.setHeight(AppUtils.getScreenHeight(activity)-AppUtils.getStatusBarHeight(activity));
			popWinNext.setBackgroundDrawable(new BitmapDrawable());
			popWinNext.setFocusable(true);
			popWinNext.setOutsideTouchable(true);
			popWinNext.setContentView(popViewOneNext);
			popWinNext.showAtLocation(layout_underline, Gravity.BOTTOM, 0, 0);
		}

		// Rows and codes do not line up in order: rows One, Two, Three and Four set choosTime 1,
		// 3, 4 and 2. Row clicks only record the choice; submit sends it.
		if (v == popLayoutTwoOne) {
			choosTime=1;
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
			choosTime=3;
			createTime = "";
			endTime = "";
			takeInTime ="2016-03-25 10:32:32";
			takeOutTime = "";
			popLayoutTwoOne.setSelected(false);
			popLayoutTwoTwo.setSelected(true);
			popLayoutTwoThree.setSelected(false);
			popLayoutTwoFour.setSelected(false);
		}
		if (v == popLayoutTwoThree) {
			choosTime=4;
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
			choosTime=2;
			createTime = "";
			endTime = "2016-03-25 10:32:32";
			takeInTime = "";
			takeOutTime = "";
			popLayoutTwoOne.setSelected(false);
			popLayoutTwoTwo.setSelected(false);
			popLayoutTwoThree.setSelected(false);
			popLayoutTwoFour.setSelected(true);
		}

		// Each quick range also clears both custom date labels, so a later submit does not pick up
		// an old custom range.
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

		// typeTime becomes "other" as soon as the row is tapped, even if the date dialog is then
		// cancelled; submit will then demand both dates.
		if (v == popSixLayout) {
			typeTime = "other";
			setStarttime();
		}
		if (v == popSevenLayout) {
			typeTime = "other";
			setEndtime();
		}

		// Clears every time filter and choosTime but neither reloads nor closes the popup; the
		// cleared values go out on the next submit or reload.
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
			choosTime=0;
		}
		// For "other", an empty start or end shows a toast and returns with the popup still open.
		// For any other type, start and stop are cleared first, so "today" is never sent together
		// with an old custom range.
		if (v == popTwoSubmitLayout) {
			if (typeTime.equals("other")) {
				startTime = popSixTv.getText().toString().trim();
				stopTime = popSevenTv.getText().toString().trim();
				if (startTime.equals("")) {
					Toast.makeText(
							activity,
							getResources().getString(R.string.qingxuanzekaishishijian),
							Toast.LENGTH_SHORT).show();
					return;
				} else if (stopTime.equals("")) {
					Toast.makeText(
							activity,
							getResources().getString(R.string.qingxuanzejieshushijian),
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					getOrderList(true);
					popWin.dismiss();
				}
			} else {
				startTime = "";
				stopTime = "";
				getOrderList(true);
				popWin.dismiss();
			}
		}
		// Each popup root closes only its own window.
		if(v==popParentNextLayout){
			popWinNext.dismiss();
		}
		if(v==popParentOneLayout){
			popWin.dismiss();
		}
		if(v==popParentTwoLayout){
			popWin.dismiss();
		}
	}

	/**
	 * Callers set index to 1 or 2 first. For the time tab the underline shifts by half the screen
	 * width: on a 1080 px wide screen it moves 540 px, under the second button. setFillAfter keeps
	 * it there after the 100 ms run.
	 */
	private void setUnderLine() {
		Animation animation = null;
		if (index == 0) {
			iv_underline.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 1) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 2) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 2,
					AppUtils.getScreenWidth(activity) / 2, 0, 0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);
	}

	/**
	 * 设置选中状态
	 */
	private void setSelection() {
		// The active tab gets both its text and its icon selected, and the other tab's are
		// cleared.
		switch (index) {
		case 0:
			tv_btn1.setSelected(false);
			tv_btn2.setSelected(false);
			iv_btn1.setSelected(false);
			iv_btn2.setSelected(false);
			break;
		case 1:
			tv_btn1.setSelected(true);
			tv_btn2.setSelected(false);
			iv_btn1.setSelected(true);
			iv_btn2.setSelected(false);
			break;
		case 2:
			tv_btn1.setSelected(false);
			tv_btn2.setSelected(true);
			iv_btn1.setSelected(false);
			iv_btn2.setSelected(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	private void getOrderList(boolean isFre) {
		// Each call shows its own dialog, and onFinished closes it once the request ends.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// A refresh empties the list before the request goes out, so old rows vanish while
		// loading; a load-more keeps them and asks for the next page.
		if (isFre) {
			page = 1;
			orderInfos.clear();
			adapter.notifyDataSetChanged();
		} else {
			page++;
		}
		// Every filter field is read here, at request time, so changes made after this point only
		// affect the next call.
		OrderRequestParams order = new OrderRequestParams(typeTime, startTime,
				stopTime, createTime, endTime, takeInTime, takeOutTime, "3",
				"", "", "", companyId, storeId, page + "", staffId);
		RequestParams params = new RequestParams(
				"http://api.example/shanghuserver/shanghu/loadOrderList.do");
		// The whole parameter object travels as JSON in one form field named strJson.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(order));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Undoes the page increment so the next load-more retries the same page. Example:
				// moving from page 1 to 2 fails, page drops back to 1, and the next scroll asks
				// for 2 again.
				if (page > 1) {
					page--;
				}
				To.showShort(activity, arg0.getMessage() == null ? "" : arg0
						.getMessage());
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String arg0) {
				// The body is parsed twice: first only for its code, then as the full type that
				// matches the code. Code 0 means success; any other code shows the server's
				// message.
				OnBackCode backCode = GsonUtils.jsonToBean(arg0,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					orderInfoBack = GsonUtils.jsonToBean(arg0,
							OrderInfoBack.class);
					List<OrderInfo> addList = orderInfoBack.getMsg();
					// A page of 10 or more rows leaves paging open. With 7 rows, isMore becomes
					// false and scrolling to the end loads nothing more.
					if (addList.size() >= 10) {
						isMore = true;
					} else {
						isMore = false;
					}
					orderInfos.addAll(addList);
					if (adapter == null) {
						adapter = new WaitRepairAdapter(activity, orderInfos, 3);
						lv_order.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, onBack.getMsg() == null ? "" : onBack
							.getMsg());
				}
			}
		});
	}

	private void getCompanySaler() {
		// The staff list is fetched at page 1 when the screen is set up, and again when the staff popup opens without it.
		CompanySaler companySaler = new CompanySaler(storeId, salerPage + "");
		RequestParams params = new RequestParams(
				"http://api.example/shanghuserver/shanghu/loadCompanyUserByXsy.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(companySaler));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// On failure popOrderOneNextAdapter stays as it was, so if it was never built,
				// opening the staff popup retries the load.
				To.showShort(activity, arg0.getMessage() == null ? "" : arg0
						.getMessage());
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
					// Every choose flag is cleared and a fresh adapter is set, so the popup shows
					// the new list with no row picked.
					companySalerInfos = salerInfoBack.getMsg();
					for (int i = 0; i < companySalerInfos.size(); i++) {
						companySalerInfo = companySalerInfos.get(i);
						companySalerInfo.setChoose(false);
						companySalerInfos.set(i, companySalerInfo);
					}
					popOrderOneNextAdapter = new PopOrderOneNextAdapter(
							activity, companySalerInfos);
					pop_lv.setAdapter(popOrderOneNextAdapter);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, onBack.getMsg() == null ? "" : onBack
							.getMsg());
				}
			}
		});
	}

	/**
	 * Opens a date-only dialog. Confirming writes the start-of-day time into the start label;
	 * cancelling changes nothing, but typeTime has already been set to "other" in onClick.
	 */
	private void setStarttime() {
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout
				.findViewById(R.id.datepicker);

		new AlertDialog.Builder(activity)
				// 显示自定义布局
				.setView(datetimeLayout)
				.setPositiveButton(
						getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Calendar.getInstance() starts at the current moment, and set(y,
								// m, d, 0, 0, 0) sets the first second of the chosen day. DatePicker
								// months are 0-based like Calendar's, so month index 2 prints as "03".
								Calendar calendars = Calendar.getInstance();
								calendars.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth(), 0, 0, 0);
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								popSixTv.setText(sdf.format(calendars.getTime())
										+ "");
								// A custom date replaces any quick range, so all five check marks
								// are hidden.
								popOneIv.setVisibility(View.INVISIBLE);
								popTwoIv.setVisibility(View.INVISIBLE);
								popThreeIv.setVisibility(View.INVISIBLE);
								popFourIv.setVisibility(View.INVISIBLE);
								popFiveIv.setVisibility(View.INVISIBLE);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Same dialog flow as setStarttime, writing into the end-date label.
	 */
	private void setEndtime() {
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout
				.findViewById(R.id.datepicker);

		new AlertDialog.Builder(activity)
				// 显示自定义布局
				.setView(datetimeLayout)
				.setPositiveButton(
						getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// This works the same as setStarttime, but with the day's last second,
								// and the result goes into the end-date field.
								Calendar calendars = Calendar.getInstance();
								calendars.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth(), 23, 59, 59);
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								// Filled in with the same format as the start label, so submit
								// compares like strings against empty.
								popSevenTv.setText(sdf.format(calendars
										.getTime()) + "");
								popOneIv.setVisibility(View.INVISIBLE);
								popTwoIv.setVisibility(View.INVISIBLE);
								popThreeIv.setVisibility(View.INVISIBLE);
								popFourIv.setVisibility(View.INVISIBLE);
								popFiveIv.setVisibility(View.INVISIBLE);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide, then the key is still passed on to the superclass.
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
		// A result of 2 from the details screen closes this list too. Any other result leaves the
		// list as it was, with no reload.
		if (resultCode == 2) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}
}
