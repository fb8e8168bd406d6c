/*
 * Collects one follow-up record for a customer and posts it as a single JSON body, optionally with
 * a recorded voice note and a linked task. Fields come from saved preferences, an optional
 * customerDetailsInfo extra, and the child screens for method, task and customer search, which
 * return values through onActivityResult. On save, setSubmit checks time, customer and content,
 * then either calls addFollowUp directly or runs setVoice first. setVoice fetches upload
 * parameters, pushes the audio with the Qiniu UploadManager, and only then calls
 * addFollowUp(true). The one progress dialog pd spans both requests, so where it is shown and
 * dismissed is split between them.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.work.crm.CRMSearchActivity;
import com.renrelio.activity.work.task.AddTaskActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CustomerDetailsInfo;
import com.renrelio.entity.Recorder;
import com.renrelio.entity.UploadPictureInfo;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UploadPictureInfoBack;
import com.renrelio.http.request.AddFollowUp;
import com.renrelio.hx.CommonUtils;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Funcation 创建跟进界面
 */
public class AddFollowUpActivity extends BaseActivity implements
        View.OnClickListener {

    /* context */
    private Activity activity;
    private Intent intent;
    /**
     * Frame animation taken from iv_voice's background; started when a note is played and put back
     * on frame 0 when MediaManager reports completion.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Press-to-record view added to layout_add_voice in code; onStop removes it and onRestart
     * builds a new one, so this field is reassigned on each restart.
     */
    private AudioRecordTextView btn_voice;
    /* 提示框 */
    private ProgressDialog pd;
    /* ReuqetParam */
    private String companyId = ""; // 公司ID
    private String departmentId = ""; // 部门ID
    private String customerId = ""; // 客户ID
    private String customerName = ""; // 客户昵称
    private String mobile = ""; // 客户手机号
    /**
     * Read from tv_datetime only at save time; setDatetime writes that text in the same yyyy-MM-dd
     * HH:mm:ss pattern.
     */
    private String followupTime = ""; // 跟进时间(yyyy-MM-dd HH:mm:ss)
    /**
     * Compared by equals in setFollowUpMethod; a code outside 0..3 and -1 leaves tv_way showing
     * its previous text.
     */
    private String followupMethod = "-1"; // 跟进方式（0电话 1短信 2QQ 3微信 -1其他）
    private String followupResultText = ""; // 跟进回复内容
    /**
     * Both voice fields are filled only after the audio upload reports success, and stay empty for
     * text-only follow-ups.
     */
    private String followupResultVoice = ""; // 跟进回复语音Url
    private String followupResultVoiceTimes = ""; // 跟进回复语音时长
    private String creatorName = ""; // 创建人姓名
    private String creatorId = ""; // 创建人ID
    private String taskTime = ""; // 任务开始时间
    private String taskContent = ""; // 任务内容
    /**
     * These task defaults are sent as they are when no task was created; a result from the task
     * screen overwrites them.
     */
    private String priority = "1"; // 优先级
    private String remindCount = ""; // 提醒时间数量
    private String remindUnit = "0"; // 提醒时间单位
    private String status = "0"; // 任务状态
    private String executorId = ""; // 执行人ID
    private String executorName = ""; // 执行人姓名
    private String creatorImUser = ""; // 创建人环信账号
    private String executorImUser = ""; // 执行人环信账号
    private String taskTitle = ""; // 任务标题
    private String taskVoice = ""; // 任务语音Url
    private String taskVoiceTimes = ""; // 任务语音时长
    /**
     * Latest recording, replaced by each new one; null sends setSubmit down the text-only path.
     */
    private Recorder recorder;
    private CustomerDetailsInfo customerDetailsInfo;
    /**
     * Staff list handed to the task screen and taken back from it, so reopening that screen can
     * keep the earlier choice; starts empty and is replaced by what the task screen returns.
     */
    private List<UserByDepartmentIdInfo> userByDepartmentIdInfos = new ArrayList<>();
    /* UI 跟进信息 */
    @ViewInject(R.id.layout_follow_up_add_customer)
    private RelativeLayout layout_customer; // 客户
    @ViewInject(R.id.tv_follow_up_add_customer)
    private TextView tv_customer;
    @ViewInject(R.id.iv_follow_up_add_customer_next)
    private ImageView iv_next; // 小箭头
    @ViewInject(R.id.tv_follow_up_add_staff)
    private TextView tv_staff; // 员工
    @ViewInject(R.id.layout_follow_up_add_datetime)
    private RelativeLayout layout_datetime; // 时间
    @ViewInject(R.id.tv_follow_up_add_datetime)
    private TextView tv_datetime;
    @ViewInject(R.id.layout_follow_up_add_way)
    private RelativeLayout layout_way; // 方式
    @ViewInject(R.id.tv_follow_up_add_way)
    private TextView tv_way;
    @ViewInject(R.id.et_follow_up_add_markes)
    private EditText et_content; // 留言内容
    @ViewInject(R.id.layout_follow_up_add_voice)
    private LinearLayout layout_voice; // 播放语音Layout
    @ViewInject(R.id.iv_follow_up_add_voice)
    private ImageView iv_voice;
    @ViewInject(R.id.tv_follow_up_add_voice)
    private TextView tv_voice; // 语音时长
    @ViewInject(R.id.layout_follow_up_add_createtask)
    private RelativeLayout layout_createtask; // 创建任务
    @ViewInject(R.id.layout_follow_up_add__voice)
    private LinearLayout layout_add_voice;
    /**
     * Date and time dialog built anew on each setDatetime call.
     */
    private AlertDialog ad;

    /* 是否语音上传成功 */
    private boolean isVoiceSucc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_add);

        activity = this;
        // Injection must follow setContentView so the @ViewInject fields resolve before initView
        // uses them.
        x.view().inject(activity);

        // One dialog shared by setVoice and addFollowUp; with a voice note it stays up across the
        // upload and the follow-up request.
        pd = new ProgressDialog(activity);
        pd.setMessage(getResources().getString(R.string.load_data));
        pd.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失

        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        setOnTitle(getResources().getString(R.string.create_followup), true);
        setSubmitTv(getResources().getString(R.string.save));
        tv_staff.setText(DBSharedPreferences.getPreferences().init(activity)
                .GetResultString("staffName", "")); // 设置当前员工姓名
        layout_customer.setOnClickListener(this);
        layout_datetime.setOnClickListener(this);
        layout_way.setOnClickListener(this);
        layout_createtask.setOnClickListener(this);
        // Tapping the voice row plays the current recording; the recorder callbacks make this row
        // visible.
        layout_voice.setOnClickListener(this);

        // 拿到本地保存的公司和部门
        companyId = DBSharedPreferences.getPreferences().init(activity)
                .GetResultString("companyId", "");
        departmentId = DBSharedPreferences.getPreferences().init(activity)
                .GetResultString("departmentId", "");
        creatorImUser = DBSharedPreferences.getPreferences().init(activity)
                .GetResultString("imUser", ""); // 创建人环信账号

        intent = getIntent();
        // With a customerDetailsInfo extra the customer is fixed: the row stops responding and its
        // arrow hides. Otherwise the row opens CRMSearchActivity, whose result (code 3) fills the
        // customer fields.
        customerDetailsInfo = (CustomerDetailsInfo) intent
                .getSerializableExtra("customerDetailsInfo");
        if (customerDetailsInfo != null) {
            // 客户
            customerId = customerDetailsInfo.getCustomerId();
            customerName = customerDetailsInfo.getName();
            mobile = customerDetailsInfo.getMobile();
            layout_customer.setClickable(false);
            iv_next.setVisibility(View.GONE);
        } else {
            layout_customer.setClickable(true);
            iv_next.setVisibility(View.VISIBLE);
        }

        tv_customer.setText(customerName + "");

        // 跟进方式
        followupMethod = "-1";
        // Starting at -1 makes tv_way show the "other" label until the method screen returns a
        // choice.
        setFollowUpMethod();
        // 创建人
        creatorName = DBSharedPreferences.getPreferences().init(activity)
                .GetResultString("staffName", ""); // 创建人姓名
        creatorId = DBSharedPreferences.getPreferences().init(activity)
                .GetResultString("staffId", ""); // 创建人ID

        // The record button is built in code; onRestart repeats this block because onStop removes
        // the view.
        btn_voice = new AudioRecordTextView(activity);
        Drawable drawable = activity.getResources().getDrawable(
                R.drawable.icons_yuyin);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the icon
        // needs them set to its own size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        btn_voice.setCompoundDrawables(null, drawable, null, null);
        btn_voice.setGravity(Gravity.CENTER);
        btn_voice.setText(getResources().getString(R.string.hold_down_the_talk));
        layout_add_voice.addView(btn_voice);

        btn_voice
                .setAudioFinishRecorderListener(new AudioRecordTextView.AudioFinishRecorderListener() {
                    @Override
                    public void onFinished(float seconds, String filePath) {
                        // Rounds the length to whole seconds, half up. For example 3.5f becomes
                        // "3.5", then scale 0 gives 4, then 4.0, then "4", then 4, while 2.4f
                        // gives 2. toPlainString keeps 10.0 as "10" instead of the 1E+1 that
                        // stripTrailingZeros alone would print.
                        double d = Double
                                .parseDouble(""
                                        + new BigDecimal(seconds + "")
                                        .setScale(0,
                                                BigDecimal.ROUND_HALF_UP));
                        String v = BigDecimal.valueOf(d).stripTrailingZeros()
                                .toPlainString();
                        int i = Integer.parseInt(v);
                        recorder = new Recorder(i, filePath);
                        // Shows the length in seconds, for example 4''.
                        tv_voice.setText(recorder.getTime() + "''");
                        layout_voice.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Closes without setting a result, so the caller gets RESULT_CANCELED, and plays the
     * slide-back animation.
     */
    @Override
    public void setBack() {
        super.setBack();
        finish();
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /**
     * Playback of a note pauses with the screen, resumes in onResume, and onDestroy releases the
     * player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 暂停播放
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 继续播放
        MediaManager.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        MediaManager.release();
    }

    /**
     * Checks run in order: time first, then customer, then content. The text-only path goes
     * straight to addFollowUp(false), which does its own network check. With a recording, setVoice
     * uploads first and calls addFollowUp itself.
     */
    @Override
    public void setSubmit() {
        super.setSubmit();
        followupTime = tv_datetime.getText().toString().trim(); // 跟进时间
        if (followupTime.equals("")) {
            Toast.makeText(activity,
                    getResources().getString(R.string.qingtianxiegenjinshijian),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Customer id is empty when no extra was given and nothing has been picked from the
            // search screen.
            if (customerId != null && !customerId.equals("")) {
                followupResultText = et_content.getText().toString();
                // 跟进内容为空判断
                if (recorder == null) {
                    // Text is required only when there is no recording; with a recording an empty
                    // text is sent as it is.
                    if (followupResultText.equals("")) {
                        Toast.makeText(
                                activity,
                                getResources().getString(
                                        R.string.qingshurubeizhuhuoyuyin),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    addFollowUp(false); // 添加跟进
                } else {
                    // 上传audio存入qiniu云
                    setVoice();
                }
            } else {
                Toast.makeText(activity,
                        getResources().getString(R.string.qingxunzekehu),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each branch compares the clicked view by identity, so one click matches at most one branch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == layout_voice) { // 播放语音
            animationDrawable = (AnimationDrawable) iv_voice.getBackground();
            animationDrawable.start();
            // Plays the saved file; the listener stops the animation and resets it to its first
            // frame when playback ends.
            MediaManager.playSound(recorder.getFilePathString(),
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    });
        }
        if (v == layout_createtask) { // 创建任务
            // The tag tells the task screen it was opened from a follow-up. The result arrives
            // with code 2 and is matched on the result code.
            Intent intent = new Intent(activity, AddTaskActivity.class);
            intent.putExtra("tag", "follow");
            if (userByDepartmentIdInfos != null
                    || userByDepartmentIdInfos.size() > 0) {
                // Task values entered earlier go back to the task screen, so reopening it keeps
                // what was filled in.
                intent.putExtra("taskTime", taskTime);
                intent.putExtra("taskContent", taskContent);
                intent.putExtra("priority", priority);
                intent.putExtra("remindCount", remindCount);
                intent.putExtra("remindUnit", remindUnit);
                intent.putExtra("executorId", executorId);
                intent.putExtra("executorName", executorName);
                intent.putExtra("executorImUser", executorImUser);
                intent.putExtra("taskTitle", taskTitle);
                intent.putExtra("taskVoice", taskVoice);
                intent.putExtra("taskVoiceTimes", taskVoiceTimes);
                Bundle bundle = new Bundle();
                // putSerializable takes a Serializable, hence the cast of the List field.
                bundle.putSerializable("userByDepartmentIdInfos",
                        (Serializable) userByDepartmentIdInfos);
                intent.putExtras(bundle);
            }
            startActivityForResult(intent, 2);
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
        if (v == layout_way) { // 跟进方式
            Intent intent = new Intent(activity, FollowUpWayActivity.class);
            // Passes the current code so the chooser can start from it; the choice returns with
            // result code 1.
            intent.putExtra("followupMethod", followupMethod);
            startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
        if (v == layout_datetime) { // 设置时间
            setDatetime();
        }
        if (v == layout_customer) { // 跳转客户界面
            Intent intent = new Intent(activity, CRMSearchActivity.class);
            // Marks this screen as the caller of the customer search; the pick returns with result
            // code 3.
            intent.putExtra("activity", "follow");
            startActivityForResult(intent, 3);
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * Two steps: first a POST asks for upload parameters (key, token and file URL) for an amr file
     * of this company. Then UploadManager.put sends the recording with that key and token. Only on
     * a successful upload are the URL and duration stored and addFollowUp(true) called.
     */
    private void setVoice() {
        if (!CommonUtils.isNetWorkConnected(this)) {
            To.showShort(activity, R.string.networkisnotavailable);
            return;
        } else {
            // Shown here and left up through the upload; addFollowUp(true) skips its own show
            // because of this.
            pd.show();
        }
        RequestParams requestParams = new RequestParams(
                "http://server.example/shanghuserver/shanghu/loadQiuniuParams.do");
        requestParams.addBodyParameter("suffix", "amr");
        requestParams.addBodyParameter("companyId", DBSharedPreferences
                .getPreferences().init(activity)
                .GetResultString("companyId", "") + "");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OnBackCode onBackCode = GsonUtils.jsonToBean(result,
                        OnBackCode.class);
                // Code 0 means the parameters came back. Any other code shows the server message,
                // or an empty text when it is null.
                if (onBackCode.getCode() == 0) {
                    UploadPictureInfoBack uploadPictureInfoBack = GsonUtils
                            .jsonToBean(result, UploadPictureInfoBack.class);
                    final UploadPictureInfo uploadPictureInfo = uploadPictureInfoBack
                            .getMsg();
                    // Set before the upload starts so that onFinished, which runs after onSuccess,
                    // leaves pd up while the upload runs in the background.
                    isVoiceSucc = true;
                    UploadManager uploadManager = new UploadManager();
                    // The final null passes no upload options.
                    uploadManager.put(recorder.getFilePathString(),
                            uploadPictureInfo.getKey(),
                            uploadPictureInfo.getToken(),
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key,
                                                     ResponseInfo info, JSONObject response) {
                                    // On success the stored URL and duration join the follow-up
                                    // body; addFollowUp's own onFinished then dismisses pd.
                                    if (info.isOK()) {
                                        isVoiceSucc = true;
                                        followupResultVoice = uploadPictureInfo
                                                .getUrl() + "";
                                        followupResultVoiceTimes = recorder
                                                .getTime() + "";
                                        addFollowUp(true);
                                    } else {
                                        // A failed upload clears the flag, closes the dialog here
                                        // and shows the failure message; no follow-up is sent.
                                        isVoiceSucc = false;
                                        pd.dismiss();
                                        To.showShort(activity, R.string.create_followup_fail);
                                    }
                                }
                            }, null);
                } else {
                    OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
                    To.showShort(activity, onBack.getMsg() != null ? onBack
                            .getMsg() : "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Clearing the flag on error or cancel lets onFinished dismiss pd; no message is
                // shown for these cases.
                isVoiceSucc = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                isVoiceSucc = false;
            }

            @Override
            public void onFinished() {
                // Dismisses only when no upload is pending; otherwise the upload callback or
                // addFollowUp takes care of pd.
                if (!isVoiceSucc) {
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * 设置时间
     */
    private void setDatetime() {
        DatePicker datePicker;
        TimePicker timePicker;
        // The pickers come from a freshly inflated layout each time, so they start at the widgets'
        // default of the current date and time, not at an earlier choice.
        LinearLayout dialog_settime = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.dialog_endcartime, null);
        datePicker = (DatePicker) dialog_settime
                .findViewById(R.id.datepicker_endcartime);
        timePicker = (TimePicker) dialog_settime
                .findViewById(R.id.timepicker_endcartime);

        ad = new AlertDialog.Builder(activity)
                .setView(dialog_settime)
                .setPositiveButton(getResources().getString(R.string.queding),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Calendar calendars = Calendar.getInstance();
                                // DatePicker months are 0-based like Calendar's, so they pass
                                // through unchanged. The five-value set leaves seconds untouched,
                                // so the seconds come from the current clock.
                                calendars.set(datePicker.getYear(),
                                        datePicker.getMonth(),
                                        datePicker.getDayOfMonth(),
                                        timePicker.getCurrentHour(),
                                        timePicker.getCurrentMinute());
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                tv_datetime.setText(sdf.format(
                                        calendars.getTime()).toString());
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            // Cancel does nothing extra; the dialog closes on its own and
                            // tv_datetime keeps its previous text.
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).show();
    }

    /**
     * 设置跟进方式TextView
     */
    private void setFollowUpMethod() {
        // Maps the method code to its label: 0 phone, 1 SMS, 2 QQ, 3 WeChat, -1 other.
        if (followupMethod.equals("0")) {
            tv_way.setText(getResources().getString(R.string.phone));
        } else if (followupMethod.equals("1")) {
            tv_way.setText(getResources().getString(R.string.sms));
        } else if (followupMethod.equals("2")) {
            tv_way.setText(getResources().getString(R.string.qq));
        } else if (followupMethod.equals("3")) {
            tv_way.setText(getResources().getString(R.string.weixin));
        } else if (followupMethod.equals("-1")) {
            tv_way.setText(getResources().getString(R.string.other));
        }
    }

    /**
     * 添加跟进
     *
     * @param isVoice
     */
    private void addFollowUp(boolean isVoice) {
        // isVoice true means setVoice has already checked the network and shown pd, so both steps
        // are skipped here.
        if (!isVoice) {
            if (!CommonUtils.isNetWorkConnected(this)) {
                To.showShort(activity, R.string.networkisnotavailable);
                return;
            } else {
                pd.show();
            }
        }

        // All fields go into one object; task fields keep their defaults or empty strings when no
        // task was created.
        AddFollowUp addFollowUp = new AddFollowUp(companyId, departmentId,
                customerId, customerName, mobile, followupTime, followupMethod,
                followupResultText, followupResultVoice,
                followupResultVoiceTimes, creatorName, creatorId, taskTime,
                taskContent, priority, remindCount, remindUnit, status,
                executorId, executorName, creatorImUser, executorImUser,
                taskTitle, taskVoice, taskVoiceTimes);

        RequestParams params = new RequestParams(
                "https://server.example/shanghuserver/companyFollowup/addCompanyFollowup.do");
        // The whole record travels as JSON in the single form field strJson.
        params.addBodyParameter("strJson", GsonUtils.beanToJson(addFollowUp));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OnBackCode onBackCode = GsonUtils.jsonToBean(result,
                        OnBackCode.class);
                if (onBackCode.getCode() == 0) {
                    Toast.makeText(
                            activity,
                            getResources().getString(
                                    R.string.create_followup_suc),
                            Toast.LENGTH_SHORT).show();
                    // Result 5 is set before finish so the caller receives it along with the
                    // closing animation.
                    setResult(5);
                    finish();
                    activity.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);
                } else {
                    OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
                    To.showShort(activity, onBack.getMsg() != null ? onBack
                            .getMsg() : "");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed request pd is still closed by onFinished, which runs after onError.
                Toast.makeText(
                        activity,
                        getResources()
                                .getString(R.string.create_followup_fail),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // Closes the dialog for both paths, including the one opened in setVoice.
                pd.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The record view is dropped here and rebuilt in onRestart, which adds a fresh one with
        // its own listener.
        layout_add_voice.removeAllViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        btn_voice = new AudioRecordTextView(activity);
        Drawable drawable = activity.getResources().getDrawable(
                R.drawable.icons_yuyin);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        btn_voice.setCompoundDrawables(null, drawable, null,
                null);
        btn_voice.setGravity(Gravity.CENTER);
        btn_voice.setText("按住说话");
        layout_add_voice.addView(btn_voice);

        btn_voice.setAudioFinishRecorderListener(new AudioRecordTextView.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                // Same whole-second rounding as in initView, e.g. 3.5f gives 4 and 2.4f gives 2.
                double d = Double.parseDouble(""
                        + new BigDecimal(seconds + "").setScale(
                        0, BigDecimal.ROUND_HALF_UP));
                String v = BigDecimal.valueOf(d).stripTrailingZeros()
                        .toPlainString();
                int i = Integer.parseInt(v);
                // The recording kept from before the stop is replaced only when a new one
                // finishes.
                recorder = new Recorder(i, filePath);
                tv_voice.setText(recorder.getTime() + "''");
                layout_voice.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches test resultCode, not requestCode. A child closed without setResult returns 0,
        // which matches no branch, so fields stay unchanged.
        if (resultCode == 1) { // 跟进方式
            followupMethod = data.getStringExtra("followupMethod");
            setFollowUpMethod();
        }
        if (resultCode == 2) { // 创建任务
            taskTime = data.getStringExtra("taskTime");
            taskContent = data.getStringExtra("taskContent");
            priority = data.getStringExtra("priority");
            remindCount = data.getStringExtra("remindCount");
            remindUnit = data.getStringExtra("remindUnit");
            status = data.getStringExtra("status");
            executorId = data.getStringExtra("executorId");
            executorName = data.getStringExtra("executorName");
            executorImUser = data.getStringExtra("executorImUser");
            taskTitle = data.getStringExtra("taskTitle");
            taskVoice = data.getStringExtra("taskVoice");
            taskVoiceTimes = data.getStringExtra("taskVoiceTimes");

            // Replaces the staff list with the one the task screen sent back.
            userByDepartmentIdInfos = (List<UserByDepartmentIdInfo>) data
                    .getSerializableExtra("userByDepartmentIdInfos");

        }
        if (resultCode == 3) {
            customerId = data.getStringExtra("customerId");
            customerName = data.getStringExtra("customerName");
            mobile = data.getStringExtra("mobile");
            // Falls back to the mobile number when the chosen customer has no name.
            tv_customer
                    .setText(customerName == null || customerName.equals("") ? mobile
                            : customerName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen the same way as setBack, with no result set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

}
