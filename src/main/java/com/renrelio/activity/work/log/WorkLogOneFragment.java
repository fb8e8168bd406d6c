/*
 * Shows a paged list of work log entries fetched from a server, with three filter tabs (type, time
 * range, read status) that each open a drop-down popup. Each filter choice writes into shared
 * fields (type, typeTime, startTime, stopTime, isRead) and calls getWorkLog(true), which resets to
 * page 1, clears worklogInfos, posts all fields as JSON and appends the parsed entries.
 * Pull-to-refresh and refreshUi take the same reset path. Scrolling to the last row while isMore
 * is set calls getWorkLog(false) for the next page. The adapter draws worklogInfos directly, so
 * every change to that list is followed by notifyDataSetChanged.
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
import com.renrelio.adapter.WorklogAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.WorklogInfo;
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

/**
 * Serves as the one click listener for the three tabs and every popup row; onClick tells them
 * apart by comparing the clicked view with the stored fields.
 */
public class WorkLogOneFragment extends Fragment implements View.OnClickListener {

	private Activity activity;
	private View view;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private WorklogAdapter adapter;
	/**
	 * The text and icon of each tab are toggled together, so exactly one tab looks selected after
	 * any tab tap.
	 */
	private LinearLayout layout_type, layout_datetime, layout_status;
	private TextView tv_type, tv_datetime, tv_status;
	private ImageView iv_type, iv_datetime, iv_status;
	/**
	 * layout_underline is the anchor the popups drop below; iv_underline is a bar one third of the
	 * screen wide that sits under the active tab.
	 */
	private RelativeLayout layout_underline;
	private ImageView iv_underline;

	/**
	 * A single PopupWindow serves all three filters; onClick swaps its content view before each
	 * show.
	 */
	private PopupWindow popWin;
	private View popTypeView, popTimeView, popStatusView;
	private RelativeLayout popTypeParentLayout, popTimeParentLayout,
			popStatusParentLayout;
	/**
	 * popTypeFourLayout is hidden in initView and gets no listener, so only four type rows can be
	 * chosen.
	 */
	private LinearLayout popTypeAllLayout, popTypeDailyLayout,
			popTypeWeeklyLayout, popTypeMonthlyLayout, popTypeFourLayout;
	private LinearLayout popTimeAllLayout, popTimeYesterdayLayout,
			popTimeTodayLayout, popTimeWeekLayout, popTimeMonthLayout,
			popTimeStartLayout, popTimeStopLayout;
	private LinearLayout popStatusAllLayout, popStatusUnReadLayout,
			popStatusReadLayout;
	private TextView popTypeAllTv, popTypeDailyTv, popTypeWeeklyTv,
			popTypeMonthlyTv, popTypefourTv;
	private TextView popTimeAllTv, popTimeYesterdayTv, popTimeTodayTv,
			popTimeWeekTv, popTimeMonthTv, popTimeStartTv, popTimeStopTv;
	private TextView popStatusAllTv, popStatusUnReadTv, popStatusReadTv;

	/**
	 * creatorId is filled from the stored "staffId" in onCreateView; receiverId is not reassigned
	 * in this class and is always sent empty. An empty string is what the "all" rows store in type
	 * and isRead.
	 */
	private String creatorId = "", receiverId = "", type = "", isRead = "";// 加载参数
	private int page = 1;// 加载参数
	/**
	 * typeTime is "" or one of yesterday, today, weekly, monthly, other; startTime and stopTime
	 * are set only through setTime, and every preset time choice clears them.
	 */
	private String typeTime = "", startTime = "", stopTime = "";// 加载参数
	/**
	 * Updated in onScroll; for example, rows 12 to 19 on screen give 12 + 8 - 1 = 19.
	 */
	private int lastItem;// 最后可见项的位置
	private List<WorklogInfo> worklogInfos = new ArrayList<>();// 日志数据
	/**
	 * Set after each successful page: true when the server returned at least 10 entries.
	 */
	private boolean isMore = false;// 是否有更多

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_worklog_one, null);
		activity = getActivity();

		// xUtils view injection runs on the host activity; this fragment's own views are bound by
		// findViewById in initView.
		x.view().inject(activity);

		initView();

		// The stored staff id becomes the creator filter for every request; it is "" when nothing
		// is stored.
		creatorId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffId", "");
		// The adapter is given the same worklogInfos list, so edits to it appear once
		// notifyDataSetChanged is called.
		adapter = new WorklogAdapter(activity, worklogInfos);
		listView.setAdapter(adapter);

		worklogInfos.clear();
		getWorkLog(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes worklogInfos directly because that list is the adapter's
				// backing data.
				WorklogInfo info = worklogInfos.get(position);
				Intent detailsIntent = new Intent(activity,
						WorklogDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				detailsIntent.putExtras(bundle);
				// Started from the fragment with request code 1, so any result is delivered to
				// this fragment.
				startActivityForResult(detailsIntent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		// 设置下拉刷新的按钮的颜色
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload runs one second after the pull; setRefreshing(false) follows the call
				// at once, because getWorkLog only starts the request and shows its own progress
				// dialog.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// a screen left within the second has nothing to refresh
						if (!isAdded()) {
							return;
						}
						getWorkLog(true);
						swipeRefreshLayout.setRefreshing(false);// 结束加载效果
					}
				}, 1000);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is requested only when scrolling has stopped with the final row on
				// screen, lastItem equals the adapter's last index, and the last page was full.
				// Example: 20 rows from two full pages, lastItem 19, isMore true, so page 3 is
				// requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (lastItem == (adapter.getCount() - 1)) {
						if (isMore) {
							getWorkLog(false);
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
		return view;
	}

	private void initView() {
		layout_type = (LinearLayout) view
				.findViewById(R.id.layout_worklog_fragment_one_type);
		tv_type = (TextView) view
				.findViewById(R.id.tv_worklog_fragment_one_type);
		iv_type = (ImageView) view
				.findViewById(R.id.iv_worklog_fragment_one_type);
		layout_datetime = (LinearLayout) view
				.findViewById(R.id.layout_worklog_fragment_one_datetime);
		tv_datetime = (TextView) view
				.findViewById(R.id.tv_worklog_fragment_one_datetime);
		iv_datetime = (ImageView) view
				.findViewById(R.id.iv_worklog_fragment_one_datetime);
		layout_status = (LinearLayout) view
				.findViewById(R.id.layout_worklog_fragment_one_status);
		tv_status = (TextView) view
				.findViewById(R.id.tv_worklog_fragment_one_status);
		iv_status = (ImageView) view
				.findViewById(R.id.iv_worklog_fragment_one_status);
		layout_underline = (RelativeLayout) view
				.findViewById(R.id.layout_worklog_fragment_one_underline);
		iv_underline = (ImageView) view
				.findViewById(R.id.iv_worklog_fragment_one_underline);
		listView = (ListView) view.findViewById(R.id.lv_worklog_fragment_one);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.worklog_fragment_one_swipe_layout);

		// One column per tab; on a 1080 px wide screen the underline is 360 px.
		ViewGroup.LayoutParams cursor_Params = iv_underline.getLayoutParams();
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 3;// 初始化滑动下标的宽
		iv_underline.setLayoutParams(cursor_Params);
		// Index 0 hides the underline until a tab is tapped.
		setUnderLine(0);
		// 弹出框
		popWin = new PopupWindow();
		// 弹出分类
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
		popTypeFourLayout = (LinearLayout) popTypeView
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
		// This row is hidden and, unlike the other type rows, gets no click listener below.
		popTypeFourLayout.setVisibility(View.GONE);
		// 弹出时间筛选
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
		// 弹出是否已读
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
		// 监听事件
		// 顶部筛选
		layout_type.setOnClickListener(this);
		layout_datetime.setOnClickListener(this);
		layout_status.setOnClickListener(this);
		// 弹出分类
		popTypeParentLayout.setOnClickListener(this);
		popTypeAllLayout.setOnClickListener(this);
		popTypeDailyLayout.setOnClickListener(this);
		popTypeWeeklyLayout.setOnClickListener(this);
		popTypeMonthlyLayout.setOnClickListener(this);
		// 弹出时间筛选
		popTimeParentLayout.setOnClickListener(this);
		popTimeAllLayout.setOnClickListener(this);
		popTimeYesterdayLayout.setOnClickListener(this);
		popTimeTodayLayout.setOnClickListener(this);
		popTimeWeekLayout.setOnClickListener(this);
		popTimeMonthLayout.setOnClickListener(this);
		popTimeStartLayout.setOnClickListener(this);
		popTimeStopLayout.setOnClickListener(this);
		// 弹出是否已读
		popStatusParentLayout.setOnClickListener(this);
		popStatusAllLayout.setOnClickListener(this);
		popStatusUnReadLayout.setOnClickListener(this);
		popStatusReadLayout.setOnClickListener(this);
	}

	/**
	 * Separate ifs compare the clicked view by identity, and each registered view matches one
	 * branch. Tab taps only open a popup; a row tap sets one filter field, reloads from page 1 and
	 * closes the popup; taps that reach a popup's parent layout instead of a row just close it.
	 */
	@Override
	public void onClick(View v) {
		// 顶部筛选
		if (v == layout_type) {
			// Marks the type tab and its icon selected, clears the other two tabs, and moves the
			// underline to column 1.
			tv_type.setSelected(true);
			tv_datetime.setSelected(false);
			tv_status.setSelected(false);
			iv_type.setSelected(true);
			iv_datetime.setSelected(false);
			iv_status.setSelected(false);
			setUnderLine(1);

			// A popup still open from another tab is closed first, so the shared window can take
			// the new content and size.
			if (popWin.isShowing()) {
				popWin.dismiss();
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 弹出层的宽高
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// An empty BitmapDrawable background together with outside-touchable lets a touch
			// outside the popup dismiss it; focusable lets it receive key events such as back.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popTypeView);
			// Drops below the underline strip and fills the space under it.
			popWin.showAsDropDown(layout_underline);
		}
		if (v == layout_datetime) {
			tv_type.setSelected(false);
			tv_datetime.setSelected(true);
			tv_status.setSelected(false);
			iv_type.setSelected(false);
			iv_datetime.setSelected(true);
			iv_status.setSelected(false);
			// Column 2: the underline shifts one third of the screen width.
			setUnderLine(2);

			if (popWin.isShowing()) {
				popWin.dismiss();
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 弹出层的宽高
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popTimeView);
			popWin.showAsDropDown(layout_underline);
		}
		if (v == layout_status) {
			tv_type.setSelected(false);
			tv_datetime.setSelected(false);
			tv_status.setSelected(true);
			iv_type.setSelected(false);
			iv_datetime.setSelected(false);
			iv_status.setSelected(true);
			// Column 3: the underline shifts two thirds of the screen width.
			setUnderLine(3);

			if (popWin.isShowing()) {
				popWin.dismiss();
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 弹出层的宽高
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popStatusView);
			popWin.showAsDropDown(layout_underline);
		}
		// 弹出类别
		if (v == popTypeParentLayout) {
			// Closes without touching any filter field, so the list is not reloaded.
			popWin.dismiss();
		}
		if (v == popTypeAllLayout) {
			popTypeAllTv.setSelected(true);
			popTypeDailyTv.setSelected(false);
			popTypeWeeklyTv.setSelected(false);
			popTypeMonthlyTv.setSelected(false);
			tv_type.setText(getResources().getString(R.string.all));
			// "" means all types; the codes "0", "1" and "2" go with the R.string.ribao, zhoubao
			// and yuebao labels.
			type = "";

			// Reloads from page 1 with the new type and the unchanged time and status filters.
			getWorkLog(true);
			popWin.dismiss();
		}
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

		// 弹出时间筛选
		if (v == popTimeParentLayout) {
			popWin.dismiss();
		}
		if (v == popTimeAllLayout) {
			popTimeAllTv.setSelected(true);
			popTimeYesterdayTv.setSelected(false);
			popTimeTodayTv.setSelected(false);
			popTimeWeekTv.setSelected(false);
			popTimeMonthTv.setSelected(false);
			// Preset time choices wipe the custom date labels and startTime/stopTime, so only
			// typeTime selects the range.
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
		if (v == popTimeStartLayout) {
			popTimeAllTv.setSelected(false);
			popTimeYesterdayTv.setSelected(false);
			popTimeTodayTv.setSelected(false);
			popTimeWeekTv.setSelected(false);
			popTimeMonthTv.setSelected(false);
			tv_datetime.setText(getResources().getString(R.string.time));

			// typeTime becomes "other" before a date is picked, while the reload waits for the
			// dialog's confirm button; cancelling leaves "other" with whatever start and stop were
			// set before.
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
		// 弹出是否已读
		if (v == popStatusParentLayout) {
			popWin.dismiss();
		}
		if (v == popStatusAllLayout) {
			popStatusAllTv.setSelected(true);
			popStatusUnReadTv.setSelected(false);
			popStatusReadTv.setSelected(false);
			tv_status.setText(getResources().getString(R.string.all));

			// "" means any status; "0" goes with the unread label and "1" with the read label.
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
	}

	/**
	 * Index 0 hides the bar; 1 to 3 show it offset by index minus one thirds of the screen width.
	 * Each TranslateAnimation has equal from and to X, so the bar jumps, and fillAfter keeps the
	 * offset once the 100 ms run ends. Integer division comes first: on a 1000 px screen index 3
	 * gives 333 * 2 = 666.
	 */
	private void setUnderLine(int index) {
		TranslateAnimation animation = null;// 平移动画
		if (index == 0) {
			iv_underline.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0, 0, 0);// 无动画效果
		} else if (index == 1) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);// 无动画效果
		} else if (index == 2) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 3,
					AppUtils.getScreenWidth(activity) / 3, 0, 0);// 无动画效果
		} else if (index == 3) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 3 * 2,
					AppUtils.getScreenWidth(activity) / 3 * 2, 0, 0);// 无动画效果
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);

	}

	/**
	 * Holds the last dialog built by setTime so the cancel button can dismiss it.
	 */
	private AlertDialog ad;

	/**
	 * index 1 sets the start bound; any other value sets the stop bound.
	 */
	private void setTime(final int index) {
		LinearLayout datetimeLayout = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout
				.findViewById(R.id.datepicker);
		ad = new AlertDialog.Builder(activity)
				.setView(datetimeLayout)
				.setPositiveButton(getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Calendar calendars = Calendar.getInstance();
								// Start bounds get 00:00:00 and stop bounds 23:59:59, so a range
								// covers whole days; DatePicker months are zero-based, like
								// Calendar's.
								calendars.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth(),
										index == 1 ? 0 : 23,
										index == 1 ? 0 : 59,
										index == 1 ? 0 : 59);
								// A chosen day becomes "yyyy-MM-dd 00:00:00" as a start bound or
								// "yyyy-MM-dd 23:59:59" as a stop bound.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								if (index == 1) {
									popTimeStartTv.setText(""
											+ sdf.format(calendars.getTime()));
									// The field is read back from the label just set, trimmed, so
									// label and request value always match.
									startTime = popTimeStartTv.getText()
											.toString().trim();
								} else {
									popTimeStopTv.setText(""
											+ sdf.format(calendars.getTime()));
									stopTime = popTimeStopTv.getText()
											.toString().trim();
								}
								// Reloads from page 1; the other bound keeps its earlier value, or
								// "" if it was never set.
								getWorkLog(true);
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
	 * Public way to reload from page 1 with the current filters.
	 */
	public void refreshUi() {
		getWorkLog(true);
	}

	/**
	 * 获取工作日志
	 */

	private void getWorkLog(final boolean isFre) {
		// A refresh resets to page 1 and empties the list, notifying the adapter at once so old
		// rows vanish before the response arrives.
		if (isFre) {
			page = 1;
			worklogInfos.clear();
			adapter.notifyDataSetChanged();
		} else {
			// Load-more moves to the next page before the request; onError undoes this.
			page++;
		}

		// Each call shows its own progress dialog; onFinished dismisses it after success, error or
		// cancel.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));// 设置内容
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// All filter fields go out with every request, the page number as a string.
		WorklogParams worklogParams = new WorklogParams(creatorId, receiverId,
				type, isRead, page + "", typeTime, startTime, stopTime);
		RequestParams params = new RequestParams(
				"https://worklog.example/shanghuserver/companyRecord/queryCompanyRecordList.do");
		// The server receives the parameters as JSON in the single form field strJson.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(worklogParams));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Only load-more rolls page back, so the same page is asked for again next time; a
				// refresh stays on 1.
				if (!isFre) {
					page--;
				}
				// Shows the error message, or an empty toast when the throwable has none.
				To.showShort(activity, arg0.getMessage() != null ? arg0
						.getMessage() : "");
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String arg0) {
				// The body is parsed first only for its code; 0 means the entries can be read.
				OnBackCode backCode = GsonUtils.jsonToBean(arg0,
						OnBackCode.class);
				if (backCode.getCode() == 0) {
					WorklogInfoBack infoBack = GsonUtils.jsonToBean(arg0,
							WorklogInfoBack.class);
					List<WorklogInfo> tempInfos = infoBack.getMsg();
					// Example: 10 entries set isMore, so reaching the end asks for the next page;
					// 7 entries clear it and stop paging.
					if (tempInfos.size() >= 10) {
						isMore = true;
					} else {
						isMore = false;
					}
					// New entries are appended, since a refresh has already cleared the list.
					worklogInfos.addAll(tempInfos);
					adapter.notifyDataSetChanged();
				} else {
					// With a non-zero code the server message is shown and the list stays
					// unchanged.
					OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() : "");
				}
			}
		});
	}
}
