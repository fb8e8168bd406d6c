/*
 * Shows one chat conversation and sends text messages into it through the chat SDK. The chat type
 * and target id come from intent extras, and the conversation is opened and marked read.
 * `MessageAdapter` reads the conversation's message list live on every call, so `refresh()` only
 * needs to notify it and scroll to the end. A new-message listener is registered in `onResume` and
 * removed in `onPause`, so updates arrive only while the screen is in front. Outgoing messages
 * carry the sender's stored profile, and in single chat the receiver's profile too, as message
 * attributes.
 */
package com.renrelio.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.contacts.PublicGroupSettingsActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.Memberinfo;
import com.renrelio.utils.DateUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.SmileUtils;
import com.renrelio.utils.To;

import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 聊天页面：单聊（chatType 1，userId）、群聊（2，groupId）、聊天室（3，groupId）
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Values of the "chatType" extra; a missing extra means single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;
	private Activity activity;
	@ViewInject(R.id.list)
	private ListView listView;
	@ViewInject(R.id.et_sendmessage)
	private EditText et_sendmessage;
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	private int chatType;
	/** 对方的环信账号或群id */
	private String toChatUsername;
	private EMConversation conversation;
	private Memberinfo memberinfo;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat1);
		activity = this;
		x.view().inject(activity);
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		setOnTitle(getIntent().getStringExtra("name"), chatType != CHATTYPE_GROUP);
		// Only group chat shows the more button, which `setAdd` turns into the group settings
		// screen.
		if (chatType == CHATTYPE_GROUP) {
			setAddBg(R.drawable.icon_more);
		} else {
			setHideRight(true);
		}
		memberinfo = (Memberinfo) getIntent().getSerializableExtra("memberinfo");
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
			// In single chat the conversation is keyed by the other user's chat account from
			// "userId".
			conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.Chat);
			// 会话列表从这里读对方的资料
			if (memberinfo != null) {
				// Overwrites the conversation's extra field with the member as JSON each time the
				// chat opens with a member extra.
				conversation.setExtField(GsonUtils.beanToJson(memberinfo));
			}
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
					chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom);
		}
		// Marking read on open lets the main screen's unread badge drop the next time it resumes.
		conversation.markAllMessagesAsRead();
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Scrolls to the newest message; with no messages this asks for position -1.
		listView.setSelection(adapter.getCount() - 1);
		btn_send.setOnClickListener(this);
	}

	/** 收到本会话的新消息时刷新列表 */
	private EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
				EMMessage message = (EMMessage) event.getData();
				// A single-chat message belongs to its sender's conversation, while a group or
				// chat room message belongs to its target id. For example, a group message to
				// group G from user U matches G.
				String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
				// Messages for other conversations are ignored here and stay unread.
				if (toChatUsername != null && toChatUsername.equals(id)) {
					conversation.markAllMessagesAsRead();
					refresh();
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registration lasts only while resumed; `onPause` unregisters the same listener object.
		EMChatManager.getInstance().registerEventListener(eventListener,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btn_send) {
			sendText(et_sendmessage.getText().toString());
		}
	}

	/**
	 * 发送文本消息，带上双方的资料（会话列表和联系人按消息方向读 name… 或 toName…）
	 */
	private void sendText(String content) {
		// Blank or whitespace-only text is not sent, and the input is left as it is.
		if (content.trim().length() == 0) {
			return;
		}
		DBSharedPreferences preferences = DBSharedPreferences.getPreferences().init(activity);
		// Chat type is left at the SDK default unless the chat is a group or a chat room.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == CHATTYPE_CHATROOM) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		message.addBody(new TextMessageBody(content));
		// The receiver is the user id or group id chosen in `onCreate`.
		message.setReceipt(toChatUsername);
		// Sender profile comes from local preferences, with an empty string when a key is missing.
		message.setAttribute("name", preferences.GetResultString("name", ""));
		message.setAttribute("headPhoto", preferences.GetResultString("headPhoto", ""));
		message.setAttribute("mobile", preferences.GetResultString("mobile", ""));
		message.setAttribute("imUser", preferences.GetResultString("imUser", ""));
		message.setAttribute("roleName", preferences.GetResultString("roleName", ""));
		message.setAttribute("isFriend", getIntent().getBooleanExtra("isFriend", false));
		if (chatType == CHATTYPE_SINGLE) {
			// Receiver fields are added only in single chat; appending "" turns a missing extra
			// into the text "null".
			message.setAttribute("toName", getIntent().getStringExtra("name") + "");
			message.setAttribute("toHeadPhoto", getIntent().getStringExtra("head") + "");
			message.setAttribute("toMobile", memberinfo != null ? memberinfo.getMobile() + "" : "");
			message.setAttribute("toImUser", toChatUsername);
		}
		// 与客户聊天时带上门店
		if (getIntent().getStringExtra("storeName") != null && getIntent().getStringExtra("storeName").length() > 0) {
			message.setAttribute("storeName", getIntent().getStringExtra("storeName"));
			message.setAttribute("storeImg", getIntent().getStringExtra("storeImg") + "");
			message.setAttribute("storeId", getIntent().getStringExtra("storeId") + "");
		}
		// SDK callbacks may run off the UI thread, so the failure toast is posted with
		// `runOnUiThread`. Both outcomes call `refresh()`, so the row can show its failed state.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refresh();
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						To.showShort(activity, R.string.send_failure);
					}
				});
				refresh();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The input is cleared once the message is handed to the SDK, before the send result is
		// known.
		et_sendmessage.setText("");
	}

	/**
	 * Always posts to the UI thread because it is called from SDK listener and callback threads.
	 */
	private void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				listView.setSelection(adapter.getCount() - 1);
			}
		});
	}

	/** 群聊右上角：群设置（成员、群公告、免打扰、退出或解散） */
	@Override
	public void setAdd() {
		super.setAdd();
		Intent intent = new Intent(activity, PublicGroupSettingsActivity.class);
		intent.putExtra("groupId", toChatUsername);
		intent.putExtra("groupName", getIntent().getStringExtra("name"));
		intent.putExtra("groupHead", getIntent().getStringExtra("groupHead"));
		// Request code 1; the settings screen returns result code 1 after leaving or disbanding
		// the group, and `onActivityResult` then closes this chat.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 已退出或解散该群
		if (resultCode == 1) {
			finish();
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 会话的消息，最新的在最后；自己发的在右，别人发的在左
	 */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts the conversation's current list on every call, so messages the SDK adds show
			// after `notifyDataSetChanged`.
			return conversation.getAllMessages().size();
		}

		@Override
		public EMMessage getItem(int position) {
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep sent and received rows in separate recycle pools, so a reused
			// `convertView` always has the layout its row needs.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean sent = message.direct == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						sent ? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
			}
			((TextView) convertView.findViewById(R.id.timestamp))
					.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			// Only text bodies are shown, through `SmileUtils`; any other body leaves the bubble
			// empty.
			if (message.getBody() instanceof TextMessageBody) {
				content.setText(SmileUtils.getSmiledText(activity, ((TextMessageBody) message.getBody()).getMessage()),
						TextView.BufferType.SPANNABLE);
			} else {
				content.setText("");
			}
			if (sent) {
				// A sent message in FAIL status shows the status button; any other status hides
				// it.
				convertView.findViewById(R.id.chatting_status_btn).setVisibility(
						message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			} else {
				String from;
				// Uses the "name" attribute the sender attached; when it is missing the SDK throws
				// and the sender id is shown instead.
				try {
					from = message.getStringAttribute("name");
				} catch (EaseMobException e) {
					from = message.getFrom();
				}
				((TextView) convertView.findViewById(R.id.tv_userid)).setText(from);
			}
			return convertView;
		}
	}
}
