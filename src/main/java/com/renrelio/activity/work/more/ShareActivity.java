/*
 * Shows a single image fetched from a remote server in the layout's image view, under a titled
 * header whose right-side control is hidden. Both the header back action and the hardware Back key
 * finish the screen with the same left-in, right-out slide.
 */
package com.renrelio.activity.work.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商户推荐页面
 */
public class ShareActivity extends BaseActivity{
	private Activity activity;
	//二维码展示
	@ViewInject(R.id.iv_share)
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		activity=this;
		// Injection must come after setContentView, because the annotated image view is looked up
		// in the inflated layout and stays null until this call.
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.scan_download1), true);
		setHideRight(true);
		// The image loads asynchronously with the shared square display options, and the listener
		// handles how it first appears once ready.
		ImageLoader.getInstance().displayImage("http://app.example/shanghuserver/images/code.png", imageView, AppUtils.squareoptions,new AnimateFirstDisplayListener());
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		// The transition must follow finish to replace the default exit animation for this screen.
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);;
		}
		// After finishing on Back, the event still goes on to the superclass handler.
		return super.onKeyDown(keyCode, event);
	}

}
