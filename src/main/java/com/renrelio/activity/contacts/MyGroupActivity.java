/*
 * Shows the signed-in IM user's chat groups in two lists, those the user owns and those they
 * joined, and opens a group chat when a row is tapped. getGroup posts the user to the server,
 * splits the returned groups by comparing each owner with the stored IM user, and fills the two
 * lists, each with its own adapter. The lists are shared fields that getGroup only appends to, so
 * every caller clears them first. A pop-up menu from the title bar's add button leads to creating
 * or searching for a group. A create screen that finishes with result code 1 makes the screen
 * clear everything and fetch again.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.chat.ChatActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.Memberinfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyGroupActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Kept for the anonymous listeners and callbacks, which need the activity as a Context and for
	 * transition animations.
	 */
	private Activity activity;
	@ViewInject(R.id.iv_my_group_title_line)
	private ImageView iv_line;
	@ViewInject(R.id.lv_my_group_cre)
	private ListView lv_group_create;
	@ViewInject(R.id.lv_my_group_inj)
	private ListView lv_group_injoin;
	@ViewInject(R.id.layout_my_group_cre)
	private LinearLayout layout_group_create;
	@ViewInject(R.id.layout_my_group_inj)
	private LinearLayout layout_group_injoin;
	private View popView;
	private PopupWindow popWin;
	private RelativeLayout popParentLayout;
	private LinearLayout popCreateLayout;
	private LinearLayout popSearchLayout;
	/**
	 * Holds whatever list the last successful response returned; only the split lists below are
	 * shown.
	 */
	private List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
	/**
	 * The same list objects are handed to the adapters, so clearing them and calling
	 * notifyDataSetChanged empties the rows on screen.
	 */
	private List<GroupInfo> injoinGroupInfos = new ArrayList<GroupInfo>();
	private List<GroupInfo> createGroupInfos = new ArrayList<GroupInfo>();
	/**
	 * IM user name read once in onCreate; a group whose owner equals it goes to the created list,
	 * any other group to the joined list.
	 */
	private String owener = "";
	private MyGroupAdapter injoinAdapter;
	private MyGroupAdapter createAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_group);

		activity = this;
		x.view().inject(activity);

		setOnTitle(getResources().getString(R.string.my_group), false);
		setAddBg(R.drawable.icon_more);
		owener = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("imUser", "");
		// Both sections stay hidden until a response brings at least one group for them, so a list
		// with no groups never shows an empty header.
		layout_group_injoin.setVisibility(View.GONE);
		layout_group_create.setVisibility(View.GONE);

		// The window is created here but sized, given content and shown only in setAdd.
		popWin = new PopupWindow();
		popView = getLayoutInflater().inflate(R.layout.pop_my_group, null);
		popParentLayout = (RelativeLayout) popView
				.findViewById(R.id.layout_pop_my_group_parent);
		popCreateLayout = (LinearLayout) popView
				.findViewById(R.id.layout_pop_my_group_create);
		popSearchLayout = (LinearLayout) popView
				.findViewById(R.id.layout_pop_my_group_search);

		popCreateLayout.setOnClickListener(this);
		popParentLayout.setOnClickListener(this);
		popSearchLayout.setOnClickListener(this);

		// getGroup appends without clearing, so the lists must be empty before each fetch or
		// groups would appear twice.
		groupInfos.clear();
		injoinGroupInfos.clear();
		createGroupInfos.clear();
		getGroup();

		lv_group_create.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Each list passes its own backing list, so position indexes the same rows that
				// list's adapter draws.
				chatIntent(position, createGroupInfos);
			}
		});

		lv_group_injoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				chatIntent(position, injoinGroupInfos);
			}
		});
	}

	/**
	 * Builds a group chat intent (chatType 2) from the tapped group and attaches a Memberinfo
	 * carrying its name, photo, id and the stored companyId. The remaining extras are sent empty.
	 */
	private void chatIntent(int position, List<GroupInfo> groupInfos) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("chatType", 2);
		intent.putExtra("groupId", groupInfos.get(position).getGroupId());
		intent.putExtra("name", groupInfos.get(position).getGroupName());
		intent.putExtra("isFriend", "");
		intent.putExtra("storeName", "");
		intent.putExtra("storeImg", "");
		Bundle bundle = new Bundle();
		Memberinfo memberinfo = new Memberinfo("false", groupInfos.get(position)
				.getGroupName(), groupInfos.get(position).getHeadPhoto(), "",
				"", groupInfos.get(position).getGroupId(), "",
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("companyId", ""), "");
		bundle.putSerializable("memberinfo", memberinfo);
		intent.putExtras(bundle);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The parent layout fills the pop-up, so a tap on its empty area closes the menu.
		if (v == popParentLayout) {
			popWin.dismiss();
		}

		if (v == popCreateLayout) {
			Intent createIntent = new Intent(activity,
					CreateGroupImgActivity.class);
			// Started for a result so onActivityResult can reload the lists after a group is
			// created; search is started without one.
			startActivityForResult(createIntent, 1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			popWin.dismiss();
		}

		if (v == popSearchLayout) {
			Intent searchIntent = new Intent(activity,
					SearchPublicGroupActivity.class);
			startActivity(searchIntent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			popWin.dismiss();
		}
	}

	@Override
	public void setBack() {
		super.setBack();

		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void setAdd() {
		super.setAdd();

		// The pop-up fills the screen below the title line. The empty BitmapDrawable background
		// lets PopupWindow react to outside touches and the back key and close itself.
		popWin.setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);
		popWin.setHeight(android.view.ViewGroup.LayoutParams.FILL_PARENT);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		popWin.setContentView(popView);
		// Anchoring to the title's divider line places the menu right under the title bar.
		popWin.showAsDropDown(iv_line);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide, then still passes the key on to the superclass.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tests only the result code, not requestCode 1, so any started activity that returns 1
		// triggers a full reload.
		if (resultCode == 1) {
			groupInfos.clear();
			injoinGroupInfos.clear();
			createGroupInfos.clear();
			// Adapters are null until a response has created them, hence the checks; notifying
			// them keeps the list views from holding rows for the emptied lists.
			if (createAdapter != null) {
				createAdapter.notifyDataSetChanged();
			}
			if (injoinAdapter != null) {
				injoinAdapter.notifyDataSetChanged();
			}
			layout_group_create.setVisibility(View.GONE);
			layout_group_injoin.setVisibility(View.GONE);
			getGroup();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Without a network connection it only shows a toast and leaves the lists as they are.
	 * Otherwise it posts the IM user as JSON in the strJson form field and handles the reply
	 * asynchronously in onSuccess.
	 */
	private void getGroup() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			// Page "1" with page size "1000" asks for up to 1000 groups in one request; this
			// screen loads no further pages.
			GroupParams groupParams = new GroupParams(DBSharedPreferences
					.getPreferences().init(activity)
					.GetResultString("imUser", ""), "1", "1000");
			RequestParams params = new RequestParams(
					"http://app-server.example/shanghuserver/im/queryGroup.do");
			params.addBodyParameter("strJson",
					GsonUtils.beanToJson(groupParams));
			x.http().post(params, new Callback.CommonCallback<String>() {
				// An error shows a toast and cancellations are ignored; either way the lists keep
				// whatever they already showed.
				@Override
				public void onFinished() {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					To.showShort(activity, R.string.networkisnotavailable);
				}

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onSuccess(String arg0) {
					OnBackCode backCode = GsonUtils.jsonToBean(arg0,
							OnBackCode.class);
					// Code 0 means the body also parses as a GroupInfoBack with the group list in
					// msg. Any other code is read as an OnBack and its msg is shown, or an empty
					// toast if msg is null.
					if (backCode.getCode() == 0) {
						GroupInfoBack infoBack = GsonUtils.jsonToBean(arg0,
								GroupInfoBack.class);
						groupInfos = infoBack.getMsg();
						// groups owned by the current IM user are "created", the rest "joined"
						for (int i = 0; i < groupInfos.size(); i++) {
							if (groupInfos.get(i).getOwner().equals(owener)) {
								createGroupInfos.add(groupInfos.get(i));
							} else {
								injoinGroupInfos.add(groupInfos.get(i));
							}
						}
						if (createGroupInfos.size() > 0) {
							layout_group_create.setVisibility(View.VISIBLE);
							// A new adapter is made on every successful fetch, and it is bound to
							// the shared list.
							createAdapter = new MyGroupAdapter(activity,
									createGroupInfos);
							lv_group_create.setAdapter(createAdapter);
							// Sets the list's height from its rows so that every row shows at
							// once.
							AppUtils.setListViewHeightBasedOnChildren(lv_group_create);
						}
						if (injoinGroupInfos.size() > 0) {
							layout_group_injoin.setVisibility(View.VISIBLE);
							injoinAdapter = new MyGroupAdapter(activity,
									injoinGroupInfos);
							lv_group_injoin.setAdapter(injoinAdapter);
							AppUtils.setListViewHeightBasedOnChildren(lv_group_injoin);
						}
					} else {
						OnBack onBack = GsonUtils.jsonToBean(arg0,
								OnBack.class);
						To.showShort(activity,
								onBack.getMsg() != null ? onBack.getMsg() : "");
					}
				}
			});
		}
	}

	/*
	 * GroupParams Json
	 */
	class GroupParams implements Serializable {

		/**
		 * The field names are the keys that GsonUtils.beanToJson writes into the request JSON, so
		 * renaming them changes what the server receives.
		 */
		private static final long serialVersionUID = 1L;
		private String imUser = "";
		private String page = "1";
		private String pageSize = "10";

		/**
		 * Keeps the default page "1" and page size "10"; getGroup uses the three-argument form
		 * instead.
		 */
		public GroupParams(String imUser) {
			super();
			this.imUser = imUser;
		}

		public GroupParams(String imUser, String page) {
			super();
			this.imUser = imUser;
			this.page = page;
		}

		public GroupParams(String imUser, String page, String pageSize) {
			super();
			this.imUser = imUser;
			this.page = page;
			this.pageSize = pageSize;
		}

		public String getImUser() {
			return imUser;
		}

		public void setImUser(String imUser) {
			this.imUser = imUser;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public String getPageSize() {
			return pageSize;
		}

		public void setPageSize(String pageSize) {
			this.pageSize = pageSize;
		}

		@Override
		public String toString() {
			return "GroupParams [imUser=" + imUser + ", page=" + page
					+ ", pageSize=" + pageSize + "]";
		}
	}

	/*
	 * GroupInfo Json
	 */
	class GroupInfo implements Serializable {

		/**
		 * Filled from one element of the response's msg array. getView reads groupName, usersCount
		 * and headPhoto, and the activity also reads groupId and owner.
		 */
		private static final long serialVersionUID = 1L;
		private String createTime = "";
		private String groupId = "";
		private String groupName = "";
		private String desc = "";
		private String maxUsers = "";
		private String appRoval = "";
		private String headPhoto = "";
		private String owner = "";
		/**
		 * Shown in parentheses after the name, so a count of 5 appears as "(5)".
		 */
		private int usersCount = 1;
		private boolean isPublic = true;
		private int typeId = 0;

		public GroupInfo(String createTime, String groupId, String groupName,
				String desc, String maxUsers, String appRoval,
				String headPhoto, String owner, int usersCount,
				boolean isPublic, int typeId) {
			super();
			this.createTime = createTime;
			this.groupId = groupId;
			this.groupName = groupName;
			this.desc = desc;
			this.maxUsers = maxUsers;
			this.appRoval = appRoval;
			this.headPhoto = headPhoto;
			this.owner = owner;
			this.usersCount = usersCount;
			this.isPublic = isPublic;
			this.typeId = typeId;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getMaxUsers() {
			return maxUsers;
		}

		public void setMaxUsers(String maxUsers) {
			this.maxUsers = maxUsers;
		}

		public String getAppRoval() {
			return appRoval;
		}

		public void setAppRoval(String appRoval) {
			this.appRoval = appRoval;
		}

		public String getHeadPhoto() {
			return headPhoto;
		}

		public void setHeadPhoto(String headPhoto) {
			this.headPhoto = headPhoto;
		}

		public String getOwner() {
			return owner;
		}

		public void setOwner(String owner) {
			this.owner = owner;
		}

		public int getUsersCount() {
			return usersCount;
		}

		public void setUsersCount(int usersCount) {
			this.usersCount = usersCount;
		}

		public boolean isPublic() {
			return isPublic;
		}

		public void setPublic(boolean isPublic) {
			this.isPublic = isPublic;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		@Override
		public String toString() {
			return "GroupInfo [createTime=" + createTime + ", groupId="
					+ groupId + ", groupName=" + groupName + ", desc=" + desc
					+ ", maxUsers=" + maxUsers + ", appRoval=" + appRoval
					+ ", headPhoto=" + headPhoto + ", owner=" + owner
					+ ", usersCount=" + usersCount + ", isPublic=" + isPublic
					+ ", typeId=" + typeId + "]";
		}
	}

	/*
	 * GroupInfoBack Json
	 */
	class GroupInfoBack implements Serializable {

		/**
		 * Wraps the success response; getGroup reads only msg, after OnBackCode has confirmed code
		 * 0.
		 */
		private static final long serialVersionUID = 1L;
		private int code = -1;
		private List<GroupInfo> msg;

		public GroupInfoBack(int code, List<GroupInfo> msg) {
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

		public List<GroupInfo> getMsg() {
			return msg;
		}

		public void setMsg(List<GroupInfo> msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "GroupInfoBack [code=" + code + ", msg=" + msg + "]";
		}
	}

	/*
	 * MyGroupAdapter
	 */
	class MyGroupAdapter extends BaseAdapter {

		/**
		 * Used only to get a LayoutInflater for new rows.
		 */
		private Context context;
		/**
		 * The caller's list itself, not a copy, so changes the activity makes to it show after
		 * notifyDataSetChanged.
		 */
		private List<GroupInfo> groupInfos;
		/**
		 * Holds the holder of the row being bound; each row keeps its own holder in its tag.
		 */
		private ViewHoulder houlder;

		public MyGroupAdapter(Context context, List<GroupInfo> groupInfos) {
			super();
			this.context = context;
			this.groupInfos = groupInfos;
		}

		@Override
		public int getCount() {
			return groupInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return groupInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id because groups carry no numeric id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its views are injected into a new holder stored in the
			// tag. A recycled row reuses the holder from its tag and skips the lookup.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_my_group, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}
			houlder.tv_name.setText(groupInfos.get(position).getGroupName()
					+ "");
			houlder.tv_num
					.setText("(" + groupInfos.get(position).getUsersCount()
							+ ")");
			// The image load is skipped when the head photo URL is empty.
			if (!groupInfos.get(position).getHeadPhoto().equals("")) {
				ImageLoader.getInstance().displayImage(
						groupInfos.get(position).getHeadPhoto(),
						houlder.iv_icon, AppUtils.contactsoptions,
						new AnimateFirstDisplayListener());
			}
			return convertView;
		}

		/**
		 * Fields are filled by x.view().inject from the row layout's ids, so they stay null if the
		 * ids change.
		 */
		class ViewHoulder {
			@ViewInject(R.id.iv_lv_item_my_group_icon)
			private RoundedImageView iv_icon;
			@ViewInject(R.id.tv_lv_item_my_group_name)
			private TextView tv_name;
			@ViewInject(R.id.tv_lv_item_my_group_num)
			private TextView tv_num;
		}
	}
}
