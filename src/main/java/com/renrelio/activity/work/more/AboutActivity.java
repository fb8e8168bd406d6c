/*
 * Shows the app's version name, read from the package manager, under a title, and closes with a
 * slide animation.
 */
package com.renrelio.activity.work.more;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 关于：应用名和版本 */
public class AboutActivity extends BaseActivity {
	private Activity activity;
	@ViewInject(R.id.tv_about_version)
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		activity = this;
		x.view().inject(activity);

		setOnTitle(getResources().getString(R.string.about_czj), true);
		setHideRight(true);
		try {
			// The text is built from the "version" string plus the package's `versionName`; if the
			// lookup throws, the layout's default text stays.
			tv_version.setText(getResources().getString(R.string.banben) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the page and then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
