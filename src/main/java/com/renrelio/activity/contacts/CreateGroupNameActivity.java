/*
 * Collects a group name for the avatar URL chosen on CreateGroupImgActivity and forwards both to
 * MembersChooseActivity with tag 4. The image arrives in the "sysImg" extra and is shown as a
 * preview. Submit requires a non-blank name. A result code of 1 from the members screen is passed
 * back to the previous screen and closes this one.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.weight.RoundedImageView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 输入群名称
 */
public class CreateGroupNameActivity extends BaseActivity {

	private Activity activity;

	@ViewInject(R.id.iv_create_group_name)
	private RoundedImageView iv_icon;
	@ViewInject(R.id.tv_create_group_name_company)
	private TextView tv_company;
	@ViewInject(R.id.et_create_group_name)
	private EditText et_name;

	private Intent intent;
	private String img = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_create_group_name);
		activity = this;
		x.view().inject(activity);
		tv_company.setText(DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyName", "") + "");
		setOnTitle(getResources().getString(R.string.input_group_name1), true);
		setSubmitTv(getResources().getString(R.string.next));

		intent = getIntent();

		// May be empty if no avatar was picked earlier. It is sent unchanged as both headPhoto and
		// backPhoto.
		img = intent.getStringExtra("sysImg");

		ImageLoader.getInstance().displayImage(img, iv_icon,
				AppUtils.contactsoptions, new AnimateFirstDisplayListener());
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
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		// The name is trimmed before the check and before sending, so "  team " is sent as "team"
		// and all-whitespace input gets the toast instead.
		if (!et_name.getText().toString().trim().equals("")) {
			Intent intent = new Intent(activity, MembersChooseActivity.class);
			intent.putExtra("tag", 4);
			intent.putExtra("groupName", et_name.getText().toString().trim()
					+ "");
			intent.putExtra("headPhoto", img);
			intent.putExtra("backPhoto", img);
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		} else {
			Toast.makeText(activity,
					getResources().getString(R.string.input_group_name), 0)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any result code of 1 closes this screen and is
		// passed back to CreateGroupImgActivity.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
