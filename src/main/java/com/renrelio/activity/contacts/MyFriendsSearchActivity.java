/*
 * Searches the friend list that MyFriendsActivity passes in under the "contactsInfos" extra. When
 * the keyboard search action or Enter is used with non-blank text, each friend whose name or
 * mobile matches through AppUtils.havSingle is copied into contactsInfos2, which a new
 * FriendsAdapter then shows. Tapping a result opens GroupMembersInfoActivity for that friend's
 * imUser.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.ContactsInfo;
import com.renrelio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的好友搜索
 *
 */
public class MyFriendsSearchActivity extends BaseActivity {

	// 上下文
	private Activity activity;
	// 搜索
	@ViewInject(R.id.et_myfriends_search)
	private EditText et_search;
	// 列表
	@ViewInject(R.id.lv_myfriends_search)
	private ListView lv_friends;
	// 数据列表
	private List<ContactsInfo> contactsInfos = new ArrayList<ContactsInfo>();
	/**
	 * Holds the current search hits; it is cleared and refilled on each search, and click
	 * positions index into it.
	 */
	private List<ContactsInfo> contactsInfos2 = new ArrayList<ContactsInfo>();
	// 适配器
	private FriendsAdapter adapter;
	// 实体
	private ContactsInfo contactsInfo;
	// 意图
	private Intent intent;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_myfriends_search);
		activity = this;
		x.view().inject(activity);

		// 设置标题栏
		setOnTitle(getResources().getString(R.string.my_friends), true);
		// 隐藏添加
		setHideRight(true);
		// 搜索文本框hint字体颜色
		et_search.setHintTextColor(getResources().getColor(R.color.c999999));

		intent = getIntent();
		// The list is read once here with an unchecked cast, and every later search filters this
		// same list.
		contactsInfos = (List<ContactsInfo>) intent
				.getSerializableExtra("contactsInfos");

		// 输入监听
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent keyEvent) {
				// 判断是否是“搜素”键
				if ((actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent
						.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						&& !et_search.getText().toString().trim().equals("")) {
					// 清空好友列表
					contactsInfos2.clear();
					for (int i = 0; i < contactsInfos.size(); i++) {
						contactsInfo = contactsInfos.get(i);
						// 姓名或电话相匹配
						if (AppUtils.havSingle(contactsInfo.getName(), et_search
								.getText().toString().trim())
								|| AppUtils.havSingle(contactsInfo.getMobile(),
										et_search.getText().toString().trim())) {
							contactsInfos2.add(contactsInfo);
						}
					}
					// 搜索结果
					adapter = new FriendsAdapter(activity, contactsInfos2);
					lv_friends.setAdapter(adapter);
				}
				// Returning false lets the default editor action handling still run.
				return false;
			}
		});

		// 点击搜索结果
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes contactsInfos2, the list the current adapter shows.
				contactsInfo = contactsInfos2.get(arg2);
				Intent intent2 = new Intent(activity,
						GroupMembersInfoActivity.class);
				intent2.putExtra("imUser", contactsInfo.getImUser());
				startActivityForResult(intent2, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	/**
	 * 返回
	 */
	@Override
	public void setBack() {
		// The base back handling runs first, then the screen finishes with the reverse slide
		// animation.
		super.setBack();
		this.finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 适配器
	class FriendsAdapter extends BaseAdapter {

		private Context context;
		private List<ContactsInfo> contactsInfos;
		private ViewHoulder houlder;

		public FriendsAdapter(Context context,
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
			if (convertView == null) {
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_add_friends, null);
				x.view().inject(houlder, convertView);
				convertView.setTag(houlder);
			} else {
				houlder = (ViewHoulder) convertView.getTag();
			}
			// The add button is hidden on every row.
			houlder.layout_add.setVisibility(View.GONE);
			houlder.tv_mobile
					.setText(contactsInfos.get(position).getMobile() + "");
			houlder.tv_name.setText(contactsInfos.get(position).getName() + "");
			return convertView;
		}

		class ViewHoulder {
			@ViewInject(R.id.iv_lv_item_add_friends_icon)
			ImageView iv_icon;
			@ViewInject(R.id.tv_lv_item_add_friends_name)
			TextView tv_name;
			@ViewInject(R.id.tv_lv_item_add_friends_moblie)
			TextView tv_mobile;
			@ViewInject(R.id.layout_lv_item_add_friends_add)
			LinearLayout layout_add;
		}
	}
}
