/*
 * A brief confirmation screen that shows a four-second countdown and then closes itself with
 * result code 1. The title height is scaled to the screen as in the other screens. Pressing back
 * cancels the timer and closes with the same result code.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SendOrderFinishActivity extends Activity{
	private Activity activity;
	@ViewInject(R.id.tv_send_order_finish_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_send_order_finish_countdown)
	private TextView tv_countdown;
	private TimeCount count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_order_finish);
		activity = this;
		x.view().inject(activity);
		initView();
	}
	private void initView() {
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams)tv_title.getLayoutParams();
		titleParams.height = AppUtils.getScreenHeight(this)*5/64;
		tv_title.setLayoutParams(titleParams);
		// Counts down 4000 ms with a tick each 1000 ms, so the screen closes after about four
		// seconds.
		count = new TimeCount(4000, 1000);
		count.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			// Cancelling stops onFinish from running after this screen has already finished.
			count.cancel();
			SendOrderFinishActivity.this.setResult(1);
			SendOrderFinishActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			SendOrderFinishActivity.this.setResult(1);
			SendOrderFinishActivity.this.finish();
		}
		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			// Integer division truncates the remaining time, e.g. 2500 ms shows "2s".
			tv_countdown.setText(millisUntilFinished /1000+"s");
		}
	}
}
