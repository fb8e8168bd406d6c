/*
 * Lists either StaffsInfo names or CompanySalerInfo names in one list, chosen by tag. Tag 8 uses
 * staffsInfos and every other tag uses sgyInfos, in getCount, getItem and getView alike.
 * setSelection stores one selected row and redraws, and getView shows the mark only on that row.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.StaffsInfo;

import java.util.List;

/**
 * 复检人（tag 8：门店员工）或施工人员（其他 tag）列表，选中的一行显示标记
 */
public class CheckerAdapter extends BaseAdapter {
	private Context context;
	private List<StaffsInfo> staffsInfos;
	private List<CompanySalerInfo> sgyInfos;
	private int tag;
	/**
	 * -1 means no row is marked; an index outside the list also marks nothing.
	 */
	private int selection = -1;
	/**
	 * Holder of the row currently being bound; this one field is reassigned on each getView call.
	 */
	private ViewHoulder houlder;

	public CheckerAdapter(Context context, List<StaffsInfo> staffsInfos,
			List<CompanySalerInfo> sgyInfos, int tag) {
		this.context = context;
		this.staffsInfos = staffsInfos;
		this.sgyInfos = sgyInfos;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return tag == 8 ? staffsInfos.size() : sgyInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return tag == 8 ? staffsInfos.get(position) : sgyInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelection(int selection) {
		this.selection = selection;
		// Redraw so the old row loses its mark and the new row gains it.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_checker, null);
			houlder.tv_name = (TextView) convertView.findViewById(R.id.tv_checker_name);
			houlder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_checker_mark);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// Appending an empty string turns a null name into the text "null" instead of failing.
		houlder.tv_name.setText(tag == 8 ? staffsInfos.get(position).getName() + ""
				: sgyInfos.get(position).getName() + "");
		// INVISIBLE keeps the mark's space, so the row layout does not shift when the selection
		// moves.
		houlder.iv_mark.setVisibility(position == selection ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Cached views of one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHoulder {
		TextView tv_name;
		ImageView iv_mark;
	}
}
