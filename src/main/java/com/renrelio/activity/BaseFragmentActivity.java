/*
 * Gives a support-library FragmentActivity the same title-bar wrapper as BaseActivity: the content
 * frame is emptied and refilled with a vertical LinearLayout that holds the title bar first and
 * the screen's own layout below it. Title text and the right-hand button mode are set through
 * setOnTitle. Taps on back, submit and add are forwarded by onClick to setBack, setSubmit and
 * setAdd, which do nothing until a subclass overrides them. The view fields are assigned in
 * onCreate, so subclasses must call super.onCreate before setContentView or any setter.
 */
package com.renrelio.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.utils.AppUtils;

public class BaseFragmentActivity extends FragmentActivity implements OnClickListener{

	private RelativeLayout layout_title;
	private LinearLayout back,submit,add;
	private ViewGroup viewGroup;
	private LinearLayout linearLayout;
	private TextView title,submit_tv;// 标题
	private ImageView iv_add;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested first because a window feature can no longer be requested once window content
		// has been set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		viewGroup = (ViewGroup) findViewById(android.R.id.content);
		viewGroup.removeAllViews();

		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		viewGroup.addView(linearLayout);
		
		// The title bar becomes the first child of linearLayout; later setContentView calls append
		// after it.
		LayoutInflater.from(this).inflate(R.layout.activity_base, linearLayout,true);
		layout_title=(RelativeLayout) findViewById(R.id.layout_base_title);
		back = (LinearLayout) findViewById(R.id.layout_base_title_back);
		submit = (LinearLayout) findViewById(R.id.layout_base_title_submit);
		add = (LinearLayout) findViewById(R.id.layout_base_title_add);
		submit_tv=(TextView) findViewById(R.id.tv_base_title_submit);
		title = (TextView) findViewById(R.id.tv_base_title);
		iv_add=(ImageView)findViewById(R.id.iv_base_title_add);
		// The cast relies on the title bar's parent being a LinearLayout, which holds while it is
		// inflated straight into linearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_title.getLayoutParams();
		// For example, a 1920-pixel screen height gives 1920*5/64 = 150 pixels of title bar.
		params.height = AppUtils.getScreenHeight(this)*5/64;
		layout_title.setLayoutParams(params);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	public void setOnTitle(String titleStr,boolean isSub)
	{
		title.setText(titleStr + "");
		// True shows the text button and hides the image one; false does the reverse, so exactly
		// one right-hand button is visible afterwards.
		if(isSub)
		{
			add.setVisibility(View.GONE);
			submit.setVisibility(View.VISIBLE);
			
		}else
		{
			submit.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
			
		}
		
		
	}

	
	public void setContentView(int layoutResID) {
		LayoutInflater.from(this).inflate(layoutResID, linearLayout,true);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		linearLayout.addView(view, params);
	}

	@Override
	public void onClick(View v) {
		if(v == back)
		{
			setBack();
		}
		if (v == submit)
		{
			setSubmit();
		}
		if (v == add)
		{
			setAdd();
		}
	}
	
	/** 背景图片的右按钮 */
	public void setAdd()
	{
		
	}
	
	/** 右按钮 文字*/
	public void setSubmit()
	{
		
	}
	
	public void setBack()
	{
		
	}
	
	public TextView getTextView()
	{
		return title;
	}
	
	/** 背景图片的右按钮 */
	public void setAddBg(int resouceId)
	{
		iv_add.setBackgroundResource(resouceId);
	}
	
	/** 隐藏右按钮 文字和背景图片*/
	public void setHideSubmitAdd(){
		// INVISIBLE keeps the text button's space in the bar while GONE removes the image
		// button's.
		submit.setVisibility(View.INVISIBLE);
		add.setVisibility(View.GONE);
	}
	
	/** 显示右按钮 文字*/
	public void setSubmitTv(String submitStr){
		submit_tv.setText(submitStr + "");
	}
	
	public int getTitleHeight(){
		// Returns 0 if called before the first layout pass, for instance directly in onCreate.
		return layout_title.getMeasuredHeight();
	}
	
	public void setHideRight(boolean isHideRight){
		if(isHideRight){
			add.setVisibility(View.INVISIBLE);
			submit.setVisibility(View.INVISIBLE);
		}
	}
}
