/*
 * Shows one work log passed in as the Serializable extra "info": the creator's name and avatar,
 * the time, the done and unfinished work, the summary, the plan and the remark. The log's type
 * code, which uses the same "0", "1" and "2" values AddWorkLogActivity sends, picks the title and
 * the summary and plan captions. On opening, updateRead posts the log id to the server to mark the
 * log read and ignores the reply. Leaving through setBack or the back key always sets result code
 * 1, the value WorkLogActivity's onActivityResult treats as a cue to refresh.
 */
package com.renrelio.activity.work.log;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.WorklogInfo;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.weight.RoundedImageView;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WorklogDetailsActivity extends BaseActivity
{
	private Activity activity;
	
	private WorklogInfo worklogInfo;
	
	@ViewInject(R.id.iv_worklog_details_head)
	private RoundedImageView iv_head;
	@ViewInject(R.id.tv_worklog_details_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_worklog_details_createtime)
	private TextView tv_createtime;
	@ViewInject(R.id.tv_worklog_details_done)
	private TextView tv_done;
	@ViewInject(R.id.tv_worklog_details_unfinished)
	private TextView tv_unfinished;
	@ViewInject(R.id.tv_worklog_details_summary)
	private TextView tv_summary;
	@ViewInject(R.id.tv_worklog_details_plan)
	private TextView tv_plan;
	@ViewInject(R.id.tv_worklog_details_remark)
	private TextView tv_remark;
	@ViewInject(R.id.tv_worklog_details_summary_hint)
	private TextView tv_summary_hint;
	@ViewInject(R.id.tv_worklog_details_plan_hint)
	private TextView tv_plan_hint;
	
	private ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worklog_details);
		activity=this;
		x.view().inject(activity);
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader has to be initialized with the library's default configuration
		// before displayImage is called below.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// Every view below is filled from this object, so the caller must supply the extra.
		worklogInfo=(WorklogInfo) getIntent().getSerializableExtra("info");
		// A type outside the three codes leaves the title unset and keeps the captions from the
		// layout.
		if(worklogInfo.getType().equals("0"))
		{
			setOnTitle(getResources().getString(R.string.ribaoxiangqing), true);
			tv_summary_hint.setText(getResources().getString(R.string.jinrizongjie));
			tv_plan_hint.setText(getResources().getString(R.string.mingrijihua));
		}
		else if(worklogInfo.getType().equals("1"))
		{
			setOnTitle(getResources().getString(R.string.zhoubaoxiangqing), true);
			tv_summary_hint.setText(getResources().getString(R.string.benzhouzongjie));
			tv_plan_hint.setText(getResources().getString(R.string.xiazhoujihua));
		}
		else if(worklogInfo.getType().equals("2"))
		{
			setOnTitle(getResources().getString(R.string.yuebaoxiangqing), true);
			tv_summary_hint.setText(getResources().getString(R.string.benyuezongjie));
			tv_plan_hint.setText(getResources().getString(R.string.xiayuejihua));
		}

		setHideRight(true);
		
		// Appending "" turns each getter value into a String for setText.
		tv_name.setText(worklogInfo.getCreatorName()+"");
		tv_createtime.setText(worklogInfo.getCreateTime()+"");
		tv_done.setText(worklogInfo.getWorked()+"");
		// Unfinished work, plan and remark are optional on entry. When AppUtils.isNull flags one
		// of them, R.string.nothing is shown in its place. Done and summary are required by
		// AddWorkLogActivity and are shown directly.
		if(AppUtils.isNull(worklogInfo.getWorking()))
		{
			tv_unfinished.setText(getResources().getString(R.string.nothing));
		}
		else 
		{
			tv_unfinished.setText(worklogInfo.getWorking()+"");
		}
		tv_summary.setText(worklogInfo.getSummarize()+"");
		if(AppUtils.isNull(worklogInfo.getPlan()))
		{
			tv_plan.setText(getResources().getString(R.string.nothing));
		}
		else 
		{
			tv_plan.setText(worklogInfo.getPlan()+"");
		}
		if(AppUtils.isNull(worklogInfo.getRemark()))
		{
			tv_remark.setText(getResources().getString(R.string.nothing));
		}
		else 
		{
			tv_remark.setText(worklogInfo.getRemark()+"");
		}
		
		// The avatar loads asynchronously, and updateRead is started straight after without
		// waiting for it.
		imageLoader.displayImage(worklogInfo.getCreatorHeadPhoto()+"",
				iv_head, AppUtils.userheadoptions);
		//已读处理
		updateRead();
	}
	
	//返回
	@Override
	public void setBack() 
	{
		super.setBack();
		// Result 1 is set on every exit, so the caller's refresh check fires after any visit.
		setResult(1);
		finish();
		//动画效果
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Request body for updateRead. It holds only the id, which GsonUtils.beanToJson turns into
	 * JSON.
	 */
	class WorklogReadParams implements Serializable
	{
		private static final long serialVersionUID=1l;
		private String id="";
		public WorklogReadParams(String id)
		{
			super();
			this.id=id;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		@Override
		public String toString()
		{
			return "WorklogReadParams [id=" + id + "]";
		}
	}
	
	//更改已读状态
	private void updateRead()
	{
		WorklogReadParams readParams=new WorklogReadParams(worklogInfo.getId());
		RequestParams params=new RequestParams("http://api.example/shanghuserver/companyRecord/updateCompanyRecordByIsRead.do");
		// The JSON is sent as the single form field strJson.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(readParams));
		// The post is asynchronous and every callback is empty. Success, failure and cancellation
		// therefore change nothing on screen, and nothing retries.
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) 
			{
				
			}
			
			@Override
			public void onFinished() 
			{
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) 
			{
				
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) 
			{
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(1);
			finish();
			//动画效果
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			// Returning true consumes the back key here, unlike in the other two activities, so
			// super.onKeyDown does not also handle it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
