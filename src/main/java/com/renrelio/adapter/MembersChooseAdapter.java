/*
 * Lists three kinds of rows for choosing members in one ListView: department entries first, then
 * stores, then users, each drawn with a checkbox button. A row's position is mapped back to its
 * list by subtracting the sizes of the lists before it. The same combined position is handed to
 * ChooseListener when a checkbox is tapped. Department and store rows share one layout and user
 * rows use another, so getItemViewType keeps recycled views matched to the right holder fields,
 * while the int tag passed at construction decides which rows show their checkbox.
 */
package com.renrelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.DepartmentItemInfo;
import com.renrelio.entity.StoreInfo;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.weight.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MembersChooseAdapter extends BaseAdapter {
	private Context context;
	private ChooseListener chooseListener;
	private List<DepartmentItemInfo> itemInfos = new ArrayList<DepartmentItemInfo>();
	private List<StoreInfo> storeInfos = new ArrayList<StoreInfo>();
	private List<UserByDepartmentIdInfo> userByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();
	/**
	 * Only the values 1 to 5 are tested in getView, where they decide which kinds of row hide the
	 * checkbox.
	 */
	private int tag = 0;

	/**
	 * Receives the combined position (departments, then stores, then users) and the tapped button,
	 * so the caller subtracts list sizes itself to find the entry and can change the button's
	 * background directly.
	 */
	public interface ChooseListener {
		void choose(int position, ImageButton button);
	}

	/**
	 * Null lists are replaced by the empty lists the fields start with, so getCount and the index
	 * arithmetic never meet null; non-null lists are kept by reference, so the caller's later
	 * edits appear once the list is refreshed.
	 */
	public MembersChooseAdapter(Context context, List<StoreInfo> storeInfos,
			List<DepartmentItemInfo> itemInfos,
			List<UserByDepartmentIdInfo> userByDepartmentIdInfos,
			ChooseListener chooseListener, int tag) {
		this.tag = tag;
		this.context = context;
		this.chooseListener = chooseListener;
		if (storeInfos != null) {
			this.storeInfos = storeInfos;
		}
		if (itemInfos != null) {
			this.itemInfos = itemInfos;
		}
		if (userByDepartmentIdInfos != null) {
			this.userByDepartmentIdInfos = userByDepartmentIdInfos;
		}
	}

	@Override
	public int getCount() {
		// Example: 2 departments, 3 stores and 4 users give 9 rows; positions 0–1 are departments,
		// 2–4 stores and 5–8 users.
		return itemInfos.size() + storeInfos.size()
				+ userByDepartmentIdInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Departments and stores both fall below itemInfos.size() + storeInfos.size() and share
		// TYPE_ITEM; with the counts above, positions 0–4 are TYPE_ITEM and 5–8 TYPE_SEPARATOR,
		// the two values getViewTypeCount declares.
		return position < itemInfos.size() + storeInfos.size() ? TYPE_ITEM
				: TYPE_SEPARATOR;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			// Only the holder fields of the inflated layout are filled and the rest stay null, so
			// the type chosen here must agree with the list branch chosen below.
			houlder = new ViewHoulder();
			switch (type) {
			case TYPE_ITEM:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_members_choose_store, null);
				houlder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_lv_item_business_icon);
				houlder.tv_storename = (TextView) convertView
						.findViewById(R.id.tv_lv_item_business_storename);
				break;
			case TYPE_SEPARATOR:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_item_members_choose_staff, null);
				houlder.iv_line = (ImageView) convertView
						.findViewById(R.id.iv_lv_item_bussiness_choose_staff_line);
				houlder.layout_friends = (LinearLayout) convertView
						.findViewById(R.id.layout_lv_item_bussiness_choose_staff_friends);
				houlder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_lv_item_bussiness_choose_staff_name);
				houlder.iv_icon = (RoundedImageView) convertView
						.findViewById(R.id.iv_lv_item_bussiness_choose_staff_icon);
				break;
			}
			houlder.btn_choose = (ImageButton) convertView
					.findViewById(R.id.btn_lv_item_business_choose);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		if (position < itemInfos.size()) {
			// Tags 1, 2, 4 and 5 hide the checkbox on department rows and tag 3 shows it.
			if (tag == 1 || tag == 2 || tag == 4 || tag == 5) {
				houlder.btn_choose.setVisibility(View.GONE);
			} else if (tag == 3) {
				houlder.btn_choose.setVisibility(View.VISIBLE);
			}
			houlder.tv_storename
					.setText(itemInfos.get(position).getDepartmentName() + "");
			houlder.iv_img
					.setBackgroundResource(R.drawable.icons_lianxiren_zongjingban);
			// Checked state is read from the entry's own flag, so a row redrawn after scrolling
			// still shows the selection the caller stored.
			if (itemInfos.get(position).isChoose()) {
				houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_checked);
			} else {
				houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_normal);
			}
		} else if (position >= itemInfos.size()
				&& position < itemInfos.size() + storeInfos.size()) {
			if (tag == 1 || tag == 2 || tag == 4 || tag == 5) {
				houlder.btn_choose.setVisibility(View.GONE);
			} else if (tag == 3) {
				houlder.btn_choose.setVisibility(View.VISIBLE);
			}
			// Store index is position minus the department count; with 2 departments, position 3
			// reads storeInfos index 1.
			houlder.tv_storename.setText(storeInfos.get(
					position - itemInfos.size()).getName()
					+ "");
			houlder.iv_img
					.setBackgroundResource(R.drawable.icons_lianxiren_department);
			if (storeInfos.get(position - itemInfos.size()).isChoose()) {
				houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_checked);
			} else {
				houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_normal);
			}
		} else {
			// User rows hide the checkbox only for tags 2, 4 and 5, so with tag 1 users can be
			// chosen while departments and stores cannot.
			if (tag == 2 || tag == 4 || tag == 5) {
				houlder.btn_choose.setVisibility(View.GONE);
			} else {
				houlder.btn_choose.setVisibility(View.VISIBLE);
			}
			// Prints the user's name, user id and the stored staffId preference to standard
			// output; nothing here changes the row.
			System.out.println(userByDepartmentIdInfos.get(
					position - itemInfos.size() - storeInfos.size()).getName()
					+ "");
			System.out.println(userByDepartmentIdInfos.get(
					position - itemInfos.size() - storeInfos.size())
					.getUserId()
					+ "");
			System.out.println(DBSharedPreferences.getPreferences()
					.init(context).GetResultString("staffId", ""));

			houlder.tv_name.setText(userByDepartmentIdInfos.get(
					position - itemInfos.size() - storeInfos.size()).getName()
					+ "");
			// INVISIBLE rather than GONE keeps the friend marker's space, so the row's layout is
			// the same either way.
			if (userByDepartmentIdInfos.get(
					position - itemInfos.size() - storeInfos.size())
					.getIsFriend().equals("1")) {
				houlder.layout_friends.setVisibility(View.VISIBLE);
			} else {
				houlder.layout_friends.setVisibility(View.INVISIBLE);
			}
			// User index is position minus both earlier list sizes; with 2 departments and 3
			// stores, position 5 reads the first user.
			ImageLoader.getInstance().displayImage(
					userByDepartmentIdInfos.get(
							position - itemInfos.size() - storeInfos.size())
							.getHeadPhoto(), houlder.iv_icon,
					AppUtils.contactsoptions, new AnimateFirstDisplayListener());
			// The divider is hidden only on the adapter's last row, which is a user row whenever
			// any users exist.
			if (position == getCount() - 1) {
				houlder.iv_line.setVisibility(View.INVISIBLE);
			} else {
				houlder.iv_line.setVisibility(View.VISIBLE);
			}
			// For every tag, a user whose imUser equals the stored imUser preference gets
			// checkbox_un in place of checked or normal; only other users reflect their isChoose
			// flag.
			if (tag == 1) {
				if(userByDepartmentIdInfos.get(
						position - itemInfos.size() - storeInfos.size())
						.getImUser().equals(
								DBSharedPreferences.getPreferences()
										.init(context)
										.GetResultString("imUser", ""))){
					houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_un);
				}else if (userByDepartmentIdInfos.get(
						position - itemInfos.size() - storeInfos.size())
						.isChoose()) {
					houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_checked);
				} else {
					houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_normal);
				}

			} else {
				if (userByDepartmentIdInfos.get(
						position - itemInfos.size() - storeInfos.size())
						.getImUser().equals(
								DBSharedPreferences.getPreferences()
										.init(context)
										.GetResultString("imUser", ""))) {
					houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_un);
				} else if (userByDepartmentIdInfos.get(
						position - itemInfos.size() - storeInfos.size())
						.isChoose()) {
					houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_checked);
				} else {
					houlder.btn_choose.setBackgroundResource(R.drawable.checkbox_normal);
				}
			}

		}
		// Set on every bind, not only at inflate, because a recycled button must report the
		// position it now shows.
		houlder.btn_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseListener.choose(position, (ImageButton) v);

			}
		});
		return convertView;
	}

	/**
	 * Holds the views of either layout; which fields are set depends on the view type the holder
	 * was created for.
	 */
	class ViewHoulder {
		ImageView iv_img;
		TextView tv_storename;
		private ImageButton btn_choose;
		private ImageView iv_line;
		LinearLayout layout_friends;
		RoundedImageView iv_icon;
		TextView tv_name;
	}

	private ViewHoulder houlder;
}
