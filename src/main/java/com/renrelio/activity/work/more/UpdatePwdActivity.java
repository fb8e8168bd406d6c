/*
 * Lets the user change their password. There are three fields for the old, new and confirmed
 * password. Each field has a clear button that is visible only while the field holds text, and an
 * eye button that toggles masking. Every click goes to onClick, which tells the views apart by
 * reference. The submit layout checks the fields in order and calls updatePwd only when all checks
 * pass. updatePwd needs a network connection and shows a progress dialog while it posts the
 * request. On result code 0 it stores the new password and closes the screen; otherwise it shows
 * the server's message.
 */
package com.renrelio.activity.work.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.GsonUtils;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UpdatePwdActivity extends BaseActivity{
	private Activity activity;
	//原密码
	@ViewInject(R.id.et_updatepwd_old)
	private EditText et_old;
	@ViewInject(R.id.btn_updatepwd_old_clear)
	private ImageButton btn_old_clear;
	@ViewInject(R.id.btn_updatepwd_old)
	private ImageButton btn_old;
	//新密码
	@ViewInject(R.id.et_updatepwd_new)
	private EditText et_new;
	@ViewInject(R.id.btn_updatepwd_new_clear)
	private ImageButton btn_new_clear;
	@ViewInject(R.id.btn_updatepwd_new)
	private ImageButton btn_new;
	//确认密码
	@ViewInject(R.id.et_updatepwd_confirm)
	private EditText et_confirm;
	@ViewInject(R.id.btn_updatepwd_confirm_clear)
	private ImageButton btn_confirm_clear;
	@ViewInject(R.id.btn_updatepwd_confirm)
	private ImageButton btn_confirm;
	//提交
	@ViewInject(R.id.layout_updatepwd_submit)
	private LinearLayout layout_submit;
	//控制密码显示状态
	private boolean isOldPwd = false;
	/**
	 * Each flag starts false, meaning the field is masked, and each press of the matching eye
	 * button flips it.
	 */
	private boolean isNewPwd=false;
	private boolean isConfirmPwd=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
		activity=this;
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.update_pwd), true);
		setHideRight(true);
		
		// All seven controls share this activity's onClick, so a new button must also be matched
		// there by reference.
		layout_submit.setOnClickListener(this);
		btn_old_clear.setOnClickListener(this);
		btn_new_clear.setOnClickListener(this);
		btn_confirm_clear.setOnClickListener(this);
		btn_old.setOnClickListener(this);
		btn_new.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		
		et_old.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This also fires when a clear button calls setText(""), so clearing a field hides
				// its clear button again.
				if (s.toString().length()>0) {
					btn_old_clear.setVisibility(View.VISIBLE);
				}else {
					btn_old_clear.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_new.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length()>0) {
					btn_new_clear.setVisibility(View.VISIBLE);
				}else {
					btn_new_clear.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_confirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length()>0) {
					btn_confirm_clear.setVisibility(View.VISIBLE);
				}else {
					btn_confirm_clear.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each branch is a separate if, but a view equals at most one field, so only one branch
		// runs per click.
		if (v==btn_old_clear) {
			et_old.setText("");
		}
		if (v==btn_new_clear) {
			et_new.setText("");
		}
		if (v==btn_confirm_clear) {
			et_confirm.setText("");
		}
		if (v==btn_old) {
			// The flag flips before the check, so the first press unmasks the field and shows the
			// open-eye image.
			isOldPwd=!isOldPwd;
			if (isOldPwd) {
				// After the input type changes, Selection puts the cursor at the end of the
				// current text.
				et_old.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				btn_old.setBackgroundResource(R.drawable.icons_eye_open);
				Selection.setSelection(et_old.getText(), et_old.getText().length());
			}else {
				et_old.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				btn_old.setBackgroundResource(R.drawable.icons_eye_close);
				Selection.setSelection(et_old.getText(), et_old.getText().length());
			}
		}
		if (v==btn_new) {
			isNewPwd=!isNewPwd;
			if (isNewPwd) {
				et_new.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				btn_new.setBackgroundResource(R.drawable.icons_eye_open);
				Selection.setSelection(et_new.getText(), et_new.getText().length());
			}else {
				et_new.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				btn_new.setBackgroundResource(R.drawable.icons_eye_close);
				Selection.setSelection(et_new.getText(), et_new.getText().length());
			}
		}
		if (v==btn_confirm) {
			isConfirmPwd=!isConfirmPwd;
			if (isConfirmPwd) {
				et_confirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				btn_confirm.setBackgroundResource(R.drawable.icons_eye_open);
				Selection.setSelection(et_confirm.getText(), et_confirm.getText().length());
			}else {
				et_confirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				btn_confirm.setBackgroundResource(R.drawable.icons_eye_close);
				Selection.setSelection(et_confirm.getText(), et_confirm.getText().length());
			}
		}
		if (v==layout_submit) {
			// Values are trimmed before checking, so a field of only spaces counts as empty: "  "
			// becomes "" and shows the prompt instead of submitting.
			if (et_old.getText().toString().trim().equals("")) {
				Toast.makeText(activity, 
						getResources().getString(R.string.qingshuruyuanmima),
						Toast.LENGTH_SHORT).show();
			}else if (et_new.getText().toString().trim().equals("")) {
				Toast.makeText(activity, 
						getResources().getString(R.string.qingshuruxinmima),
						Toast.LENGTH_SHORT).show();
			}else if (!et_new.getText().toString().trim().equals(et_confirm.getText().toString().trim())) {
				Toast.makeText(activity, 
						getResources().getString(R.string.liangcimimabuyizhi),
						Toast.LENGTH_SHORT).show();
			}else {
				updatePwd();
			}
		}
	}
	/**
	 * 修改密码
	 */
	private void updatePwd(){
		// With no connection the method stops after the toast, and no dialog or request is
		// created.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(activity, 
					getResources().getString(R.string.networkisnotavailable),
					Toast.LENGTH_SHORT).show();
		}else {
			final ProgressDialog pd=new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_submit));
			// Touching outside does not close the dialog, so it stays until onFinished dismisses
			// it.
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			// The account comes from the stored "mobile" preference, with "" if it is missing. The
			// new password is read from the confirm field, which already equals the new field
			// after trimming.
			UpdatePwdParams pwdParams=new UpdatePwdParams(DBSharedPreferences.getPreferences().init(activity).GetResultString("mobile", ""),
					et_old.getText().toString().trim(),et_confirm.getText().toString().trim());
			RequestParams params=new RequestParams("https://app.example/shanghuserver/shanghu/updateUserByPwd.do");
			// The whole params object is sent as JSON in a single form field named strJson.
			params.addBodyParameter("strJson", GsonUtils.beanToJson(pwdParams));
			x.http().post(params, new Callback.CommonCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					// The response is first read as OnBackCode only to get the result code; 0
					// means success.
					OnBackCode backCode=GsonUtils.jsonToBean(result, OnBackCode.class);
					if (backCode.getCode()==0) {
						// On success, the trimmed new password replaces the value stored under
						// "imPasswd" before the screen closes.
						DBSharedPreferences.getPreferences().init(activity).SaveResultString("imPasswd", et_confirm.getText().toString().trim());
						Toast.makeText(activity, 
								getResources().getString(R.string.update_pwd_suc),
								Toast.LENGTH_SHORT).show();
						finish();
						activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
					}else {
						// The same response is parsed again as OnBack to get its message.
						// Appending "" turns a null message into the text "null".
						OnBack back=GsonUtils.jsonToBean(result, OnBack.class);
						Toast.makeText(activity, 
								back.getMsg()+"",
								Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onError(Throwable throwable, boolean arg1) {
					// Transport and HTTP errors show the exception message, and the dialog is
					// closed in onFinished.
					Toast.makeText(activity, 
							throwable.getMessage()+"",
							Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancelled(Callback.CancelledException cancelledException) {
					
				}
				
				@Override
				public void onFinished() {
					// The request callback runs this when the request ends, so the progress dialog
					// is dismissed after both success and error.
					pd.dismiss();
				}
			});
		}
	}
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Carries the account, old password and new password that updatePwd turns into the strJson
	 * body.
	 */
	class UpdatePwdParams implements Serializable{
		
		private static final long serialVersionUID = 1L;
		private String account="";
		private String oldPasswd="";
		private String passwd="";
		public UpdatePwdParams(String account, String oldPasswd,
				String passwd) {
			super();
			this.account = account;
			this.oldPasswd = oldPasswd;
			this.passwd = passwd;
		}
		public String getAccount() {
			return account;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		public String getOldPasswd() {
			return oldPasswd;
		}
		public void setOldPasswd(String oldPasswd) {
			this.oldPasswd = oldPasswd;
		}
		public String getPasswd() {
			return passwd;
		}
		public void setPasswd(String passwd) {
			this.passwd = passwd;
		}
		
	}
}
