/*
 * Login form that signs in against the logon endpoint and then the EMChatManager chat service. Two
 * text watchers decide when the login area is enabled: isLogin is true and the background is
 * blue_round only while both fields hold text. A click on the enabled area sends message 1 to
 * handler, which calls login(). On code 0 with a user object, login() signs into chat as "s" plus
 * the mobile, loads groups, conversations and placeholder contacts, saves the user fields to
 * preferences and opens MainActivity. Any other code shows a dialog or toast and leaves the user
 * on the form.
 */
package com.renrelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.renrelio.R;
import com.renrelio.application.PSCJApplication;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.UserInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UserBackInfo;
import com.renrelio.hx.CommonUtils;
import com.renrelio.hx.HXSDKHelper;
import com.renrelio.hx.PSCJHXSDKHelper;
import com.renrelio.hx.User;
import com.renrelio.hx.UserDao;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	/**
	 * Written by both text watchers and by onActivityResult; onClick ignores the login area while
	 * this is false.
	 */
	private boolean isLogin = false;
	/**
	 * Visibility state of the password field: false means masked with icons_eye_close, true means
	 * shown with icons_eye_open.
	 */
	private boolean isPwd = false;
	/**
	 * Hint styling only: both spans set an absolute size of 15, and the true argument makes the
	 * unit dip.
	 */
	private AbsoluteSizeSpan ass1, ass2;
	private SpannableString ss1, ss2;
	private boolean autoLogin = false;
	/**
	 * The trimmed password captured when login() runs. The chat callback reads it later and saves
	 * it as imPasswd, so the saved value is the one that was sent even if the field changes
	 * meanwhile.
	 */
	private String pwd = "";
	@ViewInject(R.id.layout_login)
	private LinearLayout layout_login;
	@ViewInject(R.id.tv_login_forget)
	private TextView tv_forget;
	@ViewInject(R.id.et_login_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.et_login_password)
	private EditText et_pwd;
	@ViewInject(R.id.btn_login_password)
	private ImageButton btn_pwd;
	@ViewInject(R.id.btn_login_mobile)
	private ImageButton btn_login_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		activity = this;
		// Must run before any @ViewInject field is used below; until then they are null.
		x.view().inject(activity);

		// Starts masked, matching isPwd == false and the closed-eye icon.
		et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		btn_pwd.setBackgroundResource(R.drawable.icons_eye_close);

		ss1 = new SpannableString(getResources().getString(
				R.string.qingshurushoujihao));
		ass1 = new AbsoluteSizeSpan(15, true);
		ss1.setSpan(ass1, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ss2 = new SpannableString(getResources().getString(
				R.string.qingshurumima));
		ass2 = new AbsoluteSizeSpan(15, true);
		ss2.setSpan(ass2, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Wrapped in SpannedString so the hint keeps its 15 dip span instead of taking the field's
		// text size.
		et_mobile.setHint(new SpannedString(ss1));
		et_pwd.setHint(new SpannedString(ss2));

		et_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Enables login only when the mobile field is non-empty and the password trims to
				// non-empty. Example: mobile "123" with password " " gives grey_round and isLogin
				// false. Clearing the mobile field also hides the clear button.
				if (s.length() > 0) {
					btn_login_mobile.setVisibility(View.VISIBLE);
					if (!et_pwd.getText().toString().trim().equals("")) {
						layout_login.setBackgroundResource(R.drawable.blue_round);
						isLogin = true;
					} else {
						layout_login.setBackgroundResource(R.drawable.grey_round);
						isLogin = false;
					}
				} else {
					btn_login_mobile.setVisibility(View.GONE);
					layout_login.setBackgroundResource(R.drawable.grey_round);
					isLogin = false;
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirror of the mobile watcher. Here the password length is checked as typed and
				// the mobile field is trimmed.
				if (s.length() > 0) {
					if (!et_mobile.getText().toString().trim().equals("")) {
						layout_login.setBackgroundResource(R.drawable.blue_round);
						isLogin = true;
					} else {
						layout_login.setBackgroundResource(R.drawable.grey_round);
						isLogin = false;
					}
				} else {
					layout_login.setBackgroundResource(R.drawable.grey_round);
					isLogin = false;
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

		// Runs after both watchers are attached, so these setText calls fire them and set isLogin
		// and the background from the stored values at startup.
		et_mobile.setText(DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("mobile", "") + "");
		et_pwd.setText(DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("imPasswd", "") + "");
		layout_login.setOnClickListener(this);
		btn_pwd.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		btn_login_mobile.setOnClickListener(this);
	}

	/**
	 * Message 1 runs login() on this handler's thread; onClick is the only sender shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				LoginActivity.this.login();
				break;
			}
		}
	};

	private void login() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.login_load));
			// Keeps a tap outside the dialog from closing it while the request is running.
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			RequestParams params = new RequestParams(
					"https://api.example/shanghuserver/shanghu/logon.do");
			params.addQueryStringParameter("mobile", et_mobile.getText()
					.toString().trim());
			pwd = et_pwd.getText().toString().trim();
			params.addQueryStringParameter("passwd", pwd);
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(
						Callback.CancelledException cancelledException) {
					cancelledException.printStackTrace();
					pd.dismiss();

				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					Toast.makeText(
							activity,
							getResources().getString(R.string.denglushibai),
							Toast.LENGTH_SHORT).show();
					pd.dismiss();
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String arg0) {
					OnBackCode back = GsonUtils
							.jsonToBean(arg0, OnBackCode.class);
					if (back.getCode() == 0) {
						UserBackInfo backInfo = GsonUtils.jsonToBean(arg0,
								UserBackInfo.class);
						final UserInfo userInfo = backInfo.getMsg();
						if (userInfo != null) {
							// Chat user name is "s" plus the trimmed mobile field, for example
							// "123" becomes "s123". The same string is stored as the application
							// user name on success.
							EMChatManager.getInstance().login(
									"s"
											+ LoginActivity.this.et_mobile
													.getText().toString()
													.trim(), "123456",
									new EMCallBack() {
										@Override
										public void onSuccess() {
											PSCJApplication
													.getInstance()
													.setUserName(
															"s"
																	+ et_mobile
																			.getText()
																			.toString()
																			.trim());
											PSCJApplication.getInstance()
													.setPassword(pwd);
											// If loading groups, conversations or contacts throws,
											// it logs out of chat on the UI thread and returns
											// early. In that case no preferences are written and
											// MainActivity is not opened.
											try {
												EMGroupManager
														.getInstance()
														.loadAllGroups();
												EMChatManager
														.getInstance()
														.loadAllConversations();
												initializeContacts();
											} catch (final Exception e) {
												e.printStackTrace();
												LoginActivity.this
														.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																PSCJHXSDKHelper
																		.getInstance()
																		.logout(
																				true,
																				null);
																To.showShort(
																		activity,
																		R.string.login_failure_failed);
															}
														});
												return;
											}
											EMChatManager
													.getInstance()
													.updateCurrentUserNick(
															PSCJApplication.currentUserNick
																	.trim());
											// These preferences are what LaunchActivity and this
											// form's prefill read on the next start. The mobile
											// saved here comes from the server's user info, not
											// from the field. Appending "" stores a null field as
											// the text "null"; headPhoto is saved without it.
											DBSharedPreferences
													.getPreferences()
													.init(activity)
													.SaveResultString(
															"userId",
															userInfo.getUserId()
																	+ "");
											DBSharedPreferences
													.getPreferences()
													.init(activity)
													.SaveResultString(
															"name",
															userInfo.getName()
																	+ "");
											DBSharedPreferences
													.getPreferences()
													.init(activity)
													.SaveResultString(
															"mobile",
															userInfo.getMobile()
																	+ "");
											DBSharedPreferences
													.getPreferences()
													.init(activity)
													.SaveResultString(
															"imUser",
															userInfo.getImUser()
																	+ "");
											DBSharedPreferences
													.getPreferences()
													.init(activity)
													.SaveResultString("imPasswd",pwd+"");
											DBSharedPreferences
													.getPreferences()
													.init(activity)
													.SaveResultString(
															"headPhoto",
															userInfo.getHeadPhoto());
											// The progress dialog is dismissed before MainActivity
											// opens and this activity finishes.
											pd.dismiss();
											Intent intent = new Intent(
													activity, MainActivity.class);
											startActivity(intent);
											LoginActivity.this.finish();
										}

										@Override
										public void onProgress(int progress,
												String status) {
										}

										@Override
										public void onError(int code,
												String message) {
											pd.dismiss();
											// The toast is posted with runOnUiThread because it is
											// shown from the chat callback.
											LoginActivity.this
													.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															Toast.makeText(
																	activity,
																	getResources()
																			.getString(
																					R.string.denglushibai),
																	Toast.LENGTH_SHORT)
																	.show();
														}
													});
										}
									});
						} else {
							// Code 0 but no msg object: the chat login is skipped and the user
							// stays on the form.
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.zhanghuxinxihuoqushibai),
									Toast.LENGTH_SHORT).show();
							To.showShort(activity, "");
							pd.dismiss();
						}
					} else if (back.getCode() == 1010) {
						// Account-not-found case: a dialog whose only button closes it, so the
						// user stays on the form.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);

						builder.setMessage(getResources().getString(
								R.string.zhanghaobucunzai));

						builder.setPositiveButton(
								getResources().getString(R.string.queding),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						builder.create().show();
						pd.dismiss();
					} else if (back.getCode() == 1011) {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.zhanghaomimabupipei),
								Toast.LENGTH_SHORT).show();
						pd.dismiss();
					} else {
						// Any other code: the body is parsed again as OnBack, and its msg is shown
						// if present, otherwise R.string.denglushibai.
						OnBack onBack = GsonUtils
								.jsonToBean(arg0, OnBack.class);
						Toast.makeText(
								activity,
								onBack.getMsg() != null ? onBack.getMsg()
										: getResources().getString(
												R.string.denglushibai),
								Toast.LENGTH_SHORT).show();
						pd.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Builds three placeholder entries keyed by their usernames (item_new_friends, item_groups,
	 * item_robots). It hands the map to the PSCJHXSDKHelper contact list and saves the same
	 * entries through UserDao. Called only after groups and conversations have loaded.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.applicationandnotify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		((PSCJHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (autoLogin) {
			
		}
	}

	@Override
	public void onClick(View v) {
		// Each check is separate, but a click comes from one view, so at most one branch runs. A
		// login click is ignored until isLogin is true.
		if (v == layout_login && isLogin) {
			handler.sendEmptyMessage(1);
		}
		if (v == btn_pwd) {
			isPwd = !isPwd;
			if (isPwd) {
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				btn_pwd.setBackgroundResource(R.drawable.icons_eye_open);
				// Puts the cursor back at the end of the text after the input type change.
				Selection.setSelection(et_pwd.getText(), et_pwd.getText()
						.length());
			} else {
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				btn_pwd.setBackgroundResource(R.drawable.icons_eye_close);
				Selection.setSelection(et_pwd.getText(), et_pwd.getText()
						.length());
			}
		}
		if (tv_forget == v) {
			Intent forgetIntent = new Intent(activity, ForgetActivity.class);
			// Request code 1; onActivityResult looks only at resultCode.
			startActivityForResult(forgetIntent, 1);
		}
		if(v == btn_login_mobile){
			et_mobile.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 refills both fields from the forget_mobile and forget_pwd preferences. It
		// then forces the enabled state directly, even if those values are empty.
		if (resultCode == 1) {
			et_mobile.setText(DBSharedPreferences.getPreferences()
					.init(activity)
					.GetResultString("forget_mobile", "")
					+ "");
			et_pwd.setText(DBSharedPreferences.getPreferences().init(activity)
					.GetResultString("forget_pwd", "") + "");
			layout_login.setBackgroundResource(R.drawable.blue_round);
			isLogin = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
