/*
 * Shows a paged task list loaded from a server and lets the user filter it by completion status
 * and by a preset or picked date range, using two drop-down menus that share one PopupWindow.
 * onCreateView binds the views, attaches the adapter to the taskInfos list and loads page 1. Each
 * filter change, pull-to-refresh or refreshUi call goes through getTask(true), which clears the
 * list and starts again at page 1. Scrolling to the last row while isMore is set calls
 * getTask(false) for the next page. The filter fields, page, isMore and taskInfos are shared state
 * that every load reads or updates.
 */
package com.renrelio.activity.work.task;

import android.annotation.SuppressLint;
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
import com.renrelio.adapter.TaskAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.TaskInfo;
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
 * One onClick handles both filter tabs and every menu row by comparing the clicked view with the
 * stored field references, so a new clickable row needs a field, a setOnClickListener call in
 * initView and a branch here.
 */
public class TaskOneFragment extends Fragment implements View.OnClickListener{
	/**最后的索引，判断是否滚到最后一行*/
	private int lastItem;
	/**是否还有更多*/
	private boolean isMore = false;
	/**上下文*/
	private Activity activity;
	/**根视图*/
	private View view;
	/**
	 * Kept in a field so the cancel button's listener can dismiss the dialog it belongs to.
	 */
	private AlertDialog ad;
	/**下拉刷新*/
	private SwipeRefreshLayout swipeRefreshLayout;
	/**日期布局*/
	private LinearLayout layout_datetime;
	/**日期文本*/
	private TextView tv_datetime;
	/**日期图标*/
	private ImageView iv_datetime;
	/**状态布局*/
	private LinearLayout layout_status;
	/**状态文本*/
	private TextView tv_status;
	/**状态图标*/
	private ImageView iv_status;
	/**
	 * The menu text views below take a selected state that marks the active option; exactly one
	 * per menu is selected after a choice.
	 */
	private TextView popAllStatusTv;
	private TextView popUnStatusTv;
	private RelativeLayout popStatusParentLayout;
	private TextView popStatusTv;
	private TextView popAllTimeTv;
	private TextView popYesterdayTimeTv;
	private TextView popTodayTimeTv;
	private TextView popWeekTimeTv;
	private TextView popMonthTimeTv;
	private TextView popStarttimeDatetimeTv;
	private TextView popEndtimeDatetimeTv;
	/**选中下划线布局*/
	private RelativeLayout layout_underline;
	/**选中下划线图标*/
	private ImageView iv_underline;
	/**时间选择弹窗父布局*/
	private RelativeLayout popTimeParentLayout;
	/**窗口*/
	private PopupWindow popWin;
	/**选中状态选择状态视图*/
	private View popStatusView;
	/**选中状态选择时间视图*/
	private View popTimeView;
	/**
	 * Clickable rows of the two menus; each is matched by identity in onClick.
	 */
	private LinearLayout popAllStatusLayout;
	private LinearLayout popUnStatusLayout;
	private LinearLayout popStatusLayout;
	private LinearLayout popAllTimeLayout;
	private LinearLayout popYesterdayTimeLayout;
	private LinearLayout popTodayTimeLayout;
	private LinearLayout popWeekTimeLayout;
	private LinearLayout popMonthTimeLayout;
	private LinearLayout popStartTimeLayout;
	private LinearLayout popEndTimeLayout;
	/**开始时间、结束时间、时间类型、状态（空为全部，0待完成，2已完成）*/
	private String starttime = "",stoptime = "",typeTime = "",status = "";
	/**任务列表*/
	private ListView listView;
	/**
	 * Built over the same taskInfos instance, so every change to that list must be followed by
	 * notifyDataSetChanged to reach the ListView.
	 */
	private TaskAdapter adapter;
	/**
	 * One-based page number sent with each request: reset to 1 on refresh, raised before a
	 * load-more and lowered again if that load fails.
	 */
	private int page = 1;
	/**要是滚到最底上就在这加*/
	private List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_one, null);
		activity = getActivity();
		x.view().inject(activity);
		initView();
		// The adapter must exist before getTask runs, because getTask calls
		// adapter.notifyDataSetChanged when it clears the list.
		adapter = new TaskAdapter(activity,taskInfos);
		listView.setAdapter(adapter);
		getTask(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
				Intent detailsIntent = new Intent(activity, TaskDetailsActivity.class);
				// The row position is used directly as an index into taskInfos, the list the
				// adapter displays.
				detailsIntent.putExtra("taskId", taskInfos.get(position).getTaskId());
				// Opened with request code 1 so a result can be returned to this fragment.
				startActivityForResult(detailsIntent, 1);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                                                   android.R.color.holo_green_light, 
                                                   android.R.color.holo_orange_light, 
                                                   android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// After a one-second delay the list reloads from page 1; the spinner is hidden as
				// soon as the request starts, while the progress dialog shows the load itself.
				new Handler().postDelayed(new Runnable(){
					public void run() {
						// a screen left within the second has nothing to refresh
						if (!isAdded()) {
							return;
						}
						getTask(true);
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000); //1秒后执行Runnable中的run方法
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view,int scrollState) {
				// Fires only when scrolling has stopped with the last row visible, e.g. 20 rows
				// (positions 0 to 19) and last visible position 19.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)){
			        // 索引值等于数据源的长度
			        if (lastItem == adapter.getCount() - 1) {
						// Without this check a short final page would trigger endless requests for
						// empty pages.
						if(isMore){
							getTask(false);
			        	}
			        }
			    }
			}
			public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
				// Example: first visible 12 and 8 rows on screen gives lastItem 19.
				lastItem = firstVisibleItem + visibleItemCount - 1 ;
			}
		});
		return view;
	}
	@SuppressLint("InflateParams")
	private void initView(){
		layout_datetime = (LinearLayout)view.findViewById(R.id.layout_task_fragment_one_datetime);
		tv_datetime = (TextView)view.findViewById(R.id.tv_task_fragment_one_datetime);
		iv_datetime = (ImageView)view.findViewById(R.id.iv_task_fragment_one_datetime);
		layout_status = (LinearLayout)view.findViewById(R.id.layout_task_fragment_one_status);
		tv_status = (TextView)view.findViewById(R.id.tv_task_fragment_one_status);
		iv_status = (ImageView)view.findViewById(R.id.iv_task_fragment_one_status);
		layout_underline = (RelativeLayout) view.findViewById(R.id.layout_task_fragment_one_underline);
		iv_underline = (ImageView)view.findViewById(R.id.iv_task_fragment_one_underline);
		listView = (ListView) view.findViewById(R.id.lv_task_fragment_one);
		swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.task_fragment_one_swipe_layout);
		// The underline is half the screen wide because the header has two tabs; on a 1080-pixel
		// screen it is 540 pixels.
		ViewGroup.LayoutParams cursor_Params = iv_underline.getLayoutParams();
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 2;
		iv_underline.setLayoutParams(cursor_Params);
		// No tab is selected at start, so the underline is hidden.
		setUnderLine(0);
		
		// A single PopupWindow serves both menus; its content view is swapped each time a tab
		// opens it.
		popWin = new PopupWindow();
		popStatusView = activity.getLayoutInflater().inflate(R.layout.pop_notice_read, null);
		popStatusParentLayout = (RelativeLayout) popStatusView.findViewById(R.id.layout_pop_notice_read_parent);
		popAllStatusLayout = (LinearLayout)popStatusView.findViewById(R.id.layout_pop_notice_read_all);
		popAllStatusTv = (TextView)popStatusView.findViewById(R.id.tv_pop_notice_read_all);
		popUnStatusLayout = (LinearLayout)popStatusView.findViewById(R.id.layout_pop_notice_unread);
		popUnStatusTv = (TextView)popStatusView.findViewById(R.id.tv_pop_notice_unread);
		popStatusLayout = (LinearLayout)popStatusView.findViewById(R.id.layout_pop_notice_read);
		popStatusTv = (TextView)popStatusView.findViewById(R.id.tv_pop_notice_read);
		
		popTimeView = activity.getLayoutInflater().inflate(R.layout.pop_notice_time, null);
		popTimeParentLayout = (RelativeLayout) popTimeView.findViewById(R.id.layout_pop_notice_time_parent);
		popAllTimeLayout = (LinearLayout)popTimeView.findViewById(R.id.layout_pop_notice_time_all);
		popAllTimeTv = (TextView)popTimeView.findViewById(R.id.tv_pop_notice_time_all);
		popYesterdayTimeLayout = (LinearLayout)popTimeView.findViewById(R.id.layout_pop_notice_time_yesterday);
		popYesterdayTimeTv = (TextView)popTimeView.findViewById(R.id.tv_pop_notice_time_yesterday);
		popTodayTimeLayout = (LinearLayout)popTimeView.findViewById(R.id.layout_pop_notice_time_today);
		popTodayTimeTv = (TextView)popTimeView.findViewById(R.id.tv_pop_notice_time_today);
		popWeekTimeLayout = (LinearLayout)popTimeView.findViewById(R.id.layout_pop_notice_time_week);
		popWeekTimeTv = (TextView)popTimeView.findViewById(R.id.tv_pop_notice_time_week);
		popMonthTimeLayout = (LinearLayout)popTimeView.findViewById(R.id.layout_pop_notice_time_month);
		popMonthTimeTv = (TextView)popTimeView.findViewById(R.id.tv_pop_notice_time_month);
		popStartTimeLayout = (LinearLayout)popTimeView.findViewById(R.id.layout_pop_notice_time_starttime);
		popStarttimeDatetimeTv = (TextView)popTimeView.findViewById(R.id.tv_pop_notice_time_starttime_datetime);
		popEndTimeLayout = (LinearLayout)popTimeView.findViewById(R.id.layout_pop_notice_time_endtime);
		popEndtimeDatetimeTv = (TextView)popTimeView.findViewById(R.id.tv_pop_notice_time_endtime_datetime);
		// The two non-"all" status rows get their labels here, matching the texts onClick later
		// puts in the status tab.
		popUnStatusTv.setText(getResources().getString(R.string.daiwancheng));
		popStatusTv.setText(getResources().getString(R.string.yiwancheng));
		// The full-screen parent layouts of each menu close the popup when tapped outside its
		// rows.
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
		popEndTimeLayout.setOnClickListener(this);
		
		layout_datetime.setOnClickListener(this);
		layout_status.setOnClickListener(this);
	}
	/**
	 * 设置下划线
	 * @param index
	 */
	private void setUnderLine(int index){
		TranslateAnimation animation = null;
		if(index == 0){
			iv_underline.setVisibility(View.GONE);
			animation = new TranslateAnimation(0, 0,0,0);
		}else if(index == 1){
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(0, 0,0,0);
		}else if(index == 2){
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(AppUtils.getScreenWidth(activity) / 2,AppUtils.getScreenWidth(activity) / 2,0,0);
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);//开始动画
	}
	@Override
	public void onClick(View v) {
		// Opening the date tab highlights it, moves the underline left, closes whatever menu is
		// open and shows the time menu just below the header.
		if(v == layout_datetime){
			tv_datetime.setSelected(true);
			iv_datetime.setSelected(true);
			tv_status.setSelected(false);
			iv_status.setSelected(false);
			setUnderLine(1);
			if(popWin.isShowing()){
				popWin.dismiss();
			}
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable with focusable and outside-touchable set lets a tap outside
			// the content or the Back key close the popup.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popTimeView);
			popWin.showAsDropDown(layout_underline);
		}
		// Same sequence as the date tab, but it highlights the status tab and shows the status
		// menu.
		if(v == layout_status){
			tv_datetime.setSelected(false);
			iv_datetime.setSelected(false);
			tv_status.setSelected(true);
			iv_status.setSelected(true);
			setUnderLine(2);
			if(popWin.isShowing()){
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
		if(v == popStatusParentLayout){
			popWin.dismiss();
		}
		// Each status choice updates the tab label and row highlights, stores the status code,
		// reloads from page 1 and closes the menu.
		if(v == popUnStatusLayout){
			tv_status.setText(getResources().getString(R.string.daiwancheng));
			popUnStatusTv.setSelected(true);
			popStatusTv.setSelected(false);
			popAllStatusTv.setSelected(false);
			status = "0";
			getTask(true);
			popWin.dismiss();
		}
		if(v == popStatusLayout){
			tv_status.setText(getResources().getString(R.string.yiwancheng));
			popUnStatusTv.setSelected(false);
			popStatusTv.setSelected(true);
			popAllStatusTv.setSelected(false);
			status = "2";
			getTask(true);
			popWin.dismiss();
		}
		if(v == popAllStatusLayout){
			tv_status.setText(getResources().getString(R.string.all));
			popAllStatusTv.setSelected(true);
			popUnStatusTv.setSelected(false);
			popStatusTv.setSelected(false);
			// An empty status removes the status filter from the request.
			status = "";
			getTask(true);
			popWin.dismiss();
		}
		if(v == popTimeParentLayout){
			popWin.dismiss();
		}
		// Date rows map to showPopTime codes 1 to 7: 1 to 5 are preset ranges, 6 picks the start
		// date and 7 the end date.
		if(v == popAllTimeLayout){
			showPopTime(1);
			popWin.dismiss();
		}
		if(v == popYesterdayTimeLayout){
			showPopTime(2);
			popWin.dismiss();
		}
		if(v == popTodayTimeLayout){
			showPopTime(3);
			popWin.dismiss();
		}
		if(v == popWeekTimeLayout){
			showPopTime(4);
			popWin.dismiss();
		}
		if(v == popMonthTimeLayout){
			showPopTime(5);
			popWin.dismiss();
		}
		if(v == popStartTimeLayout){
			showPopTime(6);
			popWin.dismiss();
		}
		if(v == popEndTimeLayout){
			showPopTime(7);
			popWin.dismiss();
		}
	}
	/**
	 * Codes 1 to 5 clear any picked range, set typeTime to a preset keyword (empty for no limit)
	 * and reload. Codes 6 and 7 set typeTime to "other" but keep the other picked bound, and the
	 * reload waits for the date dialog. The label and typeTime change at once, even if that dialog
	 * is later cancelled.
	 */
	private void showPopTime(int i){
		switch(i){
			case 1:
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
			case 2:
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
			case 3:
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
			case 4:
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
			case 5:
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
			case 6:
				tv_datetime.setText(getResources().getString(R.string.time));
				popAllTimeTv.setSelected(false);
				popYesterdayTimeTv.setSelected(false);
				popTodayTimeTv.setSelected(false);
				popWeekTimeTv.setSelected(false);
				popMonthTimeTv.setSelected(false);
				typeTime = "other";
				setTime(1);
				break;
			case 7:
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
	@SuppressLint("SimpleDateFormat")
	private void setTime(final int i){
		LinearLayout datetimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker);
		ad = new AlertDialog.Builder(activity)
			.setView(datetimeLayout)
			.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Calendar calendars = Calendar.getInstance();
					// The start is the picked day's first second and the end its last; the formatted
					// value looks like yyyy-MM-dd HH:mm:ss.
					// The picker month is zero-based like Calendar, so it is passed unchanged.
					calendars.set(datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth(), i == 1 ? 0 : 23, i == 1 ? 0 : 59, i == 1 ? 0 : 59);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					if(i == 1){
						popStarttimeDatetimeTv.setText(sdf.format(calendars.getTime())+"");
						// The field takes the trimmed text just shown, so the stored bound always
						// matches the menu label.
						starttime = popStarttimeDatetimeTv.getText().toString().trim();
					}else{
						popEndtimeDatetimeTv.setText(sdf.format(calendars.getTime())+"");
						stoptime = popEndtimeDatetimeTv.getText().toString().trim();
					}
					// Reloads from page 1 with the new bound and whatever the other bound already
					// holds, possibly empty.
					getTask(true);
				}
			})
			.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancelling leaves starttime and stoptime as they were.
					ad.dismiss();
				}
			})
			.show();
	}
	/**
	 * Public entry point that lets other code reload the list from page 1 with the current
	 * filters.
	 */
	public void refreshUi(){
		getTask(true);
	}
	/**
	 * 获取任务列表
	 */
	private void getTask(final boolean isFre){
		// A refresh empties the list and notifies the adapter before the request, so old rows
		// vanish at once and new rows are not appended to them.
		if(isFre){
			page = 1;
			taskInfos.clear();
			adapter.notifyDataSetChanged();
		}else{
			// The page is raised before the request, so page 1 followed by two load-mores asks for
			// page 3.
			page++;
		}
		// Each request shows its own non-dismissable progress dialog, closed in onFinished after
		// success, error or cancel.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The request carries the staff id saved in preferences (empty when none is stored), the
		// four filter fields and the page number as a string.
		TaskParams taskParams = new TaskParams("", DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId",""), status, typeTime, starttime, stoptime, page+"");
		RequestParams params = new RequestParams("http://api.example/shanghuserver/companyTask/loadCompanyTaskList.do");
		// The whole parameter object is sent as one JSON string in the strJson form field.
		params.addBodyParameter("strJson",GsonUtils.beanToJson(taskParams));
		x.http().post(params,new Callback.CommonCallback<String>() {
			public void onSuccess(String arg0) {
				// The reply is parsed first only for its code; only code 0 is parsed again as a
				// task list, and any other code as a message object.
				OnBackCode backCode = GsonUtils.jsonToBean(arg0,OnBackCode.class);
				if(backCode.getCode() == 0){
					TaskInfoBack taskInfoBack = GsonUtils.jsonToBean(arg0, TaskInfoBack.class);
					List<TaskInfo> tempInfos = taskInfoBack.getMsg();
					// A full page of 10 or more items means another page may exist, e.g. 10 items
					// sets isMore and 7 clears it.
					if(tempInfos.size() >= 10){
						isMore = true;
					}else{
						isMore = false;
					}
					// Rows are appended, so pages build up until the next refresh clears them.
					taskInfos.addAll(tempInfos);
					adapter.notifyDataSetChanged();
				}else{
					OnBack onBack = GsonUtils.jsonToBean(arg0,OnBack.class);
					// A missing server message is shown as an empty toast rather than skipped.
					To.showShort(activity,onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
			public void onFinished() {
				pd.dismiss();
			}
			public void onError(Throwable arg0,boolean arg1) {
				// A failed load-more gives the page number back, so the next scroll asks for it again.
				if(!isFre){
					page--;
				}
				// The exception message, or an empty string when there is none, is shown as a
				// short toast.
				To.showShort(activity,arg0 != null && arg0.getMessage() != null ? arg0.getMessage() : "");
			}
			// A cancelled request changes no state; onFinished still closes the progress dialog.
			public void onCancelled(Callback.CancelledException arg0) {}
		});
	}
}
