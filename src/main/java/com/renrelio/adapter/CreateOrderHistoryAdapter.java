package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;

import java.util.List;

/**
 * 开单搜索历史
 */
public class CreateOrderHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<String> history;

	public CreateOrderHistoryAdapter(Context context, List<String> history) {
		this.context = context;
		this.history = history;
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_create_order_history, null);
		}
		((TextView) convertView.findViewById(R.id.tv_lv_item_history)).setText(history.get(position));
		return convertView;
	}
}
