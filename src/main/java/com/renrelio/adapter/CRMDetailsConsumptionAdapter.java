/*
 * Shows a customer's orders, one row per OrderInfo, with date, order number, item name, price and
 * salesperson. getView inflates the row layout only when no recycled view is passed, caches the
 * five text views in a ViewHoulder tag, then writes each field as text.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.OrderInfo;

import java.util.List;

public class CRMDetailsConsumptionAdapter extends BaseAdapter {
	private Context context;
	private ViewHoulder houlder;
	private List<OrderInfo> orderInfos;

	public CRMDetailsConsumptionAdapter(Context context,
			List<OrderInfo> orderInfos) {
		this.context = context;
		this.orderInfos = orderInfos;
	}

	@Override
	public int getCount() {
		return orderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return orderInfos.get(position);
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
					R.layout.lv_item_crm_details_consumption, null);
			houlder.tv_datetime = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_consumption_datetime);
			houlder.tv_ordernum = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_consumption_ordernum);
			houlder.tv_itemname = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_consumption_content);
			houlder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_consumption_price2);
			houlder.tv_staff = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_details_consumption_staff);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// StringBuilder.append converts each value with String.valueOf, so a null field shows as
		// the word null rather than blank.
		houlder.tv_datetime.setText(new StringBuilder().append(
				orderInfos.get(position).getCreateTime()).toString());
		// The price is a ¥ sign followed by the raw order money, with no padding of decimals: an
		// amount of 12.5 shows as ¥12.5.
		houlder.tv_price.setText("¥"
				+ orderInfos.get(position).getOrderMoney());
		houlder.tv_ordernum.setText(new StringBuilder().append(
				orderInfos.get(position).getOrderPid()).toString());
		houlder.tv_itemname.setText(new StringBuilder().append(
				orderInfos.get(position).getItemName()).toString());
		houlder.tv_staff.setText(new StringBuilder().append(
				orderInfos.get(position).getSaler()).toString());
		return convertView;
	}

	/**
	 * One per inflated row, stored in the view's tag so later binds skip findViewById.
	 */
	class ViewHoulder {
		private TextView tv_datetime, tv_ordernum, tv_itemname, tv_staff,
				tv_price;
	}
}
