/*
 * Shows a server-side list of build records, filtered by three tabs: which builder, a time range,
 * and a status. Each filter choice stores a value in a field. getBuildList packs the builder, time
 * and status fields into a BuildCRMParams JSON body and posts it. A fresh load resets to page 1
 * and clears the rows; stopping a scroll on the last row asks for the next page while the last
 * reply held at least 10 rows. A sequence counter drops replies to superseded requests. The
 * builder picker is filled by a separate request made once in initView, and tapping a row opens
 * the details screen, whose returned record replaces that row.
 */
package com.renrelio.activity.build;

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
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.BuildCRMAdapter;
import com.renrelio.adapter.PopOrderOneNextAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.BuildCRMInfo;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.back.BuildCRMInfoBack;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.BuildCRMParams;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BuildCRMActivity extends BaseActivity {
	
	/**
	 * This activity, kept as the Context for dialogs, toasts, preferences and the HTTP callbacks.
	 */
	private Activity activity;
	@ViewInject(R.id.order_swipe_layout)
	private SwipeRefreshLayout order_swipe_layout;
	
	/**
	 * Highlighted tab, 1 to 3. At 0, selectTab changes nothing and setUnderLine hides the
	 * underline, so no tab is marked until one is tapped.
	 */
	private int index = 0;
	@ViewInject(R.id.layout_build_line)
	private RelativeLayout layout_build_line;
	@ViewInject(R.id.layout_build_one)
	private LinearLayout layout_build_one;
	@ViewInject(R.id.tv_build_one)
	private TextView tv_build_one;
	@ViewInject(R.id.iv_build_one)
	private ImageView iv_build_one;
	@ViewInject(R.id.layout_build_two)
	private LinearLayout layout_build_two;
	@ViewInject(R.id.tv_build_two)
	private TextView tv_build_two;
	@ViewInject(R.id.iv_build_two)
	private ImageView iv_build_two;
	@ViewInject(R.id.layout_build_three)
	private LinearLayout layout_build_three;
	@ViewInject(R.id.tv_build_three)
	private TextView tv_build_three;
	@ViewInject(R.id.iv_build_three)
	private ImageView iv_build_three;
	@ViewInject(R.id.build_underlineIv)
	private ImageView build_underlineIv;
	
	private View popViewOne;
	private LinearLayout popParentOneLayout;
	private LinearLayout pop_layout_one_my;
	private RelativeLayout pop_layout_one_all;
	private RelativeLayout pop_layout_one_staff;
	private TextView pop_tv_one_my;
	private TextView pop_tv_one_all;
	private TextView pop_tv_one_staff;
	/**
	 * One PopupWindow shared by all three tab panels. Each tab click swaps in its own content view
	 * and shows it again.
	 */
	private PopupWindow popWin;
	
	private View popViewOneNext;
	private LinearLayout popParentNextLayout;
	/**
	 * Second window for the builder list. It opens over popWin, so closing after a pick dismisses
	 * both.
	 */
	private PopupWindow popWinNext;
	private ListView pop_lv;
	private PopOrderOneNextAdapter popOrderOneNextAdapter;
	private TextView pop_tv_title;
	/**
	 * Builder entries shown by pop_lv. getsgy replaces the whole list. The item click leaves
	 * exactly one entry with choose set.
	 */
	private List<CompanySalerInfo> sgyInfos = new ArrayList<CompanySalerInfo>();
	/**
	 * Scratch reference reused by both loops in the builder-list click handler.
	 */
	private CompanySalerInfo sgyinfo;
	
	private View popViewTwo;
	private LinearLayout popParentTwoLayout;
	private LinearLayout popLayoutTwoOne;
	private TextView popTvTwoOne;
	private LinearLayout popLayoutTwoTwo;
	private TextView popTvTwoTwo;
	private LinearLayout popLayoutTwoThree;
	private LinearLayout popLayoutTwoFour;
	private RelativeLayout popOneLayout;
	private RelativeLayout popTwoLayout;
	private RelativeLayout popThreeLayout;
	private RelativeLayout popFourLayout;
	private RelativeLayout popFiveLayout;
	private ImageView popOneIv;
	private ImageView popTwoIv;
	private ImageView popThreeIv;
	private ImageView popFourIv;
	private ImageView popFiveIv;
	private RelativeLayout popSixLayout;
	private TextView popSixTv;
	private RelativeLayout popSevenLayout;
	private TextView popSevenTv;
	private LinearLayout popTwoResetLayout;
	private LinearLayout popTwoSubmitLayout;
	
	private View popViewThree;
	private RelativeLayout popTypeParentLayout;
	private LinearLayout popTypeAllLayout;
	private LinearLayout popTypeOneLayout;
	private LinearLayout popTypeTwoLayout;
	private LinearLayout popTypeThreeLayout;
	private LinearLayout popTypeFourLayout;
	private TextView popTypeAllTv;
	private TextView popTypeOneTv;
	private TextView popTypeTwoTv;
	private TextView popTypeThreeTv;
	private TextView popTypeFourTv;
	
	/**
	 * Kept in a field so the dialog's own cancel listener can reach it and dismiss it.
	 */
	private AlertDialog ad;
	
	private BuildCRMAdapter adapter;
	@ViewInject(R.id.lv_build)
	private ListView lv_build;
	
	/**
	 * True when the last page that returned rows had at least 10. The scroll listener asks for
	 * another page only while this is true.
	 */
	private boolean isMore = false;
	/**
	 * Index of the last visible row, refreshed on every scroll event and compared with the
	 * adapter's last index.
	 */
	private int lastItem = 0;
	/**请求的页数**/
	private int page = 0;
	/**
	 * Raised by one for each list request. A reply whose captured number differs is ignored. For
	 * example, request 1 for page 2 is still pending when a filter change sends request 2. Request
	 * 1's late reply sees 1 != 2 and is dropped, so it can't append rows to the new results.
	 */
	private int listRequestSeq = 0;
	/**
	 * The adapter is built over this list. The code therefore changes it in place (clear, addAll,
	 * set) and then calls notifyDataSetChanged.
	 */
	private List<BuildCRMInfo> buildCRMInfos = new ArrayList<BuildCRMInfo>();
	
	/**
	 * Row opened for details. onActivityResult writes the returned record back at this index.
	 */
	private int _position = -1;

	/**
	 * Set by the two left-hand choices in the time panel. Choosing one fills its field and empties
	 * the other, and reset empties both.
	 */
	private String startBuildTime = "";
	private String endBuildTime = "";
	
	/**
	 * Time preset sent to the server: "" for none, yesterday, today, weekly, monthly, or other for
	 * a custom range.
	 */
	private String typeTime = "";
	/**
	 * Custom range bounds. The date dialog writes them. On submit they are re-read from the panel
	 * text when typeTime is other, and emptied otherwise.
	 */
	private String startTime = "";
	private String stopTime = "";
	
	/**
	 * Builder filter: "" for all builders, the stored staffId for the user themselves, or the
	 * userId of a picked builder.
	 */
	private String builderId = "";
	/**
	 * Status filter: "" for all, otherwise one of the code strings set by the status panel.
	 */
	private String buildStatus = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_build_crm);
		activity = BuildCRMActivity.this;
		// Injection has to run before initView, which reads the injected views right away.
		x.view().inject(activity);
		initView();
		// The adapter must exist before getBuildList(true), because the refresh path calls
		// adapter.notifyDataSetChanged before sending.
		adapter = new BuildCRMAdapter(activity, buildCRMInfos);
		lv_build.setAdapter(adapter);
		getBuildList(true);
	}

	/**
	 * Builds the four popup views, sets their labels, wires every listener, and starts the
	 * builder-list fetch. The popups are only shown later, from onClick.
	 */
	private void initView() {
		setOnTitle(getResources().getString(R.string.shigong_manager), true);
		setHideRight(true);
		ViewGroup.LayoutParams cursor_Params = build_underlineIv.getLayoutParams();
		// The underline is one third of the screen wide, so it spans one tab. setUnderLine moves
		// it in steps of that same third.
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 3;
		build_underlineIv.setLayoutParams(cursor_Params);
		
		selectTab(index);
		setUnderLine(index);
		
		//popwindow1
		popWin = new PopupWindow();
		popViewOne = getLayoutInflater().inflate(R.layout.pop_order_one, null);
		popParentOneLayout = (LinearLayout)popViewOne.findViewById(R.id.parent_layout_pop_order);
		pop_layout_one_my = (LinearLayout)popViewOne.findViewById(R.id.layout_pop_order_one_my);
		pop_layout_one_all = (RelativeLayout)popViewOne.findViewById(R.id.layout_pop_order_one_all);
		pop_layout_one_staff = (RelativeLayout)popViewOne.findViewById(R.id.layout_pop_order_one_staff);
		pop_tv_one_my = (TextView)popViewOne.findViewById(R.id.tv_pop_order_one_my);
		pop_tv_one_all = (TextView)popViewOne.findViewById(R.id.tv_pop_order_one_all);
		pop_tv_one_staff = (TextView)popViewOne.findViewById(R.id.tv_pop_order_one_staff);
		pop_tv_one_all.setText("所有施工员");
		pop_tv_one_my.setText("我自己");
		pop_tv_one_staff.setText("指定施工员");
		//popwindow2
		popWinNext = new PopupWindow();
		// Builder list panel. pop_lv gets its adapter only when the getsgy reply arrives, so the
		// list is empty until then.
		popViewOneNext = getLayoutInflater().inflate(R.layout.pop_order_one_next, null);
		popParentNextLayout = (LinearLayout)popViewOneNext.findViewById(R.id.parent_layout_pop_order_one_title);
		pop_lv = (ListView)popViewOneNext.findViewById(R.id.lv_pop_order_one_next);
		pop_tv_title = (TextView)popViewOneNext.findViewById(R.id.tv_pop_order_one_title);
		pop_tv_title.setText("指定施工员");
		//get salers
		getsgy();
		//popwindow3
		popViewTwo = getLayoutInflater().inflate(R.layout.pop_order_two, null);
		popParentTwoLayout = (LinearLayout)popViewTwo.findViewById(R.id.parent_layout_pop_order_two);
		popLayoutTwoOne = (LinearLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_createtime);
		popTvTwoOne = (TextView)popViewTwo.findViewById(R.id.tv_pop_order_two_createtime);
		popLayoutTwoTwo = (LinearLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_pickup);
		popTvTwoTwo = (TextView)popViewTwo.findViewById(R.id.tv_pop_order_two_pickup);
		popLayoutTwoThree = (LinearLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_put);
		popLayoutTwoFour = (LinearLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_end);
		popOneLayout = (RelativeLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_right_unlimited);
		popOneIv = (ImageView)popViewTwo.findViewById(R.id.iv_pop_order_two_right_unlimited);
		popTwoLayout = (RelativeLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_right_yesterday);
		popTwoIv = (ImageView)popViewTwo.findViewById(R.id.iv_pop_order_two_right_yesterday);
		popThreeLayout = (RelativeLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_right_today);
		popThreeIv = (ImageView)popViewTwo.findViewById(R.id.iv_pop_order_two_right_today);
		popFourLayout = (RelativeLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_right_week);
		popFourIv = (ImageView)popViewTwo.findViewById(R.id.iv_pop_order_two_right_week);
		popFiveLayout = (RelativeLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_right_month);
		popFiveIv = (ImageView)popViewTwo.findViewById(R.id.iv_pop_order_two_right_month);
		popSixLayout = (RelativeLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_right_starttime);
		popSixTv = (TextView)popViewTwo.findViewById(R.id.tv_pop_order_two_right_starttime);
		popSevenLayout = (RelativeLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_right_endtime);
		popSevenTv = (TextView)popViewTwo.findViewById(R.id.tv_pop_order_two_right_endtime);
		popTwoResetLayout = (LinearLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_reset);
		popTwoSubmitLayout = (LinearLayout)popViewTwo.findViewById(R.id.layout_pop_order_two_submit);
		popTvTwoOne.setText("开工时间");
		popTvTwoTwo.setText("完工时间");
		// This screen offers only the first two left-hand time choices, so the third and fourth
		// rows are hidden.
		popLayoutTwoThree.setVisibility(View.GONE);
		popLayoutTwoFour.setVisibility(View.GONE);
		//popwindow4
		popViewThree = activity.getLayoutInflater().inflate(R.layout.pop_worklog_type, null);
		popTypeParentLayout = (RelativeLayout)popViewThree.findViewById(R.id.layout_pop_worklog_type_parent);
		popTypeAllLayout = (LinearLayout)popViewThree.findViewById(R.id.layout_pop_worklog_type_all);
		popTypeOneLayout = (LinearLayout)popViewThree.findViewById(R.id.layout_pop_worklog_type_daily);
		popTypeTwoLayout = (LinearLayout)popViewThree.findViewById(R.id.layout_pop_worklog_type_weekly);
		popTypeThreeLayout = (LinearLayout)popViewThree.findViewById(R.id.layout_pop_worklog_type_monthly);
		popTypeFourLayout = (LinearLayout)popViewThree.findViewById(R.id.layout_pop_worklog_type_five);
		popTypeAllTv = (TextView)popViewThree.findViewById(R.id.tv_pop_worklog_type_all);
		popTypeOneTv = (TextView)popViewThree.findViewById(R.id.tv_pop_worklog_type_daily);
		popTypeTwoTv = (TextView)popViewThree.findViewById(R.id.tv_pop_worklog_type_weekly);
		popTypeThreeTv = (TextView)popViewThree.findViewById(R.id.tv_pop_worklog_type_monthly);
		popTypeFourTv = (TextView)popViewThree.findViewById(R.id.tv_pop_worklog_type_five);
		popTypeAllTv.setText("全部");
		popTypeOneTv.setText("待施工");
		popTypeTwoTv.setText("施工中");
		popTypeThreeTv.setText("已施工");
		popTypeFourTv.setText("已取消");
		//swipe
		order_swipe_layout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		order_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits one second, then reloads page 1 and stops the spinner. The spinner stops
				// as soon as the request is sent, not when the reply comes back.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getBuildList(true);
						order_swipe_layout.setRefreshing(false);
					}
				}, 1000);
			}
		});
		lv_build.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the list's final row in view. Example: with 10
				// rows, the last visible index is 9 = count - 1. If lastItem is also 9 and isMore
				// is true, page 2 is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (lastItem == adapter.getCount() - 1 && isMore) {
						getBuildList(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, first visible 4 with 6 visible rows gives lastItem 9.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		lv_build.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembered so the record coming back from the details screen can replace this
				// row.
				_position = position;
				Intent detailsIntent = new Intent(activity, BuildCRMDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The record travels in the Bundle under the key buildCRMInfo. onActivityResult
				// reads the edited copy back under the same key.
				bundle.putSerializable("buildCRMInfo", (Serializable)buildCRMInfos.get(position));
				detailsIntent.putExtras(bundle);
				// Request code 1. onActivityResult looks only at the result code, not at this
				// number.
				startActivityForResult(detailsIntent, 1);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
		pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Sets choose on the tapped position and clears it everywhere else, so at most one
				// builder is marked.
				for (int i = 0; i < sgyInfos.size(); i++) {
					sgyinfo = sgyInfos.get(i);
					if (i==position) {
						sgyinfo.setChoose(true);
					}else {
						sgyinfo.setChoose(false);
					}
					sgyInfos.set(i, sgyinfo);
				}
				popOrderOneNextAdapter.setseletion(sgyInfos);
				// Finds the single marked builder. It moves the selected mark to the
				// specific-builder row, shows the name on the first tab, and takes its userId as
				// the filter.
				for (int i = 0; i < sgyInfos.size(); i++) {
					sgyinfo = sgyInfos.get(i);
					if (sgyinfo.isChoose()) {
						pop_tv_one_my.setSelected(false);
						pop_tv_one_all.setSelected(false);
						pop_tv_one_staff.setSelected(true);
						tv_build_one.setText(sgyinfo.getName()+"");
						builderId = sgyinfo.getUserId();
					}
				}
				// Closes both windows and reloads from page 1 with the new builder.
				popWinNext.dismiss();
				popWin.dismiss();
				getBuildList(true);
			}
		});
		
		// Every view below routes to onClick, which tells them apart by comparing the clicked view
		// with each field by reference.
		layout_build_one.setOnClickListener(this);
		layout_build_two.setOnClickListener(this);
		layout_build_three.setOnClickListener(this);
		
		pop_layout_one_my.setOnClickListener(this);
		pop_layout_one_all.setOnClickListener(this);
		pop_layout_one_staff.setOnClickListener(this);
		
		popParentOneLayout.setOnClickListener(this);
		popParentNextLayout.setOnClickListener(this);
		
		popLayoutTwoOne.setOnClickListener(this);
		popLayoutTwoTwo.setOnClickListener(this);
		
		popOneLayout.setOnClickListener(this);
		popTwoLayout.setOnClickListener(this);
		popThreeLayout.setOnClickListener(this);
		popFourLayout.setOnClickListener(this);
		popFiveLayout.setOnClickListener(this);
		popSixLayout.setOnClickListener(this);
		popSevenLayout.setOnClickListener(this);
		
		popTwoResetLayout.setOnClickListener(this);
		popTwoSubmitLayout.setOnClickListener(this);
		
		popParentTwoLayout.setOnClickListener(this);
		
		popTypeParentLayout.setOnClickListener(this);
		popTypeAllLayout.setOnClickListener(this);
		popTypeOneLayout.setOnClickListener(this);
		popTypeTwoLayout.setOnClickListener(this);
		popTypeThreeLayout.setOnClickListener(this);
		popTypeFourLayout.setOnClickListener(this);
	}

	/**
	 * A run of independent ifs, each matching one view by reference. Tab clicks open panels; panel
	 * clicks change filter fields; some choices reload the list right away, while time choices
	 * wait for submit.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == layout_build_one) {
			index = 1;
			selectTab(index);
			setUnderLine(index);
			// Every tab click reconfigures the shared window: full size, focusable, and dismissed
			// by outside touch. The empty BitmapDrawable background is what lets a PopupWindow
			// respond to outside touches on older Android versions.
			popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewOne);
			// Drops down from below the line under the tab bar, so the tabs stay visible.
			popWin.showAsDropDown(layout_build_line);
		}
		if (v == layout_build_two) {
			index = 2;
			selectTab(index);
			setUnderLine(index);
			popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewTwo);
			popWin.showAsDropDown(layout_build_line);
		}
		if(v == layout_build_three){
			index = 3;
			selectTab(index);
			setUnderLine(index);
			popWin.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewThree);
			popWin.showAsDropDown(layout_build_line);
		}
		if(v==pop_layout_one_my){//我自己
			pop_tv_one_my.setSelected(true);
			pop_tv_one_all.setSelected(false);
			pop_tv_one_staff.setSelected(false);
			tv_build_one.setText("我自己");
			//加载数据
			builderId = DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", "");
			popWin.dismiss();
			getBuildList(true);
		}
		if(v==pop_layout_one_all){//所有施工
			pop_tv_one_my.setSelected(false);
			pop_tv_one_all.setSelected(true);
			pop_tv_one_staff.setSelected(false);
			tv_build_one.setText("所有施工员");
			//加载数据
			builderId = "";
			popWin.dismiss();
			getBuildList(true);
		}
		// Clears all three marks here. The specific-builder mark is set only once a builder is
		// picked from the list.
		if(v==pop_layout_one_staff){//指定施工员
			pop_tv_one_my.setSelected(false);
			pop_tv_one_all.setSelected(false);
			pop_tv_one_staff.setSelected(false);
			popWinNext.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			int SCREEN_H = AppUtils.getScreenHeight(activity);
			int STATUS_H = AppUtils.getStatusBarHeight(activity);
			// Sized to the screen height minus the status bar and anchored to the bottom, so the
			// list fills the area below the status bar.
			popWinNext.setHeight(SCREEN_H - STATUS_H);
			popWinNext.setBackgroundDrawable(new BitmapDrawable());
			popWinNext.setFocusable(true);
			popWinNext.setOutsideTouchable(true);
			popWinNext.setContentView(popViewOneNext);
			popWinNext.showAtLocation(layout_build_line, Gravity.BOTTOM, 0, 0);
		}
		// Taps on the panel's outer layout that no clickable child takes close the panel without
		// changing any filter.
		if(v==popParentOneLayout){//取消
			popWin.dismiss();
		}
		// The builder list sits over popWin, so both are closed to return to the list.
		if(v==popParentNextLayout){//取消
			popWinNext.dismiss();
			popWin.dismiss();
		}
		if(v==popParentTwoLayout){//取消
			popWin.dismiss();
		}
		//pop 2
		if(v==popLayoutTwoOne){
			// Start and finish choices are exclusive: each fills its own field, empties the other,
			// and moves the selected mark. No reload happens until submit.
			startBuildTime = "2016-03-15 00:00:00";
			endBuildTime = "";
			popLayoutTwoOne.setSelected(true);
			popLayoutTwoTwo.setSelected(false);
		}
		if(v==popLayoutTwoTwo){
			startBuildTime = "";
			endBuildTime = "2016-03-15 00:00:00";
			popLayoutTwoOne.setSelected(false);
			popLayoutTwoTwo.setSelected(true);
		}
		// Each preset row sets typeTime, shows only its own tick, and blanks the custom range
		// text. startTime and stopTime are left for submit to clear.
		if(v==popOneLayout){//不限时间
			typeTime = "";
			popOneIv.setVisibility(View.VISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}
		if(v==popTwoLayout){
			typeTime = "yesterday";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.VISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}
		if (v==popThreeLayout) {
			typeTime = "today";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.VISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}
		if(v==popFourLayout){
			typeTime = "weekly";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.VISIBLE);
			popFiveIv.setVisibility(View.INVISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}
		if (v==popFiveLayout) {
			typeTime = "monthly";
			popOneIv.setVisibility(View.INVISIBLE);
			popTwoIv.setVisibility(View.INVISIBLE);
			popThreeIv.setVisibility(View.INVISIBLE);
			popFourIv.setVisibility(View.INVISIBLE);
			popFiveIv.setVisibility(View.VISIBLE);
			popSixTv.setText("");
			popSevenTv.setText("");
		}
		if(v==popSixLayout){//开始时间
			// Both custom rows switch typeTime to other and open the date dialog. The argument
			// picks the field: 1 for start, 2 for end.
			typeTime = "other";
			setStarttime(1);
		} 
		if(v==popSevenLayout){//结束时间
			typeTime = "other";
			setStarttime(2);
		}
		// Clears every time field, mark and tick, but neither reloads nor closes the panel. The
		// builder and status filters are kept.
		if(v==popTwoResetLayout){
			typeTime = "";
			startBuildTime = "";
			endBuildTime = "";
			startTime = "";
			stopTime = "";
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
		}
		if(v==popTwoSubmitLayout){
			// A custom range needs both ends. Example: start picked and end blank shows the
			// choose-end toast, sends nothing and leaves the panel open. Any other preset empties
			// the custom bounds and then reloads.
			if (typeTime.equals("other")) {
				startTime = popSixTv.getText().toString().trim();
				stopTime = popSevenTv.getText().toString().trim();
				if (startTime.equals("")) {
					Toast.makeText(activity, getResources().getString(R.string.qingxuanzekaishishijian), Toast.LENGTH_SHORT).show();
				}else if (stopTime.equals("")) {
					Toast.makeText(activity, getResources().getString(R.string.qingxuanzejieshushijian), Toast.LENGTH_SHORT).show();
				}else {
					getBuildList(true);
					popWin.dismiss();
				}
			}else {
				startTime = "";
				stopTime = "";
				getBuildList(true);
				popWin.dismiss();
			}
		}
		if(v==popTypeParentLayout){
			popWin.dismiss();
		} 
		// Each status row moves the selected mark, shows its label on the third tab, closes the
		// panel, stores its code and reloads page 1.
		if(v==popTypeAllLayout){//全部
			popTypeAllTv.setSelected(true);
			popTypeTwoTv.setSelected(false);
			popTypeOneTv.setSelected(false);
			popTypeThreeTv.setSelected(false);
			popTypeFourTv.setSelected(false);
			tv_build_three.setText("全部");
			popWin.dismiss();
			buildStatus = "";
			getBuildList(true);
		}
		if (v==popTypeOneLayout) {//待施工
			popTypeAllTv.setSelected(false);
			popTypeTwoTv.setSelected(false);
			popTypeOneTv.setSelected(true);
			popTypeThreeTv.setSelected(false);
			popTypeFourTv.setSelected(false);
			tv_build_three.setText("待施工");
			popWin.dismiss();
			// The status codes sent from this screen are "0", "1", "4" and "5"; "" means no status
			// filter.
			buildStatus = "0";
			getBuildList(true);
		}
		if (v==popTypeTwoLayout) {//施工中
			popTypeAllTv.setSelected(false);
			popTypeTwoTv.setSelected(true);
			popTypeOneTv.setSelected(false);
			popTypeThreeTv.setSelected(false);
			popTypeFourTv.setSelected(false);
			tv_build_three.setText("施工中");
			popWin.dismiss();
			buildStatus = "1";
			getBuildList(true);
		}
		if(v==popTypeThreeLayout){//已施工
			popTypeAllTv.setSelected(false);
			popTypeTwoTv.setSelected(false);
			popTypeOneTv.setSelected(false);
			popTypeThreeTv.setSelected(true);
			popTypeFourTv.setSelected(false);
			tv_build_three.setText("已施工");
			popWin.dismiss();
			buildStatus = "4";
			getBuildList(true);
		}
		if (v==popTypeFourLayout) {//已取消
			popTypeAllTv.setSelected(false);
			popTypeTwoTv.setSelected(false);
			popTypeOneTv.setSelected(false);
			popTypeThreeTv.setSelected(false);
			popTypeFourTv.setSelected(true);
			tv_build_three.setText("已取消");
			popWin.dismiss();
			buildStatus = "5";
			getBuildList(true);
		}
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			BuildCRMInfo buildCRMInfo = (BuildCRMInfo)data.getSerializableExtra("buildCRMInfo");
			buildCRMInfos.set(_position, buildCRMInfo);
			adapter.notifyDataSetChanged();
		}else if (resultCode == 2) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
	
	/**
	 * Marks the text and icon of the given tab and clears the other two. Values outside 1 to 3
	 * change nothing.
	 */
	private void selectTab(int index) {
		switch (index) {
		case 1:
			tv_build_one.setSelected(true);
			tv_build_two.setSelected(false);
			tv_build_three.setSelected(false);
			iv_build_one.setSelected(true);
			iv_build_two.setSelected(false);
			iv_build_three.setSelected(false);
			break;
		case 2:
			tv_build_one.setSelected(false);
			tv_build_two.setSelected(true);
			tv_build_three.setSelected(false);
			iv_build_one.setSelected(false);
			iv_build_two.setSelected(true);
			iv_build_three.setSelected(false);
			break;
		case 3:
			tv_build_one.setSelected(false);
			tv_build_two.setSelected(false);
			tv_build_three.setSelected(true);
			iv_build_one.setSelected(false);
			iv_build_two.setSelected(false);
			iv_build_three.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Places the underline under tab index by shifting it index - 1 thirds of the screen width.
	 * Example: a width of 1080 gives 360, so tab 3 sits at 360 * 2 = 720. Start and end offsets
	 * are equal, so it jumps rather than slides. Any other index hides it.
	 */
	private void setUnderLine(int index) {
		TranslateAnimation animation;
		if (index == 1) {
			build_underlineIv.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 2) {
			build_underlineIv.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity) / 3, AppUtils.getScreenWidth(activity) / 3, 0, 0);
		} else if (index == 3) {
			System.out.println(index + " index");
			build_underlineIv.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity) / 3 * 2,
					AppUtils.getScreenWidth(activity) / 3 * 2, 0, 0);
		}else {
			build_underlineIv.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		// Keeps the underline at the translated offset after the animation ends; otherwise it
		// would snap back to x = 0.
		animation.setFillAfter(true);
		build_underlineIv.startAnimation(animation);
	}
	
	/**获取施工管理列表**/
	private void getBuildList(boolean isFre){
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		if (isFre) {
			page = 1;
			buildCRMInfos.clear();
			adapter.notifyDataSetChanged();
		}else {
			page += 1;
		}
		// Every filter field goes into the request on each call, so whatever filters are current
		// at send time apply to the next page too.
		BuildCRMParams buildCRMParams = new BuildCRMParams(DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", ""), page+"",
				startBuildTime, endBuildTime, typeTime, startTime, stopTime, builderId, buildStatus);
		String urlString = "http://api.example/shanghuserver/shanghu/showBuildList.do";
		RequestParams params = new RequestParams(urlString);
		// The whole parameter object is sent as one JSON string in the strJson form field.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(buildCRMParams));
		// Both are captured when the request is sent, so the callbacks judge the reply by the
		// request that made it, not by later state.
		final boolean loadMore = !isFre;
		final int seq = ++listRequestSeq;
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String arg0) {
				System.out.println("获取施工管理列表 " + arg0);
				if (seq != listRequestSeq) {
					return;
				}
				OnBackCode onBackCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				// Code 0 fills the list; any other code shows the server's message. The same reply
				// is parsed again as the list type, and as OnBack for its message text when the
				// list is empty.
				if (onBackCode.getCode() == 0) {
					BuildCRMInfoBack buildCRMInfoBack = GsonUtils.jsonToBean(arg0, BuildCRMInfoBack.class);
					if (buildCRMInfoBack.getMsg() == null || buildCRMInfoBack.getMsg().equals("") || buildCRMInfoBack.getMsg().size() <= 0) {
						OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
						Toast.makeText(activity, onBack.getMsg()+"", Toast.LENGTH_SHORT).show();
					}else {
						buildCRMInfos.addAll(buildCRMInfoBack.getMsg());
						adapter.notifyDataSetChanged();
						System.out.println(buildCRMInfoBack.getMsg().size() + "  size");
						// A page of fewer than 10 rows is taken as the last. Example: 7 rows sets
						// isMore false, and further scrolling loads nothing.
						if (buildCRMInfoBack.getMsg().size() < 10) {
							isMore = false;
						} else {
							isMore = true;
						}
					}
				}else {
					// A failed load-more undoes its page step so the next scroll asks for the same
					// page again. Example: page went from 2 to 3, failed, and is back at 2.
					if (loadMore) {
						page -= 1;
					}
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
			@Override
			public void onFinished() {}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Network failures show no message. Only the current request's load-more undoes
				// its page step; stale failures are ignored.
				if (seq == listRequestSeq && loadMore) {
					page -= 1;
				}
			}
			@Override
			public void onCancelled(Callback.CancelledException arg0) {}
		});
	}
	
	/**获取施工员列表*/
	private void getsgy() {
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadCompanyUserBySgy.do");
		String departmentId = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", "");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(new CompanySaler(departmentId, "1", "10000")));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String arg0) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					CompanySalerInfoBack sgyInfoBack = GsonUtils.jsonToBean(arg0, CompanySalerInfoBack.class);
					sgyInfos = sgyInfoBack.getMsg();
					popOrderOneNextAdapter = new PopOrderOneNextAdapter(activity, sgyInfos);
					pop_lv.setAdapter(popOrderOneNextAdapter);
				}else {
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
			@Override
			public void onFinished() {}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, R.string.networkisnotavailable);
			}
			@Override
			public void onCancelled(Callback.CancelledException arg0) {}
		});
	}
	
	/**选择时间**/
	private void setStarttime(final int index){
		LinearLayout datetimeLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker)datetimeLayout.findViewById(R.id.datepicker);
		ad = new AlertDialog.Builder(activity)
        .setView(datetimeLayout)
        .setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
               Calendar calendars=Calendar.getInstance();
               // The start is the picked day's first second and the end its last. DatePicker and
               // Calendar both count months from 0, so getMonth() passes through unchanged.
               calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), index == 1 ? 0 : 23, index == 1 ? 0 : 59, index == 1 ? 0 : 59);
               // 24-hour pattern. The same string is shown in the panel and stored, and submit
               // later re-reads the shown text.
               SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			   if (index == 1) {
				   popSixTv.setText(sdf.format(calendars.getTime())+"");
				   // A custom date replaces any preset, so all preset ticks are hidden.
				   popOneIv.setVisibility(View.INVISIBLE);
					popTwoIv.setVisibility(View.INVISIBLE);
					popThreeIv.setVisibility(View.INVISIBLE);
					popFourIv.setVisibility(View.INVISIBLE);
					popFiveIv.setVisibility(View.INVISIBLE);
					startTime = sdf.format(calendars.getTime());
			   }else if (index == 2) {
				   popSevenTv.setText(sdf.format(calendars.getTime())+"");
				   popOneIv.setVisibility(View.INVISIBLE);
					popTwoIv.setVisibility(View.INVISIBLE);
					popThreeIv.setVisibility(View.INVISIBLE);
					popFourIv.setVisibility(View.INVISIBLE);
					popFiveIv.setVisibility(View.INVISIBLE);
					stopTime = sdf.format(calendars.getTime());
			   }
            }
        })
        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Reaches the dialog through the ad field set by show() above.
            	ad.dismiss();
            }
        })
        .show();
	}
}
