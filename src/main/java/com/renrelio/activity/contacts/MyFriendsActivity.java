/*
 * Shows the friend list for the imUser and companyId kept in preferences, grouped by initial
 * letter with a letter side bar. onCreate injects the views, sizes the title bar and calls
 * getFriends, which posts both values to the server. On a zero code, each friend in the reply gets
 * a pinyin and an initial letter, the list is sorted by PinyinComparator and handed to a new
 * MyFriendsAdapter. The adapter and the side bar both use getPositionForSection, which finds the
 * first row with a given letter, to place section headers and to scroll the list. Tapping a row,
 * add or search opens another screen for a result, and a result code of 1 reloads the list.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.ContactsInfo;
import com.renrelio.entity.back.ContactsInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.friendsParams;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.RoundedImageView;
import com.renrelio.weight.SideBar1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通讯录->我的好友
 * ListView内容排序
 */
public class MyFriendsActivity extends Activity {

	// 上下文
	private Activity activity;
	// 标题
	@ViewInject(R.id.layout_my_friends_title)
	private RelativeLayout layout_title;
	// 返回
	@ViewInject(R.id.layout_my_friends_back)
	private LinearLayout layout_back;
	// 添加好友
	@ViewInject(R.id.layout_my_friends_add)
	private LinearLayout layout_add;
	// 搜索
	@ViewInject(R.id.layout_my_friends_search)
	private LinearLayout layout_search;
	// 显示字母
	@ViewInject(R.id.tv_my_friends_dialog)
	private TextView tv_dialog;
	// 右边字母
	@ViewInject(R.id.sidrbar_my_friends)
	private SideBar1 sideBar;
	// 好友列表
	@ViewInject(R.id.lv_my_friends)
	private ListView lv_friends;
	// 数据列表
	private List<ContactsInfo> contactsInfos = new ArrayList<ContactsInfo>();
	// 适配器
	private MyFriendsAdapter adapter;
	// 好友实体
	private ContactsInfo contactsInfo;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_friends);
		activity = this;
		x.view().inject(activity);

		// 设置标题的高度
		LinearLayout.LayoutParams llpp = (LinearLayout.LayoutParams) layout_title
				.getLayoutParams();
		// The title bar is 5/64 of the screen height; a 1280 px screen gives 100 px.
		llpp.height = AppUtils.getScreenHeight(this) * 5 / 64;
		layout_title.setLayoutParams(llpp);

		// 设置右边显示字母的文本框
		sideBar.setTextView(tv_dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar1.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 列表尚未加载
				if (adapter == null) {
					// The adapter is built only in onSuccess, so touches before the first
					// successful load are ignored.
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_friends.setSelection(position);
				}

			}
		});

		// 获取好友列表
		getFriends();

		// 点击进入好友详细信息
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes contactsInfos, which after a load is the same sorted list the
				// adapter holds, so positions match rows.
				contactsInfo = contactsInfos.get(arg2);
				Intent intent = new Intent(activity,
						GroupMembersInfoActivity.class);
				intent.putExtra("imUser", contactsInfo.getImUser());
				// onActivityResult reloads on result code 1 whatever the request code, so this
				// request code is not checked.
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	@Event(value = { R.id.layout_my_friends_back, R.id.layout_my_friends_add,
			R.id.layout_my_friends_search }, type = View.OnClickListener.class)
	private void OnClickBtnListener(View v) {
		switch (v.getId()) {
		case R.id.layout_my_friends_back:
			// 返回
			this.finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			break;

		case R.id.layout_my_friends_add:
			// 添加好友
			To.showShort(activity, "add");
			Intent intent = new Intent(activity, AddFriendsActivity.class);
			startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;

		case R.id.layout_my_friends_search:
			// 搜索
			Intent intent2 = new Intent(activity, MyFriendsSearchActivity.class);
			Bundle bundle = new Bundle();
			// The cast succeeds only if the list object implements Serializable; before any load
			// it is the initial empty ArrayList.
			bundle.putSerializable("contactsInfos",
					(Serializable) contactsInfos);
			intent2.putExtras(bundle);
			startActivityForResult(intent2, 1);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	// 适配器
	class MyFriendsAdapter extends BaseAdapter {

		private Context context;
		private List<ContactsInfo> contactsInfos;
		/**
		 * A single holder field is reused; it holds the current row's holder only for the duration
		 * of one getView call.
		 */
		private ViewHoulder houlder;

		public MyFriendsAdapter(Context context,
				List<ContactsInfo> contactsInfos) {
			super();
			this.context = context;
			this.contactsInfos = contactsInfos;
		}

		@Override
		public int getCount() {
			return contactsInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return contactsInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// New rows are inflated and have the holder injected into them, while recycled rows
			// get their holder back from the tag.
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_my_friends, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}

			// 当前字母
			int section = contactsInfos.get(position).getLetter().charAt(0);
			if (position == getPositionForSection(section)) {
				houlder.layout_letter.setVisibility(View.VISIBLE);
				houlder.tv_letter.setText(new StringBuilder().append(
						contactsInfos.get(position).getLetter()).toString());
			} else {
				houlder.layout_letter.setVisibility(View.GONE);
			}
			houlder.tv_name
					.setText(new StringBuilder().append(
							contactsInfos.get(position).getName()).toString());
			houlder.tv_mobile.setText(new StringBuilder().append(
					contactsInfos.get(position).getMobile()).toString());
			// 隐藏已是好友布局
			houlder.layout_friend.setVisibility(View.INVISIBLE);
			ImageLoader.getInstance().displayImage(
					contactsInfos.get(position).getHeadPhoto(),
					houlder.iv_icon, AppUtils.contactsoptions,
					new AnimateFirstDisplayListener());
			return convertView;
		}

		/**
		 * This is a linear scan per call, so each getView is O(n). It returns the first index
		 * whose upper-cased letter equals section, or -1.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = contactsInfos.get(i).getLetter();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		class ViewHoulder {
			@ViewInject(R.id.layout_lv_item_mobile_contacts_top)
			LinearLayout layout_letter;
			@ViewInject(R.id.iv_lv_item_mobile_contacts_icon)
			RoundedImageView iv_icon;
			@ViewInject(R.id.tv_lv_item_mobile_contacts_name)
			TextView tv_name;
			@ViewInject(R.id.tv__lv_item_mobile_contacts_mobile)
			TextView tv_mobile;
			@ViewInject(R.id.tv_lv_item_mobile_contacts_letter)
			TextView tv_letter;
			@ViewInject(R.id.layout__lv_item_mobile_contacts_friend)
			LinearLayout layout_friend;
		}
	}

	// 拼音排序
	class PinyinComparator implements Comparator<ContactsInfo> {

		/**
		 * Friends are ordered only by the upper-cased first char of their pinyin, and blank pinyin
		 * sorts first. Collections.sort is stable, so friends with the same initial keep the order
		 * the server returned them in. "#" (35) sorts before "A" (65), so the "#" group comes
		 * first.
		 */
		public int compare(ContactsInfo o1, ContactsInfo o2) {
			String str1 = o1.getPinyin();
			String str2 = o2.getPinyin();
			if (isEmpty(str1) && isEmpty(str2))
				return 0;
			if (isEmpty(str1))
				return -1;
			if (isEmpty(str2))
				return 1;
			// 获取字符串首字母
			String first1 = "";
			String first2 = "";
			try {
				first1 = o1.getPinyin().toUpperCase().substring(0, 1);
				first2 = o2.getPinyin().toUpperCase().substring(0, 1);
			} catch (Exception e) {

			}

			return first1.compareTo(first2);
		}

		private boolean isEmpty(String str) {
			// The string is trimmed first, so whitespace-only pinyin counts as empty; str must be
			// non-null.
			return ("".equals(str.trim()));
		}
	}

	// 获取好友列表
	private void getFriends() {
		// Both values are read from preferences and default to an empty string.
		friendsParams friendsParam = new friendsParams(
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("imUser", ""),
				DBSharedPreferences.getPreferences().init(activity)
						.GetResultString("companyId", ""));
		RequestParams params = new RequestParams(
				"http://app.example/shanghuserver/im/loadFriendsByOwner.do");
		// The body is one form field, strJson, holding the params serialized as JSON.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(friendsParam));
		// 启动联网
		x.http().post(params, new Callback.CommonCallback<String>() {

			// The cancel, error and finish callbacks are empty, so a failed request leaves the
			// current list and shows no message.
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// The reply is parsed here only for its code; 0 takes the success path and any
				// other value shows the server message.
				OnBackCode onBackCode = GsonUtils.jsonToBean(result,
						OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					ContactsInfoBack contactsInfoBack = GsonUtils.jsonToBean(
							result, ContactsInfoBack.class);
					// This replaces the field, so the click handler and the search extra see the
					// new list.
					contactsInfos = contactsInfoBack.getMsg();
					// 设置好友的拼音和首字母
					for (int i = 0; i < contactsInfos.size(); i++) {
						contactsInfo = contactsInfos.get(i);
						String pinyin = AppUtils.getPingYin(contactsInfo
								.getName());
						// Pinyin "li" gives "L". When the first char is not A–Z, both pinyin and
						// letter become "#".
						String firsrPinyin = pinyin.substring(0, 1)
								.toUpperCase();
						if (firsrPinyin.matches("[A-Z]")) {
							contactsInfo.setPinyin(pinyin);
							contactsInfo.setLetter(firsrPinyin);
						} else {
							contactsInfo.setPinyin("#");
							contactsInfo.setLetter("#");
						}
						contactsInfos.set(i, contactsInfo);
					}
					// 根据拼音排序
					Collections.sort(contactsInfos, new PinyinComparator());
					// A new adapter is made on each load, so the side bar's null check passes from
					// here on.
					adapter = new MyFriendsAdapter(activity, contactsInfos);
					lv_friends.setAdapter(adapter);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					// The server message is shown, or empty text when msg is null.
					To.showShort(activity, onBack.getMsg() != null ? onBack
							.getMsg() : "");
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 删除或添加刷新
		if (resultCode == 1) {
			getFriends();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen finishes with the reverse slide animation, and the key is still passed on to
		// the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
