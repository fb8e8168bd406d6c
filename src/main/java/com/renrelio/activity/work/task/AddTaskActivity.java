/*
 * Runs the screen for creating a task: the user enters a title, picks executors in a member
 * chooser, sets a date and time in a dialog, sets a reminder count with a unit and a priority in a
 * shared popup, and can add a text or voice remark. All form values live in the activity's string
 * fields. They are filled from intent extras in "follow" mode, from popups, from the chooser
 * result and from upload results. setSubmit checks them, then either posts them to the server
 * through addTask or hands them back to the caller with result code 2. A new recording goes
 * through uploadVoice first, so taskVoice holds the uploaded URL before either path reads it.
 */
package com.renrelio.activity.work.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.contacts.MembersChooseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.Recorder;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.AudioRecordTextView;
import com.renrelio.weight.MediaManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Sends every click to one onClick method, which compares the clicked view by identity against
 * each stored widget and popup item.
 */
public class AddTaskActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity so the anonymous callbacks have a Context for toasts, dialogs,
	 * preferences and transition animations.
	 */
	private Activity activity;

	/**
	 * Tracks whether the remark panel is expanded; btn_remark toggles it and the "follow" prefill
	 * sets it from the incoming remark data.
	 */
	private boolean isRemark = false;

	private EditText et_taskname;// 任务名称
	private LinearLayout layout_executor;// 执行人布局
	private TextView tv_executor;// 执行人
	private LinearLayout layout_datetime;// 执行时间布局
	private TextView tv_datetime;// 执行时间
	private EditText et_num;// 提醒时间数量
	private LinearLayout layout_unit;// 单位布局
	private TextView tv_unit;// 单位
	private LinearLayout layout_priority;// 任务優先級布局
	private TextView tv_priority;// 任务優先級
	private ImageButton btn_remark;// 备注
	private RelativeLayout layout_remark;// 备注布局
	private EditText et_remark_content;// 文本备注
	private LinearLayout layout_voice;// 语音备注布局
	private ImageView iv_voice;// 语音备注图片
	private TextView tv_voice;// 语音备注标题
	private AudioRecordTextView btn_voice;// 语音备注按钮

	/**
	 * One popup serves both the unit picker and the priority picker; its content view is swapped
	 * before each show, so only one of them is ever visible.
	 */
	private PopupWindow popWin;// pop窗口

	// POP布局

	private View popUnitView;// 單位布局
	private LinearLayout popUnitDayLayout;// 單位“天”布局
	private LinearLayout popUnitHourLayout;// 單位“小時”布局
	private LinearLayout popUnitCancelLayout;// 單位取消布局

	private View popPriorityView;// 優先级布局
	private LinearLayout popPriorityHighLayout;// 高优先级布局
	private LinearLayout popPriorityMiddleLayout;// 中优先级布局
	private LinearLayout popPriorityLowLayout;// 低优先级布局

	/**
	 * Kept as a field so the negative button's listener can dismiss the dialog it belongs to.
	 */
	private AlertDialog ad;
	/**
	 * Stays null until a recording finishes; in task, crm and crmdetails modes its presence
	 * decides whether the voice is uploaded before the task is posted.
	 */
	private Recorder recorder;// 语音

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_task);
		activity = this;
		String activitytitle = "";
		// The "tag" extra must be present because equals is called on it. "task" gets the
		// create_task title and a save label; any other tag gets the alternate title and a confirm
		// label.
		if (getIntent().getStringExtra("tag").equals("task")) {
			activitytitle = getResources().getString(R.string.create_task);
			setSubmitTv(getResources().getString(R.string.save));
		} else {
			activitytitle = getResources().getString(R.string.create_task1);
			setSubmitTv(getResources().getString(R.string.queding));
		}
		setOnTitle(activitytitle, true);
		x.view().inject(activity);
		// This progress dialog is shared by addTask and uploadVoice; touches outside it do not
		// cancel it.
		pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		initView();
		// The creator's identity comes from the stored preference keys staffId, staffName and
		// imUser, with an empty string when a key is absent; it is later sent with the task.
		creatorId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffId", "");
		creatorName = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("staffName", "");
		creatorImUser = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("imUser", "");
		// 语音
		btn_voice.setAudioFinishRecorderListener(new AudioRecordTextView.AudioFinishRecorderListener() {

			@Override
			public void onFinished(float seconds, String filePath) {
				// Rounds the recorded length half-up to whole seconds: 3.6 becomes BigDecimal 4,
				// then 4.0, then "4" after stripping zeros, and finally int 4; 2.5 becomes 3.
				double time = Double.parseDouble(""
						+ new BigDecimal(seconds + "").setScale(0,
								BigDecimal.ROUND_HALF_UP));// 四舍五入
				String average = BigDecimal.valueOf(time).stripTrailingZeros()
						.toPlainString();//去零
				int timess = Integer.parseInt(average);
				recorder = new Recorder(timess, filePath);
				// A fresh recording shows its seconds followed by two single quotes, for example
				// 4''.
				tv_voice.setText(recorder.getTime() + "''");
				layout_voice.setVisibility(View.VISIBLE);
				// Marks that a new recording exists, so the return-result branch of setSubmit
				// uploads it before handing data back.
				isChangeVoice = true;
			}
		});

		// In "follow" mode every form field is prefilled from the caller's extras, and those
		// strings are the ones checked and returned on submit.
		if (getIntent().getStringExtra("tag").equals("follow")) {
			// 跟进详情添加任务
			taskTime = getIntent().getStringExtra("taskTime");
			taskContent = getIntent().getStringExtra("taskContent");
			priority = getIntent().getStringExtra("priority");
			remindCount = getIntent().getStringExtra("remindCount");
			remindUnit = getIntent().getStringExtra("remindUnit");
			executorId = getIntent().getStringExtra("executorId");
			executorName = getIntent().getStringExtra("executorName");
			executorImUser = getIntent().getStringExtra("executorImUser");
			taskTitle = getIntent().getStringExtra("taskTitle");
			taskVoice = getIntent().getStringExtra("taskVoice");
			taskVoiceTimes = getIntent().getStringExtra("taskVoiceTimes");
			
			et_taskname.setText(taskTitle + "");
			tv_executor.setText(executorName + "");
			tv_datetime.setText(taskTime + "");
			et_num.setText(remindCount + "");
			// remindUnit "0" shows the day label; any other value shows hour.
			if ("0".equals(remindUnit)) {
				tv_unit.setText(getResources().getString(R.string.day1));
			} else {
				tv_unit.setText(getResources().getString(R.string.hour));
			}
			// Priority "1" shows high and "2" shows middle; any other value shows low.
			if (priority.equals("1")) {
				tv_priority.setText(getResources().getString(R.string.high));
			} else if (priority.equals("2")) {
				tv_priority.setText(getResources().getString(R.string.middle));
			} else {
				tv_priority.setText(getResources().getString(R.string.low));
			}
			// The remark panel opens when either text or a voice URL came in. The voice row
			// appears only when taskVoice is non-empty, and its length is shown with one quote
			// mark.
			if (taskContent.equals("") && taskVoice.equals("")) {
				isRemark = false;
				btn_remark.setBackgroundResource(R.drawable.icons_task_close);
				layout_remark.setVisibility(View.GONE);
			} else {
				isRemark = true;
				btn_remark.setBackgroundResource(R.drawable.icons_task_open);
				layout_remark.setVisibility(View.VISIBLE);
				if (!taskContent.equals("")) {
					et_remark_content.setText(taskContent + "");
				}
				if (!taskVoice.equals("")) {
					layout_voice.setVisibility(View.VISIBLE);
					tv_voice.setText(taskVoiceTimes + "'");
				}
				
			}
		}

	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		// 数据
		taskTitle = et_taskname.getText().toString().trim();
		taskTime = tv_datetime.getText().toString().trim();
		remindCount = et_num.getText().toString().trim();
		taskContent = et_remark_content.getText().toString().trim();
		if (AppUtils.isNull(taskTitle)) {
			Toast.makeText(activity,
					getResources().getString(R.string.qingshururenwumingcheng),
					Toast.LENGTH_SHORT).show();
		} else if (executorId.equals("")) {
			Toast.makeText(activity,
					getResources().getString(R.string.choose_executor),
					Toast.LENGTH_SHORT).show();
		} else if (AppUtils.isNull(taskTime)) {
			Toast.makeText(activity,
					getResources().getString(R.string.qingxuanzezhixingshijian),
					Toast.LENGTH_SHORT).show();
		} else if (AppUtils.isNull(remindCount)) {
			Toast.makeText(activity,
					getResources().getString(R.string.tixingzhibunengweikong),
					Toast.LENGTH_SHORT).show();
		} else if (Integer.parseInt(remindCount) <= 0) {
			Toast.makeText(activity,
					getResources().getString(R.string.tixingzhizuixiaowei),
					Toast.LENGTH_SHORT).show();
		} else {
			// Tags other than task, crm and crmdetails, such as follow, return the data to the
			// caller instead of posting it to the server.
			if (!getIntent().getStringExtra("tag").equals("task") && !getIntent().getStringExtra("tag").equals("crm") && !getIntent().getStringExtra("tag").equals("crmdetails"))  {
				// A new recording is uploaded first; uploadVoice's completion then returns the
				// result carrying the uploaded URL and its seconds.
				if (isChangeVoice) {
					uploadVoice();//上传语音
				}else {
					// With no new recording, the current values go back with result code 2,
					// including any taskVoice URL and length that arrived in the extras.
					Intent intent = new Intent();
					intent.putExtra("taskTime", taskTime);
					intent.putExtra("taskContent", taskContent);
					intent.putExtra("priority", priority);
					intent.putExtra("remindCount", remindCount);
					intent.putExtra("remindUnit", remindUnit);
					intent.putExtra("status", status);
					intent.putExtra("executorId", executorId);
					intent.putExtra("executorName", executorName);
					intent.putExtra("executorImUser", executorImUser);
					intent.putExtra("taskTitle", taskTitle);
					intent.putExtra("taskVoice", taskVoice);
					intent.putExtra("taskVoiceTimes", taskVoiceTimes);
					Bundle bundle = new Bundle();
					bundle.putSerializable("userByDepartmentIdInfos",
							(Serializable) userByDepartmentIdInfos);
					intent.putExtras(bundle);
					setResult(2, intent);
					finish();
					activity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}
			} else {
				// In posting modes, a null recorder posts directly; addTask(false) shows the
				// progress dialog itself because no upload has shown it.
				if (recorder == null) { // 未添加语音
					addTask(false);
				} else {// 添加了语音
					uploadVoice();
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (AppUtils.isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == layout_executor) {
			// Opens the member chooser with tag 1 and the current selection. The chooser's answer
			// comes back in onActivityResult, which handles it only for result code 1.
			Intent intent = new Intent(activity, MembersChooseActivity.class);
			intent.putExtra("tag", 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("userByDepartmentIdInfos",
					(Serializable) userByDepartmentIdInfos);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		if (v == layout_datetime) {
			// 执行时间
			setDatetime();
		}
		if (v == layout_unit) {
			// The popup fills the screen and anchors at the bottom; a background drawable together
			// with outside-touchable lets a touch outside its content dismiss it.
			popWin.setWidth(LayoutParams.MATCH_PARENT);
			popWin.setHeight(LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popUnitView);
			popWin.showAtLocation(layout_unit, Gravity.BOTTOM, 0, 0);
		}
		if (v == layout_priority) {
			popWin.setWidth(LayoutParams.MATCH_PARENT);
			popWin.setHeight(LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popPriorityView);
			popWin.showAtLocation(layout_priority, Gravity.BOTTOM, 0, 0);
		}
		if (v == btn_remark) {
			// Flips the expanded state and swaps both the icon and the panel's visibility to
			// match.
			isRemark = !isRemark;
			if (isRemark) {
				btn_remark.setBackgroundResource(R.drawable.icons_task_open);
				layout_remark.setVisibility(View.VISIBLE);
			} else {
				btn_remark.setBackgroundResource(R.drawable.icons_task_close);
				layout_remark.setVisibility(View.GONE);
			}
		}
		if (v == layout_voice) {
			// 播放录音
			iv_voice.setBackgroundResource(R.anim.load_voice);
			animationDrawable = (AnimationDrawable) iv_voice.getBackground();
			animationDrawable.start();
       	 	String voiceUrl;
       	 	// A non-empty taskVoice, meaning a URL from the extras or from a finished upload, is
       	 	// played in preference to the local recording file.
       	 	if (!taskVoice.equals("")) {
       	 		voiceUrl = taskVoice;
			}else {
				voiceUrl = recorder.getFilePathString();
			}
			MediaManager.playSound(voiceUrl,
					new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							animationDrawable.stop();
							iv_voice.setBackgroundResource(R.drawable.icons_yuyin2);
						}
					});
		}


		// The unit choices store "0" for day and "1" for hour, the same codes that the prefill and
		// the server request use.
		if (v == popUnitDayLayout) {
			tv_unit.setText(getResources().getString(R.string.day1));
			remindUnit = "0";
			popWin.dismiss();
		}
		if (v == popUnitHourLayout) {
			tv_unit.setText(getResources().getString(R.string.hour));
			remindUnit = "1";
			popWin.dismiss();
		}
		// Cancel closes the popup and leaves the unit unchanged.
		if (v == popUnitCancelLayout) {
			popWin.dismiss();
		}
		// Priority choices store "1", "2" and "3" for high, middle and low.
		if (v == popPriorityHighLayout) {
			tv_priority.setText(getResources().getString(R.string.high));
			priority = "1";
			popWin.dismiss();
		}
		if (v == popPriorityMiddleLayout) {
			tv_priority.setText(getResources().getString(R.string.middle));
			priority = "2";
			popWin.dismiss();
		}
		if (v == popPriorityLowLayout) {
			tv_priority.setText(getResources().getString(R.string.low));
			priority = "3";
			popWin.dismiss();
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 控件
		et_taskname = (EditText) findViewById(R.id.et_task_add_taskname);
		layout_executor = (LinearLayout) findViewById(R.id.layout_task_add_executor);
		tv_executor = (TextView) findViewById(R.id.tv_task_add_executor);
		layout_datetime = (LinearLayout) findViewById(R.id.layout_task_add_datetime);
		tv_datetime = (TextView) findViewById(R.id.tv_task_add_datetime);
		et_num = (EditText) findViewById(R.id.et_task_add_num);
		layout_unit = (LinearLayout) findViewById(R.id.layout_task_add_unit);
		tv_unit = (TextView) findViewById(R.id.tv_task_add_unit);
		layout_priority = (LinearLayout) findViewById(R.id.layout_task_add_priority);
		tv_priority = (TextView) findViewById(R.id.tv_task_add_priority);
		btn_remark = (ImageButton) findViewById(R.id.btn_task_add_remark);
		layout_remark = (RelativeLayout) findViewById(R.id.layout_ask_add_remark);
		et_remark_content = (EditText) findViewById(R.id.et_ask_add_remark_content);
		layout_voice = (LinearLayout) findViewById(R.id.layout_ask_add_remark_voice);
		iv_voice = (ImageView) findViewById(R.id.iv_ask_add_remark_voice);
		tv_voice = (TextView) findViewById(R.id.tv_ask_add_remark_voice);
		btn_voice = (AudioRecordTextView) findViewById(R.id.btn_ask_add_remark_voice);
		// 创建PopupWindow
		popWin = new PopupWindow();

		// POP布局
		popUnitView = getLayoutInflater().inflate(R.layout.pop_follow_up_task,
				null);
		popUnitDayLayout = (LinearLayout) popUnitView
				.findViewById(R.id.layout_pop_followup_task_day);
		popUnitHourLayout = (LinearLayout) popUnitView
				.findViewById(R.id.layout_pop_followup_task_hour);
		popUnitCancelLayout = (LinearLayout) popUnitView
				.findViewById(R.id.layout_pop_followup_task_cancel);

		popPriorityView = getLayoutInflater().inflate(
				R.layout.pop_follow_up_task_priority, null);
		popPriorityHighLayout = (LinearLayout) popPriorityView
				.findViewById(R.id.layout_pop_followup_task_priority_high);
		popPriorityMiddleLayout = (LinearLayout) popPriorityView
				.findViewById(R.id.layout_pop_followup_task_priority_middle);
		popPriorityLowLayout = (LinearLayout) popPriorityView
				.findViewById(R.id.layout_pop_followup_task_priority_low);
		
		// initView runs before the "follow" prefill, so isRemark is still false here and the panel
		// starts collapsed until the prefill opens it.
		if (isRemark) {
			btn_remark.setBackgroundResource(R.drawable.icons_task_open);
			layout_remark.setVisibility(View.VISIBLE);
		} else {
			btn_remark.setBackgroundResource(R.drawable.icons_task_close);
			layout_remark.setVisibility(View.GONE);
		}
		// 控件监听
		layout_executor.setOnClickListener(this);
		layout_datetime.setOnClickListener(this);
		layout_unit.setOnClickListener(this);
		layout_priority.setOnClickListener(this);
		btn_remark.setOnClickListener(this);
		layout_voice.setOnClickListener(this);
		popUnitDayLayout.setOnClickListener(this);
		popUnitHourLayout.setOnClickListener(this);
		popUnitCancelLayout.setOnClickListener(this);
		popPriorityHighLayout.setOnClickListener(this);
		popPriorityMiddleLayout.setOnClickListener(this);
		popPriorityLowLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == 1) {
			// A null list leaves the previous executor values and just redraws the name. An empty
			// list runs no loop iterations, so the earlier selection's strings are kept.
			userByDepartmentIdInfos = (List<UserByDepartmentIdInfo>) data
					.getSerializableExtra("userByDepartmentIdInfos");
			// 执行人Select布局
			if (userByDepartmentIdInfos != null) {
				boolean isfir = true;
				for (int i = 0; i < userByDepartmentIdInfos.size(); i++) {
					UserByDepartmentIdInfo info = userByDepartmentIdInfos
							.get(i);
					// The first entry in the list replaces the old executor strings, and each
					// later entry is appended after a comma.
					if (isfir) {
						if (isfir) {
							isfir = false;
						} else {
							isfir = true;
						}
						executorId = info.getUserId();
						executorName = info.getName();
						executorImUser = info.getImUser();
					} else {
						executorId += "," + info.getUserId();
						executorName += "," + info.getName();
						executorImUser  += "," + info.getImUser();
					}
				}
			}
			tv_executor.setText(executorName + "");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * isVoice is true when uploadVoice calls this method; that path has already shown the progress
	 * dialog, so it is shown here only on the direct path.
	 */
	private void addTask(boolean isVoice) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			if (!isVoice) {
				pd.show();
			}
			// The fifteen arguments are positional and must stay in the constructor's order;
			// companyId is read from preferences at send time and passed last.
			AddTaskParams addTaskParam = new AddTaskParams(taskTitle,
					taskTime, priority, remindUnit, taskVoice,
					taskVoiceTimes, creatorName, creatorId, remindCount,
					executorId, executorName, taskContent, creatorImUser, executorImUser, DBSharedPreferences.getPreferences().init(activity)
					.GetResultString("companyId", ""));
			RequestParams params = new RequestParams(
					"http://server.example/shanghuserver/companyTask/addCompanyTask.do");
		    // The whole payload travels as one JSON string in the strJson body parameter.
		    params.addBodyParameter("strJson", GsonUtils.beanToJson(addTaskParam));
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String arg0) {
					OnBackCode back = GsonUtils.jsonToBean(arg0,
							OnBackCode.class);
					// Code 0 means the task was created: the screen finishes with result code 1
					// and no data.
					if (back.getCode() == 0) {
						// 添加任务成功
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.create_task_suc),
								Toast.LENGTH_SHORT).show();
						// 回调
						setResult(1);
						finish();
						activity.overridePendingTransition(
								R.anim.push_left_in, R.anim.push_right_out);
					} else {
						OnBack ob = GsonUtils.jsonToBean(arg0, OnBack.class);
						// Otherwise the response is parsed again as OnBack and its message is
						// shown, or an empty toast if the message is null.
						To.showShort(activity, ob.getMsg() != null ? ob.getMsg() : "");//创建任务失败
					}
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {

				}

				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
				}

				@Override
				public void onFinished() {
					// Runs after success, error or cancel, so the dialog is closed on every
					// outcome of this request.
					pd.dismiss();
				}
			});
		}
	}
	
	

	/**
	 * Keeps the progress dialog open after the credential request finishes while the file upload
	 * it started is still running.
	 */
	private boolean isVoiceSucc = false;
	private String taskTitle = "";
	private String taskTime = "";
	/**
	 * Defaults to priority "1" (high) and remind unit "0" (day), matching the codes the popups
	 * write.
	 */
	private String priority = "1";
	private String remindUnit = "0";
	private String taskVoice = "";
	private String taskVoiceTimes = "";
	private String creatorName = "";
	private String creatorId = "";
	private String remindCount = "";
	private String executorId = "";
	private String executorName = "";
	private String taskContent = "";
	private String creatorImUser = "";
	private String executorImUser = "";
	/**
	 * status is only put into the result intent that goes back to the caller; it is not part of
	 * the server payload.
	 */
	private String status = "0";
	/**
	 * The chooser's last selection; it is passed back to the chooser to preselect members and is
	 * returned to the caller.
	 */
	private List<UserByDepartmentIdInfo> userByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();
	private boolean isChangeVoice = false;

	private ProgressDialog pd;
	/**
	 * 新建任务参数实体类
	 * 
	 */
	class AddTaskParams implements Serializable {
		private static final long serialVersionUID = 1L;
		private String taskTitle = "";
        private String taskTime = "";
        private String priority = "1";
        private String remindUnit = "0";
        private String taskVoice = "";
        private String taskVoiceTimes = "";
        private String creatorName = "";
        private String creatorId = "";
        private String remindCount = "";
        private String executorId = "";
        private String executorName = "";
        private String taskContent = "";
        private String creatorImUser = "";
        private String executorImUser = "";
        private String companyId = "";

        public String getCompanyId() {
			return companyId;
		}

		public void setCompanyId(String companyId) {
			this.companyId = companyId;
		}
        
        public String getCreatorImUser() {
            return creatorImUser;
        }

        public void setCreatorImUser(String creatorImUser) {
            this.creatorImUser = creatorImUser;
        }

        public String getExecutorImUser() {
            return executorImUser;
        }

        public void setExecutorImUser(String executorImUser) {
            this.executorImUser = executorImUser;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public String getTaskTime() {
            return taskTime;
        }

        public void setTaskTime(String taskTime) {
            this.taskTime = taskTime;
        }

        public String getPriority() {
            return priority;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public String getRemindUnit() {
            return remindUnit;
        }

        public void setRemindUnit(String remindUnit) {
            this.remindUnit = remindUnit;
        }

        public String getTaskVoice() {
            return taskVoice;
        }

        public void setTaskVoice(String taskVoice) {
            this.taskVoice = taskVoice;
        }

        public String getTaskVoiceTimes() {
            return taskVoiceTimes;
        }

        public void setTaskVoiceTimes(String taskVoiceTimes) {
            this.taskVoiceTimes = taskVoiceTimes;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getRemindCount() {
            return remindCount;
        }

        public void setRemindCount(String remindCount) {
            this.remindCount = remindCount;
        }

        public String getExecutorId() {
            return executorId;
        }

        public void setExecutorId(String executorId) {
            this.executorId = executorId;
        }

        public String getExecutorName() {
            return executorName;
        }

        public void setExecutorName(String executorName) {
            this.executorName = executorName;
        }

        public String getTaskContent() {
            return taskContent;
        }

        public void setTaskContent(String taskContent) {
            this.taskContent = taskContent;
        }

        /**
         * Takes all fifteen values as plain strings in a fixed order; swapping two arguments at
         * the call site would still compile but would send the wrong values.
         */
        public AddTaskParams(String taskTitle, String taskTime,
                             String priority, String remindUnit,
                             String taskVoice, String taskVoiceTimes,
                             String creatorName, String creatorId,
                             String remindCount, String executorId,
                             String executorName, String taskContent,
                             String creatorImUser,
                             String executorImUser, String companyId) {

            this.taskTitle = taskTitle;
            this.taskTime = taskTime;
            this.priority = priority;
            this.remindUnit = remindUnit;
            this.taskVoice = taskVoice;
            this.taskVoiceTimes = taskVoiceTimes;
            this.creatorName = creatorName;
            this.creatorId = creatorId;
            this.remindCount = remindCount;
            this.executorId = executorId;
            this.executorName = executorName;
            this.taskContent = taskContent;
            this.creatorImUser = creatorImUser;
            this.executorImUser = executorImUser;
            this.companyId = companyId;
        }

        @Override
        public String toString() {
            // The text lists every field except companyId.
            return "AddTaskParams [taskTitle=" + taskTitle + ", taskTime="
                    + taskTime + ", priority=" + priority + ", remindUnit="
                    + remindUnit + ", taskVoice=" + taskVoice
                    + ", taskVoiceTimes=" + taskVoiceTimes + ", creatorName="
                    + creatorName + ", creatorId=" + creatorId
                    + ", remindCount=" + remindCount + ", executorId="
                    + executorId + ", executorName=" + executorName
                    + ", taskContent=" + taskContent + ", creatorImUser=" + creatorImUser
                    + ", executorImUser=" + executorImUser + "]";
        }

    }

	/**
	 * 上传语音
	 */
	private void uploadVoice() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			pd.show();
			RequestParams params = new RequestParams(
					"http://server.example/shanghuserver/shanghu/loadQiuniuParams.do");
			params.addBodyParameter("suffix", "amr");
			params.addBodyParameter("companyId",
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("companyId", "") + "");
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String arg0) {
					OnBackCode backCode = GsonUtils.jsonToBean(arg0,
							OnBackCode.class);
					if (backCode.getCode() == 0) {
						UploadPictureInfoBack back = GsonUtils.jsonToBean(arg0,
								UploadPictureInfoBack.class);
						final UploadPictureInfo pictureInfo = back.getMsg();
						// Set before the upload starts because this request's onFinished runs
						// right after onSuccess, and it must not close the dialog while the file
						// is still uploading.
						isVoiceSucc = true;
						UploadManager uploadManager = new UploadManager();
						// recorder is non-null here: setSubmit calls this method only when
						// isChangeVoice is set or recorder is non-null, and the recording listener
						// sets both together.
						uploadManager.put(recorder.getFilePathString(),
								pictureInfo.getKey(), pictureInfo.getToken(),
								new UpCompletionHandler() {
									public void complete(String key,
											ResponseInfo info,
											JSONObject response) {

										if (info.isOK()) {
											isVoiceSucc = true;
											
										    // After a successful upload, taskVoice holds the
										    // remote URL, so later playback uses it instead of the
										    // local file.
										    taskVoice = pictureInfo.getUrl()+"";
										    taskVoiceTimes = recorder.getTime()+"";
										    
											if (getIntent().getStringExtra(
													"tag").equals("task") || getIntent().getStringExtra("tag").equals("crm")
													|| getIntent().getStringExtra("tag").equals("crmdetails")) {
												addTask(true);
											} else {
												// This branch does not go through addTask, so the
												// dialog is closed here before the result is
												// returned.
												pd.dismiss();
												Intent intent = new Intent();
												intent.putExtra("taskTime", taskTime);
												intent.putExtra("taskContent", taskContent);
												intent.putExtra("priority", priority);
												intent.putExtra("remindCount", remindCount);
												intent.putExtra("remindUnit", remindUnit);
												intent.putExtra("status", status);
												intent.putExtra("executorId", executorId);
												intent.putExtra("executorName", executorName);
												intent.putExtra("executorImUser", executorImUser);
												intent.putExtra("taskTitle", taskTitle);
												intent.putExtra("taskVoice", taskVoice);
												intent.putExtra("taskVoiceTimes", taskVoiceTimes);
												Bundle bundle = new Bundle();
												bundle.putSerializable("userByDepartmentIdInfos",
														(Serializable) userByDepartmentIdInfos);
												intent.putExtras(bundle);
												setResult(2, intent);
												finish();
												activity.overridePendingTransition(R.anim.push_left_in,
														R.anim.push_right_out);
											}
										} else {
											// A failed upload clears the flag, closes the dialog
											// and shows the upload-failed toast; no task is posted
											// and no result is returned.
											isVoiceSucc = false;
											pd.dismiss();
											Toast.makeText(
													activity,
													getResources()
															.getString(
																	R.string.yuyinshangchuanshibai),
													Toast.LENGTH_SHORT).show();//语音上传失败
										}

									}
								}, null);
					} else {
						OnBack ob = GsonUtils.jsonToBean(arg0, OnBack.class);
						// A non-zero code shows the server's message; the upload is not attempted.
						To.showShort(activity, ob.getMsg() != null ? ob.getMsg() : "");
					}
				}


				@Override
				public void onError(Throwable arg0, boolean arg1) {
					// Clearing the flag lets onFinished close the dialog after a network error.
					isVoiceSucc = false;
				}

				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
					isVoiceSucc = false;
				}

				@Override
				public void onFinished() {
					// The dialog is closed here only when no upload is pending; otherwise the
					// upload's completion handler closes it or hands it on to addTask.
					if (!isVoiceSucc) {
						pd.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 设置执行时间
	 */
	private void setDatetime() {
		// Shows a dialog with date and time pickers, and on confirm writes the chosen moment into
		// tv_datetime as "yyyy-MM-dd HH:mm:ss".
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_endcartime, null);
		final DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.datepicker_endcartime);
		final TimePicker timePicker = (TimePicker) layout
				.findViewById(R.id.timepicker_endcartime);
		ad = new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// cal.set with five arguments leaves the seconds at the current
								// clock value; picking hour 14 and minute 5 when the clock's
								// seconds read 37 gives text ending in 14:05:37. The pickers'
								// zero-based month matches Calendar's.
								Calendar cal = Calendar.getInstance();
								cal.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth(),
										timePicker.getCurrentHour(),
										timePicker.getCurrentMinute());
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								tv_datetime.setText(sdf.format(
										cal.getTime()).toString());
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The dialog is kept in the ad field so this listener can reach
								// it.
								ad.dismiss();
							}
						}).show();
	}

	// 播放语音控制
	private AnimationDrawable animationDrawable;

	@Override
	protected void onPause() {
		super.onPause();
		MediaManager.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MediaManager.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaManager.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
