/*
 * Lists CompanySalerInfo entries by name, with a marker image shown for each entry whose isChoose
 * flag is true. The selection state lives on the entries themselves. A caller therefore sets the
 * flags and then calls setseletion with the list, which swaps in that list and redraws the rows.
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

import java.util.List;

public class PopOrderOneNextAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private List<CompanySalerInfo> companySalerInfos;
	private Context context;

	public PopOrderOneNextAdapter(Context context,
			List<CompanySalerInfo> companySalerInfos) {
		super();
		this.context = context;
		this.companySalerInfos = companySalerInfos;
	}

	@Override
	public int getCount() {
		return companySalerInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return companySalerInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Can be passed the same list after its flags have changed; the reference is replaced in
	 * either case, and the rows are redrawn.
	 */
	public void setseletion(List<CompanySalerInfo> list) {
		this.companySalerInfos = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_pop_order_one_next, null);
			houlder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_lv_item_pop_order_one_next_marker);
			houlder.textView = (TextView) convertView
					.findViewById(R.id.tv_lv_item_pop_order_one_next_name);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		if (companySalerInfos.get(position).isChoose()) {
			houlder.imageView.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the marker's space when the entry is not chosen.
			houlder.imageView.setVisibility(View.GONE);
		}

		// A null name shows as the text "null".
		houlder.textView.setText(companySalerInfos.get(position).getName()
				+ "");
		return convertView;
	}

	class ViewHoulder {
		TextView textView;
		ImageView imageView;
	}

}
