/*
 * Shows one public group passed in the intent under "groupInfo", filling the header from it and
 * then fetching the group details from the server to draw the owner's head photo. groupInfo must
 * be read in onCreate before getGroupDetails runs, because the request is built from its group id.
 * A bottom button opens a full-screen popup, built once in onCreate, where the user types a
 * reason. Submitting sends a join request through EMGroupManager on a worker thread. Clicks on the
 * popup's views reach onClick, while the xUtils @Event method handles the bottom button and the
 * back layout.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.GroupDetailsInfo;
import com.renrelio.entity.InjoinSenderInfo;
import com.renrelio.entity.JoinCauseInfo;
import com.renrelio.entity.PublicGroupInfo;
import com.renrelio.entity.back.GroupDetailsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.GroupDetailsParams;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.DateTime;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 公开群详情
 */
public class PublicGroupInfoActivity extends Activity implements
		OnClickListener {

	// title
	@ViewInject(R.id.iv_public_group_info_icon)
	private RoundedImageView iv_icon;
	@ViewInject(R.id.iv_public_group_info_icon_bg)
	private ImageView iv_title_bg;
	@ViewInject(R.id.layout_public_group_info_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.tv_public_group_info_departmentname)
	private TextView tv_title_name;
	@ViewInject(R.id.tv_public_group_info_createtime)
	private TextView tv_group_createtime;

	/**
	 * Kept so the anonymous callbacks and runnables below can pass the activity as a Context.
	 */
	private Activity activity;
	/**
	 * yyyy, MM and dd hold the formatted parts of the creation time and stay empty if parsing
	 * fails.
	 */
	private String yyyy = "";
	private String MM = "";
	private String dd = "";

	@ViewInject(R.id.layout_public_group_info_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.tv_public_group_info_info)
	private TextView tv_group_introduce;
	// 群组成员
	@ViewInject(R.id.layout_public_group_info_members)
	private RelativeLayout layout_members;
	@ViewInject(R.id.iv_public_group_info_groupcreate_head)
	private RoundedImageView iv_head;
	// 申请入群
	@ViewInject(R.id.btn_public_group_info_bottom)
	private Button btn_bottom;
	// popWin申请入群
	private PopupWindow popWin;
	/**
	 * Inflated once in onCreate and reused as the popup content every time the popup is shown.
	 */
	private View popView;
	private LinearLayout popParentLayout;
	private LinearLayout popCancelLayout;
	private LinearLayout popSubmitLayout;
	private EditText popEtCause;

	// 群组信息
	private PublicGroupInfo groupInfo;

	/**
	 * Injects the views, sizes the header from the screen height, builds the popup, fills the
	 * header from the intent's group and starts the details request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_group_info);

		activity = this;
		// Must come after setContentView, because the @ViewInject fields are looked up in the
		// content view and stay null until then.
		x.view().inject(activity);

		// The cast requires the view's parent to be a RelativeLayout. Multiplying before dividing
		// keeps int precision: a 1300 px screen gives 1300 * 21 / 65 = 420 px.
		LayoutParams layoutParams = (LayoutParams) iv_title_bg.getLayoutParams();
		layoutParams.height = AppUtils.getScreenHeight(this) * 21 / 65;
		iv_title_bg.setLayoutParams(layoutParams);
		layoutParams = (LayoutParams) layout_title.getLayoutParams();
		// For example, a 1280 px screen gives 1280 * 5 / 64 = 100 px for the title bar.
		layoutParams.height = AppUtils.getScreenHeight(this) * 5 / 64;
		layout_title.setLayoutParams(layoutParams);

		// 申请入群popWin
		popWin = new PopupWindow();
		// The popup window itself is left unsized here; its size, background and content are set
		// each time the bottom button is pressed.
		popView = getLayoutInflater().inflate(
				R.layout.pop_apply_injoin_public_group, null);
		popParentLayout = (LinearLayout) popView
				.findViewById(R.id.layout_pop_injoin_group_parent);
		popCancelLayout = (LinearLayout) popView
				.findViewById(R.id.layout_pop_injoin_group_cancel);
		popSubmitLayout = (LinearLayout) popView
				.findViewById(R.id.layout_pop_injoin_group_submit);
		popEtCause = (EditText) popView
				.findViewById(R.id.et_pop_injoin_group);
		// All three popup layouts report to onClick. A click on the parent layout matches neither
		// branch there, so it does nothing.
		popSubmitLayout.setOnClickListener(this);
		popCancelLayout.setOnClickListener(this);
		popParentLayout.setOnClickListener(this);

		// Later lines read groupInfo without a null check, so the launching intent must supply it.
		groupInfo = (PublicGroupInfo) getIntent().getSerializableExtra(
				"groupInfo");
		// createTime must match "yyyy-MM-dd HH:mm:ss". If it does not, the ParseException is
		// caught and the create-time text keeps its layout value.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdryyyy = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdrMM = new SimpleDateFormat("MM");
		SimpleDateFormat sdrdd = new SimpleDateFormat("dd");
		try {
			Date date = sdr.parse(groupInfo.getCreateTime());
			yyyy = sdryyyy.format(date);
			MM = sdrMM.format(date);
			dd = sdrdd.format(date);
			// Builds the label by joining string resources with the numeric parts, in the order
			// year, month, day.
			tv_group_createtime.setText(getResources().getString(
					R.string.group_create_time)
					+ yyyy
					+ getResources().getString(R.string.year)
					+ MM
					+ getResources().getString(R.string.month)
					+ dd
					+ getResources().getString(R.string.day));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A null name or description is shown as an empty string.
		tv_title_name.setText(groupInfo.getGroupName() != null ? groupInfo
				.getGroupName() + "" : "");
		tv_group_introduce.setText(groupInfo.getDesc() != null ? groupInfo
				.getDesc() + "" : "");

		// 加载图片
		ImageLoader.getInstance().displayImage(groupInfo.getHeadPhoto(),
				iv_icon, AppUtils.contactsoptions, new AnimateFirstDisplayListener());
		// The same head photo is drawn both in the round icon and as the header background.
		ImageLoader.getInstance().displayImage(groupInfo.getHeadPhoto(),
				iv_title_bg, AppUtils.contactsoptions,
				new AnimateFirstDisplayListener());

		getGroupDetails();
	}

	@Event(value = { R.id.btn_public_group_info_bottom,
			R.id.layout_public_group_info_back, R.id.layout_public_group_info_members })
	private void setOnclickBtnListener(View view) {
		switch (view.getId()) {
		case R.id.btn_public_group_info_bottom:
			// 申请入群按钮
			popWin.setWidth(LayoutParams.MATCH_PARENT);
			popWin.setHeight(LayoutParams.MATCH_PARENT);
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			// 在底部显示
			popWin.showAtLocation(layout_title, Gravity.BOTTOM, 0, 0);

			break;
		case R.id.layout_public_group_info_back:
			finish();
			// Must follow finish() so the slide animation replaces the default exit transition.
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// 监听Back按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the slide animation and then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取群详情并显示群主头像
	 */
	private void getGroupDetails() {
		// The body carries the group id and the stored "imUser" value, which falls back to "" if
		// it is missing.
		GroupDetailsParams groupDetailsParams = new GroupDetailsParams(
				groupInfo.getGroupId(), DBSharedPreferences.getPreferences()
						.init(activity).GetResultString("imUser", ""));
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(
				"https://app.example/shanghuserver/im/getGroupByGroupId.do");
		// The parameters are sent as a JSON string in the single form field "strJson".
		params.addBodyParameter("strJson",
				GsonUtils.beanToJson(groupDetailsParams));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String response) {
				// The response is parsed twice: first as OnBackCode to read the code, then as the
				// detail type if the code is 0, or as OnBack to show the server message.
				OnBackCode onBackCode = GsonUtils.jsonToBean(response,
						OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					GroupDetailsInfoBack groupDetailsInfoBack = GsonUtils
							.jsonToBean(response,
									GroupDetailsInfoBack.class);
					GroupDetailsInfo groupDetailsInfo = groupDetailsInfoBack
							.getMsg();
					// Only the owner's head photo from the details is used on this screen.
					ImageLoader.getInstance().displayImage(
							groupDetailsInfo.getUserHeadPhoto(), iv_head,
							AppUtils.contactsoptions,
							new AnimateFirstDisplayListener());
				} else {
					OnBack onBack = GsonUtils
							.jsonToBean(response, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() + "" : "");
				}
			}

		});
	}

	/**
	 * Views are matched by identity against the popup layouts kept in onCreate.
	 */
	@Override
	public void onClick(View view) {
		if (view == popCancelLayout) {
			// 取消
			popWin.dismiss();
		}
		if (view == popSubmitLayout) {
			// 提交
			String message = popEtCause.getText().toString().trim();
			// A reason that is blank after trim only shows a toast and leaves the popup open for
			// editing.
			if (message.equals("")) {
				Toast.makeText(
						activity,
						getResources().getString(
								R.string.qingshurushenqingyuanyin), Toast.LENGTH_SHORT)
						.show();
			} else {
				popWin.dismiss();
				// 发送申请
				final InjoinSenderInfo sendInfo = new InjoinSenderInfo("",
						DBSharedPreferences.getPreferences().init(activity)
								.GetResultString("mobile", ""),
						DBSharedPreferences.getPreferences().init(activity)
								.GetResultString("headPhoto", ""),
						DBSharedPreferences.getPreferences().init(activity)
								.GetResultString("userId", ""),
						DBSharedPreferences.getPreferences().init(activity)
								.GetResultString("imUser", ""),
						DBSharedPreferences.getPreferences().init(activity)
								.GetResultString("name", ""));
				String createTime = DateTime.getDateTime();
				// The reason, time and sender are packed together, and their JSON becomes the
				// message string given to applyJoinToGroup.
				final JoinCauseInfo cause = new JoinCauseInfo(sendInfo,
						createTime, message);
				// The join request runs off the UI thread; a failure is told once the popup is closed.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// This is a blocking call, so it runs off the UI thread. Success gives
							// no feedback; only an EaseMobException leads to the toast, which is
							// posted with runOnUiThread because toasts need the UI thread.
							EMGroupManager.getInstance().applyJoinToGroup(
									groupInfo.getGroupId(), GsonUtils.beanToJson(cause));
						} catch (EaseMobException e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									To.showShort(activity, R.string.send_failure);
								}
							});
						}
					}
				}).start();
			}
		}
	}
}
