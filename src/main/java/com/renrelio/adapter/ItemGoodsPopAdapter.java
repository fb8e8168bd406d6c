/*
 * Shows a list of plain strings as the options of the add popup, one TextView row per string,
 * reusing inflated rows.
 */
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
 * 服务项目/商品页“添加”弹窗的选项列表
 */
public class ItemGoodsPopAdapter extends BaseAdapter {
	private Context context;
	private List<String> popList;

	public ItemGoodsPopAdapter(Context context, List<String> popList) {
		this.context = context;
		this.popList = popList;
	}

	@Override
	public int getCount() {
		return popList.size();
	}

	@Override
	public Object getItem(int position) {
		return popList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the root layout_* attributes of the item layout are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_pop_item_goods_add, null);
		}
		// Looked up on every bind because no holder is kept; this works for new and recycled rows
		// alike.
		TextView tv = (TextView) convertView.findViewById(R.id.tv_lv_item_pop_item_goods_add);
		tv.setText(popList.get(position));
		return convertView;
	}
}
