/*
 * Shows a completion message, then closes itself after about four seconds, returning result code 4
 * to its caller. A TimeCount of 4000 ms, ticking every 1000 ms, writes the remaining whole seconds
 * into tv_time. The title-bar back action, the back key and the end of the countdown all close
 * with result 4. onDestroy cancels the timer so it stops ticking once the screen is gone.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 维修完成界面
 * 
 */
public class FinishRepairActivity extends BaseActivity {

	private Activity activity;
	/* 常规 */
	private TimeCount count; // 停留4s
	@ViewInject(R.id.tv_finish_repair)
	private TextView tv; // 提示信息
	@ViewInject(R.id.tv_finish_repair_time)
	private TextView tv_time; // 显示时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_repair);
		activity = this;
		x.view().inject(activity);

		setOnTitle(getResources().getString(R.string.shigongzhong), true);
		setHideRight(true);

		count = new TimeCount(4000, 1000);
		count.start();
	}

	@Override
	protected void onDestroy() {
		if (count != null) {
			count.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void setBack() {
		super.setBack();
		setResult(4);
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the press of the back key, returning result 4 like the other two exits.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(4);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			setResult(4);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division gives whole seconds, e.g. 2600 ms shows 2s.
			tv_time.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
