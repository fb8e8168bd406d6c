/*
 * Runs the app's main screen: four bottom tabs, each a fragment shown in one container. The
 * `fragments` and `tabs` arrays share indexes, so tab row i pairs with fragment i. `onCreate`
 * drops any fragments the manager restored, then adds the work and chat fragments. `onClick` adds
 * the other fragments the first time their tab is chosen, and only hides or shows fragments after
 * that. `updateUnreadLabel` sums unread counts from the chat SDK into the message badge on resume.
 * The static `activity` field lets `refresh()` reach the live instance from elsewhere.
 */
package com.renrelio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.renrelio.R;
import com.renrelio.fragment.ChatFragment;
import com.renrelio.fragment.ContactsFragment;
import com.renrelio.fragment.MoreFragment;
import com.renrelio.fragment.WorkFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 主界面：工作、消息、通讯录、更多四个标签 */
public class MainActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Set in `onCreate` to the newest instance; `refresh()` reads it and does nothing while it is
	 * null.
	 */
	public static MainActivity activity;
	/** 账号在别处登录 */
	public boolean isConflict = false;
	/** 账号被移除 */
	private boolean isCurrentAccountRemoved = false;

	@ViewInject(R.id.layout_main_work)
	private LinearLayout layout_work;
	@ViewInject(R.id.layout_main_message)
	private LinearLayout layout_message;
	@ViewInject(R.id.layout_main_contacts)
	private LinearLayout layout_contacts;
	@ViewInject(R.id.layout_main_more)
	private LinearLayout layout_more;
	@ViewInject(R.id.iv_work)
	private ImageView iv_work;
	@ViewInject(R.id.tv_work)
	private TextView tv_work;
	@ViewInject(R.id.iv_message)
	private ImageView iv_message;
	@ViewInject(R.id.tv_message)
	private TextView tv_message;
	@ViewInject(R.id.iv_contacts)
	private ImageView iv_contacts;
	@ViewInject(R.id.tv_contacts)
	private TextView tv_contacts;
	@ViewInject(R.id.iv_more)
	private ImageView iv_more;
	@ViewInject(R.id.tv_more)
	private TextView tv_more;
	@ViewInject(R.id.chat_unread)
	private TextView chat_unread;

	private WorkFragment workFragment;
	private ChatFragment chatFragment;
	private ContactsFragment contactsFragment;
	private MoreFragment moreFragment;
	/**
	 * Indexes match `tabs` rows: 0 work, 1 message, 2 contacts, 3 more.
	 */
	private Fragment[] fragments;
	/**
	 * Each row holds the clickable layout, then the icon, then the label; `onClick` compares
	 * against index 0 and `setSelectedTab` styles indexes 1 and 2.
	 */
	private View[][] tabs;
	/**
	 * Index of the fragment now shown; `onClick` hides this one before showing another.
	 */
	private int currentTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity = this;
		x.view().inject(this);
		isConflict = getIntent().getBooleanExtra("conflict", false);
		isCurrentAccountRemoved = getIntent().getBooleanExtra("account_removed", false);

		workFragment = new WorkFragment();
		chatFragment = new ChatFragment();
		contactsFragment = new ContactsFragment();
		moreFragment = new MoreFragment();
		fragments = new Fragment[] { workFragment, chatFragment, contactsFragment, moreFragment };
		tabs = new View[][] { { layout_work, iv_work, tv_work }, { layout_message, iv_message, tv_message },
				{ layout_contacts, iv_contacts, tv_contacts }, { layout_more, iv_more, tv_more } };
		android.support.v4.app.FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// After a recreation the manager brings back the old fragment instances; removing them
		// stops them from stacking in the container under the new instances made above.
		for (Fragment restored : getSupportFragmentManager().getFragments()) {
			trx.remove(restored);
		}
		// Only work and chat are added here, with chat hidden and work shown; contacts and more
		// wait for their first click.
		trx.add(R.id.fragment_container, workFragment)
				.add(R.id.fragment_container, chatFragment).hide(chatFragment).show(workFragment).commit();
		for (View[] tab : tabs) {
			tab[0].setOnClickListener(this);
		}
		// Marks the work tab's icon and label selected so the bar matches the visible fragment.
		setSelectedTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// A click on the tab already shown matches no branch, so nothing changes.
			if (v == tabs[i][0] && i != currentTabIndex) {
				android.support.v4.app.FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
				trx.hide(fragments[currentTabIndex]);
				// First visit to contacts or more adds the fragment; later visits only show it
				// again.
				if (!fragments[i].isAdded()) {
					trx.add(R.id.fragment_container, fragments[i]);
				}
				trx.show(fragments[i]).commit();
				setSelectedTab(i);
			}
		}
	}

	private void setSelectedTab(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// Exactly one row gets the selected state; every other icon and label is cleared.
			tabs[i][1].setSelected(i == index);
			tabs[i][2].setSelected(i == index);
		}
		currentTabIndex = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge is not read when the intent said the account was logged in elsewhere or
		// removed.
		if (!isConflict && !isCurrentAccountRemoved) {
			updateUnreadLabel();
		}
	}

	/** 消息标签上的未读数 */
	public void updateUnreadLabel() {
		// Adds unread counts across all conversations; for example 2 and 3 give a badge of "5".
		int count = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		if (count > 0) {
			chat_unread.setText(String.valueOf(count));
			chat_unread.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			chat_unread.setVisibility(View.INVISIBLE);
		}
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/** 切换门店后刷新通讯录 */
	public static void refresh() {
		// `contactsFragment` is added only after the contacts tab is first opened, so before that
		// the call is skipped.
		if (activity != null && activity.contactsFragment.isAdded()) {
			activity.contactsFragment.reFresh();
		}
	}
}
