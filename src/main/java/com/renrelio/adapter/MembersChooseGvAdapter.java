package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.entity.DepartmentItemInfo;
import com.renrelio.entity.StoreInfo;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.weight.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MembersChooseGvAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private List<StoreInfo> chooseStoreInfos = new ArrayList<StoreInfo>();
	private List<DepartmentItemInfo> chooseItemInfos = new ArrayList<DepartmentItemInfo>();
	private List<UserByDepartmentIdInfo> chooseUserByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();
	private Context context;

	/**
	 * Lists are stored as given with no null check, so all three must be non-null before getCount
	 * runs.
	 */
	public MembersChooseGvAdapter(Context context,
			List<StoreInfo> chooseStoreInfos,
			List<DepartmentItemInfo> chooseItemInfos,
			List<UserByDepartmentIdInfo> chooseUserByDepartmentIdInfos) {
		this.context = context;
		this.chooseStoreInfos = chooseStoreInfos;
		this.chooseItemInfos = chooseItemInfos;
		this.chooseUserByDepartmentIdInfos = chooseUserByDepartmentIdInfos;
	}

	@Override
	public int getCount() {
		// The sum does not depend on order; 1 store, 2 departments and 3 users give 6 cells.
		return chooseStoreInfos.size() + chooseItemInfos.size()
				+ chooseUserByDepartmentIdInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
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
					R.layout.gv_item_members_choose, null);
			houlder.iv_img = (RoundedImageView) convertView
					.findViewById(R.id.iv_gv_item_members_choose);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// Loading the drawable through ImageLoader puts these cells under the same contactsoptions
		// settings as the photo cells.
		if (position < chooseItemInfos.size()) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icons_lianxiren_zongjingban,
					houlder.iv_img, AppUtils.contactsoptions,
					new AnimateFirstDisplayListener());
		} else if (position >= chooseItemInfos.size()
				&& position < chooseItemInfos.size() + chooseStoreInfos.size()) {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.icons_lianxiren_department,
					houlder.iv_img, AppUtils.contactsoptions,
					new AnimateFirstDisplayListener());
		} else {
			// With 2 departments and 1 store, position 3 reads the first chosen user.
			ImageLoader.getInstance().displayImage(
					chooseUserByDepartmentIdInfos.get(
							position - chooseItemInfos.size()
									- chooseStoreInfos.size()).getHeadPhoto(),
					houlder.iv_img, AppUtils.contactsoptions,
					new AnimateFirstDisplayListener());
		}

		return convertView;
	}

	class ViewHoulder {
		RoundedImageView iv_img;
	}
}
