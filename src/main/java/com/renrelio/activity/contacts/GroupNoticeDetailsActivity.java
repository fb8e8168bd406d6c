/*
 * Shows one group notice received in the launching intent under "groupNoticeInfo": its title,
 * author, content, an optional image and a month-and-day creation label. Everything is filled once
 * in onCreate. The back button and the back key both finish with a reverse slide animation.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.GroupNoticeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 群公告详情
 */
public class GroupNoticeDetailsActivity extends BaseActivity {

	private Activity activity;
	private Intent intent;
	private GroupNoticeInfo groupNoticeInfo;
	@ViewInject(R.id.iv_group_notice_details_img)
	private ImageView iv_img;
	@ViewInject(R.id.tv_group_notice_details_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_group_notice_details_username)
	private TextView tv_username;
	@ViewInject(R.id.tv_group_notice_details_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_group_notice_details_createtime)
	private TextView tv_createtime;
	private ImageLoader imageLoader;

	/**
	 * sdr parses the server's full timestamp; the other two formats pull out the month and day for
	 * display.
	 */
	private SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdrMM = new SimpleDateFormat("MM");
	private SimpleDateFormat sdrdd = new SimpleDateFormat("dd");
	private Date date;
	private String MM = "", dd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_notice_details);
		activity = this;
		x.view().inject(activity);

		setOnTitle(getResources().getString(R.string.group_notice), true);
		setHideRight(true);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

		intent = getIntent();
		// Expects the Serializable GroupNoticeInfo that GroupNoticeActivity puts in on an item
		// click.
		groupNoticeInfo = (GroupNoticeInfo) intent.getSerializableExtra("groupNoticeInfo");
		tv_title.setText(groupNoticeInfo.getTitle() + "");
		tv_username.setText(groupNoticeInfo.getUserName() + "");
		tv_content.setText(groupNoticeInfo.getContext() + "");
		// The image view is hidden when the URL is null or empty; otherwise the image loads with
		// no display options, so no placeholder is shown.
		if (groupNoticeInfo.getImg() != null && !groupNoticeInfo.getImg().equals("")) {
			imageLoader.displayImage(groupNoticeInfo.getImg(), iv_img);
		} else {
			iv_img.setVisibility(View.GONE);
		}

		// A parse failure leaves the time blank instead of breaking the screen.
		try {
			date = sdr.parse(groupNoticeInfo.getCreateTime() + "");
			MM = sdrMM.format(date);
			dd = sdrdd.format(date);
			tv_createtime.setText(MM + getResources().getString(R.string.month) + dd + getResources().getString(R.string.day));
		} catch (Exception e) {
			tv_createtime.setText("");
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		// The key event still reaches super after finish.
		return super.onKeyDown(keyCode, event);
	}

}
