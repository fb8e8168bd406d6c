/*
 * Shows a paged, pull-to-refresh list of tasks loaded from a server, filtered by executor, time
 * range and status chosen from drop-down popups under a three-tab bar. The filter fields
 * (executorId, status, typeTime, starttime, stoptime) and page are shared state: the popup
 * handlers set them, and getTask reads them to build a JSON request. A confirmed filter choice
 * calls getTask(true), which clears the list and reloads page 1. Scrolling to the end while isMore
 * is set calls getTask(false), which appends the next page. One PopupWindow swaps among people,
 * time and status content, and a second lists staff loaded by getCompanySaler for choosing one
 * executor.
 */
package com.renrelio.activity.work.task;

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
import com.renrelio.adapter.TaskAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.TaskInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.TaskInfoBack;
import com.renrelio.entity.back.TaskParams;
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

/**
 * Acts as its own OnClickListener, so a single onClick handles taps from the tab bar and from
 * every popup row by comparing the clicked view against stored references.
 */
public class TaskTwoFragment extends Fragment implements View.OnClickListener {
	private Activity activity;
	private View view;

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;

	/**
	 * Page number sent to the server, counted from 1. A refresh resets it to 1, load-more
	 * increments it before the request, and a failed request decrements it again.
	 */
	private int page = 1;
	// 查询参数
	private String status = "";
	/**
	 * An empty value requests all members. Otherwise it holds the logged-in user's "staffId"
	 * preference or the userId of a staff entry picked from the list.
	 */
	private String executorId = "";
	/**
	 * Custom range bounds in yyyy-MM-dd HH:mm:ss, written by setTime and cleared whenever a preset
	 * range is chosen.
	 */
	private String starttime = "";
	private String stoptime = "";
	/**
	 * One of "", "yesterday", "today", "weekly", "monthly" or "other"; "other" marks that
	 * starttime and stoptime carry a custom range.
	 */
	private String typeTime = "";

	/**
	 * Backing list shared with TaskAdapter. It is cleared and appended in place, so the adapter
	 * sees the changes once notifyDataSetChanged is called.
	 */
	private List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
	private TaskAdapter adapter;

	/**
	 * True when the last page returned at least 10 tasks; the scroll listener loads more only
	 * while this is set.
	 */
	private boolean isMore = false;

	/**
	 * Index of the last visible row, recomputed on every scroll callback and compared against the
	 * adapter count when scrolling stops.
	 */
	private int lastItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_two, null);
		activity = getActivity();
		x.view().inject(activity);

		// initView assigns listView and swipeRefreshLayout, so it must run before the adapter and
		// listeners are attached below.
		initView();
		adapter = new TaskAdapter(activity, taskInfos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, TaskDetailsActivity.class);
				// The position indexes taskInfos directly, which works because the adapter is
				// built over this same list.
				intent.putExtra("taskId", taskInfos.get(position).getTaskId());
				// Opened with request code 1; refreshUi is the public hook for reloading page 1.
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});

		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits one second before reloading on the main thread, then hides the spinner.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// a screen left within the second has nothing to refresh
						if (!isAdded()) {
							return;
						}
						getTask(true);
						// The spinner stops as soon as the request is issued, not when it
						// completes; the progress dialog in getTask covers the load itself.
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped at the final row. For example, with
				// 25 rows the last visible position must be 24, and lastItem must also be 24,
				// which is adapter.getCount() - 1.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& lastItem == adapter.getCount() - 1) {
					if (isMore) {
						getTask(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, a first visible row of 10 with 8 rows visible gives lastItem 17.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		// Initial load of page 1 with every filter empty.
		getTask(true);

		return view;
	}

	private int salerPage = 1;

	/**
	 * Scratch reference reused by the selection loops and the staff-list handler.
	 */
	private CompanySalerInfo companySalerInfo;
	/**
	 * Replaced wholesale by the list that getCompanySaler receives, so the adapter created there
	 * holds that new list.
	 */
	private List<CompanySalerInfo> companySalerInfos = new ArrayList<CompanySalerInfo>();
	private PopOrderOneNextAdapter popOrderOneNextAdapter;

	/**
	 * Separate popup that lists staff for the specific-member filter; it can sit above popWin, and
	 * picking a member closes both.
	 */
	private PopupWindow popWinNext;
	private View popViewOneNext;
	private LinearLayout popNextParentLayout;
	private ListView pop_lv;
	private TextView tv_title;

	private RelativeLayout layout_underline;
	private ImageView iv_underline;

	private LinearLayout layout_people;
	private TextView tv_people;
	private ImageView iv_people;

	private LinearLayout layout_datetime;
	private TextView tv_datetime;
	private ImageView iv_datetime;

	private LinearLayout layout_status;
	private TextView tv_status;
	private ImageView iv_status;

	/**
	 * Single popup shared by the three tabs; its content view is swapped to popPeopleView,
	 * popTimeView or popStatusView.
	 */
	private PopupWindow popWin;

	private View popPeopleView;
	private RelativeLayout popPeopleParentLayout;
	private LinearLayout popAllPeopleLayout;
	private TextView popAllPeopleTv;
	private LinearLayout popPeopleLayout;
	private TextView popPeopleTv;
	private LinearLayout popMyLayout;
	private TextView popMyTv;

	private View popStatusView;
	private RelativeLayout popStatusParentLayout;
	private LinearLayout popAllStatusLayout;
	private TextView popAllStatusTv;
	private LinearLayout popUnStatusLayout;
	private TextView popUnStatusTv;
	private LinearLayout popStatusLayout;
	private TextView popStatusTv;

	private View popTimeView;
	private RelativeLayout popTimeParentLayout;
	private LinearLayout popAllTimeLayout;
	private TextView popAllTimeTv;
	private LinearLayout popYesterdayTimeLayout;
	private TextView popYesterdayTimeTv;
	private LinearLayout popTodayTimeLayout;
	private TextView popTodayTimeTv;
	private LinearLayout popWeekTimeLayout;
	private TextView popWeekTimeTv;
	private LinearLayout popMonthTimeLayout;
	private TextView popMonthTimeTv;
	private LinearLayout popStartTimeLayout;
	private LinearLayout popEndTimeLayout;
	private TextView popStarttimeDatetimeTv;
	private TextView popEndtimeDatetimeTv;

	private void initView() {
		layout_people = (LinearLayout) view
				.findViewById(R.id.layout_task_fragment_two_people);
		tv_people = (TextView) view
				.findViewById(R.id.tv_task_fragment_two_people);
		iv_people = (ImageView) view
				.findViewById(R.id.iv_task_fragment_two_people);

		layout_datetime = (LinearLayout) view
				.findViewById(R.id.layout_task_fragment_two_datetime);
		tv_datetime = (TextView) view
				.findViewById(R.id.tv_task_fragment_two_datetime);
		iv_datetime = (ImageView) view
				.findViewById(R.id.iv_task_fragment_two_datetime);

		layout_status = (LinearLayout) view
				.findViewById(R.id.layout_task_fragment_two_status);
		tv_status = (TextView) view
				.findViewById(R.id.tv_task_fragment_two_status);
		iv_status = (ImageView) view
				.findViewById(R.id.iv_task_fragment_two_status);

		layout_underline = (RelativeLayout) view
				.findViewById(R.id.layout_task_fragment_two_underline);
		iv_underline = (ImageView) view
				.findViewById(R.id.iv_task_fragment_two_underline);

		listView = (ListView) view.findViewById(R.id.lv_task_fragment_two);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.task_fragment_two_swipe_layout);

		// Created without content or size; both are set each time the staff list is shown.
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
		// Requests the staff list at startup. The call is asynchronous, so popOrderOneNextAdapter
		// stays null until a successful response arrives, and onClick checks for that.
		getCompanySaler();

		// The underline is one third of the screen width, matching the three equal tabs it slides
		// under.
		ViewGroup.LayoutParams cursor_Params = iv_underline.getLayoutParams();
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 3;
		iv_underline.setLayoutParams(cursor_Params);
		// Index 0 hides the underline until a tab is tapped.
		setUnderLine(0);

		// initPop
		popWin = new PopupWindow();
		// popPeople
		popPeopleView = activity.getLayoutInflater().inflate(
				R.layout.pop_task_people, null);
		popPeopleParentLayout = (RelativeLayout) popPeopleView
				.findViewById(R.id.layout_pop_task_people_parent);
		popAllPeopleLayout = (LinearLayout) popPeopleView
				.findViewById(R.id.layout_pop_task_people_all);
		popAllPeopleTv = (TextView) popPeopleView
				.findViewById(R.id.tv_pop_task_people_all);
		popPeopleLayout = (LinearLayout) popPeopleView
				.findViewById(R.id.layout_pop_task_people_un);
		popPeopleTv = (TextView) popPeopleView
				.findViewById(R.id.tv_pop_task_people_un);
		popMyLayout = (LinearLayout) popPeopleView
				.findViewById(R.id.layout_pop_task_people_my);
		popMyTv = (TextView) popPeopleView
				.findViewById(R.id.tv_pop_task_people_my);
		// popStatus
		popStatusView = activity.getLayoutInflater().inflate(
				R.layout.pop_notice_read, null);
		popStatusParentLayout = (RelativeLayout) popStatusView
				.findViewById(R.id.layout_pop_notice_read_parent);
		popAllStatusLayout = (LinearLayout) popStatusView
				.findViewById(R.id.layout_pop_notice_read_all);
		popAllStatusTv = (TextView) popStatusView
				.findViewById(R.id.tv_pop_notice_read_all);
		popUnStatusLayout = (LinearLayout) popStatusView
				.findViewById(R.id.layout_pop_notice_unread);
		popUnStatusTv = (TextView) popStatusView
				.findViewById(R.id.tv_pop_notice_unread);
		popStatusLayout = (LinearLayout) popStatusView
				.findViewById(R.id.layout_pop_notice_read);
		popStatusTv = (TextView) popStatusView
				.findViewById(R.id.tv_pop_notice_read);
		// popTime
		popTimeView = activity.getLayoutInflater().inflate(
				R.layout.pop_notice_time, null);
		popTimeParentLayout = (RelativeLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_parent);
		popAllTimeLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_all);
		popAllTimeTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_all);
		popYesterdayTimeLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_yesterday);
		popYesterdayTimeTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_yesterday);
		popTodayTimeLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_today);
		popTodayTimeTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_today);
		popWeekTimeLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_week);
		popWeekTimeTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_week);
		popMonthTimeLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_month);
		popMonthTimeTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_month);
		popStartTimeLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_starttime);
		popStarttimeDatetimeTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_starttime_datetime);
		popEndTimeLayout = (LinearLayout) popTimeView
				.findViewById(R.id.layout_pop_notice_time_endtime);
		popEndtimeDatetimeTv = (TextView) popTimeView
				.findViewById(R.id.tv_pop_notice_time_endtime_datetime);
		// popTitle
		popUnStatusTv.setText(getResources().getString(R.string.daiwancheng));
		popStatusTv.setText(getResources().getString(R.string.yiwancheng));

		// popOnClicks
		popPeopleParentLayout.setOnClickListener(this);
		popAllPeopleLayout.setOnClickListener(this);
		popPeopleLayout.setOnClickListener(this);
		popStatusParentLayout.setOnClickListener(this);
		popUnStatusLayout.setOnClickListener(this);
		popStatusLayout.setOnClickListener(this);
		popAllStatusLayout.setOnClickListener(this);
		popTimeParentLayout.setOnClickListener(this);
		popAllTimeLayout.setOnClickListener(this);
		popYesterdayTimeLayout.setOnClickListener(this);
		popTodayTimeLayout.setOnClickListener(this);
		popWeekTimeLayout.setOnClickListener(this);
		popMonthTimeLayout.setOnClickListener(this);
		popStartTimeLayout.setOnClickListener(this);
		popMyLayout.setOnClickListener(this);
		popEndTimeLayout.setOnClickListener(this);

		layout_datetime.setOnClickListener(this);
		layout_status.setOnClickListener(this);
		layout_people.setOnClickListener(this);
		popNextParentLayout.setOnClickListener(this);
		pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single selection: only the tapped position is flagged as chosen, and every other
				// entry is cleared.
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
				// Exactly one entry was flagged above, so this loop sets executorId, updates the
				// tab label and reloads once.
				for (int i = 0; i < companySalerInfos.size(); i++) {
					companySalerInfo = companySalerInfos.get(i);
					if (companySalerInfo.isChoose()) {
						executorId = companySalerInfo.getUserId();
						tv_people.setText(companySalerInfo.getName() + "");
						getTask(true);
					}
				}
				// Marks the specific-member row as the active option in the people popup.
				popMyTv.setSelected(false);
				popAllPeopleTv.setSelected(false);
				popPeopleTv.setSelected(true);
				// Closes both the staff list and the people popup beneath it.
				popWinNext.dismiss();
				popWin.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {

		// Each tab highlights itself, moves the underline to its slot and shows popWin with its
		// own content.
		if (v == layout_people) {
			tv_people.setSelected(true);
			iv_people.setSelected(true);
			tv_datetime.setSelected(false);
			iv_datetime.setSelected(false);
			tv_status.setSelected(false);
			iv_status.setSelected(false);

			setUnderLine(1);

			// PopupWindow ignores setContentView while showing, so the popup is dismissed before
			// its content is swapped.
			if (popWin.isShowing())
				popWin.dismiss();
			popWin.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			popWin.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
			// A non-null background is set so that outside touches and the back key can dismiss
			// the popup on older platform versions.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popPeopleView);
			// Anchored directly below the underline strip, so the list stays visible above it.
			popWin.showAsDropDown(layout_underline);
		}

		if (v == popNextParentLayout) {
			popWinNext.dismiss();
		}

		if (v == layout_datetime) {
			tv_people.setSelected(false);
			iv_people.setSelected(false);
			tv_datetime.setSelected(true);
			iv_datetime.setSelected(true);
			tv_status.setSelected(false);
			iv_status.setSelected(false);

			setUnderLine(2);

			if (popWin.isShowing())
				popWin.dismiss();
			popWin.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			popWin.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popTimeView);
			popWin.showAsDropDown(layout_underline);
		}

		if (v == layout_status) {
			tv_people.setSelected(false);
			iv_people.setSelected(false);
			tv_datetime.setSelected(false);
			iv_datetime.setSelected(false);
			tv_status.setSelected(true);
			iv_status.setSelected(true);

			setUnderLine(3);

			if (popWin.isShowing())
				popWin.dismiss();
			popWin.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			popWin.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popStatusView);
			popWin.showAsDropDown(layout_underline);
		}

		if (v == popPeopleParentLayout) {
			popWin.dismiss();
		}

		if (v == popMyLayout) {
			popMyTv.setSelected(true);
			popAllPeopleTv.setSelected(false);
			popPeopleTv.setSelected(false);
			tv_people.setText(getResources().getString(R.string.myself));
			// The "myself" filter uses the stored staffId preference, the same value getTask sends
			// as the requesting user.
			executorId = DBSharedPreferences.getPreferences().init(activity)
					.GetResultString("staffId", "");
			getTask(true);
			popWin.dismiss();
		}

		if (v == popAllPeopleLayout) {
			tv_people.setText(getResources().getString(R.string.all_members));
			popMyTv.setSelected(false);
			popAllPeopleTv.setSelected(true);
			popPeopleTv.setSelected(false);
			executorId = "";
			getTask(true);
			popWin.dismiss();
		}

		if (v == popPeopleLayout) {
			// Retries the staff request if no adapter exists yet, for example when the startup
			// request failed or is still pending.
			if (popOrderOneNextAdapter == null) {
				getCompanySaler();
			}
			popWinNext.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
			// Height is the screen height minus the status bar, so the list covers the content
			// area when shown from the bottom.
			popWinNext.setHeight(AppUtils.getScreenHeight(activity)
					- AppUtils.getStatusBarHeight(activity));
			popWinNext.setBackgroundDrawable(new BitmapDrawable());
			popWinNext.setFocusable(true);
			popWinNext.setOutsideTouchable(true);
			popWinNext.setContentView(popViewOneNext);
			popWinNext.showAtLocation(layout_underline, Gravity.BOTTOM, 0, 0);
		}

		if (v == popStatusParentLayout) {
			popWin.dismiss();
		}

		if (v == popUnStatusLayout) {
			tv_status.setText(getResources().getString(R.string.daiwancheng));
			popUnStatusTv.setSelected(true);
			popStatusTv.setSelected(false);
			popAllStatusTv.setSelected(false);
			// Status codes sent to the server: "0" goes with the daiwancheng label, "2" with the
			// yiwancheng label, and empty means all.
			status = "0";
			getTask(true);
			popWin.dismiss();
		}

		if (v == popStatusLayout) {
			tv_status.setText(getResources().getString(R.string.yiwancheng));
			popUnStatusTv.setSelected(false);
			popStatusTv.setSelected(true);
			popAllStatusTv.setSelected(false);
			status = "2";
			getTask(true);
			popWin.dismiss();
		}

		if (v == popAllStatusLayout) {
			tv_status.setText(getResources().getString(R.string.all));
			popUnStatusTv.setSelected(false);
			popStatusTv.setSelected(false);
			popAllStatusTv.setSelected(true);
			status = "";
			getTask(true);
			popWin.dismiss();
		}

		if (v == popTimeParentLayout) {
			popWin.dismiss();
		}

		// Time rows map to showPopTime types 1 to 7. Types 6 and 7 open a date dialog after this
		// popup closes.
		if (v == popAllTimeLayout) {
			showPopTime(1);
			popWin.dismiss();
		}

		if (v == popYesterdayTimeLayout) {
			showPopTime(2);
			popWin.dismiss();
		}

		if (v == popTodayTimeLayout) {
			showPopTime(3);
			popWin.dismiss();
		}

		if (v == popWeekTimeLayout) {
			showPopTime(4);
			popWin.dismiss();
		}

		if (v == popMonthTimeLayout) {
			showPopTime(5);
			popWin.dismiss();
		}

		if (v == popStartTimeLayout) {
			showPopTime(6);
			popWin.dismiss();
		}

		if (v == popEndTimeLayout) {
			showPopTime(7);
			popWin.dismiss();
		}

	}

	/**
	 * Index 0 hides the underline, and indices 1 to 3 place it under tab 1, 2 or 3. With a
	 * 1080-pixel screen, index 2 offsets it by 360 and index 3 by 720. The start and end X values
	 * are equal, so the line jumps rather than slides, and setFillAfter keeps it at that offset.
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
					AppUtils.getScreenWidth(activity) / 3,
					AppUtils.getScreenWidth(activity) / 3, 0, 0);
		} else if (index == 3) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 3 * 2,
					AppUtils.getScreenWidth(activity) / 3 * 2, 0, 0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);
	}

	/**
	 * Types 1 to 5 select a preset range, clear any custom bounds and reload at once. Types 6 and
	 * 7 switch to a custom range and defer the reload to the date dialog's confirm button.
	 */
	private void showPopTime(int type) {
		switch (type) {
		case 1:// 全部
			tv_datetime.setText(getResources().getString(R.string.buxian));
			popAllTimeTv.setSelected(true);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime = "";
			typeTime = "";
			getTask(true);
			break;
		case 2:// 昨天
			tv_datetime.setText(getResources().getString(R.string.yesterday));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(true);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime = "";
			typeTime = "yesterday";
			getTask(true);
			break;
		case 3:// 今天
			tv_datetime.setText(getResources().getString(R.string.today));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(true);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime = "";
			typeTime = "today";
			getTask(true);
			break;
		case 4:// 本周
			tv_datetime.setText(getResources().getString(R.string.weekly));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(true);
			popMonthTimeTv.setSelected(false);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime = "";
			typeTime = "weekly";
			getTask(true);
			break;
		case 5:// 本月
			tv_datetime.setText(getResources().getString(R.string.monthly));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(true);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime = "";
			typeTime = "monthly";
			getTask(true);
			break;
		case 6:// 开始时间
			tv_datetime.setText(getResources().getString(R.string.time));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			// typeTime becomes "other" before the dialog opens, so it stays "other" even if the
			// dialog is cancelled, and the existing bounds remain.
			typeTime = "other";
			setTime(1);
			break;
		case 7:// 结束时间
			tv_datetime.setText(getResources().getString(R.string.time));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			typeTime = "other";
			setTime(2);
			break;
		}
	}

	private AlertDialog ad;

	/**
	 * timeType 1 sets starttime and any other value sets stoptime. The picked date is stored at
	 * 00:00:00 for a start and 23:59:59 for an end, so an end bound covers its whole day.
	 */
	private void setTime(final int timeType) {
		LinearLayout datetimeLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout
				.findViewById(R.id.datepicker);
		ad = new AlertDialog.Builder(activity)
				.setView(datetimeLayout)
				.setPositiveButton(
						getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Calendar calendars = Calendar.getInstance();
								// DatePicker months are zero-based like Calendar months, so they
								// pass through unchanged.
								calendars.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth(),
										timeType == 1 ? 0 : 23,
										timeType == 1 ? 0 : 59,
										timeType == 1 ? 0 : 59);
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								if (timeType == 1) {
									popStarttimeDatetimeTv.setText(sdf
											.format(calendars.getTime()) + "");
									// The stored bound is read back from the label just formatted,
									// so the text shown and the text sent match.
									starttime = popStarttimeDatetimeTv
											.getText().toString().trim();
								} else {
									popEndtimeDatetimeTv.setText(sdf
											.format(calendars.getTime()) + "");
									stoptime = popEndtimeDatetimeTv.getText()
											.toString().trim();
								}
								// Reloads with the new bound; the other bound keeps whatever value
								// it had, possibly empty.
								getTask(true);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ad.dismiss();
							}
						}).show();
	}

	/**
	 * Public entry point for reloading page 1 with the current filters.
	 */
	public void refreshUi() {
		getTask(true);
	}

	/**
	 * isFre true clears the list and restarts at page 1, while false moves to the next page and
	 * keeps the rows already shown.
	 */
	private void getTask(boolean isFre) {
		if (isFre) {
			taskInfos.clear();
			page = 1;
			// Notifies the adapter right away so the list empties while the request is in flight.
			adapter.notifyDataSetChanged();
		} else {
			page++;
		}

		// A modal progress dialog is shown for every request; onFinished dismisses it whether the
		// call succeeds or fails.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The request carries the logged-in staffId, the current filters and the page number as a
		// string, serialized to JSON in the "strJson" body field.
		TaskParams taskParams = new TaskParams(DBSharedPreferences
				.getPreferences().init(activity).GetResultString("staffId", ""),
				executorId, status, typeTime, starttime, stoptime, page + "");
		RequestParams params = new RequestParams(
				"http://app.example/shanghuserver/companyTask/loadCompanyTaskList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(taskParams));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				// Code 0 means success; any other code shows the server's message, or an empty
				// toast when there is none.
				if (backCode.getCode() == 0) {
					TaskInfoBack taskInfoBack = GsonUtils.jsonToBean(result,
							TaskInfoBack.class);
					List<TaskInfo> temp = taskInfoBack.getMsg();

					// A page of 10 is taken as full. For example, 10 tasks set isMore and allow
					// another load, while 7 clear it and stop further paging.
					if (temp.size() >= 10) {
						isMore = true;
					} else
						isMore = false;
					// Appends to the list; on a refresh it was already cleared before the request.
					taskInfos.addAll(temp);
					adapter.notifyDataSetChanged();
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity,
							onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// Rolls back the increment so the next scroll retries the same page; page 1 is
				// never decremented.
				if (page > 1) {
					page--;
				}
				To.showShort(activity,
						throwable.getMessage() != null ? throwable.getMessage() : "");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});

	}

	/**
	 * 商户名下员工
	 */
	private void getCompanySaler() {
		// Loads staff for the "departmentId" stored in preferences and builds the adapter for the
		// staff popup.
		RequestParams params = new RequestParams(
				"http://app.example/shanghuserver/shanghu/loadStaffs.do");
		params.addBodyParameter("departmentId", DBSharedPreferences
				.getPreferences().init(activity)
				.GetResultString("departmentId", ""));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					CompanySalerInfoBack backs = GsonUtils.jsonToBean(result,
							CompanySalerInfoBack.class);
					// Replaces the list reference, so a new adapter is created below rather than
					// notifying the old one.
					companySalerInfos = backs.getMsg();
					// Clears every choose flag so no member appears selected until the user picks
					// one.
					for (int i = 0; i < companySalerInfos.size(); i++) {
						companySalerInfo = companySalerInfos.get(i);
						companySalerInfo.setChoose(false);
						companySalerInfos.set(i, companySalerInfo);
					}
					popOrderOneNextAdapter = new PopOrderOneNextAdapter(
							activity, companySalerInfos);
					pop_lv.setAdapter(popOrderOneNextAdapter);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity,
							onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				To.showShort(activity,
						throwable.getMessage() != null ? throwable.getMessage() : "");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		});
	}

}
