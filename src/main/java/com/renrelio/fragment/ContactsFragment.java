/*
 * Shows the contacts tab: a title bar with the company name, entries that open the phone contacts,
 * groups, friends and business-contacts screens, a popup for creating or searching public groups,
 * and a list of recent one-to-one chats. loadConversationsWithRecentChat builds that list from the
 * chat SDK's conversations and sorts it newest first. FavoriteContactsAdapter shows the list and
 * holds the same list object as the fragment, so the fragment changes the list in place. onResume
 * calls reFresh to rebuild it. The business entry asks the server for the company's departments
 * and opens the store screen with the first department's data.
 */
package com.renrelio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.contacts.BussinessContactsStoreActivity;
import com.renrelio.activity.contacts.CreateGroupImgActivity;
import com.renrelio.activity.contacts.MobileContactsActivity;
import com.renrelio.activity.contacts.MyFriendsActivity;
import com.renrelio.activity.contacts.MyGroupActivity;
import com.renrelio.activity.contacts.SearchPublicGroupActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.DepartmentInfo;
import com.renrelio.entity.DepartmentItemInfo;
import com.renrelio.entity.MessageInfo;
import com.renrelio.entity.StoreInfo;
import com.renrelio.entity.back.DepartmentInfoBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.DepartmentByCompany;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContactsFragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.layout_contacts_title)
	private RelativeLayout layout_title;
	@ViewInject(R.id.layout_contacts_mobile)
	private LinearLayout layout_mobile;
	@ViewInject(R.id.layout_contacts_group)
	private LinearLayout layout_group;
	@ViewInject(R.id.layout_contacts_friends)
	private LinearLayout layout_friends;
	@ViewInject(R.id.layout_contacts_businesses)
	private LinearLayout layout_businesses;
	@ViewInject(R.id.iv_contacts_title_line)
	private ImageView iv_line;
	@ViewInject(R.id.layout_contacts_title_search)
	private LinearLayout layout_search;
	@ViewInject(R.id.tv_contacts_company)
	private TextView tv_company;

	@ViewInject(R.id.lv_contacts_favorite)
	private ListView lv_contacts;
	private FavoriteContactsAdapter adapter;

	private Activity activity;
	/**
	 * The adapter keeps this same list object, so it is only cleared and refilled, never
	 * reassigned; reassigning it would leave the adapter showing the old list.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();

	private View parentview;

	/**
	 * Created once in onCreateView; the search button sets its size and touch behaviour each time
	 * before showing it.
	 */
	private PopupWindow popWin;
	private View popView;
	private RelativeLayout popParentLayout;
	private LinearLayout popCreateLayout, popSearchLayout;

	/**
	 * Replaced by each successful department response; only entry 0 is read.
	 */
	private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentview = inflater.inflate(R.layout.fragment_contacts, null);
		activity = getActivity();
		// Must run before any @ViewInject field below is touched, and it also binds the @Event
		// click handler; without it those fields stay null.
		x.view().inject(this, parentview);

		// PopupWindow
		popWin = new PopupWindow();
		popView = activity.getLayoutInflater().inflate(
				R.layout.pop_my_group, null);
		popParentLayout = (RelativeLayout) popView
				.findViewById(R.id.layout_pop_my_group_parent);
		popCreateLayout = (LinearLayout) popView
				.findViewById(R.id.layout_pop_my_group_create);
		popSearchLayout = (LinearLayout) popView
				.findViewById(R.id.layout_pop_my_group_search);

		// The fragment itself handles these three clicks, and onClick tells them apart by
		// comparing view references.
		popCreateLayout.setOnClickListener(this);
		popParentLayout.setOnClickListener(this);
		popSearchLayout.setOnClickListener(this);

		LinearLayout.LayoutParams layout_titleParams = (LinearLayout.LayoutParams) layout_title
				.getLayoutParams();
		// Integer arithmetic sets the title to 5/64 of the screen height, for example 1920 * 5 /
		// 64 = 150 px.
		layout_titleParams.height = AppUtils.getScreenHeight(activity) * 5 / 64;
		layout_title.setLayoutParams(layout_titleParams);

		tv_company.setText(""
				+ DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("companyName", ""));

		// Initial fill; the reFresh call from onResume clears the list before reloading, so this
		// does not cause duplicates.
		conversationList.addAll(loadConversationsWithRecentChat());

		adapter = new FavoriteContactsAdapter(activity, conversationList);
		lv_contacts.setAdapter(adapter);
		AppUtils.setListViewHeightBasedOnChildren(lv_contacts);

		return parentview;
	}

	@Event({ R.id.layout_contacts_mobile, R.id.layout_contacts_group,
			R.id.layout_contacts_friends, R.id.layout_contacts_businesses,
			R.id.layout_contacts_title_search })
	private void onClickButton(View view) {
		Intent intent;
		// The business entry does not navigate here; it starts an asynchronous request and the
		// screen opens later from its callback.
		switch (view.getId()) {
		case R.id.layout_contacts_mobile:
			intent = new Intent(activity, MobileContactsActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.layout_contacts_group:
			intent = new Intent(activity, MyGroupActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.layout_contacts_friends:
			intent = new Intent(activity, MyFriendsActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.layout_contacts_businesses:
			getDepartment();
			break;
		case R.id.layout_contacts_title_search:
			popWin.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			popWin.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			// A background drawable, focusable and outside-touchable are set together so a touch
			// outside the popup or the back key can close it.
			popWin.setBackgroundDrawable(new BitmapDrawable());
			popWin.setFocusable(true);
			popWin.setOutsideTouchable(true);
			popWin.setContentView(popView);
			// Anchored below the title's divider line.
			popWin.showAsDropDown(iv_line);
			break;
		default:
			break;
		}
	}

	private void getDepartment() {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		// Touching outside does not close the dialog; only onFinished closes it, after the request
		// ends.
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// The company id comes from stored preferences, with "" when none is saved.
		DepartmentByCompany departmentByCompany = new DepartmentByCompany(
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("companyId", ""));
		RequestParams params = new RequestParams(
				"http://shapp.example/shanghuserver/im/loadDepartmentByCompanyId.do");
		// The whole request goes in one body field, strJson, holding the DepartmentByCompany
		// object as JSON.
		params.addBodyParameter("strJson",
				GsonUtils.beanToJson(departmentByCompany));

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
				// xUtils calls this after success, error or cancel, so the dialog closes on every
				// outcome.
				pd.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				// Only code 0 is handled; any other code just closes the dialog without a message.
				if (backCode.getCode() == 0) {
					DepartmentInfoBack infoBack = GsonUtils.jsonToBean(result,
							DepartmentInfoBack.class);
					departmentInfos = infoBack.getMsg();
					if (departmentInfos == null) {
						departmentInfos = new ArrayList<DepartmentInfo>();
					}
					// With no departments nothing opens and the user stays on this screen.
					if (departmentInfos.isEmpty()) {
						return;
					}

					Intent intent2 = new Intent(activity,
							BussinessContactsStoreActivity.class);
					Bundle bundle = new Bundle();
					List<StoreInfo> infos = new ArrayList<StoreInfo>();
					List<DepartmentItemInfo> infos2 = new ArrayList<DepartmentItemInfo>();

					infos = departmentInfos.get(0).getStoreInfo();
					infos2 = departmentInfos.get(0).getItem();
					// Null store or item lists become empty lists, so the next screen always gets
					// non-null extras.
					if (infos2 == null) {
						infos2 = new ArrayList<DepartmentItemInfo>();
					}
					if (infos == null) {
						infos = new ArrayList<StoreInfo>();
					}
					bundle.putSerializable("storeInfos", (Serializable) infos);
					bundle.putSerializable("itemInfos", (Serializable) infos2);
					intent2.putExtras(bundle);
					// A null department id is sent as "".
					intent2.putExtra("id",
							departmentInfos.get(0).getDepartmentId() != null ? departmentInfos
									.get(0).getDepartmentId() : "");
					startActivity(intent2);
					activity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}
			}
		});
	}

	/**
	 * 获取最近的单聊会话（用户名以 s 开头）
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// 过滤掉messages seize为0的conversation，并记录每个会话最后一条消息的时间用于排序
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Hashtable methods lock on the table itself, so holding that lock keeps them from
		// changing it during this loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Empty conversations are skipped here, so getLastMessage and get(0) below always
				// have a message to return.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If sorting throws, the stack trace is printed and the list keeps its unsorted order.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		List<EMConversation> list2 = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		for (int i = 0; i < list.size(); i++) {
			EMConversation conversation = list.get(i);
			List<EMMessage> emMessages = conversation.getAllMessages();
			// Keeps one-to-one chats only, and tests the user name on the first stored message,
			// not the conversation's own user name.
			if (conversation.getIsGroup() == false
					&& emMessages.get(0).getUserName().substring(0, 1)
							.equals("s")) {
				list2.add(conversation);
			}
		}

		return list2;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	@SuppressWarnings("unchecked")
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first: with last-message times 100, 300 and 200 the result is 300, 200,
		// 100.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {
						// equals compares the Long values; == on two boxed Longs would compare
						// object identity.
						if (con1.first.equals(con2.first)) {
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
	 * Lists the recent single chats, showing each peer's name, role and photo, all read from
	 * message attributes.
	 */
	class FavoriteContactsAdapter extends BaseAdapter {

		private Context context;
		private List<EMConversation> conversationList;
		/**
		 * Reassigned on every getView call to the holder of the row being bound.
		 */
		private ViewHoulder houlder;

		public FavoriteContactsAdapter(Context context,
				List<EMConversation> conversationList) {
			this.context = context;
			this.conversationList = conversationList;
		}

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows: the holder is injected once and stored as the view's tag.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_contacts_favorite, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}

			EMConversation conversation = conversationList.get(position);
			String username = conversation.getUserName();
			String nikename = "";
			String headPhoto = "";
			String roleName = "";
			List<EMMessage> emMessages = conversation.getAllMessages();
			// Only user names beginning with "s" get a name; other rows keep empty text and an
			// empty image URI.
			if (username.substring(0, 1).equals("s")) {
				try {
					// A missing or non-numeric messageType makes parseInt throw, which jumps to
					// the same fallback as an unreadable senderInfo.
					if (Integer.parseInt(emMessages.get(0).getStringAttribute(
							"messageType")) != 2) {

					}
					MessageInfo.SenderInfo senderInfo = GsonUtils.jsonToBean(
							emMessages.get(0).getStringAttribute("senderInfo"),
							MessageInfo.SenderInfo.class);
					nikename = senderInfo.getName();// nick
					headPhoto = senderInfo.getHeadPhoto();// headphoto
					roleName = senderInfo.getRoleName();// DEPT
				} catch (Exception e1) {
					// For a sent message the peer's details are in toName and toHeadPhoto; for a
					// received one they are in name and headPhoto.
					if (emMessages.get(0).direct == EMMessage.Direct.SEND) {
						// The three reads share one try, so a missing attribute skips the reads
						// after it, and those values stay "".
						try {
							nikename = emMessages.get(0).getStringAttribute(
									"toName");
							headPhoto = emMessages.get(0).getStringAttribute(
									"toHeadPhoto");
							roleName = emMessages.get(0).getStringAttribute(
									"roleName");
						} catch (EaseMobException e) {
						}
					} else {
						try {
							nikename = emMessages.get(0).getStringAttribute(
									"name");
							headPhoto = emMessages.get(0).getStringAttribute(
									"headPhoto");
							roleName = emMessages.get(0).getStringAttribute(
									"roleName");
						} catch (EaseMobException e) {
						}
					}
				}
			}
			houlder.tv_name.setText(nikename);
			houlder.tv_department.setText(roleName);

			ImageLoader.getInstance().displayImage(headPhoto, houlder.iv_icon,
					AppUtils.contactsoptions, new AnimateFirstDisplayListener());

			return convertView;
		}

		/**
		 * Filled by x.view().inject in getView from the row layout's ids.
		 */
		class ViewHoulder {
			@ViewInject(R.id.iv_lv_item_contacts_favorite_icon)
			RoundedImageView iv_icon;
			@ViewInject(R.id.tv_lv_item_contacts_favorite_name)
			TextView tv_name;
			@ViewInject(R.id.tv_lv_item_contacts_favorite_department)
			TextView tv_department;
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the popup's parent layout, outside its two options, closes the popup.
		if (v == popParentLayout) {
			popWin.dismiss();
		}
		if (v == popCreateLayout) {
			Intent intent = new Intent(activity, CreateGroupImgActivity.class);
			// Request code 1 is used when the group-creation screen returns.
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			popWin.dismiss();
		}
		if (v == popSearchLayout) {
			Intent intent = new Intent(activity, SearchPublicGroupActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			popWin.dismiss();
		}
	}

	/**
	 * Rebuilds the list in place from the SDK's current conversations and reloads the company
	 * name, which may have changed in preferences.
	 */
	public void reFresh() {
		tv_company.setText(""
				+ DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("companyName", ""));
		// The list is emptied and the adapter told before refilling, with the list height
		// recomputed after each change.
		conversationList.clear();
		adapter.notifyDataSetChanged();
		AppUtils.setListViewHeightBasedOnChildren(lv_contacts);
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter.notifyDataSetChanged();
		AppUtils.setListViewHeightBasedOnChildren(lv_contacts);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this tab, including the first showing after onCreateView.
		reFresh();
	}
}
