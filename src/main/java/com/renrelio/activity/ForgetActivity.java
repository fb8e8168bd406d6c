/*
 * Runs a password-reset screen built on BaseActivity's title bar, where the user enters a phone
 * number, an SMS verification code and a new password. Tapping the get-code button validates the
 * number and posts it to the server. On a response it disables the button while TimeCount counts
 * down two minutes on its label. Three text watchers keep the submit button grey and unclickable
 * until all three fields hold text. Submit validates again and posts phone, code and password as
 * JSON in a strJson form field; on code 0 it stores phone and password in preferences, returns
 * result 1 and finishes.
 */
package com.renrelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 忘记密码
 */
public class ForgetActivity extends BaseActivity implements OnClickListener{

	private Activity activity;
	@ViewInject(R.id.et_forget_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.et_forget_code)
	private EditText et_code;
	@ViewInject(R.id.et_forget_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.btn_forget_pwd)
	private ImageButton btn_pwd;
	@ViewInject(R.id.layout_forget_getcode)
	private LinearLayout layout_getcode;
	@ViewInject(R.id.layout_forget_submit)
	private LinearLayout layout_submit;
	@ViewInject(R.id.tv_forget_getcode)
	private TextView tv_getcode;
	/**
	 * True while the password is shown as plain text; the eye button flips it.
	 */
	private boolean isPwd=false;
	private SpannableString ss1,ss2,ss3;
	private AbsoluteSizeSpan ass1,ass2,ass3;
	private String pwd="";
	/**
	 * Created in onCreate for 120 seconds with one-second ticks, started only after a send-code
	 * response, and cancelled in onDestroy.
	 */
	private TimeCount time; // 计时器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through BaseActivity's override, so the form sits under the title bar; the xUtils
		// injection that follows needs these views to exist already.
		setContentView(R.layout.activity_forget);
		activity = this;
		x.view().inject(activity);
		
		// setOnTitle with true makes the text button visible, and setHideRight right after hides
		// both right-hand buttons, leaving only back and the title.
		setOnTitle(getResources().getString(R.string.zhaohuimima), true);
		setHideRight(true);
		
		ss1 = new SpannableString(getResources().getString(R.string.qingshurushoujihao));
		// The true flag makes 15 a dip size, so the hint text is 15dp whatever size the EditText
		// uses for typed text.
		ass1 = new AbsoluteSizeSpan(15, true);
		ss1.setSpan(ass1, 0, ss1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss2 = new SpannableString(getResources().getString(R.string.qingshuruyanzhengma));
		ass2 = new AbsoluteSizeSpan(15, true);
		ss2.setSpan(ass2, 0, ss2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss3 = new SpannableString(getResources().getString(R.string.qingshuruxinmima));
		ass3 = new AbsoluteSizeSpan(15, true);
		ss3.setSpan(ass3, 0, ss3.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		et_mobile.setHint(new SpannedString(ss1));
		et_code.setHint(new SpannedString(ss2));
		et_pwd.setHint(new SpannedString(ss3));
		// Starts masked, matching isPwd false and the closed-eye icon.
		et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		btn_pwd.setBackgroundResource(R.drawable.icons_eye_close);
		time = new TimeCount(120000, 1000);
		
		et_mobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each watcher tests its own field by raw length but the other two trimmed, so a
				// field of only spaces counts as filled when typed into and as empty when another
				// field changes; the checks in onClick catch what slips through.
				if(s.length()>0)
				{
					// Example: with code and password already filled, typing the first digit here
					// turns the button blue and clickable; deleting the last digit greys it again.
					if(et_code.getText().toString().trim().equals("") || et_pwd.getText().toString().trim().equals(""))
					{
						layout_submit.setBackgroundResource(R.drawable.grey_round);
						layout_submit.setClickable(false);
					}else
					{
						layout_submit.setBackgroundResource(R.drawable.blue_round);
						layout_submit.setClickable(true);
					}
				}else
				{
					layout_submit.setBackgroundResource(R.drawable.grey_round);
					layout_submit.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0)
				{
					if(et_mobile.getText().toString().trim().equals("") || et_pwd.getText().toString().trim().equals(""))
					{
						layout_submit.setBackgroundResource(R.drawable.grey_round);
						layout_submit.setClickable(false);
					}else
					{
						layout_submit.setBackgroundResource(R.drawable.blue_round);
						layout_submit.setClickable(true);
					}
				}else
				{
					layout_submit.setBackgroundResource(R.drawable.grey_round);
					layout_submit.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0)
				{
					if(et_mobile.getText().toString().trim().equals("") || et_code.getText().toString().trim().equals(""))
					{
						layout_submit.setBackgroundResource(R.drawable.grey_round);
						layout_submit.setClickable(false);
					}else
					{
						layout_submit.setBackgroundResource(R.drawable.blue_round);
						layout_submit.setClickable(true);
					}
				}else
				{
					layout_submit.setBackgroundResource(R.drawable.grey_round);
					layout_submit.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// setOnClickListener also makes each view clickable, so submit accepts taps until a
		// watcher first runs; onClick's checks handle that case.
		layout_getcode.setOnClickListener(this);
		btn_pwd.setOnClickListener(this);
		layout_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Lets BaseActivity dispatch title-bar taps to setBack and the other hooks before this
		// screen's own buttons are checked.
		super.onClick(v);
		if(v == layout_getcode)
		{
			// A blank number is rejected before the format check so each case gets its own
			// message.
			if(AppUtils.isNull(et_mobile.getText().toString().trim()))
			{
				Toast.makeText(activity, getResources().getString(R.string.qingshurushoujihao), Toast.LENGTH_SHORT).show();
				return;
			}else if(!AppUtils.isPhoneNum(et_mobile.getText().toString().trim()))
			{
				Toast.makeText(activity, getResources().getString(R.string.qingshuruzhengqueshoujihao), Toast.LENGTH_SHORT).show();
				return;
			}
			sendCode();
		}
		if(v == btn_pwd)
		{
			isPwd=!isPwd;
			if(isPwd)
			{
				// Changing the input type moves the cursor, so the selection is put back at the
				// end of the text below.
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				btn_pwd.setBackgroundResource(R.drawable.icons_eye_open);
			}else
			{
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				btn_pwd.setBackgroundResource(R.drawable.icons_eye_close);
			}
			CharSequence _text=et_pwd.getText();
			// The EditText's text is an Editable, which is a Spannable, so this cast holds.
			Spannable spanText=(Spannable)_text;
			Selection.setSelection(spanText,et_pwd.getText().length());
		}
		if(v == layout_submit)
		{
			// Checks run in a fixed order and stop at the first failure: blank phone, blank code,
			// blank password, phone format, then a trimmed password length of 6 to 32 characters,
			// so "12345" is refused and "123456" passes.
			if(et_mobile.getText().toString().trim().equals(""))
			{
				Toast.makeText(activity, getResources().getString(R.string.qingshurushoujihao), Toast.LENGTH_SHORT).show();
				return;
			}else if(et_code.getText().toString().trim().equals(""))
			{
				Toast.makeText(activity, getResources().getString(R.string.qingshuruyanzhengma), Toast.LENGTH_SHORT).show();
				return;
			}else if(et_pwd.getText().toString().trim().equals(""))
			{
				Toast.makeText(activity, getResources().getString(R.string.qingshuruxinmima), Toast.LENGTH_SHORT).show();
				return;
			}else if(!AppUtils.isPhoneNum(et_mobile.getText().toString().trim()))
			{
				Toast.makeText(activity, getResources().getString(R.string.qingshuruzhengqueshoujihao), Toast.LENGTH_SHORT).show();
				return;
			}else if(et_pwd.getText().toString().trim().length() < 6 || et_pwd.getText().toString().trim().length() > 32)
			{
				Toast.makeText(activity, getResources().getString(R.string.mimaguifan), Toast.LENGTH_SHORT).show();
				return;
			}
			
			forgetPwd();
		}
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish no longer touch this screen's views after it
		// is destroyed.
		time.cancel();
		super.onDestroy();
	}
	
	/**
	 * 修改密码
	 */
	private void forgetPwd()
	{
		// With no connection only a toast is shown and nothing is sent.
		if (!CommonUtils.isNetWorkConnected(this))
		{
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data)); 
			// Touches outside do not close the dialog; it closes in onFinished, which xUtils calls
			// after success, error or cancellation.
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			
			pwd = et_pwd.getText().toString().trim();
			ForgetPwdParams forgetPwdParams = new ForgetPwdParams(et_mobile.getText().toString().trim(), et_code.getText().toString().trim(), pwd);
			RequestParams params = new RequestParams("https://api.merchant.example/shanghuserver/shanghu/updatePwdByOwner.do");
			// The whole request goes as one form field, strJson, holding ForgetPwdParams turned
			// into JSON by GsonUtils.
			params.addBodyParameter("strJson", GsonUtils.beanToJson(forgetPwdParams));
			x.http().post(params,
					new Callback.CommonCallback<String>() {
						@Override
						public void onCancelled(CancelledException cancelledException) {
						}
						
						@Override
						public void onError(Throwable throwable, boolean b) {
							To.showShort(activity, R.string.networkisnotavailable);
						}
						
						@Override
						public void onFinished() {
							pd.dismiss();
						}
						
						@Override
						public void onSuccess(String result) {
							OnBackCode back = GsonUtils.jsonToBean(result, OnBackCode.class);
							// Code 0 means success; any other code is read again as OnBack to get
							// the server's message, shown as an empty toast when msg is null.
							if(back.getCode()==0)
							{
								// The phone and password are read again from the fields, trimmed,
								// and stored under forget_mobile and forget_pwd.
								DBSharedPreferences.getPreferences().init(activity).SaveResultString("forget_mobile",et_mobile.getText().toString().trim());
								DBSharedPreferences.getPreferences().init(activity).SaveResultString("forget_pwd",et_pwd.getText().toString().trim());
								Toast.makeText(activity, getResources().getString(R.string.mimashezhichenggong), Toast.LENGTH_SHORT).show();
								// Result code 1 is set before finish so the calling activity
								// receives it.
								setResult(1);
								finish();
								// Applies the slide animation to the transition started by finish.
								activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
							}else
							{
								OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
								To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
							}
						}
					});
		}
		
	}
	
	/**
	 * 发送验证码
	 */
	private void sendCode()
	{
		// No network check or progress dialog here; errors and cancellations are ignored, so the
		// button simply stays available.
		SendCodeParams sendCodeParams = new SendCodeParams(et_mobile.getText().toString().trim()+"");
		RequestParams params = new RequestParams("http://api.merchant.example/shanghuserver/shanghu/sendCheckCodeByPwd.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(sendCodeParams));
		x.http().post(params,
				new Callback.CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException cancelledException) {
					}
					
					@Override
					public void onError(Throwable throwable, boolean b) {
					}
					
					@Override
					public void onFinished() {
					}
					
					@Override
					public void onSuccess(String result) {
						// Any response that reaches onSuccess disables the button and starts the
						// countdown, whatever the body says.
						layout_getcode.setBackgroundResource(R.drawable.grey_round);
						layout_getcode.setClickable(false);
						time.start();
					}
				});
	}
	
	/**
	 * 发送验证码
	 */
	class SendCodeParams implements Serializable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Its only field, account, carries the trimmed phone number into the send-code JSON.
		 */
		private String account = "";

		public SendCodeParams(String account) {
			this.account = account;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		@Override
		public String toString() {
			return "SendCodeParams [account=" + account + "]";
		}
		
	}
	
	class ForgetPwdParams implements Serializable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * These fields carry the trimmed phone number, the verification code and the new password.
		 */
		private String account = "";
		private String authCode = "";
		private String passwd = "";
		
		public ForgetPwdParams(String account, String authCode, String passwd) {
			super();
			this.account = account;
			this.authCode = authCode;
			this.passwd = passwd;
		}
		public String getAccount() {
			return account;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		public String getAuthCode() {
			return authCode;
		}
		public void setAuthCode(String authCode) {
			this.authCode = authCode;
		}
		public String getPasswd() {
			return passwd;
		}
		public void setPasswd(String passwd) {
			this.passwd = passwd;
		}
		@Override
		public String toString() {
			return "ForgetPwdParams [account=" + account + ", authCode="
					+ authCode + ", passwd=" + passwd + "]";
		}
		
	}
	
	/**
	 * Drives the get-code button during the wait: each tick shows the whole seconds left and keeps
	 * the button unclickable, and the end restores the label, the blue background and
	 * clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			tv_getcode.setText(getResources().getString(R.string.huoquyanzhengma));
			layout_getcode.setBackgroundResource(R.drawable.blue_round);
			layout_getcode.setClickable(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			layout_getcode.setClickable(false);
			// Integer division drops the fraction, so 59600 ms left shows as 59 followed by the
			// seconds unit string.
			tv_getcode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.miao));
		}
	}
	
}
