/*
 * Shows a task screen with two tabs whose contents are TaskOneFragment and TaskTwoFragment,
 * swapped inside one container when the user taps the title buttons. Each switch opens a new
 * transaction, hides every fragment created so far, then adds the chosen one on first use or shows
 * it again. A header button opens AddTaskActivity for a result, and any result code of 1 makes
 * every existing fragment reload. After recreation, the fragments are looked up again by the tags
 * "one" and "two", so adding them under any other tag would create duplicates.
 */
package com.renrelio.activity.work.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskActivity extends FragmentActivity implements View.OnClickListener {

	private Activity activity;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@ViewInject(R.id.layout_task_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.layout_task_title_one)
	private LinearLayout layout_title_one;
	@ViewInject(R.id.layout_task_title_two)
	private LinearLayout layout_title_two;
	@ViewInject(R.id.tv_task_title_one)
	private TextView tv_title_one;
	@ViewInject(R.id.tv_task_title_two)
	private TextView tv_title_two;
	@ViewInject(R.id.layout_task_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.layout_task_add)
	private LinearLayout layout_add;

	/**
	 * Each fragment reference stays null until its tab is first shown, which is why hideFragment
	 * and onActivityResult skip null ones.
	 */
	private TaskOneFragment oneFragment;
	private TaskTwoFragment twoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		activity = this;
		x.view().inject(activity);

		fragmentManager = getSupportFragmentManager();
		// On recreation the fragment manager has already restored the fragments, so they are
		// recovered by tag instead of being added again on top of the old ones.
		if (savedInstanceState != null) {
			oneFragment = (TaskOneFragment) fragmentManager.findFragmentByTag("one");
			twoFragment = (TaskTwoFragment) fragmentManager.findFragmentByTag("two");
		}

		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) layout_title.getLayoutParams();
		// The title bar takes 5/64 of the screen height, multiplied before dividing to keep
		// precision; for example, 1280 * 5 / 64 gives 100 px.
		titleParams.height = (AppUtils.getScreenHeight(this)) * 5 / 64;
		layout_title.setLayoutParams(titleParams);

		layout_title_one.setBackgroundResource(R.drawable.task_title_left_press);
		layout_title_two.setBackgroundResource(R.drawable.task_title_right_normal);

		tv_title_one.setSelected(true);
		tv_title_two.setSelected(false);

		// Everything is hidden first, so a restored second fragment does not stay visible over the
		// first tab, which is the default.
		fragmentTransaction = fragmentManager.beginTransaction();
		hideFragment(fragmentTransaction);
		if (oneFragment == null) {
			oneFragment = new TaskOneFragment();
			fragmentTransaction.add(R.id.fragment_task_container, oneFragment, "one");
		} else {
			fragmentTransaction.show(oneFragment);
		}
		fragmentTransaction.commit();

		layout_title_one.setOnClickListener(this);
		layout_title_two.setOnClickListener(this);
		layout_add.setOnClickListener(this);
		layout_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == layout_back) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		if (v == layout_add) {
			Intent addIntent = new Intent(activity, AddTaskActivity.class);
			addIntent.putExtra("tag", "task");
			// Request code 1 is not checked on return; onActivityResult looks only at the result
			// code.
			startActivityForResult(addIntent, 1);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if (v == layout_title_one) {
			layout_title_one.setBackgroundResource(R.drawable.task_title_left_press);
			layout_title_two.setBackgroundResource(R.drawable.task_title_right_normal);
			tv_title_one.setSelected(true);
			tv_title_two.setSelected(false);
			// A committed transaction cannot be reused, so each tab switch begins a fresh one.
			fragmentTransaction = fragmentManager.beginTransaction();
			hideFragment(fragmentTransaction);
			if (oneFragment == null) {
				oneFragment = new TaskOneFragment();
				fragmentTransaction.add(R.id.fragment_task_container, oneFragment, "one");
			} else {
				fragmentTransaction.show(oneFragment);
			}
			fragmentTransaction.commit();
		}
		if (v == layout_title_two) {
			layout_title_one.setBackgroundResource(R.drawable.task_title_left_normal);
			layout_title_two.setBackgroundResource(R.drawable.task_title_right_press);
			tv_title_one.setSelected(false);
			tv_title_two.setSelected(true);
			fragmentTransaction = fragmentManager.beginTransaction();
			hideFragment(fragmentTransaction);
			if (twoFragment == null) {
				twoFragment = new TaskTwoFragment();
				fragmentTransaction.add(R.id.fragment_task_container, twoFragment, "two");
			} else {
				fragmentTransaction.show(twoFragment);
			}
			fragmentTransaction.commit();
		}
	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param fragmentTransaction
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (oneFragment != null) {
			fragmentTransaction.hide(oneFragment);
		}
		if (twoFragment != null) {
			fragmentTransaction.hide(twoFragment);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child activity that finishes with result code 1 triggers a refresh of whichever
		// fragments have been created.
		if (resultCode == 1) {
			if (oneFragment != null) {
				oneFragment.refreshUi();
			}
			if (twoFragment != null) {
				twoFragment.refreshUi();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
