/*
 * Settings screen: rows open the password, do-not-disturb and about screens, the clear row asks
 * before emptying the image cache, and the exit row logs out. The clear row sums the size of the
 * image loader's disk cache directory in megabytes and shows it in a confirmation popup;
 * confirming empties both the memory and disk caches. Logging out shows a progress dialog, calls
 * the helper's logout, and on success finishes this screen and the main one before opening login.
 * All clicks, including those from the popup's buttons, go through one onClick that compares the
 * clicked view with each stored view.
 */
package com.renrelio.activity.work.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.LoginActivity;
import com.renrelio.activity.MainActivity;
import com.renrelio.hx.PSCJHXSDKHelper;

import java.io.File;
import java.math.BigDecimal;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingsActivity extends BaseActivity implements View.OnClickListener{
	private Activity activity;
	@ViewInject(R.id.layout_setting_wurao)
	private LinearLayout layout_wurao;
	@ViewInject(R.id.layout_setting_about)
	private LinearLayout layout_about;
	@ViewInject(R.id.layout_setting_clear)
	private LinearLayout layout_clear;
	@ViewInject(R.id.layout_setting_exit)
	private LinearLayout layout_exit;
	@ViewInject(R.id.layout_setting_updatepwd)
	private LinearLayout layout_updatepwd;
	/**
	 * Inflated once in onCreate and reused each time the clear popup opens.
	 */
	private TextView popHintTv,popCancelTv,popSubmitTv;
	private PopupWindow popWin;
	private View popView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		activity=this;
		x.view().inject(activity);
		
		setOnTitle(getResources().getString(R.string.settings), true);
		setHideRight(true);
		
		// Created empty; its size, background and content are set each time it is shown.
		popWin = new PopupWindow();
		popView=getLayoutInflater().inflate(R.layout.pop_repairing_details_end, null);
		popHintTv=(TextView) popView.findViewById(R.id.tv_pop_repairing_details_hint);
		popCancelTv=(TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_cancel);
		popSubmitTv=(TextView) popView.findViewById(R.id.tv_pop_repairing_details_end_submit);
		popCancelTv.setOnClickListener(this);
		popSubmitTv.setOnClickListener(this);
		
		layout_wurao.setOnClickListener(this);
		layout_about.setOnClickListener(this);
		layout_clear.setOnClickListener(this);
		layout_exit.setOnClickListener(this);
		layout_updatepwd.setOnClickListener(this);
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity, and since the views are distinct, at
		// most one branch runs per click.
		super.onClick(v);
		if (v==layout_updatepwd) {
			Intent updarepwdIntent=new Intent(activity,UpdatePwdActivity.class);
			startActivity(updarepwdIntent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if (v==layout_wurao) {
			Intent wuraoIntent=new Intent(activity,WuraoActivity.class);
			startActivity(wuraoIntent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if (v==layout_about) {
			Intent aboutIntent=new Intent(activity,AboutActivity.class);
			startActivity(aboutIntent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		if (v==layout_clear) {
			long size=getFolderSize(ImageLoader.getInstance().getDiscCache().getDirectory().getAbsoluteFile());
			// Bytes to megabytes: for example 1,100,000 bytes / 1,048,576 = 1.049, which rounds
			// half-up to one decimal as 1.0.
			double sen=size/(1024.0*1024.0);
			double d= new BigDecimal(sen). setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			popHintTv.setText(getResources().getString(R.string.quedingqingchu)+d+getResources().getString(R.string.huancun));
			popWin.setWidth(LayoutParams.FILL_PARENT);
			popWin.setHeight(LayoutParams.FILL_PARENT);
			// A background is set together with focusable and outside-touchable so that touching
			// outside the popup or pressing back dismisses it.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			// Full-screen popup anchored to the clear row at the bottom of the window.
			popWin.showAtLocation(layout_clear, Gravity.BOTTOM, 0, 0);
		}
		if (v==popCancelTv) {
			popWin.dismiss();
		}
		if (v==popSubmitTv) {
			// Both caches are cleared before dismissing; the size is measured again only the next
			// time the row is tapped.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			popWin.dismiss();
		}
		if (v==layout_exit) {
			logout();
		}
	}
	
	/**
	 * Adds up file lengths, descending into subdirectories recursively. Directory entries add
	 * nothing themselves, and an empty directory gives 0.
	 */
	public long getFolderSize(File file){
	    long size = 0;
	    File[] fileList = file.listFiles();
	    // missing or unreadable directory counts as empty
	    if (fileList == null)
	    {
	        return size;
	    }
	    for (int i = 0; i < fileList.length; i++)
	    {
	        if (fileList[i].isDirectory())
	        {
	            size = size + getFolderSize(fileList[i]);
	        } else
	        {
	            size = size + fileList[i].length();
	        }
	    }
	    return size;
	}
	
	private void logout() {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(getResources().getString(R.string.load_exit_login));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The logout callbacks switch to the UI thread with runOnUiThread before touching the
		// dialog or any activity.
		PSCJHXSDKHelper.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						finish();
						// Also finishes the activity held in MainActivity's static field, which
						// must not be null at this point.
						MainActivity.activity.finish();
						startActivity(new Intent(activity, LoginActivity.class));
						activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {

			}
			@Override
			public void onError(int code, String message) {
				// On failure the dialog closes, a toast reports it and the user stays on this
				// screen.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						Toast.makeText(activity, getResources().getString(R.string.exit_login_fail), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
