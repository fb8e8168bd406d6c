/*
 * Shows the details of one follow-up record, which the caller passes as the serializable extra
 * "followUpInfo". initView copies the record into the views: a contact line, the time, the
 * creator, a label for the method code, the result text and an optional voice clip. Tapping the
 * voice icon plays the clip through MediaManager and animates the icon until playback ends. The
 * title-bar back action and the hardware back key both finish the screen with the same slide
 * animation.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.FollowUpInfo;
import com.renrelio.weight.MediaManager;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 回访明细
 */
public class FollowUpDetailsActivity extends BaseActivity {
	@ViewInject(R.id.tv_follow_up_details_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_follow_up_details_datetime)
	private TextView tv_datetime;
	@ViewInject(R.id.tv_follow_up_staff)
	private TextView tv_staff;
	@ViewInject(R.id.tv_follow_up_details_way)
	private TextView tv_way;
	@ViewInject(R.id.tv_follow_up_details_content)
	private TextView tv_content;
	@ViewInject(R.id.layout_follow_up_details_voice)
	private LinearLayout layout_voice;
	@ViewInject(R.id.tv_follow_up_details_voice)
	private TextView tv_voice;
	@ViewInject(R.id.iv_follow_up_details_voice)
	private ImageView iv_voice;
	@ViewInject(R.id.layout_follow_up_details_createtask)
	private RelativeLayout layout_task;
	
	private Activity activity;
	private Intent intent;
	private FollowUpInfo followUpInfo;
	private AnimationDrawable animationDrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_up_details);
		activity = this;
		x.view().inject(activity);
		initView();
	}
	
	private void initView(){
		setOnTitle(getResources().getString(R.string.followup_details), true);
		setHideRight(true);
		intent = getIntent();
		followUpInfo = (FollowUpInfo) intent.getSerializableExtra("followUpInfo");
		// An empty customer name shows only the mobile, and an empty mobile shows only the name;
		// otherwise both are combined, so "A" and "123" give "A(123)".
		if(followUpInfo.getCustomerName().equals("")){
			tv_name.setText(followUpInfo.getMobile()+"");
		}else if(followUpInfo.getMobile().equals("")){
			tv_name.setText(followUpInfo.getCustomerName()+"");
		}else {
			tv_name.setText(followUpInfo.getCustomerName()+"("+followUpInfo.getMobile()+")");
		}
		
		tv_datetime.setText(followUpInfo.getCreateTime()+"");
		tv_staff.setText(followUpInfo.getCreatorName()+"");
		// The codes "0", "1", "2", "3" and "-1" map to phone, SMS, QQ, WeChat and other, the same
		// codes FollowUpWayActivity returns; any other code leaves the view's layout text in
		// place.
		if(followUpInfo.getFollowupMethod().equals("0")){
			tv_way.setText(getResources().getString(R.string.phone));
		}else if(followUpInfo.getFollowupMethod().equals("1")){
			tv_way.setText(getResources().getString(R.string.sms));
		}else if(followUpInfo.getFollowupMethod().equals("2")){
			tv_way.setText(getResources().getString(R.string.qq));
		}else if(followUpInfo.getFollowupMethod().equals("3")){
			tv_way.setText(getResources().getString(R.string.weixin));
		}else if(followUpInfo.getFollowupMethod().equals("-1")){
			tv_way.setText(getResources().getString(R.string.other));
		}
		tv_content.setText(followUpInfo.getFollowupResultText()+"");
		// The voice block stays hidden when there is no voice value; otherwise it shows the
		// duration followed by two apostrophes, so 5 becomes 5''.
		if(followUpInfo.getFollowupResultVoice()==null || followUpInfo.getFollowupResultVoice().equals("")){
			layout_voice.setVisibility(View.GONE);
		}else {
			layout_voice.setVisibility(View.VISIBLE);
			tv_voice.setText(followUpInfo.getFollowupResultVoiceTimes()+"''");
		}
		iv_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the icon's background to be an AnimationDrawable, so the
				// layout must give it an animation drawable as background.
				animationDrawable = (AnimationDrawable) iv_voice.getBackground();
				animationDrawable.start();
				MediaManager.playSound(followUpInfo.getFollowupResultVoice(), new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Stopping alone would freeze the icon on whatever frame was showing;
						// selecting frame 0 returns it to its idle look.
						animationDrawable.stop();
						animationDrawable.selectDrawable(0);
					}
				});
			}
		});
		
		layout_task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same exit animation, and the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
