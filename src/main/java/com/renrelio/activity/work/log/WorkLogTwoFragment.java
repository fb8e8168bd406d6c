/*
 * Shows a paged list of work log entries loaded from the server, filtered by four tab-like
 * selectors for member, log type, time range and read status. Each selector opens one shared
 * full-screen PopupWindow with one of four inflated content views. Choosing an option writes a
 * filter field (creatorId, type, typeTime with startTime and stopTime, or isRead) and calls
 * getWorkLog(true), which restarts at page 1. Scrolling to the end while isMore is set calls
 * getWorkLog(false) to append the next page, and swipe-to-refresh and refreshUi reload from page
 * 1. A second popup lists staff loaded by getCompanySaler, so the user can pick one creator.
 */
package com.renrelio.activity.work.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.renrelio.R;
import com.renrelio.adapter.PopOrderOneNextAdapter;
import com.renrelio.adapter.WorklogAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.WorklogInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.WorklogInfoBack;
import com.renrelio.http.request.WorklogParams;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WorkLogTwoFragment extends Fragment implements View.OnClickListener {

	private Activity activity;
	private View view;
	/**
	 * Starts as the empty string. The "myself" option sets it to the stored staffId, the "all
	 * members" option sets it back to empty, and the staff picker sets it to the picked member's
	 * user id.
	 */
	private String creatorId = "";
	/**
	 * Read from the stored staffId in onCreateView and not reassigned anywhere in this class, so
	 * every query carries the same receiver.
	 */
	private String receiverId = "";
	/**
	 * Either "" or one of "0", "1", "2", set by the type popup.
	 */
	private String type = "";
	/**
	 * Either "", "0" or "1", set by the status popup.
	 */
	private String isRead = "";
	/**
	 * 1-based page sent with each query. A refresh resets it to 1, load-more increments it before
	 * the request, and a failed load-more decrements it again.
	 */
	private int page = 1;
	/**
	 * Either "", "yesterday", "today", "weekly", "monthly" or "other". Only "other" is paired with
	 * startTime and stopTime, which the preset choices clear to empty.
	 */
	private String typeTime = "";
	private String startTime = "";
	private String stopTime = "";
	private LinearLayout layout_people;
	private TextView tv_people;
	private ImageView iv_people;
	private LinearLayout layout_type;
	private TextView tv_type;
	private ImageView iv_type;
	private LinearLayout layout_datetime;
	private TextView tv_datetime;
	private ImageView iv_datetime;
	private LinearLayout layout_status;
	private TextView tv_status;
	private ImageView iv_status;
	private RelativeLayout layout_underline;
	private ImageView iv_underline;
	private ListView listView;
	private WorklogAdapter adapter;
	/**
	 * Shared by the four filter popups. onClick swaps its content view before each show.
	 */
	private PopupWindow popWin;
	private View popPeopleView;
	private RelativeLayout popPeopleParentLayout;
	private LinearLayout popMyLayout;
	private LinearLayout popPeopleAllLayout;
	private LinearLayout popPeopleLayout;
	private TextView popMyTv;
	private TextView popPeopleAllTv;
	private TextView popPeopleTv;
	private View popTypeView;
	private RelativeLayout popTypeParentLayout;
	private LinearLayout popTypeAllLayout;
	private LinearLayout popTypeDailyLayout;
	private LinearLayout popTypeWeeklyLayout;
	private LinearLayout popTypeMonthlyLayout;
	private LinearLayout popTypefourLayout;
	private TextView popTypeAllTv;
	private TextView popTypeDailyTv;
	private TextView popTypeWeeklyTv;
	private TextView popTypeMonthlyTv;
	private TextView popTypefourTv;
	private View popStatusView;
	private RelativeLayout popStatusParentLayout;
	private LinearLayout popStatusAllLayout;
	private LinearLayout popStatusUnReadLayout;
	private LinearLayout popStatusReadLayout;
	private TextView popStatusAllTv;
	private TextView popStatusUnReadTv;
	private TextView popStatusReadTv;
	private View popTimeView;
	private RelativeLayout popTimeParentLayout;
	private LinearLayout popTimeAllLayout;
	private LinearLayout popTimeYesterdayLayout;
	private LinearLayout popTimeTodayLayout;
	private LinearLayout popTimeWeekLayout;
	private LinearLayout popTimeMonthLayout;
	private LinearLayout popTimeStartLayout;
	private LinearLayout popTimeStopLayout;
	private TextView popTimeAllTv;
	private TextView popTimeYesterdayTv;
	private TextView popTimeTodayTv;
	private TextView popTimeWeekTv;
	private TextView popTimeMonthTv;
	private TextView popTimeStartTv;
	private TextView popTimeStopTv;
	/**
	 * Holds the dialog built by the latest setTime call so its cancel button can dismiss it.
	 */
	private AlertDialog ad;
	/**
	 * The adapter is built on this same instance, so getWorkLog clears and appends in place
	 * instead of replacing the list.
	 */
	private List<WorklogInfo> worklogInfos = new ArrayList<WorklogInfo>();
	/**
	 * Set after each successful load: true when the last page returned at least 10 entries.
	 * Load-more runs only while it is true.
	 */
	private boolean isMore = false;
	private LinearLayout popNextParentLayout;
	private TextView tv_title;
	private PopOrderOneNextAdapter popOrderOneNextAdapter;
	private View popViewOneNext;
	/**
	 * Staff picker popup, shown over popWin when the member option is chosen.
	 */
	private PopupWindow popWinNext;
	private ListView pop_lv;
	private int salerPage = 1;
	/**
	 * Replaced as a whole by the staff response in getCompanySaler. The choose flag marks the
	 * member picked in pop_lv.
	 */
	private List<CompanySalerInfo> companySalerInfos = new ArrayList<CompanySalerInfo>();
	/**
	 * Scratch reference reused by the loops that walk companySalerInfos.
	 */
	private CompanySalerInfo companySalerInfo;
	/**
	 * Index of the last visible row, updated on every onScroll call and checked when scrolling
	 * stops.
	 */
	private int lastItem;
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Order matters here. initView must run first because it assigns listView and
	 * swipeRefreshLayout, and receiverId must be read before the first getWorkLog call, which
	 * sends it. xUtils injection is applied to the host activity; this fragment's own views are
	 * looked up in initView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_worklog_two, null);
		activity = getActivity();
		x.view().inject(activity);
		initView();
		receiverId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffId", "");
		adapter = new WorklogAdapter(activity, worklogInfos);
		listView.setAdapter(adapter);
		// First load: isFre is true, so the request asks for page 1 into an emptied list.
		getWorkLog(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes worklogInfos directly because the adapter was built on that
				// same list.
				WorklogInfo info = worklogInfos.get(position);
				Intent intent = new Intent(activity,
						WorklogDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload starts one second after the pull. The spinner is switched off right
				// after the request is sent, so it stops before the response arrives; the progress
				// dialog from getWorkLog covers the wait.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// a screen left within the second has nothing to refresh
						if (!isAdded()) {
							return;
						}
						getWorkLog(true);
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more needs three conditions together: scrolling has stopped, the list
				// reports its last row as visible, and lastItem from onScroll also points at the
				// adapter's last row. On top of that, the previous page must have been full.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (lastItem == adapter.getCount() - 1) {
						if (isMore) {
							getWorkLog(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: 10 rows loaded, rows 6 to 9 on screen, so firstVisibleItem 6 plus
				// visibleItemCount 4 minus 1 gives 9. That equals adapter.getCount() - 1, so a
				// stop here with isMore set requests page 2.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		return view;
	}

	/**
	 * Looks up the fragment's views, inflates the five popup content views, starts the staff
	 * request, sizes the tab underline and routes every clickable popup row to onClick. It uses
	 * the activity field, so it must run after that field is set.
	 */
	private void initView() {
		layout_people = (LinearLayout) view
				.findViewById(R.id.layout_worklog_fragment_two_people);
		tv_people = (TextView) view
				.findViewById(R.id.tv_worklog_fragment_two_people);
		iv_people = (ImageView) view
				.findViewById(R.id.iv_worklog_fragment_two_people);
		layout_type = (LinearLayout) view
				.findViewById(R.id.layout_worklog_fragment_two_type);
		tv_type = (TextView) view
				.findViewById(R.id.tv_worklog_fragment_two_type);
		iv_type = (ImageView) view
				.findViewById(R.id.iv_worklog_fragment_two_type);
		layout_datetime = (LinearLayout) view
				.findViewById(R.id.layout_worklog_fragment_two_datetime);
		tv_datetime = (TextView) view
				.findViewById(R.id.tv_worklog_fragment_two_datetime);
		iv_datetime = (ImageView) view
				.findViewById(R.id.iv_worklog_fragment_two_datetime);
		layout_status = (LinearLayout) view
				.findViewById(R.id.layout_worklog_fragment_two_status);
		tv_status = (TextView) view
				.findViewById(R.id.tv_worklog_fragment_two_status);
		iv_status = (ImageView) view
				.findViewById(R.id.iv_worklog_fragment_two_status);
		layout_underline = (RelativeLayout) view
				.findViewById(R.id.layout_worklog_fragment_two_underline);
		iv_underline = (ImageView) view
				.findViewById(R.id.iv_worklog_fragment_two_underline);
		listView = (ListView) view.findViewById(R.id.lv_worklog_fragment_two);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.worklog_fragment_two_swipe_layout);
		// 指定成员
		popWinNext = new PopupWindow();
		popViewOneNext = activity.getLayoutInflater().inflate(
				R.layout.pop_order_one_next, null);
		popNextParentLayout = (LinearLayout) popViewOneNext
				.findViewById(R.id.parent_layout_pop_order_one_title);
		pop_lv = (ListView) popViewOneNext
				.findViewById(R.id.lv_pop_order_one_next);
		tv_title = (TextView) popViewOneNext
				.findViewById(R.id.tv_pop_order_one_title);
		tv_title.setText(getResources().getString(R.string.specify_member));
		// pop_lv is assigned above, before this call, because the success callback sets its
		// adapter.
		getCompanySaler();
		ViewGroup.LayoutParams cursor_Params = iv_underline.getLayoutParams();
		// The underline is one quarter of the screen wide, one slot per selector; on a 1080 px
		// wide screen it is 270 px.
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 4;
		iv_underline.setLayoutParams(cursor_Params);
		// Index 0 hides the underline until a selector is tapped.
		setUnderLine(0);
		popWin = new PopupWindow();
		popPeopleView = activity.getLayoutInflater().inflate(
				R.layout.pop_task_people, null);
		popPeopleParentLayout = (RelativeLayout) popPeopleView
				.findViewById(R.id.layout_pop_task_people_parent);
		popMyLayout = (LinearLayout) popPeopleView
				.findViewById(R.id.layout_pop_task_people_my);
		popPeopleAllLayout = (LinearLayout) popPeopleView
				.findViewById(R.id.layout_pop_task_people_all);
		popPeopleLayout = (LinearLayout) popPeopleView
				.findViewById(R.id.layout_pop_task_people_un);
		popMyTv = (TextView) popPeopleView
				.findViewById(R.id.tv_pop_task_people_my);
		popPeopleAllTv = (TextView) popPeopleView
				.findViewById(R.id.tv_pop_task_people_all);
		popPeopleTv = (TextView) popPeopleView
				.findViewById(R.id.tv_pop_task_people_un);
		popTypeView = activity.getLayoutInflater().inflate(
				R.layout.pop_worklog_type, null);
		popTypeParentLayout = (RelativeLayout) popTypeView
				.findViewById(R.id.layout_pop_worklog_type_parent);
		popTypeAllLayout = (LinearLayout) popTypeView
				.findViewById(R.id.layout_pop_worklog_type_all);
		popTypeDailyLayout = (LinearLayout) popTypeView
				.findViewById(R.id.layout_pop_worklog_type_daily);
		popTypeWeeklyLayout = (LinearLayout) popTypeView
				.findViewById(R.id.layout_pop_worklog_type_weekly);
		popTypeMonthlyLayout = (LinearLayout) popTypeView
				.findViewById(R.id.layout_pop_worklog_type_monthly);
		popTypefourLayout = (LinearLayout) popTypeView
				.findViewById(R.id.layout_pop_worklog_type_five);
		popTypeAllTv = (TextView) popTypeView
				.findViewById(R.id.tv_pop_worklog_type_all);
		popTypeDailyTv = (TextView) popTypeView
				.findViewById(R.id.tv_pop_worklog_type_daily);
		popTypeWeeklyTv = (TextView) popTypeView
				.findViewById(R.id.tv_pop_worklog_type_weekly);
		popTypeMonthlyTv = (TextView) popTypeView
				.findViewById(R.id.tv_pop_worklog_type_monthly);
		popTypefourTv = (TextView) popTypeView
				.findViewById(R.id.tv_pop_worklog_type_five);
		// The fifth type row is hidden, so the type popup offers "all" plus three types.
		popTypefourLayout.setVisibility(View.GONE);
		popStatusView = activity.getLayoutInflater().inflate(
				R.layout.pop_notice_read, null);
		popStatusParentLayout = (RelativeLayout) popStatusView
				.findViewById(R.id.layout_pop_notice_read_parent);
		popStatusAllLayout = (LinearLayout) popStatusView
				.findViewById(R.id.layout_pop_notice_read_all);
		popStatusUnReadLayout = (LinearLayout) popStatusView
				.findViewById(R.id.layout_pop_notice_unread);
		popStatusReadLayout = (LinearLayout) popStatusView
				.findViewById(R.id.layout_pop_notice_read);
		popStatusAllTv = (TextView) popStatusView
				.findViewById(R.id.tv_pop_notice_read_all);
		popStatusUnReadTv = (TextView) popStatusView
				.findViewById(R.id.tv_pop_notice_unread);
		popStatusReadTv = (TextView) popStatusView
				.findViewById(R.id.tv_pop_notice_read);
		popTimeView = activity.getLayoutInflater().inflate(
				R.layout.pop_notice_time, null);
		popTimeParentLayout = (RelativeLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_parent);
		popTimeAllLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_all);
		popTimeYesterdayLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_yesterday);
		popTimeTodayLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_today);
		popTimeWeekLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_week);
		popTimeMonthLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_month);
		popTimeStartLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_starttime);
		popTimeStopLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_endtime);
		popTimeAllTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_all);
		popTimeYesterdayTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_yesterday);
		popTimeTodayTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_today);
		popTimeWeekTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_week);
		popTimeMonthTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_month);
		popTimeStartTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_starttime_datetime);
		popTimeStopTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_endtime_datetime);
		// Every listener below is this fragment, so onClick tells the rows apart by comparing the
		// clicked view against each field.
		layout_people.setOnClickListener(this);
		layout_type.setOnClickListener(this);
		layout_datetime.setOnClickListener(this);
		layout_status.setOnClickListener(this);
		popPeopleParentLayout.setOnClickListener(this);
		popMyLayout.setOnClickListener(this);
		popPeopleAllLayout.setOnClickListener(this);
		popPeopleLayout.setOnClickListener(this);
		popTypeParentLayout.setOnClickListener(this);
		popTypeAllLayout.setOnClickListener(this);
		popTypeDailyLayout.setOnClickListener(this);
		popTypeWeeklyLayout.setOnClickListener(this);
		popTypeMonthlyLayout.setOnClickListener(this);
		popTimeParentLayout.setOnClickListener(this);
		popTimeAllLayout.setOnClickListener(this);
		popTimeYesterdayLayout.setOnClickListener(this);
		popTimeTodayLayout.setOnClickListener(this);
		popTimeWeekLayout.setOnClickListener(this);
		popTimeMonthLayout.setOnClickListener(this);
		popTimeStartLayout.setOnClickListener(this);
		popTimeStopLayout.setOnClickListener(this);
		popStatusParentLayout.setOnClickListener(this);
		popStatusAllLayout.setOnClickListener(this);
		popStatusUnReadLayout.setOnClickListener(this);
		popStatusReadLayout.setOnClickListener(this);
		popNextParentLayout.setOnClickListener(this);
		pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rewrites the choose flag on every entry so that only the tapped position stays
				// chosen, then hands the list back to the adapter.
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
				// Since only the tapped entry was marked, this loop finds one chosen member and
				// triggers one reload with that member as creator.
				for (int i = 0; i < companySalerInfos.size(); i++) {
					companySalerInfo = companySalerInfos.get(i);
					if (companySalerInfo.isChoose()) {
						creatorId = companySalerInfo.getUserId();
						tv_people.setText(companySalerInfo.getName() + "");
						getWorkLog(true);
					}
				}
				// Moves the member popup's highlight to the "specify member" row. Both popups are
				// then closed, the picker first and then the member popup under it.
				popMyTv.setSelected(false);
				popPeopleAllTv.setSelected(false);
				popPeopleTv.setSelected(true);
				popWinNext.dismiss();
				popWin.dismiss();
			}
		});
	}

	/**
	 * A chain of separate if blocks, each comparing v by identity with one field. The four
	 * selector bars open popups, each option row sets a filter and reloads, and the popups' root
	 * layouts dismiss their popup.
	 */
	@Override
	public void onClick(View v) {
		// 成员
		if (v == layout_people) {
			// Highlights only the member selector's label and arrow, then moves the underline to
			// the first quarter.
			tv_people.setSelected(true);
			tv_type.setSelected(false);
			tv_datetime.setSelected(false);
			tv_status.setSelected(false);
			iv_people.setSelected(true);
			iv_type.setSelected(false);
			iv_datetime.setSelected(false);
			iv_status.setSelected(false);
			setUnderLine(1);
			if (popWin.isShowing()) {
				popWin.dismiss();
			}
			// The window is reconfigured on every open. A non-null background together with
			// outside-touchable and focusable lets a tap outside or the back key close it.
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popPeopleView);
			// Anchored below the underline strip, so the popup opens under the selector bar.
			popWin.showAsDropDown(layout_underline);
		}
		// 类型
		if (v == layout_type) {
			tv_people.setSelected(false);
			tv_type.setSelected(true);
			tv_datetime.setSelected(false);
			tv_status.setSelected(false);
			iv_people.setSelected(false);
			iv_type.setSelected(true);
			iv_datetime.setSelected(false);
			iv_status.setSelected(false);
			setUnderLine(2);
			if (popWin.isShowing()) {
				popWin.dismiss();
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popTypeView);
			popWin.showAsDropDown(layout_underline);
		}
		// 日期
		if (v == layout_datetime) {
			tv_people.setSelected(false);
			tv_type.setSelected(false);
			tv_datetime.setSelected(true);
			tv_status.setSelected(false);
			iv_people.setSelected(false);
			iv_type.setSelected(false);
			iv_datetime.setSelected(true);
			iv_status.setSelected(false);
			setUnderLine(3);
			if (popWin.isShowing()) {
				popWin.dismiss();
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popTimeView);
			popWin.showAsDropDown(layout_underline);
		}
		// 状态
		if (v == layout_status) {
			tv_people.setSelected(false);
			tv_type.setSelected(false);
			tv_datetime.setSelected(false);
			tv_status.setSelected(true);
			iv_people.setSelected(false);
			iv_type.setSelected(false);
			iv_datetime.setSelected(false);
			iv_status.setSelected(true);
			setUnderLine(4);
			if (popWin.isShowing()) {
				popWin.dismiss();
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popStatusView);
			popWin.showAsDropDown(layout_underline);
		}
		// The popup's root layout fills the window, so a tap that misses every option row lands
		// here and closes the popup.
		if (v == popPeopleParentLayout) {
			popWin.dismiss();
		}
		if (v == popMyLayout) {
			popMyTv.setSelected(true);
			popPeopleAllTv.setSelected(false);
			popPeopleTv.setSelected(false);
			tv_people.setText(getResources().getString(R.string.myself));
			// The same stored staffId that was used for receiverId, so this query asks for the
			// user's own entries addressed to the user.
			creatorId = DBSharedPreferences.getPreferences().init(activity)
					.GetResultString("staffId", "");
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popPeopleAllLayout) {
			popMyTv.setSelected(false);
			popPeopleAllTv.setSelected(true);
			popPeopleTv.setSelected(false);
			tv_people.setText(getResources().getString(R.string.all_members));
			// Back to the empty string that creatorId starts with.
			creatorId = "";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popPeopleLayout) {
			// The picker's height is the screen height minus the status bar. Anchored at the
			// bottom, it fills the space below the status bar.
			popWinNext.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWinNext
					.setHeight(AppUtils.getScreenHeight(activity)
							- AppUtils.getStatusBarHeight(activity));
			popWinNext.setBackgroundDrawable(new BitmapDrawable());
			popWinNext.setFocusable(true);
			popWinNext.setOutsideTouchable(true);
			popWinNext.setContentView(popViewOneNext);
			// 在底部显示
			popWinNext.showAtLocation(layout_underline, Gravity.BOTTOM, 0, 0);
		}
		if (v == popNextParentLayout) {
			popWinNext.dismiss();
		}
		if (v == popTypeParentLayout) {
			popWin.dismiss();
		}
		if (v == popTypeAllLayout) {
			popTypeAllTv.setSelected(true);
			popTypeDailyTv.setSelected(false);
			popTypeWeeklyTv.setSelected(false);
			popTypeMonthlyTv.setSelected(false);
			tv_type.setText(getResources().getString(R.string.all));
			type = "";
			getWorkLog(true);
			popWin.dismiss();
		}
		// The daily, weekly and monthly rows send "0", "1" and "2" in that order; the "all" row
		// sends "".
		if (v == popTypeDailyLayout) {
			popTypeAllTv.setSelected(false);
			popTypeDailyTv.setSelected(true);
			popTypeWeeklyTv.setSelected(false);
			popTypeMonthlyTv.setSelected(false);
			tv_type.setText(getResources().getString(R.string.ribao));
			type = "0";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popTypeWeeklyLayout) {
			popTypeAllTv.setSelected(false);
			popTypeDailyTv.setSelected(false);
			popTypeWeeklyTv.setSelected(true);
			popTypeMonthlyTv.setSelected(false);
			tv_type.setText(getResources().getString(R.string.zhoubao));
			type = "1";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popTypeMonthlyLayout) {
			popTypeAllTv.setSelected(false);
			popTypeDailyTv.setSelected(false);
			popTypeWeeklyTv.setSelected(false);
			popTypeMonthlyTv.setSelected(true);
			tv_type.setText(getResources().getString(R.string.yuebao));
			type = "2";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popTimeParentLayout) {
			popWin.dismiss();
		}
		// Every preset time choice clears the custom start and stop values, both the fields and
		// the popup labels, so no old range is sent with the preset.
		if (v == popTimeAllLayout) {
			popTimeAllTv.setSelected(true);
			popTimeYesterdayTv.setSelected(false);
			popTimeTodayTv.setSelected(false);
			popTimeWeekTv.setSelected(false);
			popTimeMonthTv.setSelected(false);
			popTimeStartTv.setText("");
			popTimeStopTv.setText("");
			tv_datetime.setText(getResources().getString(R.string.buxian));
			typeTime = "";
			startTime = "";
			stopTime = "";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popTimeYesterdayLayout) {
			popTimeAllTv.setSelected(false);
			popTimeYesterdayTv.setSelected(true);
			popTimeTodayTv.setSelected(false);
			popTimeWeekTv.setSelected(false);
			popTimeMonthTv.setSelected(false);
			popTimeStartTv.setText("");
			popTimeStopTv.setText("");
			tv_datetime.setText(getResources().getString(R.string.yesterday));
			typeTime = "yesterday";
			startTime = "";
			stopTime = "";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popTimeTodayLayout) {
			popTimeAllTv.setSelected(false);
			popTimeYesterdayTv.setSelected(false);
			popTimeTodayTv.setSelected(true);
			popTimeWeekTv.setSelected(false);
			popTimeMonthTv.setSelected(false);
			popTimeStartTv.setText("");
			popTimeStopTv.setText("");
			tv_datetime.setText(getResources().getString(R.string.today));
			typeTime = "today";
			startTime = "";
			stopTime = "";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popTimeWeekLayout) {
			popTimeAllTv.setSelected(false);
			popTimeYesterdayTv.setSelected(false);
			popTimeTodayTv.setSelected(false);
			popTimeWeekTv.setSelected(true);
			popTimeMonthTv.setSelected(false);
			popTimeStartTv.setText("");
			popTimeStopTv.setText("");
			tv_datetime.setText(getResources().getString(R.string.weekly));
			typeTime = "weekly";
			startTime = "";
			stopTime = "";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popTimeMonthLayout) {
			popTimeAllTv.setSelected(false);
			popTimeYesterdayTv.setSelected(false);
			popTimeTodayTv.setSelected(false);
			popTimeWeekTv.setSelected(false);
			popTimeMonthTv.setSelected(true);
			popTimeStartTv.setText("");
			popTimeStopTv.setText("");
			tv_datetime.setText(getResources().getString(R.string.monthly));
			typeTime = "monthly";
			startTime = "";
			stopTime = "";
			getWorkLog(true);
			popWin.dismiss();
		}
		// typeTime becomes "other" right away, but no reload happens until a date is confirmed in
		// the dialog. Cancelling leaves typeTime as "other" with whatever bounds were set before.
		// The stop row below works the same way.
		if (v == popTimeStartLayout) {
			popTimeAllTv.setSelected(false);
			popTimeYesterdayTv.setSelected(false);
			popTimeTodayTv.setSelected(false);
			popTimeWeekTv.setSelected(false);
			popTimeMonthTv.setSelected(false);
			tv_datetime.setText(getResources().getString(R.string.time));
			typeTime = "other";
			setTime(1);
			popWin.dismiss();
		}
		if (v == popTimeStopLayout) {
			popTimeAllTv.setSelected(false);
			popTimeYesterdayTv.setSelected(false);
			popTimeTodayTv.setSelected(false);
			popTimeWeekTv.setSelected(false);
			popTimeMonthTv.setSelected(false);
			tv_datetime.setText(getResources().getString(R.string.time));
			typeTime = "other";
			setTime(2);
			popWin.dismiss();
		}
		if (v == popTypeParentLayout) {
			popWin.dismiss();
		}
		// The status rows send "", "0" and "1" for all, unread and read.
		if (v == popStatusAllLayout) {
			popStatusAllTv.setSelected(true);
			popStatusUnReadTv.setSelected(false);
			popStatusReadTv.setSelected(false);
			tv_status.setText(getResources().getString(R.string.all));
			isRead = "";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popStatusUnReadLayout) {
			popStatusAllTv.setSelected(false);
			popStatusUnReadTv.setSelected(true);
			popStatusReadTv.setSelected(false);
			tv_status.setText(getResources().getString(R.string.unread));
			isRead = "0";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popStatusReadLayout) {
			popStatusAllTv.setSelected(false);
			popStatusUnReadTv.setSelected(false);
			popStatusReadTv.setSelected(true);
			tv_status.setText(getResources().getString(R.string.readed));
			isRead = "1";
			getWorkLog(true);
			popWin.dismiss();
		}
		if (v == popStatusParentLayout) {
			popWin.dismiss();
		}
	}

	/**
	 * Index 0 hides the underline; indexes 1 to 4 show it shifted by (index - 1) quarters of the
	 * screen width. Example on a 1080 px screen: index 3 gives 1080 / 4 * 2 = 540 px. Start and
	 * end X are equal, so the bar jumps without sliding, and setFillAfter keeps it at that offset.
	 * Callers pass only 0 to 4.
	 */
	private void setUnderLine(int index) {
		TranslateAnimation animation = null;
		if (index == 0) {
			iv_underline.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 1) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		} else if (index == 2) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 4, AppUtils
							.getScreenWidth(activity) / 4, 0, 0);
		} else if (index == 3) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 4 * 2, AppUtils
							.getScreenWidth(activity) / 4 * 2, 0, 0);
		} else if (index == 4) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 4 * 3, AppUtils
							.getScreenWidth(activity) / 4 * 3, 0, 0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);
	}

	/**
	 * Opens a date picker dialog. pickerType 1 fills the start bound at the first second of the
	 * picked day; any other value fills the stop bound at its last second.
	 */
	private void setTime(final int pickerType) {
		LinearLayout datetimeLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout
				.findViewById(R.id.datepicker);

		ad = new AlertDialog.Builder(activity)
				.setView(datetimeLayout)
				.setPositiveButton(getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Calendar calendars = Calendar.getInstance();
								// DatePicker and Calendar both count months from 0, so the month
								// passes through unchanged. A stop date gives "yyyy-MM-dd
								// 23:59:59" and a start date gives "yyyy-MM-dd 00:00:00", which
								// covers whole days.
								calendars.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth(),
										pickerType == 1 ? 0 : 23,
										pickerType == 1 ? 0 : 59,
										pickerType == 1 ? 0 : 59);
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								// The formatted text is shown in the popup label and then read
								// back, trimmed, into the field that the query sends.
								if (pickerType == 1) {
									popTimeStartTv.setText(sdf.format(calendars
											.getTime())
											+ "");
									startTime = popTimeStartTv.getText()
											.toString().trim();
								} else {
									popTimeStopTv
											.setText(sdf.format(calendars
													.getTime()) + "");
									stopTime = popTimeStopTv.getText()
											.toString().trim();
								}
								// Reloads after either bound is confirmed, even if the other bound
								// is still empty.
								getWorkLog(true);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ad.dismiss();
							}
						}).show();
	}

	/**
	 * 刷新页面
	 */
	public void refreshUi() {
		// Public entry point so other code can reload the list from page 1 with the current
		// filters.
		getWorkLog(true);
	}

	/**
	 * 销售
	 */
	private void getCompanySaler() {
		// Loads the staff list for the department stored in preferences. The result fills
		// companySalerInfos and gives pop_lv a new adapter.
		RequestParams params = new RequestParams("http://api.example/shanghuserver/shanghu/loadStaffs.do");
		params.addBodyParameter("departmentId", DBSharedPreferences
				.getPreferences().init(activity)
				.GetResultString("departmentId", ""));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("查询所有的员工" + result);
				OnBackCode onBackCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				// Code 0 marks success. The same JSON is then parsed again as the typed response
				// to read its member list.
				if (onBackCode.getCode() == 0) {
					CompanySalerInfoBack companySalerInfoBack = GsonUtils
							.jsonToBean(result, CompanySalerInfoBack.class);
					companySalerInfos = companySalerInfoBack.getMsg();
					// Clears every choose flag, so no member is marked as picked in a fresh list.
					for (int i = 0; i < companySalerInfos.size(); i++) {
						companySalerInfo = companySalerInfos.get(i);
						companySalerInfo.setChoose(false);
						companySalerInfos.set(i, companySalerInfo);
					}
					popOrderOneNextAdapter = new PopOrderOneNextAdapter(
							activity, companySalerInfos);
					pop_lv.setAdapter(popOrderOneNextAdapter);
				} else {
					// On a non-zero code, the body is parsed again as OnBack to show its message,
					// or an empty toast when it has none.
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity,
							onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				To.showShort(activity, ex.getMessage() != null ? ex.getMessage() : "");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 获取日志
	 * 
	 * @param isFre
	 *            参数为true则下拉刷新 参数为false则上拉加载更多
	 */
	private void getWorkLog(final boolean isFre) {
		// A refresh empties the list and notifies the adapter at once, so old rows disappear
		// before the response arrives. Load-more advances the page instead.
		if (isFre) {
			page = 1;
			worklogInfos.clear();
			adapter.notifyDataSetChanged();
		} else {
			page++;
		}
		// Shown for every load and dismissed in onFinished, which xUtils calls after success,
		// error or cancellation.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Every filter field plus the page number, as a string, is serialised into one JSON value
		// and sent as the strJson body parameter.
		WorklogParams worklogParams = new WorklogParams(creatorId, receiverId,
				type, isRead, page + "", typeTime, startTime, stopTime);
		RequestParams params = new RequestParams("https://api.example/shanghuserver/companyRecord/queryCompanyRecordList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(worklogParams));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					WorklogInfoBack worklogInfoBack = GsonUtils.jsonToBean(
							result, WorklogInfoBack.class);
					List<WorklogInfo> worklogInfosDate = worklogInfoBack.getMsg();
					// A full page is 10 entries: 10 returned sets isMore and permits another
					// load-more, while 7 clears it and stops paging.
					if (worklogInfosDate.size() >= 10) {
						isMore = true;
					} else {
						isMore = false;
					}
					// Appended after whatever the list already holds; after a refresh the list is
					// empty, so this becomes the first page.
					worklogInfos.addAll(worklogInfosDate);
					adapter.notifyDataSetChanged();
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity,
							onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Undoes the increment from the load-more path. For example, a failed page 3 sets
				// page back to 2, so the next scroll to the end asks for page 3 again. A refresh
				// needs no undo because it reset page to 1.
				if (!isFre) {
					page--;
				}
				To.showShort(activity, ex.getMessage() != null ? ex.getMessage() : "");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}
		});
	}

}
