package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.entity.InjoinSenderInfo;
import com.renrelio.entity.JoinCauseInfo;
import com.renrelio.hx.InviteMessage;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.DateUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.weight.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists group-join requests built from InviteMessage items. The three callbacks receive the row
 * position, not the message, so callers must index into the same list they passed in.
 */
public class ApplyAdapter extends BaseAdapter {
	private Context context;
	private ViewHouolder houolder;
	private List<InviteMessage> msgs;
	private OnAcceptInvitation acceptInvitation;
	private OnRefuseInvitation refuseInvitation;
	private OnUserInfo onUserInfo;

	public ApplyAdapter(Context context, List<InviteMessage> msgs,
			OnAcceptInvitation acceptInvitation,
			OnRefuseInvitation refuseInvitation, OnUserInfo onUserInfo) {
		this.context = context;
		// The list is kept by reference, so changes the caller makes show after
		// notifyDataSetChanged.
		this.msgs = msgs;
		this.acceptInvitation = acceptInvitation;
		this.refuseInvitation = refuseInvitation;
		this.onUserInfo = onUserInfo;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then reused through the holder stored as the view tag. A
		// recycled row keeps its old texts and listeners until they are overwritten below.
		if (convertView == null) {
			houolder = new ViewHouolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_apply, null);
			houolder.iv_userhead = (RoundedImageView) convertView
					.findViewById(R.id.iv_lv_item_apply_userhead);
			houolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_lv_item_apply_username);
			houolder.tv_mobile = (TextView) convertView
					.findViewById(R.id.tv_lv_item_apply_mobile);
			houolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_lv_item_apply_time);
			houolder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_lv_item_apply_message);
			houolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_lv_item_apply_content);
			houolder.layout_refause = (LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_apply_refuse);
			houolder.layout_accept = (LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_apply_accept);
			houolder.layout_userinfo = (RelativeLayout) convertView
					.findViewById(R.id.layout_lv_item_apply_userinfo);
			convertView.setTag(houolder);
		} else {
			houolder = (ViewHouolder) convertView.getTag();
		}

		InviteMessage msg = msgs.get(position);
		// A null entry binds nothing, so a reused row keeps showing the previous item's data.
		if (msg != null) {
			// The message reason holds JSON for JoinCauseInfo, and the sender details are nested
			// inside it.
			JoinCauseInfo causeInfo = GsonUtils.jsonToBean(msg.getReason(),
					JoinCauseInfo.class);

			InjoinSenderInfo senderInfo = causeInfo.getSenderInfo();
			// StringBuilder.append turns a null group name into the text "null". String.valueOf
			// does the same for the name and mobile fields below.
			houolder.tv_message.setText(new StringBuilder(String
					.valueOf(context.getResources().getString(
							R.string.apply_join))).append(
					msg.getGroupName()).toString());

			houolder.tv_username.setText(new StringBuilder(String
					.valueOf(senderInfo.getName())).toString());

			ImageLoader
					.getInstance()
					.displayImage(
							senderInfo.getHeadPhoto(),
							houolder.iv_userhead,
							AppUtils.contactsoptions,
							new AnimateFirstDisplayListener());

			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date createDate;
			// The create time must match "yyyy-MM-dd HH:mm:ss". On a ParseException the time view
			// keeps whatever it showed before.
			try {
				createDate = df.parse(causeInfo.getCreateTime());
				houolder.tv_time.setText(DateUtils
						.getTimestampString(createDate));
			} catch (ParseException e) {
			}

			houolder.tv_content.setText(new StringBuilder(
					String.valueOf(causeInfo.getMessage())).toString());

			houolder.tv_mobile.setText(new StringBuilder(String
					.valueOf(senderInfo.getMobile())).toString());

			// Listeners are set on every bind so that a recycled row reports its current position,
			// not the one it was created for.
			houolder.layout_accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					acceptInvitation.onaccept(position);
				}
			});

			houolder.layout_refause.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refuseInvitation.onrefuse(position);
				}
			});

			houolder.layout_userinfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onUserInfo.onuserinfo(position);
				}
			});
		}
		return convertView;
	}

	class ViewHouolder {
		private RoundedImageView iv_userhead;
		private TextView tv_username, tv_mobile, tv_time, tv_message,
				tv_content;
		private LinearLayout layout_refause, layout_accept;
		private RelativeLayout layout_userinfo;
	}

	public interface OnAcceptInvitation {
		public void onaccept(int position);
	}

	public interface OnRefuseInvitation {
		public void onrefuse(int position);
	}

	public interface OnUserInfo {
		public void onuserinfo(int position);
	}
}
