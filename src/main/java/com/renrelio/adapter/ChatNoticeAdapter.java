/*
 * Supplies a list view with exactly two chat notice rows, each inflated from a notice layout whose
 * time, title, content and image views are cached in a holder stored as the row's tag. The
 * constructor looks up the chat conversation for the given user name through the chat manager
 * singleton. It also keeps the context cast to an Activity.
 */
package com.renrelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.renrelio.R;

public class ChatNoticeAdapter extends BaseAdapter {

	private ViewHoulder houlder;
	private Context context;
	private String username = "";
	private EMConversation conversation;
	Handler handler = new Handler() {
		private void reFreshList() {

		}
	};
	private Activity activity;

	public ChatNoticeAdapter(Context context, String username) {
		this.context = context;
		// The cast throws ClassCastException unless the context passed in is an Activity.
		this.activity = (Activity) context;
		this.username = username;
		this.conversation = EMChatManager.getInstance().getConversation(
				username);

	}

	@Override
	public int getCount() {
		// The row count stays at two whatever the conversation holds.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means the list has no recycled row to offer, so one is inflated and
		// its children are looked up once. A recycled row gives back its holder from the tag,
		// which skips the findViewById calls.
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_chat_notice, null);
			houlder.tv_time = (TextView) convertView
					.findViewById(R.id.timestamp);
			houlder.tv_titile = (TextView) convertView
					.findViewById(R.id.tv_lv_item_chat_notice_title);
			houlder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_lv_item_chat_notice_content);
			houlder.iv_img = (ImageView) convertView
					.findViewById(R.id.iv_lv_item_chat_notice_img);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		return convertView;

	}

	class ViewHoulder {
		TextView tv_time;
		TextView tv_titile;
		TextView tv_content;
		ImageView iv_img;
	}
}
