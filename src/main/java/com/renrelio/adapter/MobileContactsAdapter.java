/*
 * Lists phone contacts with name, number and a friend marker, one ContactsInfo per row. Views are
 * bound by xUtils injection into a holder that is stored as the row's tag and reused on scroll.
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
import com.renrelio.entity.ContactsInfo;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.weight.RoundedImageView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MobileContactsAdapter extends BaseAdapter {
	private Context context;
	private ViewHoulder houlder;
	private List<ContactsInfo> contactsInfos;

	public MobileContactsAdapter(Context context,
			List<ContactsInfo> contactsInfos) {
		this.context = context;
		this.contactsInfos = contactsInfos;
	}

	@Override
	public int getCount() {
		return contactsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return contactsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_mobile_contacts, null);
			// Fills each @ViewInject field of the holder from convertView by id, so a new row view
			// needs only a field with a matching annotation.
			x.view().inject(houlder, convertView);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		houlder.tv_name.setText(contactsInfos.get(position).getName() + "");
		houlder.tv_mobile.setText(contactsInfos.get(position).getMobile() + "");
		// INVISIBLE keeps the marker's space, so names line up whether or not the contact is a
		// friend.
		if(contactsInfos.get(position).isFriend()){
			houlder.layout_friend.setVisibility(View.VISIBLE);
		}else{
			houlder.layout_friend.setVisibility(View.INVISIBLE);
		}
		// The URI is empty, so the icon shown is whatever contactsoptions sets for an empty URI.
		ImageLoader.getInstance().displayImage(
				"", houlder.iv_icon, AppUtils.contactsoptions,
				new AnimateFirstDisplayListener());
		return convertView;
	}

	/**
	 * Each annotation names the view id in lv_item_mobile_contacts that fills the field below it.
	 */
	class ViewHoulder {
		@ViewInject(R.id.iv_lv_item_mobile_contacts_icon)
		RoundedImageView iv_icon;
		@ViewInject(R.id.tv_lv_item_mobile_contacts_name)
		TextView tv_name;
		@ViewInject(R.id.tv__lv_item_mobile_contacts_mobile)
		TextView tv_mobile;
		@ViewInject(R.id.layout__lv_item_mobile_contacts_friend)
		LinearLayout layout_friend;
	}
}
