/*
 * Shows one row per check group, with the group's check type as a heading and a nested ListView of
 * that group's detail entries. On each bind it builds a new OrderDetailsCheckItemAdapter over the
 * group's getInfo list and attaches it to the inner list. It then calls
 * AppUtils.setListViewHeightBasedOnChildren, which sizes the inner list after its adapter is in
 * place.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.OrderInfoDetailsInfo;
import com.renrelio.utils.AppUtils;

import java.util.List;

public class OrderDetailsCheckAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private Context context;
	private List<OrderInfoDetailsInfo.CheckInfo> checkInfos;
	/**
	 * This field and checkItemAdapter hold only the group bound most recently; each getView call
	 * overwrites both.
	 */
	private List<OrderInfoDetailsInfo.CheckDetailsInfo> detailsInfos;
	private OrderDetailsCheckItemAdapter checkItemAdapter;

	public OrderDetailsCheckAdapter(Context context, List<OrderInfoDetailsInfo.CheckInfo> checkInfos) {
		super();
		this.context = context;
		this.checkInfos = checkInfos;
	}

	@Override
	public int getCount() {
		return checkInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return checkInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_check, null);
			houlder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_checkname);
			houlder.lv_check = (ListView) convertView.findViewById(R.id.lv_lv_item_check_item);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		houlder.tv_name.setText(checkInfos.get(position).getCheckType() + "");
		detailsInfos = checkInfos.get(position).getInfo();
		// A new inner adapter is built on every bind, because a recycled row may now show a
		// different group.
		checkItemAdapter = new OrderDetailsCheckItemAdapter(context, detailsInfos);
		houlder.lv_check.setAdapter(checkItemAdapter);
		// This must follow setAdapter, because the height is worked out from the children of the
		// adapter just set.
		AppUtils.setListViewHeightBasedOnChildren(houlder.lv_check);
		return convertView;
	}

	class ViewHoulder {
		TextView tv_name;
		ListView lv_check;
	}

}
