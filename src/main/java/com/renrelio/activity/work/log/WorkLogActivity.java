/*
 * Hosts the work log screen: a two-tab title that switches between WorkLogOneFragment and
 * WorkLogTwoFragment, and an add button that opens a full-screen popup offering daily, weekly or
 * monthly logs. A tab click sets index and calls showFragment, which hides whatever fragments
 * exist and then adds or shows the chosen one in a single transaction. Picking a log kind starts
 * AddWorkLogActivity with the matching type extra. When any child returns result code 1,
 * onActivityResult asks each fragment created so far to refreshUi. One onClick serves all eight
 * clickable views by comparing view identity.
 */
package com.renrelio.activity.work.log;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WorkLogActivity extends FragmentActivity implements View.OnClickListener 
{
	private Activity activity;
	
	@ViewInject(R.id.layout_worklog_add)
	private LinearLayout layout_add;
	@ViewInject(R.id.layout_worklog_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.layout_worklog_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.layout_worklog_title_one)
	private LinearLayout layout_title_one;
	@ViewInject(R.id.layout_worklog_title_two)
	private LinearLayout layout_title_two;
	@ViewInject(R.id.tv_worklog_title_one)
	private TextView tv_title_one;
	@ViewInject(R.id.tv_worklog_title_two)
	private TextView tv_title_two;
	@ViewInject(R.id.iv_worklog_title_line)
	private ImageView iv_line;
	
	//pop相关
	private PopupWindow popWin;
	private LinearLayout popDailyLayout;
	private LinearLayout popWeeklyLayout;
	private LinearLayout popMonthlyLayout;
	private RelativeLayout popParentLayout;
		
	/**
	 * Inflated once in onCreate and reused as the popup content on every add click.
	 */
	private View popView;
	
	//fragment 管理器
	private FragmentManager fragmentManager;
	/**
	 * showFragment replaces this on each call. hideFragment reads it, so it must already hold the
	 * new transaction when hideFragment runs.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Selected tab: 0 for the first fragment and 1 for the second. It is not saved, so a recreated
	 * activity starts on the first tab, which matches the title state set in onCreate.
	 */
	private int index=0;
	//fragment
	private WorkLogOneFragment oneFragment;
	private WorkLogTwoFragment twoFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worklog);
		activity=this;
		x.view().inject(activity);
		
		fragmentManager=getSupportFragmentManager();
		
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) layout_title.getLayoutParams();
		//等比例
		layoutParams.height=AppUtils.getScreenHeight(this)*5/64;
		layout_title.setLayoutParams(layoutParams);
		
		//初始化 title
		layout_title_one.setBackgroundResource(R.drawable.task_title_left_press);
		layout_title_two.setBackgroundResource(R.drawable.task_title_right_normal);
		tv_title_one.setSelected(true);
		tv_title_two.setSelected(false);
		//初始化 fragment
		if(savedInstanceState!=null)
		{
			// After recreation the fragment manager has already restored the fragments under these
			// tags. Picking them up here keeps showFragment from adding a second copy into the
			// container.
			oneFragment=(WorkLogOneFragment) fragmentManager.findFragmentByTag("WorkLogOneFragment");
			twoFragment=(WorkLogTwoFragment) fragmentManager.findFragmentByTag("WorkLogTwoFragment");
		}
		showFragment();
		
		//实例化pop
		popWin=new PopupWindow();
		//获取pop布局文件
		popView=activity.getLayoutInflater().inflate(R.layout.pop_worklog_add, null);
		popParentLayout=(RelativeLayout) popView.findViewById(R.id.layout_pop_worklog_parent);
		popDailyLayout=(LinearLayout) popView.findViewById(R.id.layout_pop_worklog_add_daily);
		popWeeklyLayout=(LinearLayout) popView.findViewById(R.id.layout_pop_worklog_add_weekly);
		popMonthlyLayout=(LinearLayout) popView.findViewById(R.id.layout_pop_worklog_add_monthly);
		
		//监听
		layout_title_one.setOnClickListener(this);
		layout_title_two.setOnClickListener(this);
		layout_add.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		popParentLayout.setOnClickListener(this);
		popDailyLayout.setOnClickListener(this);
		popWeeklyLayout.setOnClickListener(this);
		popMonthlyLayout.setOnClickListener(this);
	}
	
	//显示 fragment
	private void showFragment() 
	{
		// A fresh transaction is needed on each call, because earlier ones are already committed
		// and cannot be reused.
		fragmentTransaction=fragmentManager.beginTransaction();
		hideFragment();
		switch (index) 
		{
		case 0:
			// Fragments are created lazily on first selection and tagged so they can be found
			// after recreation. Later selections only show them, so each keeps its state across
			// tab switches.
			if(oneFragment==null)
			{
				oneFragment=new WorkLogOneFragment();
				fragmentTransaction.add(R.id.fragment_worklog_container, oneFragment, "WorkLogOneFragment");
			}
			else 
			{
				fragmentTransaction.show(oneFragment);
			}
			break;
		case 1:
			if(twoFragment==null)
			{
				twoFragment=new WorkLogTwoFragment();
				fragmentTransaction.add(R.id.fragment_worklog_container, twoFragment, "WorkLogTwoFragment");
			}
			else 
			{
				fragmentTransaction.show(twoFragment);
			}
			break;
		// Any other index would leave every fragment hidden; onClick only assigns 0 or 1.
		default:
			break;
		}
		//提交事务
		fragmentTransaction.commit();
	}
	
	// 隐藏所有fragment
	private void hideFragment() 
	{
		// The null checks cover fragments not created yet. Hiding the fragment about to be shown
		// does no harm, because the show that follows in the same transaction wins.
		if (oneFragment != null) 
		{
			fragmentTransaction.hide(oneFragment);
		}
		if (twoFragment != null) 
		{
			fragmentTransaction.hide(twoFragment);
		}
	}

	@Override
	public void onClick(View v) 
	{
		if(v==layout_add)
		{
			// The popup settings are reapplied on every open. The background drawable, together
			// with the focusable and outside-touchable flags, lets back and outside touches close
			// the popup. It fills the screen and is anchored below iv_line.
			popWin.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popWin.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			popWin.showAsDropDown(iv_line);
		}
		if(v==layout_back)
		{
			finish();
			//动画效果
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		if(v==layout_title_one)
		{
			layout_title_one.setBackgroundResource(R.drawable.task_title_left_press);
			layout_title_two.setBackgroundResource(R.drawable.task_title_right_normal);
			tv_title_one.setSelected(true);
			tv_title_two.setSelected(false);
			index=0;
			showFragment();
		}
		if(v==layout_title_two)
		{
			layout_title_one.setBackgroundResource(R.drawable.task_title_left_normal);
			layout_title_two.setBackgroundResource(R.drawable.task_title_right_press);
			tv_title_one.setSelected(false);
			tv_title_two.setSelected(true);
			index=1;
			showFragment();
		}
		if(v==popParentLayout)
		{
			// The parent layout spans the whole popup, so a tap anywhere outside the three options
			// dismisses it.
			popWin.dismiss();
		}
		if(v==popDailyLayout)
		{
			// The request codes 1, 2 and 3 differ per kind, but onActivityResult looks only at the
			// result code.
			Intent addDailyIntent=new Intent(activity,AddWorkLogActivity.class);
			addDailyIntent.putExtra("type", "daily");
			startActivityForResult(addDailyIntent, 1);
			//动画效果
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			// The popup is dismissed after the activity starts, so it is already gone when the
			// user returns.
			popWin.dismiss();
		}
		if(v==popWeeklyLayout)
		{
			Intent addWeeklyIntent=new Intent(activity,AddWorkLogActivity.class);
			addWeeklyIntent.putExtra("type", "weekly");
			startActivityForResult(addWeeklyIntent, 2);
			//动画效果
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			popWin.dismiss();
		}
		if(v==popMonthlyLayout)
		{
			Intent addMonthlyIntent=new Intent(activity,AddWorkLogActivity.class);
			addMonthlyIntent.putExtra("type", "monthly");
			startActivityForResult(addMonthlyIntent, 3);
			//动画效果
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			popWin.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		//更新列表
		if(resultCode==1)
		{
			// Every fragment created so far refreshes, whichever tab is showing, and one never
			// created is skipped.
			if(oneFragment!=null)
				//刷新页面
				oneFragment.refreshUi();
			if(twoFragment!=null)
				//刷新页面
				twoFragment.refreshUi();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back finishes with the closing transition, and the event is still passed to
			// super.onKeyDown.
			finish();
			//动画效果
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
