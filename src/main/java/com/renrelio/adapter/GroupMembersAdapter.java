/*
 * Lists group members with name and avatar. An initial-letter header appears only above the first
 * member whose letter starts with the same uppercase character. A manager badge appears on each
 * member whose IM user equals the owner given to the constructor. Because the header check finds
 * the first match in the whole list, members sharing a letter need to be adjacent to get one
 * header per group.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.entity.GroupMemberInfo;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.weight.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersAdapter extends BaseAdapter {
	private Context context;
	private ViewHoulder houlder;
	private List<GroupMemberInfo> groupMemberInfos = new ArrayList<GroupMemberInfo>();
	/**
	 * Compared against each member's IM user to choose the rows that get the manager badge.
	 */
	private String owner = "";

	public GroupMembersAdapter(Context context,
			List<GroupMemberInfo> groupMemberInfos,String owner) {
		this.context = context;
		this.owner = owner;
		this.groupMemberInfos = groupMemberInfos;
	}

	@Override
	public int getCount() {
		return groupMemberInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return groupMemberInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_group_members, null);
			houlder.layout_letter = (LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_group_members_letter);
			houlder.layout_group_manager=(LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_group_manager);
			houlder.tv_letter = (TextView) convertView
					.findViewById(R.id.tv_lv_item_group_members_letter);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_group_members_name);
			houlder.iv_headimg = (RoundedImageView) convertView
					.findViewById(R.id.iv_lv_item_group_member_headimg);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		GroupMemberInfo memberInfo = groupMemberInfos.get(position);
		houlder.tv_name
				.setText(memberInfo.getName() != null ? memberInfo.getName()
						: "");
		ImageLoader.getInstance().displayImage(memberInfo.getHeadPhoto(),
				houlder.iv_headimg, AppUtils.contactsoptions,
				new AnimateFirstDisplayListener());

		// getLetter() must return a non-empty string, since its first character is read;
		// upper-casing puts "a" and "A" in one section.
		int section = memberInfo.getLetter().toUpperCase().charAt(0);
		// Example: letters "A", "a", "B" show headers at positions 0 and 2 only, because position
		// 1's section first matches at 0.
		if (position == getPositionForSection(section)) {
			houlder.layout_letter.setVisibility(View.VISIBLE);
			houlder.tv_letter
					.setText(memberInfo.getLetter() != null ? memberInfo
							.getLetter() : "");
		} else {
			houlder.layout_letter.setVisibility(View.GONE);
		}
		
		// getImUser() must be non-null; both branches set visibility so a recycled row does not
		// keep another member's badge.
		if(memberInfo.getImUser().equals(owner)){
			houlder.layout_group_manager.setVisibility(View.VISIBLE);
		}else{
			houlder.layout_group_manager.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * A linear scan on every bind; returns -1 when no entry starts with that character.
	 */
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = groupMemberInfos.get(i).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	class ViewHoulder {
		TextView tv_letter, tv_name;
		LinearLayout layout_letter,layout_group_manager;
		RoundedImageView iv_headimg;
	}
}
