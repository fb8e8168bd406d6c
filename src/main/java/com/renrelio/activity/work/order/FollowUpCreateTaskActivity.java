/*
 * Form for a to-do task that collects execution time, content, remind count, remind unit, priority
 * and executors, then returns them to the caller. A single PopupWindow is shared by two content
 * views, the remind-unit choices and the priority choices; onClick matches the clicked view,
 * stores a string code with its label and dismisses the popup. The executor list goes to
 * FollowUpTaskStaffActivity and comes back with choose flags, which onActivityResult joins into
 * comma-separated id, name and IM user strings. setSubmit checks the required text fields and
 * returns every value as extras with result code 2.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 创建待办任务
 */
public class FollowUpCreateTaskActivity extends BaseActivity implements
		View.OnClickListener {

	private Activity activity;
	private LinearLayout layout_cancel, layout_hour, layout_day;
	private LinearLayout layout_unit, layout_high, layout_middle, layout_low;
	private RelativeLayout layout_datetime, layout_priority,layout_staff;
	private View popView, popViewPriority;
	private TextView tv_datetime, tv_priority, tv_unit,tv_staff;
	private PopupWindow popWin;
	private EditText et_content, et_num;
	/**
	 * Defaults: priority "1" (high) and remindUnit "0" (day) match the first choice in each popup;
	 * status stays "0" because nothing in this class changes it; the executor strings stay empty
	 * until a staff selection comes back.
	 */
	private String taskTime = "", taskContent = "", priority = "1",
			remindCount = "", remindUnit = "0", status = "0",executorId="",executorName = "",executorImUser = "";
	private AlertDialog ad;// 选择时间框

	private CompanySalerInfo companySalerInfo;
	private String departmentId = "", salerPage = "1";
	private List<CompanySalerInfo> companySalerInfos = new ArrayList<CompanySalerInfo>();
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_up_create_task);
		activity = this;
		initView();
	}

	private void initView() {
		setOnTitle("待办任务", true);
		setSubmitTv("保存");
		layout_unit = (LinearLayout) findViewById(R.id.layout_follow_up_create_task_remind_unit);
		layout_datetime = (RelativeLayout) findViewById(R.id.layout_follow_up_create_task_executiontime);
		tv_datetime = (TextView) findViewById(R.id.tv_follow_up_create_task_executiontime);
		tv_unit = (TextView) findViewById(R.id.tv_follow_up_create_task_remind_unit);
		tv_priority = (TextView) findViewById(R.id.tv_follow_up_create_task_priority);
		layout_priority = (RelativeLayout) findViewById(R.id.layout_follow_up_create_task_priority);
		et_content = (EditText) findViewById(R.id.et_follow_up_create_task_content);
		et_num = (EditText) findViewById(R.id.et_follow_up_create_task_num);
		layout_staff = (RelativeLayout) findViewById(R.id.layout_follow_up_create_task_executor);
		tv_staff = (TextView) findViewById(R.id.tv_follow_up_create_task_executor);

		// Created once and reused; onClick sets its content view to popView or popViewPriority
		// just before each show.
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_follow_up_task, null);
		layout_cancel = (LinearLayout) popView
				.findViewById(R.id.layout_pop_followup_task_cancel);
		layout_hour = (LinearLayout) popView
				.findViewById(R.id.layout_pop_followup_task_hour);
		layout_day = (LinearLayout) popView
				.findViewById(R.id.layout_pop_followup_task_day);

		popViewPriority = getLayoutInflater().inflate(
				R.layout.pop_follow_up_task_priority, null);
		layout_high = (LinearLayout) popViewPriority
				.findViewById(R.id.layout_pop_followup_task_priority_high);
		layout_middle = (LinearLayout) popViewPriority
				.findViewById(R.id.layout_pop_followup_task_priority_middle);
		layout_low = (LinearLayout) popViewPriority
				.findViewById(R.id.layout_pop_followup_task_priority_low);

		layout_unit.setOnClickListener(this);

		layout_cancel.setOnClickListener(this);
		layout_hour.setOnClickListener(this);
		layout_day.setOnClickListener(this);

		layout_datetime.setOnClickListener(this);
		layout_priority.setOnClickListener(this);

		layout_high.setOnClickListener(this);
		layout_middle.setOnClickListener(this);
		layout_low.setOnClickListener(this);

		layout_staff.setOnClickListener(this);
		// Falls back to an empty string when no departmentId has been saved.
		departmentId = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId","");
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
	}
	@Override
	public void setSubmit() {
		super.setSubmit();
		taskTime = tv_datetime.getText().toString().trim();
		taskContent = et_content.getText().toString().trim();
		remindCount = et_num.getText().toString().trim();
		// Only time, content and count are required; submitting with no executor chosen returns
		// empty executor strings.
		if (taskContent.equals("") || taskTime.equals("") || remindCount.equals("")) {
			To.showShort(activity, "请将信息填写完整");
			return;
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra("taskTime", taskTime);
		resultIntent.putExtra("taskContent", taskContent);
		resultIntent.putExtra("priority", priority);
		resultIntent.putExtra("remindCount", remindCount);
		resultIntent.putExtra("remindUnit", remindUnit);
		resultIntent.putExtra("status", status);
		resultIntent.putExtra("executorId", executorId);
		resultIntent.putExtra("executorName", executorName);
		resultIntent.putExtra("executorImUser", executorImUser);
		// The caller has to check for result code 2, not RESULT_OK.
		setResult(2, resultIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each branch compares against a different view, so at most one of these independent ifs
		// runs for a click, after the base class has handled it.
		if (v == layout_cancel) {
			popWin.dismiss();
		}
		if (v == layout_hour) {
			remindUnit = "1";
			tv_unit.setText("小时");
			popWin.dismiss();
		}
		if (v == layout_day) {
			remindUnit = "0";
			tv_unit.setText("天");
			popWin.dismiss();
		}
		if (layout_unit == v) {
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Setting a background drawable together with focusable and outside-touchable lets a
			// touch outside the popup, or the back key, dismiss it.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			popWin.showAtLocation(layout_unit, Gravity.BOTTOM, 0, 0);
		}

		if (v == layout_datetime) {
			setDatetime();
		}
		if (v == layout_high) {
			priority = "1";
			tv_priority.setText("高");
			popWin.dismiss();
		}

		if (v == layout_middle) {
			priority = "2";
			tv_priority.setText("中");
			popWin.dismiss();
		}
		if (v == layout_low) {
			priority = "3";
			tv_priority.setText("低");
			popWin.dismiss();
		}
		if (v == layout_priority) {
			popWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popViewPriority);
			// It is anchored to layout_unit as well; with full-screen size and bottom gravity, the
			// anchor only supplies the window token, so it appears in the same place.
			popWin.showAtLocation(layout_unit, Gravity.BOTTOM, 0, 0);
		}
		if(v==layout_staff){
			Intent staffIntent = new Intent(activity,FollowUpTaskStaffActivity.class);
			Bundle bundle = new Bundle();
			// The current list is sent along, so choices made earlier come back marked; on the
			// first visit it is empty.
			bundle.putSerializable("companySalerInfos", (Serializable) companySalerInfos);
			staffIntent.putExtras(bundle);
			startActivityForResult(staffIntent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, and data is read as if it always carries the
		// companySalerInfos extra.
		if (resultCode == 1) {
			companySalerInfos = (List<CompanySalerInfo>)data.getSerializableExtra("companySalerInfos");
			// The first chosen entry starts each string and later ones are appended after a comma,
			// so chosen users with ids 5 and 9 give executorId "5,9"; if nothing is chosen, the
			// earlier executor strings are kept.
			boolean isFir = true;
			for(int i = 0 ; i < companySalerInfos.size();i++){
				companySalerInfo = companySalerInfos.get(i);
				if(companySalerInfo.isChoose()){
					if(isFir){
						isFir = false;
						executorId = companySalerInfo.getUserId();
						executorName = companySalerInfo.getName();	
						executorImUser = companySalerInfo.getImUser();
					}else{
						executorId = executorId + ","+companySalerInfo.getUserId();
						executorName = executorName + ","+companySalerInfo.getName();
						executorImUser = executorImUser + ","+companySalerInfo.getImUser();
					}
				}		
			}
			tv_staff.setText(executorName+"");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 设置选择日期时间
	 */
	private void setDatetime() {
		// Inflated again on each call, so every dialog gets its own new pickers.
		final LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.dialog_endcartime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout
				.findViewById(R.id.datepicker_endcartime);
		final TimePicker timePicker = (TimePicker) datetimeLayout
				.findViewById(R.id.timepicker_endcartime);
		ad = new AlertDialog.Builder(activity)
				.setView(datetimeLayout)
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Only the fields passed to set are replaced, so seconds and
								// milliseconds keep their current values; picking 14:30 when the
								// clock reads 10:05:42 yields 14:30:42. DatePicker months are
								// zero-based like Calendar's, so they pass through unchanged.
								Calendar calendars = Calendar.getInstance();
								calendars.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth(),
										timePicker.getCurrentHour(),
										timePicker.getCurrentMinute());
								// The text shown in this format is what setSubmit later reads back
								// and returns as taskTime.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								tv_datetime.setText(sdf.format(
										calendars.getTime()).toString());
							}
						}).setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							// Cancel only closes the dialog, so any time already shown stays as it
							// was.
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}
}
