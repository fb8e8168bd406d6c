/*
 * Collects a new daily, weekly or monthly work log and passes it on to member selection. onCreate
 * reads the "type" extra sent by WorkLogActivity, maps it to the code "0", "1" or "2" held in
 * type, and relabels the title and the summary and plan captions to match. setSubmit reads and
 * trims the five fields, requires the done and summary texts, then forwards everything to
 * MembersChooseActivity. When that screen returns result code 1, onActivityResult relays the same
 * code and closes, which is the signal WorkLogActivity uses to refresh its lists.
 */
package com.renrelio.activity.work.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.contacts.MembersChooseActivity;
import com.renrelio.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddWorkLogActivity extends BaseActivity 
{
	private Activity activity;
	
	@ViewInject(R.id.tv_add_worklog_summary)
	private TextView tv_summary;
	@ViewInject(R.id.tv_add_worklog_plan)
	private TextView tv_plan;
	@ViewInject(R.id.et_add_worklog_done)
	private EditText et_done;
	@ViewInject(R.id.et_add_worklog_unfinished)
	private EditText et_unfinished;
	@ViewInject(R.id.et_add_worklog_summary)
	private EditText et_summary;
	@ViewInject(R.id.et_add_worklog_plan)
	private EditText et_plan;
	@ViewInject(R.id.et_add_worklog_remark)
	private EditText et_remark;
	
	//提示信息 spannablestring
	private SpannableString ss1,ss2;
	//提示信息 字体大小
	private AbsoluteSizeSpan ass1,ass2;
	
	//日志类型  0 日报  1 周报  2月报
	private String type="0";
	//已完成的工作
	private String worked="";
	//未完成的工作
	private String working="";
	//明日计划
	private String plan="";
	//今日总结
	private String summarize="";
	//备注
	private String remark="";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_worklog);
		activity=this;
		// Injection has to follow setContentView, because the @ViewInject fields are resolved by
		// id against the layout just set.
		x.view().inject(activity);
		
		//获取日志类型
		if(getIntent().getStringExtra("type").equals("daily"))
		{
			// Each branch sets the title, both captions and the type code together. An extra
			// matching none of the three leaves type at its initial "0" and keeps the captions the
			// layout defines.
			setOnTitle(getResources().getString(R.string.xinjianribao), true);
			tv_summary.setText(getResources().getString(R.string.jinrizongjie));
			tv_plan.setText(getResources().getString(R.string.mingrijihua));
			type="0";
		}
		else if(getIntent().getStringExtra("type").equals("weekly"))
		{
			setOnTitle(getResources().getString(R.string.xinjianzhoubao), true);
			tv_summary.setText(getResources().getString(R.string.benzhouzongjie));
			tv_plan.setText(getResources().getString(R.string.xiazhoujihua));
			type="1";
		}
		else if(getIntent().getStringExtra("type").equals("monthly"))
		{
			setOnTitle(getResources().getString(R.string.xinjianyuebao), true);
			tv_summary.setText(getResources().getString(R.string.benyuezongjie));
			tv_plan.setText(getResources().getString(R.string.xiayuejihua));
			type="2";
		}
		//提交按钮文字
		setSubmitTv(getResources().getString(R.string.next));
		
		//提示文字
		ss1 = 
				new SpannableString(getResources().getString(R.string.qingshuruneirong)); 
		//AbsoluteSizeSpan()第二个参数boolean dip,
		//如果dip为True，表示前面的字体大小单位为dip，否则为像素
		ass1 = new AbsoluteSizeSpan(12,true);
		// The span runs from 0 to the full length, so the whole hint renders at 12dp whatever text
		// size the EditText uses for typed input.
		ss1.setSpan(ass1, 0, ss1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		ss2 = 
				new SpannableString(getResources().getString(R.string.qingshurubeizhu)); 
		//AbsoluteSizeSpan()第二个参数boolean dip,
		//如果dip为True，表示前面的字体大小单位为dip，否则为像素
		ass2 = new AbsoluteSizeSpan(12,true);
		ss2.setSpan(ass2, 0, ss2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//设置提示文字
		et_done.setHint(new SpannedString(ss1)); 
		// Each field gets its own immutable SpannedString copy of the styled hint rather than
		// sharing the mutable ss1. The four content fields share one hint text, and only the
		// remark field uses ss2.
		et_unfinished.setHint(new SpannedString(ss1)); 
		et_summary.setHint(new SpannedString(ss1)); 
		et_plan.setHint(new SpannedString(ss1)); 
		et_remark.setHint(new SpannedString(ss2));
	}
	
	@Override
	public void setSubmit()
	{
		super.setSubmit();
		// Trimming makes input of only spaces count as empty in the checks below. The checks run
		// in order, so at most one toast appears: a missing done text is reported before a missing
		// summary.
		worked=et_done.getText().toString().trim();
		working=et_unfinished.getText().toString().trim();
		plan=et_plan.getText().toString().trim();
		summarize=et_summary.getText().toString().trim();
		remark=et_remark.getText().toString().trim();
		if(AppUtils.isNull(worked))
		{
			Toast.makeText(activity, getResources().getString(R.string.qingshuruyiwanchengdegongzuo), 
					Toast.LENGTH_SHORT).show();
		}
		else if(AppUtils.isNull(summarize))
		{
			// The summary message is chosen by type code. type always holds one of these three
			// codes, because it starts at "0" and onCreate assigns only "0", "1" or "2".
			if(type.equals("0"))
			{
				Toast.makeText(activity, getResources().getString(R.string.qingshurujinrizongjie), 
						Toast.LENGTH_SHORT).show();
			}
			else if(type.equals("1"))
			{
				Toast.makeText(activity, getResources().getString(R.string.qingshurubenzhouzongjie), 
						Toast.LENGTH_SHORT).show();
			}
			else if(type.equals("2"))
			{
				Toast.makeText(activity, getResources().getString(R.string.qingshurubenyuezongjie), 
						Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			// Unfinished work, plan and remark may be empty and are still sent as empty strings.
			// MembersChooseActivity receives the fixed tag 2 and request code 1; only its result
			// code is checked in onActivityResult.
			Intent nextIntent=new Intent(activity,MembersChooseActivity.class);
			nextIntent.putExtra("type", type);
			nextIntent.putExtra("worked", worked);
			nextIntent.putExtra("working", working);
			nextIntent.putExtra("plan", plan);
			nextIntent.putExtra("summarize", summarize);
			nextIntent.putExtra("remark", remark);
			nextIntent.putExtra("tag", 2);
			startActivityForResult(nextIntent, 1);
			//动画效果
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
	
	//返回
		@Override
		public void setBack() 
		{
			super.setBack();
			// overridePendingTransition must come right after finish to replace the default
			// closing animation.
			finish();
			//动画效果
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			// Result code 1 from MembersChooseActivity is relayed unchanged so that
			// WorkLogActivity refreshes. Any other code keeps this form open with its input
			// intact.
			if(resultCode==1)
			{
				setResult(1);
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Back finishes with the same transition as setBack, and the event still goes on
				// to super.onKeyDown afterwards.
				finish();
				//动画效果
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
			return super.onKeyDown(keyCode, event);
		}
}
