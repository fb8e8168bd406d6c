/*
 * Shows customer search results as rows of name and mobile number. Rows are recycled through a
 * ViewHoulder kept in the view tag, and a null name or mobile is shown as empty text.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.CustomerListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类用途：客户全局搜索适配器
 */

public class CRMSearchAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private Context context;
	/**
	 * The initial empty list is replaced by the constructor argument, and the reference is shared
	 * with the caller, so changes there appear after notifyDataSetChanged.
	 */
	private List<CustomerListInfo> customerListInfos = new ArrayList<CustomerListInfo>();

	public CRMSearchAdapter(Context context,
			List<CustomerListInfo> customerListInfos) {
		this.context = context;
		this.customerListInfos = customerListInfos;
	}

	@Override
	public int getCount() {
		return customerListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return customerListInfos.get(position);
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
					R.layout.lv_item_crm_search, null);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_search_name);
			houlder.tv_mobile = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_search_mobile);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		// A null value is written as an empty string rather than skipped, which clears text left
		// over from a recycled row and avoids showing the word null.
		houlder.tv_name
				.setText(customerListInfos.get(position).getName() != null ? customerListInfos
						.get(position).getName() : "");
		houlder.tv_mobile
				.setText(customerListInfos.get(position).getMobile() != null ? customerListInfos
						.get(position).getMobile() : "");

		return convertView;
	}

	class ViewHoulder {
		TextView tv_name, tv_mobile;
	}
}
