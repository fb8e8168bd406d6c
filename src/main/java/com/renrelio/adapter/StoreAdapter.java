/*
 * Shows three sources in one list, in this order: departments (itemInfos), stores, then staff. A
 * flat position is mapped to a source by subtracting the sizes of the earlier lists. For example,
 * with 2 departments, 3 stores and 4 staff there are 9 rows; position 4 is store index 2 and
 * position 6 is staff index 1. Department and store rows share the store layout as view type 0,
 * and staff rows use the staff layout as type 1. Staff rows show a name, an avatar loaded by
 * ImageLoader, a friend marker and a divider.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StoreAdapter extends BaseAdapter {
	private Context context;
	private List<StoreInfo> storeInfos = new ArrayList<StoreInfo>();
	private List<DepartmentItemInfo> itemInfos = new ArrayList<DepartmentItemInfo>();
	private List<UserByDepartmentIdInfo> userByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();
	private ViewHoulder houlder;

	public StoreAdapter(Context context, List<StoreInfo> storeInfos,
			List<DepartmentItemInfo> itemInfos,
			List<UserByDepartmentIdInfo> userByDepartmentIdInfos) {
		super();
		this.context = context;
		// A null argument keeps the empty default list, so the sizes used in getCount and in the
		// position arithmetic are always defined.
		if (storeInfos!=null) {
			this.storeInfos = storeInfos;
		}
		if (itemInfos!=null) {
			this.itemInfos = itemInfos;
		}
		if (userByDepartmentIdInfos!=null) {
			this.userByDepartmentIdInfos = userByDepartmentIdInfos;
		}
		
	}

	@Override
	public int getCount() {
		return itemInfos.size()+storeInfos.size()+userByDepartmentIdInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not resolved here; a row's data can only be reached through the three lists,
		// using the same offsets as getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 部门/门店与员工使用不同的布局，复用时不能混用
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// This boundary must match the layout choice in getView. If they differed, a recycled
		// staff view could be handed to a store row, or the other way round.
		return position < itemInfos.size() + storeInfos.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			if (position < itemInfos.size()+storeInfos.size()) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_business_store, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_bussiness_staff, null);
			}
			
			// Holder fields whose ids are not in the inflated layout are left unset, so each
			// branch below touches only the views of its own row type.
			x.view().inject(houlder,convertView);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		if (position < itemInfos.size()) {
			
			houlder.tv_storename.setText(new StringBuilder().append(
					itemInfos.get(position).getDepartmentName()).toString());
			houlder.iv_img.setBackgroundResource(R.drawable.icons_lianxiren_zongjingban);
			
		} else if(position >= itemInfos.size() && position <itemInfos.size() + storeInfos.size()){
			houlder.tv_storename.setText(new StringBuilder().append(
					storeInfos.get(position - itemInfos.size()).getName()).toString());
			houlder.iv_img.setBackgroundResource(R.drawable.icons_lianxiren_department);
		}else{
			houlder.tv_name.setText(new StringBuilder().append(
					userByDepartmentIdInfos.get(position - itemInfos.size() - storeInfos.size()).getName())
					.toString());
			// An isFriend of "1" shows the friend marker. INVISIBLE hides it but keeps its space,
			// so the row layout does not shift.
			if (userByDepartmentIdInfos.get(position - itemInfos.size() - storeInfos.size()).getIsFriend().equals("1")) {
				houlder.layout_friends.setVisibility(View.VISIBLE);
			}else{
				houlder.layout_friends.setVisibility(View.INVISIBLE);
			}
			
			ImageLoader.getInstance().displayImage(userByDepartmentIdInfos.get(position - itemInfos.size() - storeInfos.size()).getHeadPhoto(),
					houlder.iv_icon,
						AppUtils.contactsoptions,
						new AnimateFirstDisplayListener());
			// The divider is hidden only on the last row of the whole list. When there is any
			// staff row, that last row is always a staff row.
			if (position == getCount() -1) {
				houlder.iv_line.setVisibility(View.INVISIBLE);
			} else {
				houlder.iv_line.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHoulder {
		@ViewInject(R.id.tv_lv_item_business_storename)
		TextView tv_storename;
		@ViewInject(R.id.tv_lv_item_bussiness_staff_name)
		TextView tv_name;
		@ViewInject(R.id.layout_lv_item_bussiness_staff_friends)
		LinearLayout layout_friends;
		@ViewInject(R.id.iv_lv_item_bussiness_staff_icon)
		RoundedImageView iv_icon;
		@ViewInject(R.id.iv_lv_item_bussiness_staff_line)
		private ImageView iv_line;
		@ViewInject(R.id.iv_lv_item_business_icon)
		ImageView iv_img;
	}
}
