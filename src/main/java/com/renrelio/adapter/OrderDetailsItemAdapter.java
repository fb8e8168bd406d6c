/*
 * Lists an order's service items with name, count and sale price. The rest of the row depends on
 * itemType. Type "1" shows the responsible-person line, the service-name label and a build status.
 * Type "0" and any other value hide the person line, set their own label and clear the status.
 * Rows are recycled through a ViewHoulder tag, so each branch sets every view whose state differs
 * between branches.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.ServiceItemInfo;

import java.util.List;

public class OrderDetailsItemAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private List<ServiceItemInfo> itemInfos;
	private Context context;

	public OrderDetailsItemAdapter(List<ServiceItemInfo> itemInfos,
			Context context) {
		super();
		this.itemInfos = itemInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return itemInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return itemInfos.get(position);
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
					R.layout.lv_item_iteminfo, null);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_iteminfo_name);
			houlder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_lv_item_iteminfo_count);
			houlder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_lv_item_iteminfo_price);
			houlder.tv_fuzeren = (TextView) convertView
					.findViewById(R.id.tv_lv_item_iteminfo_fuzeren);
			houlder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_lv_item_iteminfo_type);
			houlder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_lv_item_iteminfo_status);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		houlder.tv_name.setText(itemInfos.get(position).getItemName() + "");
		// A count of 3 shows as "x3".
		houlder.tv_count.setText("x" + itemInfos.get(position).getItemCount());
		houlder.tv_price.setText("¥"
				+ itemInfos.get(position).getItemSalePrice());
		// The item type must not be null, since equals is called on it.
		if (itemInfos.get(position).getItemType().equals("1")) {// 服务
			// Set to VISIBLE explicitly, because a recycled row from another branch leaves this
			// view INVISIBLE.
			houlder.tv_fuzeren.setVisibility(View.VISIBLE);
			houlder.tv_fuzeren.setText("施工经理："
					+ itemInfos.get(position).getBuildDuty());
			houlder.tv_type.setText("服务名称");
			// Build status is read only for type "1" and must not be null here. Codes "0", "1",
			// "4" and "5" have labels; "2", "3" and any other code show empty text.
			if (itemInfos.get(position).getBuildStatus().equals("0")) {// 待施工
				houlder.tv_status.setText("待施工");
			} else if (itemInfos.get(position).getBuildStatus().equals("1")) {// 施工中
				houlder.tv_status.setText("施工中");
			} else if (itemInfos.get(position).getBuildStatus().equals("4")) {// 已施工
				houlder.tv_status.setText("已施工");
			} else if (itemInfos.get(position).getBuildStatus().equals("5")) {// 已取消
				houlder.tv_status.setText("已取消");
			} else {
				houlder.tv_status.setText("");
			}
		} else if (itemInfos.get(position).getItemType().equals("0")) {// 商品
			// INVISIBLE hides the person line but, unlike GONE, still keeps its space in the row.
			houlder.tv_fuzeren.setVisibility(View.INVISIBLE);
			houlder.tv_type.setText("商品名称");
			// The status is cleared so that a recycled service row does not keep its build status.
			houlder.tv_status.setText("");
		} else {
			// 配件
			houlder.tv_fuzeren.setVisibility(View.INVISIBLE);
			houlder.tv_type.setText("配件名称");
			houlder.tv_status.setText("");
		}

		return convertView;
	}

	class ViewHoulder {
		TextView tv_name;
		TextView tv_count;
		TextView tv_price;
		TextView tv_fuzeren;
		TextView tv_status;
		TextView tv_type;
	}

}
