/*
 * Shows each CompanysInfo's company name as one row of the lv_item_pop_work_store layout, reusing
 * recycled rows through a ViewHoulder kept in the view tag.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.CompanysInfo;

import java.util.List;

public class WorkStoreAdapter extends BaseAdapter {

	private List<CompanysInfo> companysInfos;
	private Context context;
	private ViewHoulder houlder;

	public WorkStoreAdapter(Context context, List<CompanysInfo> companysInfos) {
		this.context = context;
		// The list is kept by reference, so changes the caller makes to it appear here once the
		// list view is told to refresh.
		this.companysInfos = companysInfos;
	}

	@Override
	public int getCount() {
		return companysInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return companysInfos.get(position);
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
					R.layout.lv_item_pop_work_store, null);
			houlder.tvStore = (TextView) convertView
					.findViewById(R.id.tv_pop_work_store_lv_item);

			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// Appending "" turns the name into text, so a null name shows as null.
		houlder.tvStore.setText(companysInfos.get(position).getCompanyName()
				+ "");
		return convertView;
	}

	class ViewHoulder {
		TextView tvStore;
	}
}
