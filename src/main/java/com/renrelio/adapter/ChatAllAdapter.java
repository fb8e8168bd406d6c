package com.renrelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.Memberinfo;
import com.renrelio.entity.MessageInfo;
import com.renrelio.entity.MessageListInfo;
import com.renrelio.hx.HXSDKHelper;
import com.renrelio.hx.PSCJHXSDKHelper;
import com.renrelio.hx.RobotUser;
import com.renrelio.hx.UserUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.DateUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.SmileUtils;
import com.renrelio.weight.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * Conversation list rows. Each row gets a display name and avatar worked out from the
 * conversation's user name, plus the unread count and a digest of the last message.
 */
public class ChatAllAdapter extends ArrayAdapter<MessageListInfo> {
    private Context context;
    Activity activity;
    Memberinfo memberinfo;
    private List<MessageListInfo> conversationList;
    private List<MessageListInfo> copyConversationList;
    private boolean notiyfyByFilter;
    private LayoutInflater inflater;
    public ChatAllAdapter(Context context, int textViewResourceId,
            List<MessageListInfo> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // conversationList is the caller's own list object, so later changes by the caller show
        // here. copyConversationList is a separate snapshot that notifyDataSetChanged refreshes.
        conversationList=objects;
        // The context passed in must be an Activity; any other Context throws ClassCastException
        // at this cast.
        activity=(Activity) context;
        copyConversationList = new ArrayList<MessageListInfo>();
        copyConversationList.addAll(objects);
        inflater = LayoutInflater.from(context);
        x.view().inject(activity);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built only when a row is first inflated; recycled rows reuse the one
        // stored in the tag. holder is a field, so it only refers to the row being bound during
        // this call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lv_item_chat_list, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_lv_chat_username);
            holder.unreadLabel = (TextView) convertView.findViewById(R.id.tv_lv_chat_unread);
            holder.message = (TextView) convertView.findViewById(R.id.tv_lv_chat_message);
            holder.time = (TextView) convertView.findViewById(R.id.tv_lv_chat_time);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.iv_lv_chat_headimg);
            holder.msgState=convertView.findViewById(R.id.iv_lv_chat_message_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
         // 获取与此用户/群组的会话
           EMConversation conversation = getItem(position).getConversation();
            // 获取用户username或者群组groupid
           String username = conversation.getUserName();
           String nikename = "";
		   List<EMMessage> emMessages=conversation.getAllMessages();
           // The checks run in this order: team id, then any name starting with "c", then the
           // customer-service id, then "s", then the company name. A service id that starts with
           // "c" therefore takes the customer branch.
           if(username.equals(DBSharedPreferences.getPreferences()
					.init(context).GetResultString("imTeamer", ""))){//团队消息
        	   nikename=context.getResources().getString(R.string.czj_team);
				ImageLoader.getInstance().displayImage("drawable://2130837770",
                        holder.avatar,
                        AppUtils.contactsoptions,new AnimateFirstDisplayListener());
			}else if(username.substring(0, 1).equals("c")){//客户
				// This keeps characters 1 to 11 after the "c", so the name must be at least 12
				// characters long or subSequence throws. For example, "cABCDEFGHIJK" shows
				// "ABCDEFGHIJK".
				nikename=context.getResources().getString(R.string.customer)+"("+username.subSequence(1, 12)+")";
				ImageLoader.getInstance().displayImage("drawable://2130837562",
                        holder.avatar,
                        AppUtils.contactsoptions,new AnimateFirstDisplayListener());
			}else if(username.equals(DBSharedPreferences.getPreferences()
					.init(context).GetResultString("kefu", ""))){//官方客服
				nikename=context.getResources().getString(R.string.czj_ocs);
				ImageLoader.getInstance().displayImage("drawable://2130837686",
                        holder.avatar,
                        AppUtils.contactsoptions,new AnimateFirstDisplayListener());
			}else if(username.substring(0, 1).equals("s")){// 员工（通知类消息）
		   try {
			   // parseInt is used only as a check. A missing attribute, a non-numeric messageType,
			   // or a senderInfo that fails to parse all fall into the catch, which reads name and
			   // avatar from plain message attributes instead.
			   Integer.parseInt(emMessages.get(0).getStringAttribute("messageType"));
						MessageInfo.SenderInfo senderInfo=GsonUtils.jsonToBean(emMessages.get(0).getStringAttribute("senderInfo"), MessageInfo.SenderInfo.class);
						nikename = senderInfo.getName();
							//设置用户头像
							ImageLoader.getInstance().displayImage(senderInfo.getHeadPhoto(), holder.avatar,
									AppUtils.contactsoptions,
									new AnimateFirstDisplayListener());
		   }catch (Exception e){
					// For a sent first message the toName and toHeadPhoto attributes are shown;
					// for a received one, name and headPhoto. If an attribute is missing, the name
					// stays empty and the avatar is left as it was.
					if(emMessages.get(0).direct== EMMessage.Direct.SEND){
						try {
						nikename=emMessages.get(0).getStringAttribute("toName");
							//设置用户头像
							ImageLoader.getInstance().displayImage(emMessages.get(0).getStringAttribute("toHeadPhoto"), holder.avatar,
									AppUtils.contactsoptions,
									new AnimateFirstDisplayListener());
						} catch (EaseMobException e1) {
						}
					}else{
						try {
					 nikename=emMessages.get(0).getStringAttribute("name");
						//设置用户头像
						ImageLoader.getInstance().displayImage(emMessages.get(0).getStringAttribute("headPhoto"), holder.avatar,
								AppUtils.contactsoptions,
								new AnimateFirstDisplayListener());
						} catch (EaseMobException e1) {
						}
					}
		   }
			}else{//其他
				nikename=DBSharedPreferences.getPreferences()
						.init(context).GetResultString("companyName", "");
				ImageLoader.getInstance().displayImage("drawable://2130837674",
                        holder.avatar,
                        AppUtils.contactsoptions,new AnimateFirstDisplayListener());
			}
            // For groups and chat rooms, the SDK's name replaces nikename when it is known. Group
            // rows also replace the avatar chosen above with the group head image.
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
		            	
                EMGroup group = EMGroupManager.getInstance().getGroup(username);
                holder.name.setText(group != null ? group.getGroupName() : nikename);
                ImageLoader.getInstance().displayImage(conversationList.get(position).getGroupHead(), holder.avatar,
        				AppUtils.contactsoptions,
        				new AnimateFirstDisplayListener());
            } else if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
                EMChatRoom room = EMChatManager.getInstance().getChatRoom(username);
                holder.name.setText(room != null&&!TextUtils.isEmpty(room.getName()) ? room.getName() : nikename);
            } else {
                // These fixed labels are set before the robot and UserUtils step below, which
                // still runs and may set the name text again.
                if(username.equals("item_groups")){
                    holder.name.setText(context.getResources().getString(R.string.group_chat));
                } else if (username.equals("item_new_friends")) {
                    holder.name.setText(context.getResources().getString(R.string.shenqingtongzhi));
                }
                // 初始化机器人用户昵称
        		Map<String, RobotUser> robotMap = ((PSCJHXSDKHelper)HXSDKHelper.getInstance()).getRobotList();
        		// A robot's nick is used only when it is non-empty; otherwise nikename is shown.
        		if(robotMap != null && robotMap.containsKey(username)){
        			String nick = robotMap.get(username).getNick();
        			if(!TextUtils.isEmpty(nick)){
        				 holder.name.setText(nick);
        			}else{
        				 holder.name.setText(nikename);
        			}
        		}else{
        			UserUtils.setUserNick(nikename, holder.name);
        		}
            }

            if (conversation.getUnreadMsgCount() > 0) {
                // 显示与此用户的消息未读数
                holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
                holder.unreadLabel.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the label's space, so the other views in the row keep their
                // positions.
                holder.unreadLabel.setVisibility(View.INVISIBLE);
            }

            // Message, time and failure-icon views are updated only for conversations that hold at
            // least one message.
            if (conversation.getMsgCount() != 0) {
                // 把最后一条消息的内容作为item的message内容
            	
                EMMessage lastMessage = conversation.getLastMessage();
                holder.message.setText(SmileUtils.getSmiledText(getContext(), getMessageDigest(lastMessage, (this.getContext()))),
                        TextView.BufferType.SPANNABLE);
                holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                // The failure icon appears only for the user's own messages whose sending failed.
                if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
                    holder.msgState.setVisibility(View.VISIBLE);
                } else {
                    holder.msgState.setVisibility(View.GONE);
                }
            }

        return convertView;
    }

    /**
     * 根据消息内容和消息类型获取消息内容提示
     */
    private String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        switch (message.getType()) {
        case TXT:
            if (((PSCJHXSDKHelper)HXSDKHelper.getInstance()).isRobotMenuMessage(message)) {
                digest = ((PSCJHXSDKHelper)HXSDKHelper.getInstance()).getRobotMenuMessageDigest(message);
            }else {
                // Voice-call records are text messages carrying the is_voice_call flag; the body
                // is shown after the voice_call label.
                if(message.getBooleanAttribute("is_voice_call", false)){
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
                }else{
					try {
					 // messageType codes map to labels: "0" task, "1" log, "2" notice1, "3"
					 // goods2, "4" order, "6" transfer_order. "5" shows the body text, and any
					 // other value leaves the digest empty. A missing attribute throws, and the
					 // catch then shows the body text.
					 if(message.getStringAttribute("messageType").equals("2")){
						 digest=context.getResources().getString(R.string.notice1);
					 }else if(message.getStringAttribute("messageType").equals("0")){
						 digest=context.getResources().getString(R.string.task); 
					 }else if(message.getStringAttribute("messageType").equals("3")){
						 digest=context.getResources().getString(R.string.goods2);  
					 }else if(message.getStringAttribute("messageType").equals("1")){
						digest=context.getResources().getString(R.string.log);
					 }else if(message.getStringAttribute("messageType").equals("4")){
						 digest=context.getResources().getString(R.string.order);  
					 }else if(message.getStringAttribute("messageType").equals("5")){
						 TextMessageBody txtBody = (TextMessageBody) message.getBody();
			                digest =  txtBody.getMessage();  
					 }else if(message.getStringAttribute("messageType").equals("6")){
						 digest=context.getResources().getString(R.string.transfer_order);  
					 }
					} catch (EaseMobException e) {
						 TextMessageBody txtBody = (TextMessageBody) message.getBody();
			                digest =  txtBody.getMessage(); 
					}
             }
            }
            break;
        case LOCATION:
            // Received locations use the location string; sent ones use location_prefix.
            if (message.direct == EMMessage.Direct.RECEIVE) {
            	digest = context.getResources().getString(R.string.location);
            } else {
                digest = getStrng(context,  R.string.location_prefix);
            }
            break;
        case IMAGE:
            ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
            // For example, the picture label followed by a file name such as "a.jpg".
            digest = getStrng(context, R.string.picture) + imageBody.getFileName();
            break;
        case VOICE:
            digest = getStrng(context,  R.string.voice);
            break;
        case VIDEO:
            digest = getStrng(context,  R.string.video);
            break;
        case FILE:
            digest = getStrng(context,  R.string.file);
            break;
        default:
            return "";
        }

        return digest;
    }
	ViewHolder holder;
    String getStrng(Context context, int resId) {
        return context.getResources().getString(resId);
    }
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(!notiyfyByFilter){
			copyConversationList.clear();
			copyConversationList.addAll(conversationList);
			notiyfyByFilter =false;
		}
	}
	
	/**
	 * Caches the row's views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
        /** 和谁的聊天记录 */
        TextView name;
        /** 消息未读数 */
        TextView unreadLabel;
		/** 最后一条消息的内容 */
		TextView message;
		/** 最后一条消息的时间 */
		TextView time;
		/** 用户头像 */
		RoundedImageView avatar;
		/** 最后一条消息的发送状态 */
		View msgState;
	}
}
