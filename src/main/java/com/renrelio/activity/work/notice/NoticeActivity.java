/*
 * Shows the notices for the staff id kept in preferences as a list that the server sends one page
 * at a time, filtered by read status and by a time range. Two filter tabs share one PopupWindow
 * whose content is swapped between a status menu and a time menu. Each menu choice updates the
 * filter fields and calls getNotice(true), which goes back to page 1 and replaces the list.
 * Scrolling to the bottom calls getNotice(false) for the next page, gated by isMore, and
 * requestSeq lets replies to superseded refreshes be dropped. The adapter reads the same
 * noticeInfos list the activity fills, and results from screens this activity starts can trigger a
 * reload.
 */
package com.renrelio.activity.work.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.AnimateFirstDisplayListener;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds this activity so the inner listeners and callbacks can pass it where a Context or
	 * Activity is needed.
	 */
	private Activity activity;
	@ViewInject(R.id.lv_notice)
	private ListView lv_notice;
	@ViewInject(R.id.layout_notice_empty)
	private LinearLayout layout_empty;
	@ViewInject(R.id.tv_notice_empty)
	private TextView tv_empty;
	@ViewInject(R.id.layout_notice_data)
	private LinearLayout layout_data;
	@ViewInject(R.id.notice_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.iv_notice_underline)
	private ImageView iv_underline;
	@ViewInject(R.id.tv_notice_datetime)
	private TextView tv_datetime;
	@ViewInject(R.id.iv_notice_datetime)
	private ImageView iv_datetime;
	@ViewInject(R.id.tv_notice_status)
	private TextView tv_status;
	@ViewInject(R.id.iv_notice_status)
	private ImageView iv_status;
	@ViewInject(R.id.layout_notice_filter)
	private LinearLayout layout_filter;
	@ViewInject(R.id.layout_notice_datetime)
	private LinearLayout layout_datetime;
	@ViewInject(R.id.layout_notice_status)
	private LinearLayout layout_status;
	@ViewInject(R.id.layout_notice_underline)
	private RelativeLayout layout_underline;
	@ViewInject(R.id.tv_notice_empty2)
	private TextView tv_empty2;
	@ViewInject(R.id.layout_notice_data2)
	private LinearLayout layout_data2;
	@ViewInject(R.id.layout_notice_empty2)
	private LinearLayout layout_empty2;
	
	private PopupWindow popWin;
	private View popReadView;
	private RelativeLayout popReadParentLayout;
	private LinearLayout popUnReadLayout;
	private TextView popUnReadTv;
	private LinearLayout popReadLayout;
	private TextView popReadTv;
	private LinearLayout popAllReadLayout;
	private TextView popAllReadTv;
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
	private TextView popStarttimeDatetimeTv;
	private LinearLayout popEndTimeLayout;
	private TextView popEndtimeDatetimeTv;
	
	/**
	 * Selected filter tab: 0 is the time tab, 1 the status tab; setUnderLine handles only these
	 * two values.
	 */
	private int index = 0;
	private ListViewAdapter adapter;
	/**
	 * Position of the last visible row, updated on every scroll and compared with the adapter
	 * count to detect the bottom; for example 6 visible rows starting at row 5 give 10.
	 */
	private int lastItem;
	/**
	 * The same list object is handed to ListViewAdapter, so clear and addAll here change what the
	 * list shows once notifyDataSetChanged is called.
	 */
	private List<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
	/**
	 * Page number sent to the server, starting at 1; a refresh resets it, each load-more raises it
	 * by one, and a failed load-more lowers it again.
	 */
	private int page = 1; 
	/**
	 * Read-status filter, sent as is: empty for all, "0" for unread, "1" for read, matching the
	 * status menu rows in onClick.
	 */
	private String isRead = "";
	/**
	 * Custom range bounds as yyyy-MM-dd HH:mm:ss strings, empty when unset; getNotice sends a
	 * request only when both are empty or both are set.
	 */
	private String starttime = "",stoptime = "";
	/**
	 * Time preset tag sent to the server: empty for no limit, yesterday, today, weekly or monthly
	 * for the presets, or other while a custom range is being chosen.
	 */
	private String typeTime = "";
	/**
	 * True when the last page came back with at least 10 items, so more may exist; cleared before
	 * each load-more so repeated scroll events can't start two requests for the same page.
	 */
	private boolean isMore = false;
	/**
	 * Counts refreshes; each request captures the value and its callbacks do nothing if a later
	 * refresh has changed it.
	 */
	private int requestSeq = 0;
	
	/**
	 * The date dialog last shown by setTime, kept so its Cancel button can dismiss it.
	 */
	private AlertDialog ad;
	
	/**
	 * Views are injected only after setContentView, and the adapter is set before the first
	 * getNotice(true), because getNotice calls adapter.notifyDataSetChanged straight away. Both
	 * popup menus are inflated once here and reused, and this activity is the click listener for
	 * every menu row.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		activity = this;
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.notice), false);
		layout_filter.setVisibility(View.VISIBLE);
		// 设置下划线
		ViewGroup.LayoutParams cursor_Params = iv_underline.getLayoutParams();
		// The underline spans one of the two tabs, so it is half the screen wide; setUnderLine
		// shifts it by the same half.
		cursor_Params.width = AppUtils.getScreenWidth(activity)/2;
		iv_underline.setLayoutParams(cursor_Params);
		setUnderLine();
		// 设置添加按钮背景
		setAddBg(R.drawable.all_btn_add);
		adapter = new ListViewAdapter(activity, noticeInfos);
		lv_notice.setAdapter(adapter);
		getNotice(true);
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent detailsIntent = new Intent(activity, NoticeDetailsActivity.class);
				// The row position indexes noticeInfos directly because the list has no header.
				// The details screen gets the id and read flag, and a result code of 2 with
				// isUpdateRead set makes onActivityResult reload.
				detailsIntent.putExtra("noticeId", noticeInfos.get(position).getNoticeId());
				detailsIntent.putExtra("isRead", noticeInfos.get(position).getIsRead());
				startActivityForResult(detailsIntent, 2);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		lv_notice.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops with the final row visible,
				// lastItem agrees that the bottom is reached, and the previous page reported more
				// data.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount()-1) { 
					if (lastItem==adapter.getCount()-1 && isMore) 
					{  
						// Cleared before the request so further idle events at the bottom don't
						// ask for the same page again; onSuccess or onError sets it back.
						isMore = false;
						getNotice(false);
					}  
				}  
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount  - 1;
			}
		});
		
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload runs after a one-second delay, and the spinner is stopped right after
				// the request is sent, not when the reply arrives.
				new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    getNotice(true);
	                    swipeRefreshLayout.setRefreshing(false);
	                }
	            }, 1000);
			}
		});
		
		// One PopupWindow serves both filter menus; setOnclickBtnListener swaps its content view
		// between popTimeView and popReadView.
		popWin = new PopupWindow();
		popReadView = getLayoutInflater().inflate(R.layout.pop_notice_read, null);
		popReadParentLayout = (RelativeLayout) popReadView.findViewById(R.id.layout_pop_notice_read_parent);
		popAllReadLayout = (LinearLayout) popReadView.findViewById(R.id.layout_pop_notice_read_all);
		popAllReadTv = (TextView) popReadView.findViewById(R.id.tv_pop_notice_read_all);
		popUnReadLayout = (LinearLayout) popReadView.findViewById(R.id.layout_pop_notice_unread);
		popUnReadTv = (TextView) popReadView.findViewById(R.id.tv_pop_notice_unread);
		popReadLayout = (LinearLayout) popReadView.findViewById(R.id.layout_pop_notice_read);
		popReadTv = (TextView) popReadView.findViewById(R.id.tv_pop_notice_read);
		
		popTimeView = getLayoutInflater().inflate(R.layout.pop_notice_time, null);
		popTimeParentLayout = (RelativeLayout) popTimeView.findViewById(R.id.layout_pop_notice_time_parent);
		popAllTimeLayout = (LinearLayout) popTimeView.findViewById(R.id.layout_pop_notice_time_all);
		popAllTimeTv = (TextView) popTimeView.findViewById(R.id.tv_pop_notice_time_all);
		popYesterdayTimeLayout = (LinearLayout) popTimeView.findViewById(R.id.layout_pop_notice_time_yesterday);
		popYesterdayTimeTv = (TextView) popTimeView.findViewById(R.id.tv_pop_notice_time_yesterday);
		popTodayTimeLayout = (LinearLayout) popTimeView.findViewById(R.id.layout_pop_notice_time_today);
		popTodayTimeTv = (TextView) popTimeView.findViewById(R.id.tv_pop_notice_time_today);
		popWeekTimeLayout = (LinearLayout) popTimeView.findViewById(R.id.layout_pop_notice_time_week);
		popWeekTimeTv = (TextView) popTimeView.findViewById(R.id.tv_pop_notice_time_week);
		popMonthTimeLayout = (LinearLayout) popTimeView.findViewById(R.id.layout_pop_notice_time_month);
		popMonthTimeTv = (TextView) popTimeView.findViewById(R.id.tv_pop_notice_time_month);
		popStartTimeLayout = (LinearLayout) popTimeView.findViewById(R.id.layout_pop_notice_time_starttime);
		popStarttimeDatetimeTv = (TextView) popTimeView.findViewById(R.id.tv_pop_notice_time_starttime_datetime);
		popEndTimeLayout = (LinearLayout) popTimeView.findViewById(R.id.layout_pop_notice_time_endtime);
		popEndtimeDatetimeTv = (TextView) popTimeView.findViewById(R.id.tv_pop_notice_time_endtime_datetime);
		// add listener
		// pop read 
		popReadParentLayout.setOnClickListener(this);
		// A click on a menu's backdrop closes the popup, and a click on a row sets a filter; all
		// of them go to onClick, which tells them apart by view identity.
		popUnReadLayout.setOnClickListener(this);
		popReadLayout.setOnClickListener(this);
		popAllReadLayout.setOnClickListener(this);
		// pop time 
		popTimeParentLayout.setOnClickListener(this);
		popAllTimeLayout.setOnClickListener(this);
		popYesterdayTimeLayout.setOnClickListener(this);
		popTodayTimeLayout.setOnClickListener(this);
		popWeekTimeLayout.setOnClickListener(this);
		popMonthTimeLayout.setOnClickListener(this);
		popStartTimeLayout.setOnClickListener(this);
		popEndTimeLayout.setOnClickListener(this);
	}

	// 设置下划线动画
	private void setUnderLine() {
		// Moves the underline under the selected tab. Index 0 leaves it at x 0, and index 1
		// translates it by half the screen width, e.g. 540 px on a 1080 px wide screen. The 100 ms
		// animation uses fillAfter, so the underline stays at its end position.
		TranslateAnimation animation = null;
		if (index==0){
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0, 0, 0);
		}else if (index==1){
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity)/2, AppUtils.getScreenWidth(activity)/2, 0, 0);
		}
		
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);
	}
	
	/**
	 * Bound to the two tab layouts. Choosing a tab highlights it, moves the underline and shows
	 * the shared popup below the underline bar with that tab's menu. A popup that is already
	 * showing is closed first, because the same window instance is reconfigured and shown again.
	 */
	@Event(value = { R.id.layout_notice_datetime,R.id.layout_notice_status})
	private void setOnclickBtnListener(View v){
		switch (v.getId()){
		case R.id.layout_notice_datetime:
			tv_datetime.setSelected(true);
			iv_datetime.setSelected(true);
			tv_status.setSelected(false);
			iv_status.setSelected(false);
			index = 0;
			setUnderLine();
			// 时间
			if (popWin.isShowing()){
				popWin.dismiss();
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// The background drawable is set together with focusable and outside-touchable so that
			// touches outside the window and the back key can close it.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popTimeView);
			popWin.showAsDropDown(layout_underline);
			break;
		case R.id.layout_notice_status:
			tv_datetime.setSelected(false);
			iv_datetime.setSelected(false);
			tv_status.setSelected(true);
			iv_status.setSelected(true);
			index = 1;
			setUnderLine();
			// 状态
			if (popWin.isShowing()){
				popWin.dismiss();
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popReadView);
			popWin.showAsDropDown(layout_underline);
			break;
		}
	}

	/**
	 * Handles the rows of both popup menus, matched by reference against the views saved in
	 * onCreate; super.onClick runs first for the base class. Status rows set isRead, the tab label
	 * and the row highlight, then reload from page 1; time rows go through showPopTime and then
	 * reload.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v==popReadParentLayout){
			popWin.dismiss();
		}
		if (v==popUnReadLayout){
			tv_status.setText(getResources().getString(R.string.unread));
			popUnReadTv.setSelected(true);
			popReadTv.setSelected(false);
			popAllReadTv.setSelected(false);
			isRead="0";
			popWin.dismiss();
			getNotice(true);
		}
		if (v==popReadLayout){
			tv_status.setText(getResources().getString(R.string.readed));
			popUnReadTv.setSelected(false);
			popReadTv.setSelected(true);
			popAllReadTv.setSelected(false);
			isRead="1";
			popWin.dismiss();
			getNotice(true);
		}
		if (v==popAllReadLayout){
			tv_status.setText(getResources().getString(R.string.all));
			popAllReadTv.setSelected(true);
			popUnReadTv.setSelected(false);
			popReadTv.setSelected(false);
			isRead="";
			popWin.dismiss();
			getNotice(true);
		}
		
		if (v==popTimeParentLayout){
			popWin.dismiss();
		}
		if (v==popAllTimeLayout){
			// Every preset clears both custom bounds in showPopTime, so this reload passes the
			// range check in getNotice with both bounds empty.
			showPopTime(1);
			getNotice(true);
			popWin.dismiss();
		}
		if (v==popYesterdayTimeLayout){
			showPopTime(2);
			getNotice(true);
			popWin.dismiss();
		}
		if (v==popTodayTimeLayout){
			showPopTime(3);
			getNotice(true);
			popWin.dismiss();
		}
		if (v==popWeekTimeLayout){
			showPopTime(4);
			getNotice(true);
			popWin.dismiss();
		}
		if (v==popMonthTimeLayout){
			showPopTime(5);
			getNotice(true);
			popWin.dismiss();
		}
		// setTime only opens the date dialog. starttime or stoptime is set later, when OK is
		// pressed, so this getNotice call still sees the values from before this pick; the
		// range loads once OK completes it.
		if (v==popStartTimeLayout){
			showPopTime(6);
			getNotice(true);
			popWin.dismiss();
		}
		if (v==popEndTimeLayout){
			showPopTime(7);
			getNotice(true);
			popWin.dismiss();
		}
	}
	
	/**
	 * Applies a time menu choice. Types 1 to 5 pick no limit, yesterday, today, this week or this
	 * month: they clear both custom bounds and their labels and set typeTime. Types 6 and 7 mark
	 * typeTime as other and open the date dialog for the start or the end bound, keeping any bound
	 * chosen earlier.
	 */
	private void showPopTime(int type) {
		switch (type) {
		case 1://全部
			tv_datetime.setText(getResources().getString(R.string.buxian));
			popAllTimeTv.setSelected(true);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime ="";
			typeTime = "";
			break;
		case 2://昨天
			tv_datetime.setText(getResources().getString(R.string.yesterday));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(true);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime ="";
			typeTime = "yesterday";
			break;
		case 3://今天
			tv_datetime.setText(getResources().getString(R.string.today));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(true);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime ="";
			typeTime = "today";
			break;
		case 4://本周
			tv_datetime.setText(getResources().getString(R.string.weekly));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(true);
			popMonthTimeTv.setSelected(false);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime ="";
			typeTime = "weekly";
			break;
		case 5://本月
			tv_datetime.setText(getResources().getString(R.string.monthly));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(true);
			popStarttimeDatetimeTv.setText("");
			popEndtimeDatetimeTv.setText("");
			starttime = "";
			stoptime ="";
			typeTime = "monthly";
			break;
		case 6://选开始时间
			tv_datetime.setText(getResources().getString(R.string.time));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			// The presets are deselected, but starttime and stoptime are left as they were, so a
			// bound picked earlier still counts toward the range.
			typeTime = "other";
			setTime(1);
			break;
		case 7://选结束时间
			tv_datetime.setText(getResources().getString(R.string.time));
			popAllTimeTv.setSelected(false);
			popYesterdayTimeTv.setSelected(false);
			popTodayTimeTv.setSelected(false);
			popWeekTimeTv.setSelected(false);
			popMonthTimeTv.setSelected(false);
			typeTime = "other";
			setTime(2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Title back button: closes the screen with the slide-back animation.
	 */
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Opens the add screen with request code 1; onActivityResult reloads the list if the result
	 * code that comes back is 1.
	 */
	@Override
	public void setAdd() {
		super.setAdd();
		Intent addIntent = new Intent(activity, AddNoticeActivity.class);
		startActivityForResult(addIntent, 1);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	/** 
	 * @param type 1 表示开始时间  2 表示结束时间
	 */
	@SuppressWarnings("deprecation")
	private void setTime(final int type){
		// Builds a dialog that holds a DatePicker. On OK the chosen day becomes a bound string,
		// which is stored in starttime for type 1 or in stoptime for any other type and shown in
		// the menu; the list reloads only once both bounds are set. Cancel just closes the dialog
		// and changes nothing.
		final LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);
		
		ad = new AlertDialog.Builder(activity)
		.setView(datetimeLayout)
		.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Calendar calendars = Calendar.getInstance();
				// The start bound is set to the first second of the chosen day and the end bound
				// to its last second.
				calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						type==1 ? 0 : 23, type==1 ? 0 : 59, type==1 ? 0 : 59);
				// With this pattern a day picked as the start gives a string ending in 00:00:00,
				// and one picked as the end a string ending in 23:59:59. DatePicker months are
				// zero-based like Calendar months, so they pass straight through.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				if (type==1){
					popStarttimeDatetimeTv.setText(new StringBuilder(String.valueOf(sdf.format(calendars.getTime()))).toString());
					// The stored bound is read back from the label, so the field and the label
					// hold the same text.
					starttime = popStarttimeDatetimeTv.getText().toString().trim();
				}else{
					popEndtimeDatetimeTv.setText(new StringBuilder(String.valueOf(sdf.format(calendars.getTime()))).toString());
					stoptime = popEndtimeDatetimeTv.getText().toString().trim();
				}
				// 开始和结束时间都选了：加载这段时间的公告
				if (!AppUtils.isNull(starttime) && !AppUtils.isNull(stoptime)) {
					getNotice(true);
				}
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				ad.dismiss();
			}
		}).show();
	}
	
	/**
	 * isFre true means a fresh load: page goes back to 1, requestSeq is raised so replies to
	 * earlier requests are ignored, and the list is emptied at once. False means the next page for
	 * the current filters. The list is emptied before the range check, so a half-set range leaves
	 * it empty, with only a toast.
	 */
	private void getNotice(final boolean isFre) {
		if (isFre){
			page = 1;
			requestSeq++;
			noticeInfos.clear();
			adapter.notifyDataSetChanged();
		}else{
			page++;
		}
		
		// A request goes out when starttime and stoptime are both empty ("all" and the preset
		// ranges) or both set (a chosen range). If just one bound is set, a toast asks for the
		// other one.
		if (AppUtils.isNull(starttime) == AppUtils.isNull(stoptime)){
			// The request carries the staff id stored in preferences (empty if none), the page as
			// text such as "2", and the current filter fields; the output of GsonUtils.beanToJson
			// is sent as the strJson body parameter.
			NoticeParams noticeParams = new NoticeParams(
					DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", ""),
					page+"", isRead, typeTime, starttime, stoptime);
			RequestParams params = new RequestParams(
					"http://app.example/shanghuserver/companyNotice/queryCompanyNoticeList.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(noticeParams));
			// Captured for both callbacks, so a refresh started before the reply arrives makes the
			// reply be dropped. A load-more does not raise requestSeq, so it never causes an
			// earlier page's reply to be dropped.
			final int seq = requestSeq;
			x.http().post(params, new Callback.CommonCallback<String>() {
	
				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}
	
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					if (seq != requestSeq){
						return;
					}
					// A failed load-more gives back its page number and re-enables isMore, so
					// scrolling to the bottom again retries the same page. A failed refresh leaves
					// the list empty.
					if (!isFre){
						page--;
						isMore = true;
					}
					To.showShort(activity, arg0.getMessage()!=null?arg0.getMessage():"");
				}
	
				@Override
				public void onFinished() {
				}
	
				@Override
				public void onSuccess(String arg0) {
					if (seq != requestSeq){
						return;
					}
					// The reply is first read with jsonToBean only for its code. Code 0 means
					// success and the body is read again as a NoticeInfoBack; any other code is
					// read as OnBack and its message is shown.
					OnBackCode backCode = GsonUtils.jsonToBean(arg0, OnBackCode.class);
					if (backCode.getCode()==0){
						NoticeInfoBack infoBack = GsonUtils.jsonToBean(arg0, NoticeInfoBack.class);
						// Set false first, so a successful reply that carries no list also ends
						// paging.
						isMore = false;
						if (infoBack.getMsg()!=null && !infoBack.getMsg().equals("")){
							// A page of 10 or more items sets isMore, so the next scroll to the
							// bottom asks for another page, while a shorter page ends paging. For
							// example, 10 items on page 1 allow page 2, and 4 items on page 2 stop
							// there.
							if (infoBack.getMsg().size()>=10){
								isMore = true;
							}else{
								isMore = false;
							}
							noticeInfos.addAll(infoBack.getMsg());
							adapter.notifyDataSetChanged();
						}
					}else {
						OnBack onBack = GsonUtils.jsonToBean(arg0, OnBack.class);
						To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
					}
				}
			});
		}else if (AppUtils.isNull(starttime) && !AppUtils.isNull(stoptime)){
			Toast.makeText(activity, getResources().getString(R.string.qingxuanzekaishishijian), Toast.LENGTH_SHORT).show();
		}else if (AppUtils.isNull(stoptime) && !AppUtils.isNull(starttime)){
			Toast.makeText(activity, getResources().getString(R.string.qingxuanzejieshushijian), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reloads from page 1 with the current filters when the result code is 1 or 3, or when it is 2
	 * and the returned intent has isUpdateRead set to true. Only resultCode is checked, not which
	 * request it answers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==1){
			getNotice(true);
		}
		
		if (resultCode==2){
			boolean isUpdateRead =  data.getBooleanExtra("isUpdateRead", false);
			if (isUpdateRead){
				getNotice(true);
			}
		}
		
		if (resultCode==3){
			getNotice(true);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The back key finishes the screen with the same reverse slide as the title back button, then
	 * passes the event on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Draws each notice row from the list it was given, which is the activity's noticeInfos, so it
	 * shows changes made there after notifyDataSetChanged.
	 */
	class ListViewAdapter extends BaseAdapter{

		private Context context;
		private List<NoticeInfo> noticeInfos;
		
		public ListViewAdapter(Context context, List<NoticeInfo> noticeInfos){
			this.context = context;
			this.noticeInfos = noticeInfos;
		}
		
		@Override
		public int getCount() {
			return noticeInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return noticeInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holder of the row being bound; it is reassigned on every getView call, either from a new
		 * inflate or from the recycled view's tag.
		 */
		private ViewHoulder houlder;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// New rows are inflated and injected once and keep their holder in the view tag, and
			// recycled rows reuse that holder, so views are not looked up again while scrolling.
			if (convertView==null){
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_notice, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			}else{
				houlder = (ViewHoulder) convertView.getTag();
			}
			
			// An isRead of "1" shows the read icon; any other value shows the unread icon.
			if (noticeInfos.get(position).getIsRead().equals("1")){
				houlder.iv_read.setBackgroundResource(R.drawable.icons_yidu);
			}else{
				houlder.iv_read.setBackgroundResource(R.drawable.icons_weidu);
			}
			
			// String.valueOf turns a null title or time into the text "null" instead of throwing.
			houlder.tv_content.setText(new StringBuilder(String.valueOf(noticeInfos.get(position).getTitle())).toString());
			houlder.tv_date.setText(new StringBuilder(String.valueOf(noticeInfos.get(position).getCreateTime())).toString());
			ImageLoader.getInstance().displayImage(noticeInfos.get(position).getHeadImg(), houlder.iv_icon, AppUtils.squareoptions, new AnimateFirstDisplayListener());
			
			return convertView;
		}
		
		/**
		 * Row views, filled by the injection call in getView from the id on each field.
		 */
		class ViewHoulder{
			@ViewInject(R.id.iv_lv_item_notice_read)
			ImageView iv_read;
			@ViewInject(R.id.tv_lv_item_notice_content)
			TextView tv_content;
			@ViewInject(R.id.iv_lv_item_notice_icon)
			ImageView iv_icon;
			@ViewInject(R.id.tv_lv_item_notice_date)
			TextView tv_date;
		}
	}
	
	/**
	 * Request body for the notice list query, with the user id, page and filters all held as
	 * strings; getNotice builds one per request.
	 */
	class NoticeParams implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private String userId = "";
		private String page = "1";
		private String isRead = "";
		private String typeTime = "";
		private String startTime = "";
		private String stopTime = "";
		
		public NoticeParams(String userId,String page,String isRead, String typeTime,String startTime,String stopTime){
			this.userId = userId;
			this.page = page;
			this.isRead = isRead;
			this.typeTime = typeTime;
			this.startTime = startTime;
			this.stopTime = stopTime;
		}
		
		public String getTypeTime() {
			return typeTime;
		}


		public void setTypeTime(String typeTime) {
			this.typeTime = typeTime;
		}


		public String getStartTime() {
			return startTime;
		}


		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}


		public String getStopTime() {
			return stopTime;
		}


		public void setStopTime(String stopTime) {
			this.stopTime = stopTime;
		}


		public String getUserId() {
			return userId;
		}


		public void setUserId(String userId) {
			this.userId = userId;
		}


		public String getPage() {
			return page;
		}


		public void setPage(String page) {
			this.page = page;
		}


		public String getIsRead() {
			return isRead;
		}


		public void setIsRead(String isRead) {
			this.isRead = isRead;
		}

		@Override
		public String toString() {
			return "NoticeParams [userId=" + userId + ", page=" + page
					+ ", isRead=" + isRead + ", typeTime=" + typeTime
					+ ", startTime=" + startTime + ", stopTime=" + stopTime
					+ "]";
		}
	}
	
	/**
	 * Reply read by onSuccess when the code is 0: the code and the list of notices for the
	 * requested page, held in msg.
	 */
	class NoticeInfoBack implements Serializable{
		private static final long serialVersionUID = 1L;

		private int code = -1;
		private List<NoticeInfo> msg;
		
		public NoticeInfoBack(int code,List<NoticeInfo> msg){
			this.code = code;
			this.msg = msg;
		}
		
		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<NoticeInfo> getMsg() {
			return msg;
		}

		public void setMsg(List<NoticeInfo> msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "NoticeInfoBack [code=" + code + ", msg=" + msg + "]";
		}
	}
	
	/**
	 * One notice as the server returns it. noticeId and isRead go to the details screen, and
	 * title, createTime, headImg and isRead are what the list row shows.
	 */
	class NoticeInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private String createTime = "";
		private String title = "";
		private String noticeId = "";
		private String headImg = "";
		private String creatorId = "";
		private String creator = "";
		private String isRead = "0";
		
		public NoticeInfo(String createTime,String title,String noticeId,String headImg,String creatorId,String creator,String isRead){
			this.createTime = createTime;
			this.title = title;
			this.noticeId = noticeId;
			this.headImg = headImg;
			this.creatorId = creatorId;
			this.creator = creator;
			this.isRead = isRead;
		}
		
		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getNoticeId() {
			return noticeId;
		}

		public void setNoticeId(String noticeId) {
			this.noticeId = noticeId;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public String getCreatorId() {
			return creatorId;
		}

		public void setCreatorId(String creatorId) {
			this.creatorId = creatorId;
		}

		public String getCreator() {
			return creator;
		}

		public void setCreator(String creator) {
			this.creator = creator;
		}

		public String getIsRead() {
			return isRead;
		}

		public void setIsRead(String isRead) {
			this.isRead = isRead;
		}

		@Override
		public String toString() {
			return "NoticeInfo [createTime=" + createTime + ", title=" + title
					+ ", noticeId=" + noticeId + ", headImg=" + headImg
					+ ", creatorId=" + creatorId + ", creator=" + creator
					+ ", isRead=" + isRead + "]";
		}
	}
}
