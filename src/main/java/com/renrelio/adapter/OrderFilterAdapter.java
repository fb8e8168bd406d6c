/*
 * Shows a list of filter labels with a check mark for each one. Whether a label is checked comes
 * from a parallel Boolean list that uses the same positions. isHide is fixed in the constructor
 * and hides or shows the divider image on every row. setSelection swaps in a new flag list and
 * redraws the rows.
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

import java.util.List;

public class OrderFilterAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private List<String> filterOneList;
	/**
	 * Must have at least as many entries as filterOneList, because getView reads it at the same
	 * position. A shorter list throws IndexOutOfBoundsException, and a null entry throws when it
	 * is unboxed.
	 */
	private List<Boolean> list;
	private Context context;
	private boolean isHide;

	public OrderFilterAdapter(List<Boolean> list, List<String> filterOneList, Context context, boolean isHide) {
		super();
		this.list = list;
		this.context = context;
		this.filterOneList = filterOneList;
		this.isHide = isHide;
	}

	@Override
	public int getCount() {
		// The count comes from the labels only, not from the flag list.
		return filterOneList.size();
	}

	@Override
	public Object getItem(int position) {
		return filterOneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the flag list reference and redraws the rows; the labels are left unchanged.
	 */
	public void setSelection(List<Boolean> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_pop_order_three_right, null);
			houlder.imageView = (ImageView) convertView.findViewById(R.id.iv_lv_item_pop_order_three_right_line);
			houlder.textView = (TextView) convertView.findViewById(R.id.tv_lv_item_pop_order_three_right);
			houlder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_lv_item_pop_order_three_right_choose);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		if (isHide) {
			houlder.imageView.setVisibility(View.GONE);
		} else {
			houlder.imageView.setVisibility(View.VISIBLE);
		}
		if (list.get(position)) {
			houlder.iv_choose.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the mark's space in the row whether or not the mark is shown.
			houlder.iv_choose.setVisibility(View.INVISIBLE);
		}
		houlder.textView.setText(filterOneList.get(position));
		return convertView;
	}

	class ViewHoulder {
		ImageView imageView;
		TextView textView;
		ImageView iv_choose;
	}

}
