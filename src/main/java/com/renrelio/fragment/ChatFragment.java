/*
 * Shows the list of chat conversations and opens a chat screen when one is tapped. Conversations
 * come from EMChatManager: empty ones are dropped and the rest are sorted newest first, then
 * wrapped as MessageListInfo rows in conversationList, which ChatAllAdapter displays. For each
 * group conversation that is not a chat room, an HTTP request fetches the group's details, and the
 * reply replaces that row with the group's photo and name. A header row sums up pending invite
 * messages from InviteMessgeDao, and isApply records whether that header is attached. refresh()
 * posts to a Handler, which clears the list and rebuilds it; onResume calls refresh unless
 * MainActivity reports a conflict.
 */
package com.renrelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.MainActivity;
import com.renrelio.activity.chat.ApplyActivity;
import com.renrelio.activity.chat.ChatActivity;
import com.renrelio.adapter.ChatAllAdapter;
import com.renrelio.application.PSCJApplication;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.GroupDetailsInfo;
import com.renrelio.entity.InjoinSenderInfo;
import com.renrelio.entity.JoinCauseInfo;
import com.renrelio.entity.Memberinfo;
import com.renrelio.entity.MessageInfo;
import com.renrelio.entity.MessageListInfo;
import com.renrelio.entity.back.GroupDetailsInfoBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.GroupDetailsParams;
import com.renrelio.hx.HXSDKHelper;
import com.renrelio.hx.InviteMessage;
import com.renrelio.hx.InviteMessgeDao;
import com.renrelio.hx.PSCJHXSDKHelper;
import com.renrelio.hx.User;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.DateUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChatFragment extends Fragment implements View.OnClickListener {
	/**
	 * Backing list handed to ChatAllAdapter. handerRefresh clears and refills it, the
	 * group-details callbacks replace entries in it by index, and the click handler reads it with
	 * the header-adjusted position.
	 */
	private List<MessageListInfo> conversationList = new ArrayList<MessageListInfo>();
	private ChatAllAdapter adapter;
	private Activity activity;
	private SwipeMenuListView listView;
	private View parentView;
	public RelativeLayout errorItem;
	public TextView errorText;
	private Memberinfo memberinfo;
	private GroupDetailsInfo groupDetailsInfo;
	/**
	 * Group details keyed by group id (the conversation user name). Only conversationList is
	 * cleared on refresh, so entries here persist across refreshes; the click handler reads this
	 * map to add groupTypeId.
	 */
	private Map<String, GroupDetailsInfo> groupDetailsMap = new HashMap<String, GroupDetailsInfo>();
	private View headView;
	private RoundedImageView iv_apply_icon;
	private TextView tv_apply_content, tv_apply_unread, tv_apply_time;
	/**
	 * Store fields are reset at the start of every tap and filled only for "c" users, so they
	 * never carry over from a previous tap.
	 */
	private String storeName = "", storeImg = "", storeId = "";
	/**
	 * True exactly while headView is attached to listView. While it is true, list position 0 is
	 * the header and every conversation row sits one position later.
	 */
	private boolean isApply = false;
	public boolean isApply() {
		return isApply;
	}

	public void setApply(boolean isApply) {
		this.isApply = isApply;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		parentView = inflater.inflate(R.layout.fragment_chat, container, false);
		activity = getActivity();
		// 依赖注入
		x.view().inject(activity);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On a restore after a conflict, flagged by onSaveInstanceState, all setup is skipped and
		// listView and adapter stay unset.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;

		errorItem = (RelativeLayout) parentView
				.findViewById(R.id.rl_error_item);
		errorText = (TextView) parentView
				.findViewById(R.id.tv_connect_errormsg);

		// The header is inflated with no parent and is attached only when invite messages exist.
		headView = activity
				.getLayoutInflater()
				.inflate(R.layout.lv_headview_chat_apply, null);
		iv_apply_icon = (RoundedImageView) headView.findViewById(R.id.iv_lv_headview_chat_headimg);
		tv_apply_content = (TextView) headView.findViewById(R.id.tv_lv_headview_chat_message);
		tv_apply_unread = (TextView) headView.findViewById(R.id.tv_lv_headview_chat_unread);
		tv_apply_time = (TextView) headView.findViewById(R.id.tv_lv_headview_chat_time);
		
		listView = (SwipeMenuListView) parentView.findViewById(R.id.lv_chat);
		
		InviteMessgeDao dao = new InviteMessgeDao(activity);
		List<InviteMessage> msgs = dao.getMessagesList();
		// The header describes the last entry the DAO returns: its reason JSON supplies the sender
		// and the creation time.
		if (msgs.size() > 0) {
			setApply(true);
			listView.addHeaderView(headView);
			ImageLoader.getInstance().displayImage(
					"drawable://2130837635",
					iv_apply_icon, AppUtils.contactsoptions,
					new AnimateFirstDisplayListener());
			// createTime must match this pattern. If parsing fails, the exception is swallowed and
			// the time text keeps its previous value.
			SimpleDateFormat formater = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			JoinCauseInfo causeInfo = GsonUtils.jsonToBean(
					msgs.get(msgs.size() - 1).getReason(), JoinCauseInfo.class);
			InjoinSenderInfo senderInfo = causeInfo.getSenderInfo();
			try {
				tv_apply_time.setText(DateUtils.getTimestampString(formater
						.parse((causeInfo.getCreateTime()))));
			} catch (ParseException e1) {
			}
			// The text is the sender's name, then the apply_join string, then the group name of
			// that last invite.
			tv_apply_content
					.setText(senderInfo.getName()
							+ getResources().getString(R.string.apply_join)
							+ msgs.get(msgs.size() - 1).getGroupName());
			getUnreadAddressCountTotal();
		} else {
			setApply(false);
		}
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		adapter = new ChatAllAdapter(activity,
				1, conversationList);
		listView.setAdapter(adapter);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						activity.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x2D,
						0x2D)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle(getResources().getString(R.string.del));
				// set item title fontsize
				deleteItem.setTitleSize(15);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		// step 2. listener item click event
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// 删除会话并刷新小红点
				MessageListInfo msgListInfo = (MessageListInfo) adapter.getItem(position);
				EMConversation tobeDeleteCon = msgListInfo.getConversation();
				// Deletion runs in this order: the chat manager's conversation, the invite rows
				// stored under the same user name, the adapter row, a redraw, and then
				// MainActivity's unread label. The cast requires the host activity to be
				// MainActivity.
				EMChatManager.getInstance().deleteConversation(
						tobeDeleteCon.getUserName(), tobeDeleteCon.isGroup(),
						true);
				InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(
						getActivity());
				inviteMessgeDao.deleteMessage(tobeDeleteCon.getUserName());
				adapter.remove(msgListInfo);
				adapter.notifyDataSetChanged();
				((MainActivity) getActivity()).updateUnreadLabel();
			}
		});
		// Runs after setAdapter so that the notifyDataSetChanged calls inside reach the adapter.
		loadConversationsWithRecentChat();
		// 不能和自己聊天
		final String SELF_CHAT_TIP = getResources().getString(
				R.string.bunenghezijiliaotian);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
					// With the header present, position 0 zeroes the item_new_friends unread count
					// and opens ApplyActivity. Any other position is shifted down by one; for
					// example, tapping position 2 reads adapter item 1.
					if(isApply()){
					if(position == 0){
						//进入申请与通知列表
						((User)((PSCJHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends")).setUnreadMsgCount(0);
						((User)((PSCJHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get("item_new_friends")).setUnreadMsgCount(0);
						Intent i = new Intent(activity, ApplyActivity.class);  
				        startActivityForResult(i, 1);  
				        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);  
						return;
					}
					position = position -1;
				}
				
				// Stays false unless the second attribute layout below reads an isFriend
				// attribute.
				boolean isFriend = false;
				EMConversation conversation = ((MessageListInfo) adapter
						.getItem(position)).getConversation();
				String userName = conversation.getUserName();
				String extFiled = conversation.getExtField();
				String name = "";
				storeName = "";
				storeImg = "";
				storeId = "";
				List<EMMessage> emMessages = conversation.getAllMessages();
				// Branches are tested in order. Because the "c" prefix test comes before the kefu
				// comparison, a kefu name starting with "c" takes the customer branch. If no
				// branch matches, name stays empty and memberinfo keeps the value set by an
				// earlier tap.
				if (userName
						.equals(DBSharedPreferences.getPreferences().init(activity)
								.GetResultString("imTeamer", ""))) {
					name = getResources().getString(R.string.czj_team);
					memberinfo  = new Memberinfo("", name, "", "", "", userName, "", "", "");
				} else if (userName.substring(0, 1).equals("c")) {
					// Takes characters 1 to 11 after the prefix, so the user name needs at least
					// 12 characters; for example, "c12345678901" shows as customer(12345678901).
					name = getResources().getString(R.string.customer) + "("
							+ userName.subSequence(1, 12) + ")";
					memberinfo = new Memberinfo("", 
							getResources().getString(R.string.customer) + "("
									+ userName.subSequence(1, 12) + ")",
							"", "", "", userName, "", "", "");
					// Store details come from the first message. If an attribute is missing, that
					// field and the ones after it stay empty.
					try {
						storeName = emMessages.get(0).getStringAttribute(
								"storeName");
						storeImg = emMessages.get(0)
								.getStringAttribute("storeImg");
						storeId = emMessages.get(0).getStringAttribute(
								"storeId");
					} catch (EaseMobException e) {
					}
				} else if (userName.equals(DBSharedPreferences.getPreferences()
						.init(activity).GetResultString("kefu", ""))) {
					// The service account also carries the csTel preference as the member's phone
					// number.
					name = getResources().getString(R.string.czj_ocs);;
					memberinfo  = new Memberinfo("", name, "", "", "", DBSharedPreferences.getPreferences().init(activity).GetResultString("kefu", ""),
							DBSharedPreferences.getPreferences().init(activity).GetResultString("csTel", ""), "", "");
				} else if (userName.substring(0, 1).equals("s")) {
					// With no usable extField, three attribute layouts on the first message are
					// tried in turn: "to*" fields (a sent message only, as in ChatAllAdapter), then
					// sender fields with isFriend, then a senderInfo JSON.
					if(extFiled == null || extFiled.equals("null")) {
						try {
							if (emMessages.get(0).direct == EMMessage.Direct.RECEIVE) {
								// Throwing here sends received messages straight to the
								// sender-field layout in the catch below.
								throw new EaseMobException("received: the sender's fields");
							}
							String mobile = emMessages.get(0).getStringAttribute("toMobile");
							String headPhoto = emMessages.get(0).getStringAttribute("toHeadPhoto");
							String imUser = emMessages.get(0).getStringAttribute("toImUser");
							 name = emMessages.get(0).getStringAttribute("toName");
							memberinfo  = new Memberinfo(isFriend+"", name, headPhoto, "", "", imUser, mobile, "", "");
						} catch (EaseMobException e1) {
							try{
								isFriend = emMessages.get(0).getBooleanAttribute("isFriend");
								String mobile = emMessages.get(0).getStringAttribute("mobile");
								String headPhoto = emMessages.get(0).getStringAttribute("headPhoto");
								String imUser = emMessages.get(0).getStringAttribute("imUser");
								 name = emMessages.get(0).getStringAttribute("name");
								memberinfo  = new Memberinfo(isFriend+"", name, headPhoto, "", "", imUser, mobile, "", "");
							} catch (EaseMobException e2) {
								try {
									// The parsed value is discarded; parseInt only checks that
									// messageType is numeric. A non-numeric value lands in the
									// NumberFormatException fallback.
									Integer.parseInt(emMessages.get(0).getStringAttribute("messageType"));
									MessageInfo.SenderInfo senderInfo = GsonUtils.jsonToBean(emMessages.get(0).getStringAttribute("senderInfo"), MessageInfo.SenderInfo.class);
									
									 // The isFriend field is fixed to "1", and the phone number is
									 // taken as characters 1 to 11 of the sender's imUser.
									 memberinfo  = new Memberinfo("1", senderInfo.getName(), senderInfo.getHeadPhoto(), "", "", senderInfo.getImUser(), senderInfo.getImUser().substring(1, 12), "", "");
									 name = senderInfo.getName();
								} catch (EaseMobException e3) {
									// Last resort: the user name itself becomes the display name,
									// with no photo or phone number.
									e3.printStackTrace();
									name = userName;
									memberinfo  = new Memberinfo(isFriend+"", name, "", "", "", userName, "", "", "");
								} catch (NumberFormatException e4) {
									e4.printStackTrace();
									name = userName;
									memberinfo  = new Memberinfo(isFriend+"", name, "", "", "", userName, "", "", "");
								}
							}
						}
					}else{
						// A usable extField is read as a Memberinfo JSON. The string concatenation
						// turns a null name into the text "null".
						memberinfo = GsonUtils.jsonToBean(extFiled, Memberinfo.class);
						name = memberinfo.getName()+"";
					}
					
				}else if (userName.equals("notice")){
					// The notice conversation is titled with the stored companyName preference.
					name = DBSharedPreferences.getPreferences().init(activity).GetResultString("companyName", "");
				 memberinfo  = new Memberinfo("", name, "", "", "", userName, "", "", "");
				}
				// 进入聊天页面
				if (userName.equals(PSCJApplication.getInstance()
						.getUserName()))
					To.showShort(activity, SELF_CHAT_TIP);
				else {
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					// chatType is 3 for a chat room and 2 for a group, both keyed by groupId; a
					// single chat passes userId instead.
					if (conversation.isGroup()) {
						if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
							// it's chat room
							intent.putExtra("chatType", 3);
							intent.putExtra("groupId", userName);

							
						} else {
							// it's group chat
							intent.putExtra("chatType", 2);
							intent.putExtra("groupId", userName);
							// groupTypeId is added only once this group's details request has
							// succeeded.
							GroupDetailsInfo details = groupDetailsMap.get(userName);
							if (details != null)
								intent.putExtra("groupTypeId", details.getTypeId());
							// groupHead stays the empty string set when the list was built until
							// the details reply replaces that row.
							intent.putExtra("groupHead", conversationList.get(position).getGroupHead());

							// For groups, the name and memberinfo from the branches above are
							// replaced with the group name from EMGroupManager.
							name = EMGroupManager.getInstance().getGroup(userName).getGroupName();
							memberinfo  = new Memberinfo("false", name, "", "", "", userName, "", "", "");
							
						}
					} else{
						// it's single chat
						intent.putExtra("userId", userName);
					}
					
					// These extras go on every chat intent; storeName, storeImg and storeId are
					// empty unless the "c" branch filled them.
					intent.putExtra("name", name);
					intent.putExtra("isFriend", isFriend);
					intent.putExtra("storeName", storeName);
					intent.putExtra("storeImg", storeImg);
					intent.putExtra("storeId", storeId);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("memberinfo", memberinfo);
					intent.putExtras(bundle);

					startActivity(intent);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
				
			}
		});
		
	}

	/**
	 * 获取会话列表
	 */
	private void loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// 过滤掉messages size为0的conversation
		/**
		 * 如果在排序过程中有新消息收到，lastMsgTime会发生变化 影响排序过程，Collection.sort会产生异常
		 * 保证Conversation在Sort过程中最后一条消息的时间不变 避免并发问题
		 */
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Hashtable methods lock on the table, so holding its lock keeps other threads from
		// changing it during this iteration.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting fails, the error is printed and the list keeps whatever order it had.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		for(int i = 0; i < list.size(); i++){
			conversationList
			.add(new MessageListInfo(list.get(i),"",""));
			adapter.notifyDataSetChanged();
			// Only non-chat-room groups trigger a details request; index is copied into a final
			// local so the callback can use it.
			if (list.get(i).isGroup() && list.get(i).getType() != EMConversation.EMConversationType.ChatRoom) {
				// 获取群信息
				final int index = i;
				// The request body is a single strJson field holding the group id and the stored
				// imUser preference.
				GroupDetailsParams groupDetailsReq = new GroupDetailsParams(list.get(i).getUserName(), DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""));
				RequestParams groupDetailsParams = new RequestParams("https://api.example/shanghuserver/im/getGroupByGroupId.do");
				groupDetailsParams.addBodyParameter("strJson", GsonUtils.beanToJson(groupDetailsReq));
				x.http().post(groupDetailsParams, new CommonCallback<String>() {
					
					@Override
					public void onSuccess(String result) {
						OnBackCode code = GsonUtils.jsonToBean(result, OnBackCode.class);
						// Only code 0 is handled. Any other code, as well as errors and
						// cancellations, leaves the row with an empty photo and name.
						if(code.getCode() == 0){
							GroupDetailsInfoBack groupDetailsInfoBack = GsonUtils.jsonToBean(result, GroupDetailsInfoBack.class);
							// This field holds whichever reply arrived last; groupDetailsMap keeps
							// one entry per group.
							groupDetailsInfo = groupDetailsInfoBack.getMsg();
							groupDetailsMap.put(list.get(index).getUserName(), groupDetailsInfo);
							// A refresh may rebuild conversationList before the reply arrives. The
							// row is replaced only if the same conversation object still sits at
							// that index; for example, if the list shrank to 2 rows and index is
							// 3, nothing changes.
							if (index < conversationList.size() && conversationList.get(index).getConversation() == list.get(index)) {
								conversationList.set(index, new MessageListInfo(list.get(index), groupDetailsInfo.getHeadPhoto(), groupDetailsInfo.getGroupName()));
								adapter.notifyDataSetChanged();
							}
						}
					}
					
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}
					
					@Override
					public void onCancelled(CancelledException cex) {
						
					}
					
					@Override
					public void onFinished() {
						
					}
				});
			}
		}
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						// Sorts newest first. With times 100 (con1) and 200 (con2) it returns 1,
						// so 100 goes after 200; equal times return 0 and keep their relative
						// order.
						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	/**
	 * Rebuilds the list, then syncs the header with the DAO. The header is added only if it is not
	 * already attached and removed only if it is, which keeps isApply matching the list.
	 */
	private void handerRefresh() {
		conversationList.clear();
		loadConversationsWithRecentChat();
		InviteMessgeDao dao = new InviteMessgeDao(activity);
		List<InviteMessage> msgs = dao.getMessagesList();
		if (msgs.size() > 0) {
			if(!isApply()){
				setApply(true);
				listView.addHeaderView(headView);
			}
			ImageLoader.getInstance().displayImage(
					"drawable://2130837635",
					iv_apply_icon, AppUtils.contactsoptions,
					new AnimateFirstDisplayListener());
			SimpleDateFormat formater = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			JoinCauseInfo causeInfo = GsonUtils.jsonToBean(
					msgs.get(msgs.size() - 1).getReason(), JoinCauseInfo.class);
			InjoinSenderInfo senderInfo = causeInfo.getSenderInfo();
			try {
				tv_apply_time.setText(DateUtils.getTimestampString(formater
						.parse((causeInfo.getCreateTime()))));
			} catch (ParseException e1) {
			}
			tv_apply_content
					.setText(senderInfo.getName()
							+ getResources().getString(R.string.apply_join)
							+ msgs.get(msgs.size() - 1).getGroupName());
			getUnreadAddressCountTotal();
		} else {
			if(isApply()){
				listView.removeHeaderView(headView);
				setApply(false);
			}
		}
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// The no-argument Handler is bound to the looper of the thread that built the fragment, so
		// the rebuild runs there. Each call queues its own refresh.
		handler.sendEmptyMessage(1);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				handerRefresh();
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Skips the reload while MainActivity flags a conflict, matching the setup skipped in
		// onActivityCreated.
		if (!((MainActivity) getActivity()).isConflict)
			refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one flag is saved, and isConflict takes priority; onActivityCreated reads only
		// isConflict.
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	
	@Override
	public void onClick(View v) {
	}
    
	
	/**
	 * 获取好友申请和通知未读数
	 * 
	 */

	private void getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		// The count is taken from the contact list's item_new_friends entry; if that entry is
		// missing, the count is 0.
		unreadAddressCountTotal = ((PSCJHXSDKHelper) HXSDKHelper.getInstance())
				.getContactList().get("item_new_friends") == null ? 0
				: ((User) ((PSCJHXSDKHelper) HXSDKHelper.getInstance())
						.getContactList().get("item_new_friends"))
						.getUnreadMsgCount();
		// The badge is changed only while the header is shown. INVISIBLE hides it but keeps its
		// layout space.
		if(isApply()){
			if (unreadAddressCountTotal > 0) {
				tv_apply_unread.setVisibility(View.VISIBLE);
				tv_apply_unread.setText(unreadAddressCountTotal+"");
			} else {
				tv_apply_unread.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	/**
	 * Converts dp to pixels using the screen density and truncates the result; for example, 90 dp
	 * at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
}
