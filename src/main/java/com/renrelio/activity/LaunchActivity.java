/*
 * Splash screen that waits three seconds and then routes the user. If PSCJHXSDKHelper reports
 * isLogined(), it posts the mobile and imPasswd values stored in DBSharedPreferences to the logon
 * endpoint, and only a response code of 0 opens MainActivity. Every other outcome of login() opens
 * LoginActivity: no network, request error, cancellation or a non-zero code. Each route calls
 * finish(), so this screen leaves the back stack.
 */
package com.renrelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.hx.CommonUtils;
import com.renrelio.hx.PSCJHXSDKHelper;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LaunchActivity extends Activity {
	private Activity activity;
	/**
	 * Kept in a field so onDestroy can cancel it; otherwise onFinish could still fire after the
	 * activity is gone and start another screen.
	 */
	private TimeCount count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		activity = this;
		// 3000 ms total with 1000 ms ticks; onTick is empty, so only the end of the 3000 ms has
		// any effect.
		count = new TimeCount(3000, 1000);
		count.start();
	}

	@Override
	protected void onDestroy() {
		count.cancel();
		super.onDestroy();
	}

	/**
	 * Inner (non-static) class, so onFinish can call the enclosing activity's login(),
	 * startActivity and finish directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (PSCJHXSDKHelper.getInstance().isLogined()) {
				LaunchActivity.this.login();
			} else {
				startActivity(new Intent(activity, LoginActivity.class));
				finish();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Silent re-login with saved credentials. Any result but code 0 lands on LoginActivity, which
	 * prefills its fields from the same two preference keys.
	 */
	private void login() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
			startActivity(new Intent(activity, LoginActivity.class));
			finish();
		} else {
			RequestParams params = new RequestParams(
					"https://api.example/shanghuserver/shanghu/logon.do");
			// Missing keys fall back to "", and the request is still sent with empty values.
			params.addQueryStringParameter(
					"mobile",
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("mobile", ""));
			params.addQueryStringParameter(
					"passwd",
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("imPasswd", ""));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(
						Callback.CancelledException cancelledException) {
					cancelledException.printStackTrace();
					startActivity(new Intent(activity, LoginActivity.class));
					LaunchActivity.this.finish();
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					Toast.makeText(
							activity,
							getResources().getString(R.string.denglushibai),
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(activity, LoginActivity.class));
					LaunchActivity.this.finish();
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onSuccess(String arg0) {
					// Parsed first only to read the code; the body is parsed again as OnBack only
					// in the final branch, to show the server's msg.
					OnBackCode back = GsonUtils
							.jsonToBean(arg0, OnBackCode.class);
					if (back.getCode() == 0) {
						startActivity(new Intent(activity, MainActivity.class));
						finish();
					} else if (back.getCode() == 1010) {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.yonghubucunzai),
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(activity, LoginActivity.class));
						finish();
					} else if (back.getCode() == 1011) {
						Toast.makeText(
								activity,
								getResources().getString(
										R.string.zhanghaomimabupipei),
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(activity, LoginActivity.class));
						finish();
					} else {
						OnBack onBack = GsonUtils
								.jsonToBean(arg0, OnBack.class);
						// When msg is null, the R.string.denglushibai text is shown instead.
						Toast.makeText(
								activity,
								onBack.getMsg() != null ? onBack.getMsg()
										: getResources().getString(
												R.string.denglushibai),
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(activity, LoginActivity.class));
						finish();
					}
				}
			});
		}
	}
}
