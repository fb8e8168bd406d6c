/*
 * Shows a group's members in a list sorted by the first letter of each name's pinyin, with a side
 * bar for jumping to a letter. It takes the member list from the "groupMemberInfos" intent extra
 * and the owner from "owner". For each member it stores a pinyin string and an index letter, then
 * sorts with PinyinComparator. After that, initview binds the adapter, the side bar and item
 * clicks. A tap opens GroupMembersInfoActivity for that member, and leaving plays the reverse
 * slide animation.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.GroupMembersAdapter;
import com.renrelio.entity.GroupMemberInfo;
import com.renrelio.utils.AppUtils;
import com.renrelio.weight.SideBar1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  群成员列表
 */
public class GroupMembersActivity extends BaseActivity
{
	/**
	 * These views are filled by x.view().inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.lv_group_members)
	private ListView listView;
	@ViewInject(R.id.sidrbar_group_members)
    private SideBar1 sideBar;
	@ViewInject(R.id.tv_group_members_dialog)
	private TextView tv_dialog;
	private GroupMembersAdapter membersAdapter;
	private List<GroupMemberInfo> groupMemberInfos = new ArrayList<GroupMemberInfo>();
	private String owner = "";
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_members);
		activity = this;
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.group_members), true);
		setHideRight(true);
		// The extra must hold a serializable list of GroupMemberInfo, because the loop below reads
		// its size right away.
		groupMemberInfos = (List<GroupMemberInfo>) getIntent().getSerializableExtra("groupMemberInfos");
		owner = getIntent().getStringExtra("owner");
		for(int i = 0; i < groupMemberInfos.size(); i++)
		{
			GroupMemberInfo memberInfo = groupMemberInfos.get(i);
			// A null name counts as empty. If the pinyin is empty, or does not start with A-Z once
			// upper-cased, the member is indexed under "#". For example, "li" gives the letter "L"
			// and "3x" gives "#".
			String pinyin = AppUtils.getPingYin(memberInfo.getName() != null ? memberInfo.getName() : "");//先得到汉字的拼音，如果身上有汉字
			String firsrPinyin = "";
			if(!pinyin.equals(""))
			{
				firsrPinyin = pinyin.substring(0, 1).toUpperCase();
				if(firsrPinyin.matches("[A-Z]"))
				{
					memberInfo.setPinyin(pinyin);
					memberInfo.setLetter(firsrPinyin);
				}
				else
				{
					memberInfo.setPinyin("#");
					memberInfo.setLetter("#");
				}
			}else{
				memberInfo.setPinyin("#");
				memberInfo.setLetter("#");
			}
			groupMemberInfos.set(i, memberInfo);
		}
		// Only the first letter is compared, and Collections.sort is stable, so members sharing a
		// letter keep the order they arrived in. "#" (0x23) sorts before "A" (0x41).
		Collections.sort(groupMemberInfos, new PinyinComparator());
		initview();
	}


	private void initview()
	{
		membersAdapter = new GroupMembersAdapter(activity, groupMemberInfos, owner);
		listView.setAdapter(membersAdapter);
		sideBar.setTextView(tv_dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar1.OnTouchingLetterChangedListener()
		{

			public void onTouchingLetterChanged(String s)
			{
				// A result of -1 means no member is indexed under the touched letter, so the list
				// is left where it is.
				int position = membersAdapter.getPositionForSection(s.charAt(0));
				if (position != -1)
				{
					listView.setSelection(position);
				}

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent membersIntent = new Intent(activity, GroupMembersInfoActivity.class);
				// The position indexes the same sorted list that was handed to the adapter in
				// initview.
				membersIntent.putExtra("imUser", groupMemberInfos.get(position).getImUser());
				startActivity(membersIntent);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}

	public void setBack()
	{
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * On back, the activity finishes with the reverse slide animation, and the event is still
	 * passed to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按拼音首字母排序
	 */
	class PinyinComparator implements Comparator<GroupMemberInfo>
	{

		public int compare(GroupMemberInfo lhs, GroupMemberInfo rhs)
		{
			int flag = 0;
			String py1 = lhs.getPinyin();
			String py2 = rhs.getPinyin();

			// Members whose pinyin is blank after trimming rank ahead of all others.
			if (isEmpty(py1) && isEmpty(py2))
			{
				flag = 0;
			}
			else if (isEmpty(py1))
			{
				flag = -1;
			}
			else if (isEmpty(py2))
			{
				flag = 1;
			}
			else
			{
				String str1 = "";
				String str2 = "";
				try
				{
					str1 = lhs.getPinyin().toUpperCase().substring(0, 1);
					str2 = rhs.getPinyin().toUpperCase().substring(0, 1);
				}
				catch (Exception e)
				{
				}
				// If substring fails, the catch leaves both strings empty, so the pair compares as
				// equal.
				flag = str1.compareTo(str2);
			}
			return flag;
		}

		private boolean isEmpty(String str)
		{
			return "".equals(str.trim());
		}
	}
}
