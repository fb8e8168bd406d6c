/*
 * Edits a do-not-disturb setting made of an on/off switch and start and end times, held as "HH:mm"
 * strings. onCreate reads isDisturb, disturb_start and disturb_end from preferences to set the
 * switch image, show or hide the time rows, and fill the time fields. The switch and the time
 * dialogs change only in-memory state and labels. Nothing is written until setSubmit, so leaving
 * by the header back action or the Back key discards the edits.
 */
package com.renrelio.activity.work.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WuraoActivity extends BaseActivity{
	private Activity activity;
	//免打扰开关按钮
	@ViewInject(R.id.btn_wurao_switch)
	private ImageButton btn_switch;
	//免打扰展开布局
	@ViewInject(R.id.layout_wurao_open)
	private LinearLayout layout_open;
	//开始时间
	@ViewInject(R.id.layout_wurao_starttime)
	private LinearLayout layout_starttime;
	@ViewInject(R.id.tv_wurao_starttime)
	private TextView tv_starttime;
	//结束时间
	@ViewInject(R.id.layout_wurao_endtime)
	private LinearLayout layout_endtime;
	@ViewInject(R.id.tv_wurao_endtime)
	private TextView tv_endtime;
	//免打扰开启状态
	private boolean isOpen=false;
	/**
	 * These defaults stay in effect when the setting is off or nothing has been saved. Reading the
	 * preferences falls back to them.
	 */
	private String startrime="23:00";
	private String endtime="07:00";
	//时间选择窗口
	private AlertDialog ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wurao);
		activity=this;
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.settings), true);
		setSubmitTv(getResources().getString(R.string.save));
		if (DBSharedPreferences.getPreferences().init(activity).GetResultBoolean("isDisturb", false)) {
			btn_switch.setBackgroundResource(R.drawable.icons_task_open);
			layout_open.setVisibility(View.VISIBLE);
			startrime=DBSharedPreferences.getPreferences().init(activity).GetResultString("disturb_start", startrime);
			endtime=DBSharedPreferences.getPreferences().init(activity).GetResultString("disturb_end", endtime);
			tv_starttime.setText(DBSharedPreferences.getPreferences().init(activity).GetResultString("disturb_start", "")+"");
			// The end label is the ciri string with the end time appended, the same form the time
			// dialog uses.
			tv_endtime.setText(getResources().getString(R.string.ciri)+DBSharedPreferences.getPreferences().init(activity).GetResultString("disturb_end", ""));
			isOpen=true;
		}else {
			btn_switch.setBackgroundResource(R.drawable.icons_task_close);
			layout_open.setVisibility(View.GONE);
			isOpen=false;
		}
		btn_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning the switch off only hides the time rows, so times picked earlier are
				// still there if it is turned back on before saving.
				isOpen=!isOpen;
				if (isOpen) {
					btn_switch.setBackgroundResource(R.drawable.icons_task_open);
					layout_open.setVisibility(View.VISIBLE);
				}else {
					btn_switch.setBackgroundResource(R.drawable.icons_task_close);
					layout_open.setVisibility(View.GONE);
				}
			}
		});
		layout_starttime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDatetime(1);
			}
		});
		layout_endtime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDatetime(2);
			}
		});

	}
	
	@Override
	public void setSubmit() {
		super.setSubmit();
		// When off, the saved times are set to "". On the next visit the flag is false, so the
		// fields keep the 23:00 and 07:00 defaults.
		if (isOpen) {
			DBSharedPreferences.getPreferences().init(activity).SaveResultBoolean("isDisturb", true);
			DBSharedPreferences.getPreferences().init(activity).SaveResultString("disturb_start", startrime);
			DBSharedPreferences.getPreferences().init(activity).SaveResultString("disturb_end", endtime);
		}else {
			DBSharedPreferences.getPreferences().init(activity).SaveResultBoolean("isDisturb", false);
			DBSharedPreferences.getPreferences().init(activity).SaveResultString("disturb_start", "");
			DBSharedPreferences.getPreferences().init(activity).SaveResultString("disturb_end", "");
		}
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
	}
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
	}
	/**
	 * 设置时间
	 * 类型：1为免打扰开始时间，2为免打扰结束时间
	 */
	private void setDatetime(final int type){
		// The dialog layout holds both a date picker and a time picker. The date picker is hidden
		// below, so only the hour and minute matter.
		LinearLayout datetimeLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.dialog_endcartime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout.findViewById(R.id.datepicker_endcartime);
		final TimePicker timePicker=(TimePicker)datetimeLayout.findViewById(R.id.timepicker_endcartime);
		timePicker.setIs24HourView(true);
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Calendar calendar=Calendar.getInstance();
		datePicker.setVisibility(View.GONE);
		ad = new AlertDialog.Builder(activity)
		.setView(datetimeLayout)
		.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The date comes from the hidden picker, but only hour and minute are formatted. A
				// picked 23:05 becomes "23:05" whatever the date.
				Calendar calendars=Calendar.getInstance();
				calendars.set(datePicker.getYear(), 
						datePicker.getMonth(),
						datePicker.getDayOfMonth(), 
						timePicker.getCurrentHour(),
						timePicker.getCurrentMinute());
				final SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
				// Type 1 sets the start time; any other value sets the end time and its
				// ciri-prefixed label.
				if (type==1) {
					startrime=sdf.format(calendars.getTime());
					tv_starttime.setText(startrime+"");
				}else {
					endtime=sdf.format(calendars.getTime());
					tv_endtime.setText(getResources().getString(R.string.ciri)+endtime);
				}
				// ad holds the most recently shown dialog, which both buttons dismiss.
				ad.dismiss();
			}
		})
		.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {
				ad.dismiss();
			}
		})
		.show();
		// After the dialog is shown, the picker is set to the current hour and minute, not the
		// stored time. At 14:30 it opens at 14:30 even if the start time is 23:00.
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Back finishes without calling setSubmit, so unsaved changes are dropped.
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
