/*
 * Shows one task whose id arrives as the "taskId" intent extra, loads its details from the server,
 * and lets the current staff member mark it complete or play its voice note. getTaskDetails posts
 * the id and, when the reply code is 0, fills the views and shows the done button only if the
 * stored staffId is among the task's executors. doneTask posts the same id and, on success, marks
 * the task completed locally and sets isStatus. Both the back key and setBack then return result
 * 1, so the caller knows to refresh. The nested classes give the JSON shapes of the request and
 * the reply.
 */
package com.renrelio.activity.work.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.MediaManager;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Activity activity;

	private LinearLayout layout_done;

	private TextView tv_title;
	private TextView tv_status;
	private TextView tv_executor;
	private TextView tv_time;
	private TextView tv_priority;
	private TextView tv_remind_value;
	private TextView tv_remarks_content;

	private LinearLayout layout_voice;
	private ImageView iv_voice;
	private TextView tv_remarks_time;
	/**
	 * Kept as a field so the playback completion listener can stop the same animation it started.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is absent.
	 */
	private String taskId = "";
	/**
	 * Becomes true only after the completion request succeeds, and decides whether leaving returns
	 * result 1.
	 */
	private boolean isStatus = false;

	/**
	 * Stays null until a details reply with code 0 arrives; the voice handler and doneTask read
	 * from it.
	 */
	private TaskDetailsInfo taskDetailsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_details);
		activity = this;
		setOnTitle(getResources().getString(R.string.task_details), true);
		setHideRight(true);
		x.view().inject(activity);

		initView();

		// Read after initView but before the request, because getTaskDetails builds its payload
		// from this field.
		taskId = getIntent().getStringExtra("taskId");
		getTaskDetails();
	}

	@Override
	public void setBack() {
		super.setBack();
		// Result 1 is the value TaskActivity's onActivityResult checks before refreshing its
		// fragments.
		if (isStatus) {
			setResult(1);
		}
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == layout_done) {
			doneTask();
		}
		if (v == layout_voice) {
			// 播放录音
			animationDrawable = (AnimationDrawable) iv_voice.getBackground();
			animationDrawable.start();
			MediaManager.playSound(taskDetailsInfo.getTaskVoice(), new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
			});
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_task_details_title);
		tv_status = (TextView) findViewById(R.id.tv_task_details_status);
		tv_executor = (TextView) findViewById(R.id.tv_task_details_executor);
		tv_time = (TextView) findViewById(R.id.tv_task_details_time);
		tv_priority = (TextView) findViewById(R.id.tv_task_details_priority);
		tv_remind_value = (TextView) findViewById(R.id.tv_task_details_remind_value);
		tv_remarks_content = (TextView) findViewById(R.id.tv_task_details_remarks_content);
		layout_voice = (LinearLayout) findViewById(R.id.layout_task_details_remarks_voice);
		iv_voice = (ImageView) findViewById(R.id.iv_task_details_remarks_voice);
		tv_remarks_time = (TextView) findViewById(R.id.tv_task_details_remarks_time);
		layout_done = (LinearLayout) findViewById(R.id.layout_task_details_bottom_done);

		layout_voice.setOnClickListener(this);
		layout_done.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key consumes the event after this class's own finish and
		// transition; other keys go to the superclass.
		boolean returnValue = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isStatus) {
				setResult(1);
			}
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;

		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		return returnValue;
	}

	/** 网络请求 ***********************************************************************/
	private void getTaskDetails() {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// 参数实体
		TaskDetailsParams detailsParams = new TaskDetailsParams(taskId);
		// 请求实体
		RequestParams params = new RequestParams("http://app.server.example/shanghuserver/companyTask/getCompanyTaskByTaskId.do");
		// The server expects a single form field, "strJson", holding the JSON form of the
		// parameter object.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(detailsParams));
		// 网络请求
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("任务详情   " + result);
				// The reply is parsed first only for its code; the full detail type is parsed only
				// when the code is 0, and other codes leave every view unchanged.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {
					// 默认成功
					TaskDetailsInfoBack detailsInfoBack = GsonUtils.jsonToBean(result, TaskDetailsInfoBack.class);
					taskDetailsInfo = detailsInfoBack.getMsg();
					tv_title.setText(taskDetailsInfo.getTaskTitle() + "");
					tv_executor.setText(taskDetailsInfo.getExecutorName() + "");
					tv_time.setText(taskDetailsInfo.getTaskTime() + "");
					// Priority "1" shows high, "2" shows middle, and any other value shows low.
					if (taskDetailsInfo.getPriority().equals("1")) {
						tv_priority.setText(getResources().getString(R.string.high));
					} else if (taskDetailsInfo.getPriority().equals("2")) {
						tv_priority.setText(getResources().getString(R.string.middle));
					} else {
						tv_priority.setText(getResources().getString(R.string.low));
					}
					// Unit "0" appends the day label to the count and any other unit appends the
					// hour label; for example, a count of "3" with unit "0" shows "3" followed by
					// the day text.
					if (taskDetailsInfo.getRemindUnit().equals("0")) {
						tv_remind_value.setText(taskDetailsInfo.getRemindCount() + getResources().getString(R.string.day1));
					} else {
						tv_remind_value.setText(taskDetailsInfo.getRemindCount() + getResources().getString(R.string.hour));
					}
					if (AppUtils.isNull(taskDetailsInfo.getTaskContent())) {
						tv_remarks_content.setVisibility(View.GONE);
					} else {
						tv_remarks_content.setVisibility(View.VISIBLE);
						tv_remarks_content.setText(taskDetailsInfo.getTaskContent() + "");
					}
					// 判断 任务完成按钮是否显示
					boolean isSHow = false;
					// 当前用户是执行者时返回true
					String[] sourceStrArray = taskDetailsInfo.getExecutorId().split(",");
					for (int i = 0; i < sourceStrArray.length; i++) {
						if (sourceStrArray[i].equals(DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", ""))) {
							isSHow = true;
						}
					}
					// 判断当前Id执行者状态
					if (isSHow) {
						if (taskDetailsInfo.getStatus().equals("0")) {
							tv_status.setText(getResources().getString(R.string.daiwancheng));
							layout_done.setVisibility(View.VISIBLE);
						} else if (taskDetailsInfo.getStatus().equals("2")) {
							tv_status.setText(getResources().getString(R.string.yiwancheng));
							layout_done.setVisibility(View.GONE);
						}
					} else {
						layout_done.setVisibility(View.GONE);
					}
					// 判断录音
					if (AppUtils.isNull(taskDetailsInfo.getTaskVoice())) {
						layout_voice.setVisibility(View.GONE);
					} else {
						layout_voice.setVisibility(View.VISIBLE);
						// The duration gets an apostrophe appended, so "8" shows as "8'".
						tv_remarks_time.setText(taskDetailsInfo.getTaskVoiceTimes() + "'");
					}
				}
			}

			@Override
			public void onFinished() {
				// Dismissal sits in onFinished so the dialog closes after success, error or
				// cancellation alike.
				pd.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Falls back to toString when the throwable carries no message, so the toast is
				// never built from null.
				To.showShort(activity, ex.getMessage() != null ? ex.getMessage() : ex.toString());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}

	/** 完成任务 */
	private void doneTask() {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_submit));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// 参数实体
		TaskDetailsParams deleteTaskParams = new TaskDetailsParams(taskId);
		// 请求实体
		RequestParams params = new RequestParams("http://app.server.example/shanghuserver/companyTask/completeCompanyTask.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(deleteTaskParams));
		// 网络请求
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {
					// Set before the views change so that backing out after this point reports
					// result 1.
					isStatus = true;
					// 默认成功
					taskDetailsInfo.setStatus("2");
					if (taskDetailsInfo.getStatus().equals("0")) {
						tv_status.setText(getResources().getString(R.string.daiwancheng));
						layout_done.setVisibility(View.VISIBLE);
					} else if (taskDetailsInfo.getStatus().equals("2")) {
						tv_status.setText(getResources().getString(R.string.yiwancheng));
						layout_done.setVisibility(View.GONE);
					}
				} else {
					// A non-zero code is parsed again as OnBack to show the server's message, or
					// an empty toast when it has none.
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				To.showShort(activity, ex.getMessage() != null ? ex.getMessage() : ex.toString());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
		});
	}

	/** 任务详情返回实体 */
	class TaskDetailsInfoBack implements Serializable {
		private static final long serialVersionUID = 1L;

		private int code = -1;
		private TaskDetailsInfo msg;

		public TaskDetailsInfoBack(int code, TaskDetailsInfo msg) {
			super();
			this.code = code;
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public TaskDetailsInfo getMsg() {
			return msg;
		}

		public void setMsg(TaskDetailsInfo msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "TaskDetailsInfoBack [code=" + code + ", msg=" + msg + "]";
		}
	}

	/** 任务详情 */
	class TaskDetailsInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String taskId = "";
		private String createTime = "";
		private String executorId = "";
		private String remindUnit = "";
		private String remindCount = "";
		private String status = "";// 0. 未完成 2. 已完成
		private String priority = "";
		private String taskTime = "";
		private String taskVoice = "";
		private String taskContent = "";
		private String executorName = "";
		private String taskTitle = "";
		private String taskVoiceTimes = "";

		public TaskDetailsInfo(String taskId, String createTime, String executorId, String remindUnit, String remindCount, String status, String priority, String taskTime,
				String taskVoice, String taskContent, String executorName, String taskTitle, String taskVoiceTimes) {
			super();
			this.taskId = taskId;
			this.createTime = createTime;
			this.executorId = executorId;
			this.remindUnit = remindUnit;
			this.remindCount = remindCount;
			this.status = status;
			this.priority = priority;
			this.taskTime = taskTime;
			this.taskVoice = taskVoice;
			this.taskContent = taskContent;
			this.executorName = executorName;
			this.taskTitle = taskTitle;
			this.taskVoiceTimes = taskVoiceTimes;
		}

		public String getTaskId() {
			return taskId;
		}

		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getExecutorId() {
			return executorId;
		}

		public void setExecutorId(String executorId) {
			this.executorId = executorId;
		}

		public String getRemindUnit() {
			return remindUnit;
		}

		public void setRemindUnit(String remindUnit) {
			this.remindUnit = remindUnit;
		}

		public String getRemindCount() {
			return remindCount;
		}

		public void setRemindCount(String remindCount) {
			this.remindCount = remindCount;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getPriority() {
			return priority;
		}

		public void setPriority(String priority) {
			this.priority = priority;
		}

		public String getTaskTime() {
			return taskTime;
		}

		public void setTaskTime(String taskTime) {
			this.taskTime = taskTime;
		}

		public String getTaskVoice() {
			return taskVoice;
		}

		public void setTaskVoice(String taskVoice) {
			this.taskVoice = taskVoice;
		}

		public String getTaskContent() {
			return taskContent;
		}

		public void setTaskContent(String taskContent) {
			this.taskContent = taskContent;
		}

		public String getExecutorName() {
			return executorName;
		}

		public void setExecutorName(String executorName) {
			this.executorName = executorName;
		}

		public String getTaskTitle() {
			return taskTitle;
		}

		public void setTaskTitle(String taskTitle) {
			this.taskTitle = taskTitle;
		}

		public String getTaskVoiceTimes() {
			return taskVoiceTimes;
		}

		public void setTaskVoiceTimes(String taskVoiceTimes) {
			this.taskVoiceTimes = taskVoiceTimes;
		}

		@Override
		public String toString() {
			return "TaskDetailsInfo [taskId=" + taskId + ", createTime=" + createTime + ", executorId=" + executorId + ", remindUnit=" + remindUnit + ", remindCount="
					+ remindCount + ", status=" + status + ", priority=" + priority + ", taskTime=" + taskTime + ", taskVoice=" + taskVoice + ", taskContent="
					+ taskContent + ", executorName=" + executorName + ", taskTitle=" + taskTitle + ", taskVoiceTimes=" + taskVoiceTimes + "]";
		}
	}

	/** 请求任务详情 */
	class TaskDetailsParams implements Serializable {
		private static final long serialVersionUID = 1L;

		private String taskId = "";

		public TaskDetailsParams(String taskId) {
			super();
			this.taskId = taskId;
		}

		public String getTaskId() {
			return taskId;
		}

		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}

		@Override
		public String toString() {
			return "TaskDetailsParams [taskId=" + taskId + "]";
		}
	}

}
