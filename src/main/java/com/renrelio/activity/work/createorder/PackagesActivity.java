/*
 * Shows two switchable fragments in one container, the purchased and the purchasable care
 * packages, selected by tapping two tab headers. initView adds both fragments under fixed tags,
 * and setUnderLine then hides both and shows the one matching "index". The same call also slides a
 * half-screen underline under the selected tab. Every tab switch goes through setUnderLine with a
 * fresh transaction.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseFragmentActivity;
import com.renrelio.fragment.PackagesOneFragment;
import com.renrelio.fragment.PackagesTwoFragment;
import com.renrelio.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * 类名称：PackagesActivity 
 * 类描述： 车保套餐列表(已、可购买)
 */
public class PackagesActivity extends BaseFragmentActivity {
	private Activity activity;

	@ViewInject(R.id.tv_packages_yigoumai)
	private TextView tv_packages_yigoumai;

	@ViewInject(R.id.layout_packages_yigoumai)
	private LinearLayout layout_packages_yigoumai;

	@ViewInject(R.id.tv_packages_kegoumai)
	private TextView tv_packages_kegoumai;

	@ViewInject(R.id.layout_packages_kegoumai)
	private LinearLayout layout_packages_kegoumai;

	@ViewInject(R.id.iv_packages_underline)
	private ImageView iv_underline;

	/**
	 * A new transaction is started for each change, because a transaction cannot be reused after
	 * commit.
	 */
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private PackagesOneFragment oneFragment;
	private PackagesTwoFragment twoFragment;

	// 0:已购买，1:可购买
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packages);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	private void initView() {
		setOnTitle(getResources().getString(R.string.packages_list), true);
		setHideRight(true);

		ViewGroup.LayoutParams cursor_Params = iv_underline
				.getLayoutParams();
		// The underline is half the screen wide so it covers exactly one of the two tabs; on a
		// 1080-pixel screen it is 540 pixels.
		cursor_Params.width = AppUtils.getScreenWidth(activity) / 2;
		iv_underline.setLayoutParams(cursor_Params);

		fragmentManager = getSupportFragmentManager();
		// Looks up fragments the system may have restored after recreation, so that each tag is
		// added only once instead of stacking duplicates.
		oneFragment = (PackagesOneFragment) fragmentManager.findFragmentByTag("packages_one");
		twoFragment = (PackagesTwoFragment) fragmentManager.findFragmentByTag("packages_two");
		fragmentTransaction = fragmentManager.beginTransaction();
		if (oneFragment == null) {
			oneFragment = new PackagesOneFragment();
			fragmentTransaction.add(R.id.fragment_container_packages,
					oneFragment, "packages_one");
		}
		if (twoFragment == null) {
			twoFragment = new PackagesTwoFragment();
			fragmentTransaction.add(R.id.fragment_container_packages,
					twoFragment, "packages_two");
		}
		fragmentTransaction.commit();
		// Runs after the adding transaction is committed, so the first tab is shown and the second
		// is hidden from the start.
		setUnderLine();
		layout_packages_yigoumai.setOnClickListener(this);
		layout_packages_kegoumai.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == layout_packages_yigoumai) {
			index = 0;
			setUnderLine();
		}
		if (v == layout_packages_kegoumai) {
			index = 1;
			setUnderLine();
		}
	}

	/**
	 * 
	 * 方法名称：setUnderLine 功能描述：设置当前下标
	 * 
	 * @return void
	 */
	private void setUnderLine() {
		fragmentTransaction = fragmentManager.beginTransaction();
		TranslateAnimation animation = null;

		// Hiding both fragments first means exactly one is visible after the show below.
		hideFragment(fragmentTransaction);
		if (index == 0) {
			iv_underline.setVisibility(View.VISIBLE);
			// Start and end X are equal, so this places the underline instead of moving it.
			// setFillAfter keeps it there: at offset 0 for tab 0, and at half the screen width for
			// tab 1, for example 540 on a 1080-pixel screen.
			animation = new TranslateAnimation(0,
					0, 0, 0);
			tv_packages_yigoumai.setSelected(true);
			tv_packages_kegoumai.setSelected(false);
			if (oneFragment == null) {
				fragmentTransaction.add(R.id.fragment_container_packages,
						oneFragment);
			} else {
				fragmentTransaction.show(oneFragment);
			}
		} else if (index == 1) {
			iv_underline.setVisibility(View.VISIBLE);
			animation = new TranslateAnimation(
					AppUtils.getScreenWidth(activity) / 2,
					AppUtils.getScreenWidth(activity) / 2, 0, 0);
			tv_packages_yigoumai.setSelected(false);
			tv_packages_kegoumai.setSelected(true);
			if (twoFragment == null) {
				fragmentTransaction.add(R.id.fragment_container_packages,
						twoFragment);
			} else {
				fragmentTransaction.show(twoFragment);
			}
		}
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_underline.startAnimation(animation);
		fragmentTransaction.commit();
	}

	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (oneFragment != null) {
			fragmentTransaction.hide(oneFragment);
		}
		if (twoFragment != null) {
			fragmentTransaction.hide(twoFragment);
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the reverse slide animation before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
