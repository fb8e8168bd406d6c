/*
 * Builds a profile menu page: a header sized from the screen height that shows the stored head
 * photo twice, a set of rows that each open another screen, and a popup that asks before calling
 * the customer service number. Every click goes through onClick, which compares the clicked view
 * with each stored field. Stored values are read from preferences when used; the dial action reads
 * the number at tap time, while the popup text is set once when the view is built. When the
 * profile screen returns result code 10, both images are loaded again from the stored photo.
 */
package com.renrelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.chat.ChatActivity;
import com.renrelio.activity.work.more.MyInfoActivity;
import com.renrelio.activity.work.more.MyOrderActivity;
import com.renrelio.activity.work.more.ServiceAgreementActivity;
import com.renrelio.activity.work.more.SettingsActivity;
import com.renrelio.activity.work.more.ShareActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.Memberinfo;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.weight.RoundedImageView;

import org.xutils.x;

public class MoreFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Activity activity;

	/** 标题背景 */
	private RelativeLayout layout_bg;
	/** 拨打电话弹窗 */
	private PopupWindow popWin;
	/** 用户信息 */
	private RoundedImageView iv_head;
	/** 标题背景 */
	private ImageView iv_bg;
	/** 在线客服 */
	private LinearLayout layout_ocs;
	/** 拨打电话 */
	private LinearLayout layout_call;
	/** 我的订单 */
	private LinearLayout layout_order;
	/** 分享 */
	private LinearLayout layout_share;
	/** 帮助中心 */
	private LinearLayout layout_help;
	/** 设置 */
	private LinearLayout layout_setting;

	/** 拨打电话弹窗视图 */
	private View popCallView;
	private TextView popCallTitleTv;
	private TextView popCallContentTv;
	private TextView popCallSubmitTv;
	private LinearLayout popCallCancelLayout;
	private LinearLayout popCallSubmitLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_more, null);
		activity = getActivity();
		x.view().inject(activity);

		initView();

		return view;
	}

	private void initView() {
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_more_bg);
		iv_head = (RoundedImageView) view.findViewById(R.id.iv_more_icon);
		layout_ocs = (LinearLayout) view.findViewById(R.id.layout_more_ocs);
		layout_call = (LinearLayout) view.findViewById(R.id.layout_more_call);
		layout_order = (LinearLayout) view.findViewById(R.id.layout_more_order);
		layout_share = (LinearLayout) view.findViewById(R.id.layout_more_share);
		layout_help = (LinearLayout) view.findViewById(R.id.layout_more_help);
		layout_setting = (LinearLayout) view
				.findViewById(R.id.layout_more_setting);
		iv_bg = (ImageView) view.findViewById(R.id.iv_more_bg);

		// The cast needs layout_bg's parent to be a LinearLayout. The height is 21/65 of the
		// screen height, with the multiply done first so integer division keeps precision: a 1300
		// px screen gives 1300 * 21 / 65 = 420 px.
		LinearLayout.LayoutParams titleBgParams = (LinearLayout.LayoutParams) layout_bg.getLayoutParams();
		titleBgParams.height = AppUtils.getScreenHeight(activity) * 21 / 65;
		layout_bg.setLayoutParams(titleBgParams);

		// The same stored photo address fills both the round head image and the header background;
		// an empty string is passed when nothing is stored.
		ImageLoader.getInstance().displayImage(
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("headPhoto", ""), iv_head,
				AppUtils.contactsoptions, new AnimateFirstDisplayListener());
		ImageLoader.getInstance().displayImage(
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("headPhoto", ""), iv_bg,
				AppUtils.contactsoptions, new AnimateFirstDisplayListener());

		// The popup and its view are created once and reused; size, background and content are
		// applied each time it is shown.
		popWin = new PopupWindow();
		popCallView = activity.getLayoutInflater().inflate(
				R.layout.pop_group_members_info_addfriends, null);
		popCallTitleTv = (TextView) popCallView
				.findViewById(R.id.tv_pop_group_members_info_addfriends_title);
		popCallContentTv = (TextView) popCallView
				.findViewById(R.id.tv_pop_group_members_info_addfriends_content);
		popCallSubmitTv = (TextView) popCallView
				.findViewById(R.id.tv_pop_group_members_info_addfriends_submit);
		popCallCancelLayout = (LinearLayout) popCallView
				.findViewById(R.id.layout_pop_group_members_info_addfriends_cancel);
		popCallSubmitLayout = (LinearLayout) popCallView
				.findViewById(R.id.layout_pop_group_members_info_addfriends_submit);

		// The content is a string resource followed by the stored service number, read once here,
		// so a number stored later is not shown until the view is built again.
		popCallContentTv.setText(getResources().getString(
				R.string.kehudianhua)
				+ DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("csTel", ""));
		popCallTitleTv.setText(getResources().getString(R.string.boda));
		popCallSubmitTv.setText(getResources().getString(R.string.boda));

		// One listener serves every clickable view; onClick tells them apart by identity.
		iv_head.setOnClickListener(this);
		layout_ocs.setOnClickListener(this);
		layout_call.setOnClickListener(this);
		layout_order.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		layout_help.setOnClickListener(this);
		layout_setting.setOnClickListener(this);
		popCallCancelLayout.setOnClickListener(this);
		popCallSubmitLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Started for result with request code 10; onActivityResult tests the result code for 10,
		// not the request code.
		if (v == iv_head) {
			Intent myinfoIntent = new Intent(activity, MyInfoActivity.class);
			startActivityForResult(myinfoIntent, 10);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}

		if (v == layout_ocs) {
			Intent intent = new Intent(activity, ChatActivity.class);
			// The service account id stored under "kefu" is passed both as the chat user id and
			// inside the member info, with an empty head and isFriend set to true.
			intent.putExtra("userId", DBSharedPreferences.getPreferences()
					.init(activity).GetResultString("kefu", ""));
			intent.putExtra("name", getResources().getString(R.string.czj_ocs));
			intent.putExtra("head", "");
			intent.putExtra("isFriend", true);
			Bundle bundle = new Bundle();
			// Positional arguments: the service label is second, the "kefu" id sixth and the
			// stored phone number seventh; the rest are empty.
			Memberinfo memberinfo = new Memberinfo("", getResources().getString(
					R.string.czj_ocs), "", "", "", DBSharedPreferences
					.getPreferences().init(activity)
					.GetResultString("kefu", ""), DBSharedPreferences
					.getPreferences().init(activity).GetResultString("csTel",
							""), "", "");
			bundle.putSerializable("memberinfo", memberinfo);
			intent.putExtras(bundle);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}

		if (v == layout_call) {
			popWin.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popWin.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			// A background drawable together with setOutsideTouchable lets a touch outside the
			// popup, or the back key with focus, close it.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popCallView);
			// A full-screen popup placed at the bottom of the window that holds layout_call.
			popWin.showAtLocation(layout_call, Gravity.BOTTOM, 0, 0);
		}

		if (v == layout_order) {
			Intent orderIntent = new Intent(activity, MyOrderActivity.class);
			startActivity(orderIntent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}

		if (v == layout_share) {
			Intent shareIntent = new Intent(activity, ShareActivity.class);
			startActivity(shareIntent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}

		if (v == layout_help) {
			Intent agreementIntent = new Intent(activity,
					ServiceAgreementActivity.class);
			// Passes type 1 to the agreement screen, which this help row opens.
			agreementIntent.putExtra("type", 1);
			startActivity(agreementIntent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}

		if (v == layout_setting) {
			Intent settingIntent = new Intent(activity, SettingsActivity.class);
			startActivity(settingIntent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}

		if (v == popCallCancelLayout) {
			popWin.dismiss();
		}

		if (v == popCallSubmitLayout) {
			// ACTION_CALL places the call directly without showing the dialer, which Android
			// allows only with the CALL_PHONE permission; the number is read from preferences at
			// tap time.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("csTel", "")));
			startActivity(intent);
			popWin.dismiss();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code 10 reloads both images from the stored photo; only the profile screen is
		// started for a result here.
		if (resultCode == 10) {
			ImageLoader.getInstance().displayImage(
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("headPhoto", ""), iv_bg,
					AppUtils.contactsoptions, new AnimateFirstDisplayListener());
			ImageLoader.getInstance().displayImage(
					DBSharedPreferences.getPreferences().init(activity)
							.GetResultString("headPhoto", ""), iv_head,
					AppUtils.contactsoptions, new AnimateFirstDisplayListener());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
