/*
 * Shows the profile of one group member, chosen by the "imUser" intent extra, and lets the viewer
 * message, call, or add or remove that member as a friend. onCreate reads the viewer's own IM id
 * and company from preferences and builds two popup layouts that take turns inside a single
 * PopupWindow. It then starts two posts: checkFriends sets isFriends and the add/remove button,
 * and getMemberinfo fills the profile and decides whether the bottom bar shows. The confirm
 * popup's submit calls addFriend or deleteFriend according to isFriends, and their callbacks
 * update it. On exit, onBack returns isFriends to the caller.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.chat.ChatActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.Memberinfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CheckFriendsParams;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GroupMembersInfoActivity extends Activity implements View.OnClickListener{

	/**
	 * Bottom action bar. It is shown only when viewing another member of the viewer's own company.
	 */
	@ViewInject(R.id.layout_group_members_info_bottom)
	private LinearLayout layout_bottom;
	@ViewInject(R.id.layout_group_members_info_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.layout_group_members_info_title_bg)
	private RelativeLayout layout_title_bg;
	@ViewInject(R.id.layout_group_members_info_back)
	private LinearLayout layout_back;
	@ViewInject(R.id.layout_group_members_info_sendmessage)
	private LinearLayout layout_sendmessage;
	@ViewInject(R.id.layout_group_members_info_call)
	private LinearLayout layout_call;
	@ViewInject(R.id.layout_group_members_info_delete)
	private LinearLayout layout_delete;
	
	@ViewInject(R.id.iv_group_members_info_title_bg)
	private ImageView iv_title_bg;
	@ViewInject(R.id.iv_group_members_info_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.iv_group_members_info_delete)
	private ImageView iv_delete;
	@ViewInject(R.id.tv_group_members_info_delete)
	private TextView tv_delete;
	
	@ViewInject(R.id.tv_group_members_info_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_group_members_info_department)
	private TextView tv_department;
	@ViewInject(R.id.tv_group_members_info_business)
	private TextView tv_business;
	@ViewInject(R.id.tv_group_members_info_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_group_members_info_job)
	private TextView tv_job;
	@ViewInject(R.id.tv_group_members_info_mobile)
	private TextView tv_mobile;
	
	
	/**
	 * Kept so the anonymous callbacks can reach the activity as a Context without writing
	 * GroupMembersInfoActivity.this.
	 */
	private Activity activity;
	
	/**
	 * Content for the head-photo popup, which onCreate inflates once and reuses.
	 */
	private View popView;
	/**
	 * Content for the add/remove confirmation popup. Its title and introduction line are rewritten
	 * each time it opens.
	 */
	private View popAddFriendView;
	private LinearLayout popParentLayout;
	private LinearLayout popUpdateHeadUrlLayout;
	private LinearLayout popRecoveryHeadUrlLayout;
	private LinearLayout popCancelLayout;
	private LinearLayout popSubmitLayout;
	private TextView popAddCheckTv;
	private TextView popDeleteTitleTv;
	/**
	 * One window serves both popups; setContentView picks which layout it shows before each
	 * showAtLocation.
	 */
	private PopupWindow popWin;
	
	/**
	 * Target member from the intent. _imUser and _companyId are the signed-in viewer's values,
	 * read from preferences.
	 */
	private String imUser = "";
	private String _imUser = "";
	private String _companyId = "";
	/**
	 * Stays null until getMemberinfo gets a non-empty list, so the send and call buttons do
	 * nothing before then.
	 */
	private Memberinfo memberinfo;
	private List<Memberinfo> memberinfos = new ArrayList<Memberinfo>();
	
	/**
	 * Starts false and is changed only by the friend-check, add and remove callbacks. Its value at
	 * tap time picks the popup wording and which request submit sends.
	 */
	private boolean isFriends = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_members_info);
		activity = this;
		x.view().inject(activity);
		
		LayoutParams bingTitleParams = (LayoutParams) layout_title_bg.getLayoutParams();
		// The header background gets 21/65 of the screen height; for a 1920 px screen, 1920*21 =
		// 40320, and integer division by 65 gives 620 px.
		bingTitleParams.height = AppUtils.getScreenHeight(GroupMembersInfoActivity.this)*21/65;
		layout_title_bg.setLayoutParams(bingTitleParams);
		
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) layout_title.getLayoutParams();
		// The title bar gets 5/64 of the screen height, so 1920 px gives 150 px. Multiplying
		// before dividing keeps the integer result from collapsing to zero.
		titleParams.height = AppUtils.getScreenHeight(GroupMembersInfoActivity.this)*5/64;
		layout_title.setLayoutParams(titleParams);
		
		_imUser = DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", "");
		_companyId = DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", "");
		imUser = getIntent().getStringExtra("imUser");
		// Hide the bottom bar at once for the viewer's own profile. getMemberinfo repeats this
		// test later and adds the company check.
		if (imUser.equals(_imUser)){
			layout_bottom.setVisibility(View.GONE);
		}
		else{
			layout_bottom.setVisibility(View.VISIBLE);
		}
		/**
		 * 更改头像弹框pop初始化
		 */
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_group_members_info, null);
		popParentLayout = (LinearLayout) popView.findViewById(R.id.layout_pop_group_members_info_parent);
		popUpdateHeadUrlLayout = (LinearLayout) popView.findViewById(R.id.layout_pop_group_members_info_update);
		popRecoveryHeadUrlLayout = (LinearLayout) popView.findViewById(R.id.layout_pop_group_members_info_recovery);

		/**
		 * 添加删除好友弹框pop初始化
		 */
		popAddFriendView = getLayoutInflater().inflate(R.layout.pop_group_members_info_addfriends, null);
		popCancelLayout = (LinearLayout) popAddFriendView.findViewById(R.id.layout_pop_group_members_info_addfriends_cancel);
		popSubmitLayout = (LinearLayout) popAddFriendView.findViewById(R.id.layout_pop_group_members_info_addfriends_submit);
		popAddCheckTv = (TextView) popAddFriendView.findViewById(R.id.tv_pop_group_members_info_addfriends_content);
		popDeleteTitleTv = (TextView) popAddFriendView.findViewById(R.id.tv_pop_group_members_info_addfriends_title);
		// The introduction line joins the R.string.woshi text with the viewer's staffName. It is
		// visible only when the popup asks to add a friend.
		popAddCheckTv.setText(getResources().getString(R.string.woshi)+DBSharedPreferences.getPreferences().init(activity).GetResultString("staffName", ""));

		// Every popup view reports to this activity's onClick, which tells them apart by identity.
		popParentLayout.setOnClickListener(this);
		popUpdateHeadUrlLayout.setOnClickListener(this);
		popRecoveryHeadUrlLayout.setOnClickListener(this);
		popCancelLayout.setOnClickListener(this);
		popSubmitLayout.setOnClickListener(this);
		
		// The two requests are independent; each callback touches only its own views and fields.
		checkFriends();
		getMemberinfo();
	}
	
	@Event({R.id.layout_group_members_info_back,R.id.layout_group_members_info_sendmessage,R.id.layout_group_members_info_call,R.id.layout_group_members_info_delete,R.id.iv_group_members_info_icon})
	private void setOnClickBtnListener(View view){
		switch (view.getId()) {
		case R.id.layout_group_members_info_back:
			onBack();
			break;
		case R.id.layout_group_members_info_sendmessage:
			if (memberinfo == null) break;
			Intent intent = new Intent(activity,ChatActivity.class);
			// The chat screen receives the IM id, the display name, the photo, the friend flag,
			// and the whole Memberinfo under the bundle key "memberinfo".
			intent.putExtra("userId", imUser);
			intent.putExtra("name", memberinfo.getName());
			intent.putExtra("head", memberinfo.getHeadPhoto());
			intent.putExtra("isFriend", isFriends);
			Bundle bundle = new Bundle();
			bundle.putSerializable("memberinfo", memberinfo);
			intent.putExtras(bundle);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.layout_group_members_info_call:
			if (memberinfo == null) break;
			// ACTION_CALL dials straight away rather than opening the dialer, so it needs the
			// platform's phone-call permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + memberinfo.getMobile()));
			startActivity(callIntent);
			break;
		case R.id.layout_group_members_info_delete:
			// Both branches set up the window the same way; only the title text and whether the
			// introduction line shows differ.
			if (isFriends){
				popDeleteTitleTv.setText(getResources().getString(R.string.jiechuhaoyouguanxi));
				popAddCheckTv.setVisibility(View.GONE);
				popWin.setWidth(LayoutParams.MATCH_PARENT);
				popWin.setHeight(LayoutParams.MATCH_PARENT);
				// A background drawable together with outside-touchable lets a touch outside the
				// content close the popup.
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popAddFriendView);
				popWin.showAtLocation(layout_title_bg, Gravity.BOTTOM, 0, 0);
			}
			else{
				popDeleteTitleTv.setText(getResources().getString(R.string.send_friend_request));
				popAddCheckTv.setVisibility(View.VISIBLE);
				popWin.setWidth(LayoutParams.MATCH_PARENT);
				popWin.setHeight(LayoutParams.MATCH_PARENT);
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popAddFriendView);
				popWin.showAtLocation(layout_title_bg, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.iv_group_members_info_icon:
			// The icon opens the head-photo popup only on the viewer's own profile; on others a
			// tap does nothing.
			if (imUser.equals(_imUser)){
				popWin.setWidth(LayoutParams.MATCH_PARENT);
				popWin.setHeight(LayoutParams.MATCH_PARENT);
				popWin.setBackgroundDrawable(new BitmapDrawable());
				popWin.setFocusable(true);
				popWin.setOutsideTouchable(true);
				popWin.setContentView(popView);
				popWin.showAtLocation(layout_title_bg, Gravity.BOTTOM, 0, 0);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onClick(View view) {
		// popParentLayout is the head-photo popup's root, so a tap on its empty area closes it.
		if (view == popParentLayout){
			popWin.dismiss();
		}
		// Update and recovery only show a toast and close; nothing else is changed here.
		if (view == popUpdateHeadUrlLayout){
			Toast.makeText(activity, getResources().getString(R.string.update_headimg), Toast.LENGTH_SHORT).show();
			popWin.dismiss();
		}
		if (view == popRecoveryHeadUrlLayout){
			Toast.makeText(activity, getResources().getString(R.string.recovery_headimg), Toast.LENGTH_SHORT).show();
			popWin.dismiss();
		}
		if (view == popCancelLayout){
			popWin.dismiss();
		}
		// The choice is read from isFriends as it stands at tap time. The window closes at once
		// while the request's progress dialog stays up.
		if (view == popSubmitLayout){
			if (isFriends){
				deleteFriend();
			}
			else{
				addFriend();
			}
			popWin.dismiss();
		}
	}
	
	
	
	/**
	 * Posts the viewer id, target id and company id as JSON in the "strJson" form field, then
	 * fills the profile views from the reply.
	 */
	private void getMemberinfo() {
		
		MemberinfoParams memberinfoParams = new MemberinfoParams(_imUser, imUser, DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""));
		
		RequestParams params = new RequestParams("https://api.example/shanghuserver/im/queryUserInfoByOwner.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(memberinfoParams));
		x.http().post(params, new Callback.CommonCallback<String>() {
					
					@Override
					public void onSuccess(String result) {
						// The reply is parsed twice: first only for its code, and then, if the
						// code is 0, as MemberinfoBack to get the member list.
						OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
						if (backCode.getCode() == 0){
							MemberinfoBack memberinfoBack = GsonUtils.jsonToBean(result, MemberinfoBack.class);
							memberinfos = memberinfoBack.getMsg();
							// Only the first list entry is used. A missing or empty list leaves
							// memberinfo null and every view unchanged.
							memberinfo = (memberinfos != null && !memberinfos.isEmpty()) ? memberinfos.get(0) : null;
							if (memberinfo != null){
								// Appending "" turns each value into a string. Only the role name
								// below has an explicit fallback to empty text.
								tv_business.setText(memberinfo.getCompanyName()+"");
								tv_department.setText(memberinfo.getDepartmentName()+"");
								tv_name.setText(memberinfo.getName()+"");
								tv_mobile.setText(memberinfo.getMobile()+"");
								tv_title.setText(memberinfo.getName()+"");
								tv_job.setText(memberinfo.getRoleName()!=null?memberinfo.getRoleName():"");
								// The same photo URL is loaded into both the round icon and the
								// header background.
								ImageLoader.getInstance().displayImage(memberinfo.getHeadPhoto(), iv_icon, AppUtils.contactsoptions,
										new AnimateFirstDisplayListener());
								ImageLoader.getInstance().displayImage(memberinfo.getHeadPhoto(), iv_title_bg, AppUtils.contactsoptions,
										new AnimateFirstDisplayListener());
								
								// Bottom bar rule: hidden for oneself, and otherwise shown only
								// when the member's companyId equals the viewer's. A member of
								// company B seen by a viewer in company A gets no bar.
								if (imUser.equals(_imUser)){
									layout_bottom.setVisibility(View.GONE);
								}
								else{
									if (memberinfo.getCompanyId().equals(_companyId)){
										layout_bottom.setVisibility(View.VISIBLE);
									}
									else{
										layout_bottom.setVisibility(View.GONE);
									}
								}
							}
						}
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						// Only transport errors show a message here. A non-zero reply code leaves
						// the screen silently unfilled.
						To.showShort(activity, R.string.networkisnotavailable);
					}

					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onFinished() {
					}

				});
	}
	
	/**
	 * Any reply code of 10001 marks the pair as friends. Every other code, 0 included, gives the
	 * "add" button and isFriends false.
	 */
	private void checkFriends() {
		
		CheckFriendsParams checkFriendsParams = new CheckFriendsParams(_imUser, imUser, _companyId);
		
		RequestParams params = new RequestParams("https://api.example/shanghuserver/im/checkFriendsByOwner.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(checkFriendsParams));
		x.http().post(params, new Callback.CommonCallback<String>() {
					
					@Override
					public void onSuccess(String result) {
						OnBackCode back = GsonUtils.jsonToBean(result, OnBackCode.class);
						if (back.getCode() == 10001){
							iv_delete.setBackgroundResource(R.drawable.icons_deletefri);
							tv_delete.setText(getResources().getString(R.string.del_friend));
							isFriends = true;
						}
						else{
							iv_delete.setBackgroundResource(R.drawable.icons_addfri);
							tv_delete.setText(getResources().getString(R.string.add_friend));
							isFriends = false;
						}
					}

					// On error, nothing changes: isFriends keeps its false default and the button
					// keeps its layout image and text.
					@Override
					public void onError(Throwable arg0, boolean arg1) {
					}

					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onFinished() {
					}

				});
	}
	
	/**
	 * Checks connectivity first and stops with a message if offline. Otherwise it sends the same
	 * three ids as checkFriends to the add endpoint.
	 */
	private void addFriend(){
		if (!CommonUtils.isNetWorkConnected(GroupMembersInfoActivity.this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		}
		else{
			// The dialog cannot be closed by an outside touch; it is dismissed only from
			// onFinished.
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			
			CheckFriendsParams addFriendParams = new CheckFriendsParams(_imUser, imUser, _companyId);
			
			RequestParams params = new RequestParams("https://api.example/shanghuserver/im/addFriendByOwner.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(addFriendParams));
			x.http().post(params, new Callback.CommonCallback<String>() {
						
						@Override
						public void onSuccess(String result) {
							OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
							// Code 0 flips the screen to the remove state. Code 10001 only shows a
							// toast and leaves isFriends as it was, and any other code shows the
							// failure toast.
							if (backCode.getCode() == 0){
								isFriends = true;
								iv_delete.setBackgroundResource(R.drawable.icons_deletefri);
								tv_delete.setText(getResources().getString(R.string.del_friend));
							}
							else if (backCode.getCode() == 10001){
								Toast.makeText(activity, getResources().getString(R.string.already_friend1), Toast.LENGTH_SHORT).show();
							}
							else{
								Toast.makeText(activity, getResources().getString(R.string.add_friends_fail), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							Toast.makeText(activity, getResources().getString(R.string.add_friends_fail), Toast.LENGTH_SHORT).show();
							
						}

						@Override
						public void onCancelled(CancelledException arg0) {
						}

						@Override
						public void onFinished() {
							pd.dismiss();
						}

					});
		}
	}
	
	/**
	 * Mirrors addFriend against the delete endpoint. A non-zero reply is parsed again as OnBack,
	 * and its message text, or an empty string, is shown.
	 */
	private void deleteFriend(){
		if (!CommonUtils.isNetWorkConnected(GroupMembersInfoActivity.this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		}
		else{
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_submit));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			
			CheckFriendsParams deleteParams = new CheckFriendsParams(_imUser, imUser, _companyId);
			
			RequestParams params = new RequestParams("http://api.example/shanghuserver/im/deleteFriendByOwner.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(deleteParams));
			x.http().post(params, new Callback.CommonCallback<String>() {
						
						@Override
						public void onSuccess(String result) {
							OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
							// Code 0 switches the button back to the add state so the next submit
							// sends addFriend.
							if (backCode.getCode() == 0){
								isFriends = false;
								iv_delete.setBackgroundResource(R.drawable.icons_addfri);
								tv_delete.setText(getResources().getString(R.string.add_friend));
							}
							else{
								OnBack back = GsonUtils.jsonToBean(result, OnBack.class);
								To.showShort(activity, back.getMsg()!=null?back.getMsg():"");
							}
						}

						// A transport error shows nothing; only the progress dialog closes.
						@Override
						public void onError(Throwable arg0, boolean arg1) {
							
						}

						@Override
						public void onCancelled(CancelledException arg0) {
						}

						@Override
						public void onFinished() {
							pd.dismiss();
						}
					});
		}
	}
	
	/**
	 * Request body for getMemberinfo; owner carries the viewer's id and imUser the member being
	 * viewed. Its three fields are what beanToJson serializes.
	 */
	class MemberinfoParams implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private String owner = "";
		private String imUser = "";
		private String companyId = "";

		
		public MemberinfoParams(String owner, String imUser, String companyId) {
			this.owner = owner;
			this.imUser = imUser;
			this.companyId = companyId;
		}
		
		public String getCompanyId() {
			return companyId;
		}

		public void setCompanyId(String companyId) {
			this.companyId = companyId;
		}

		public String getImUser() {
			return imUser;
		}
		public void setImUser(String imUser) {
			this.imUser = imUser;
		}
		public String getOwner() {
			return owner;
		}
		public void setOwner(String owner) {
			this.owner = owner;
		}
		
	}
	
	
	/**
	 * Shape of a profile reply: a numeric code, -1 until set, and the member list carried under
	 * msg.
	 */
	class MemberinfoBack implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private int code = -1;
		private List<Memberinfo> msg;
		
		public MemberinfoBack(int code, List<Memberinfo> msg) {
			super();
			this.code = code;
			this.msg = msg;
		}
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public List<Memberinfo> getMsg() {
			return msg;
		}
		public void setMsg(List<Memberinfo> msg) {
			this.msg = msg;
		}
		@Override
		public String toString() {
			return "MemberinfoBack [code=" + code + ", msg=" + msg + "]";
		}
		
	}
	

	/**
	 * The back key goes through onBack so the friend flag is returned, and super still receives
	 * the key event afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns result code 1 with the "isFriends" extra, then finishes using the slide animation
	 * that reverses the one used to open chat.
	 */
	private void onBack(){
		Intent intent = new Intent();
		intent.putExtra("isFriends", isFriends);
		setResult(1, intent);
		finish();
		// Must follow finish() so the closing transition replaces the default one.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
}
