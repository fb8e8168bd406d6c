/*
 * Read-only list of ServiceItemInfo rows showing name, the number1 label with the item number, and
 * current and original prices each prefixed with "¥". Views are recycled through a holder stored
 * as the view tag. The adapter keeps the caller's list reference, so reFresh only redraws after
 * the caller has changed that list.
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

public class ServiceItemAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceItemInfo> serviceItemInfos;
	private ViewHoulder houlder;
	public ServiceItemAdapter(Context context,
			List<ServiceItemInfo> serviceItemInfos) {
		super();
		this.context = context;
		this.serviceItemInfos = serviceItemInfos;
	}

	@Override
	public int getCount() {
		return serviceItemInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceItemInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Needed after the caller adds, removes or edits items in the shared list, because the adapter
	 * keeps no copy and does not notice changes on its own.
	 */
	public void reFresh(){
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// findViewById runs only when a row is first inflated; recycled rows get the same holder
		// back from the tag.
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_service_item, null);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_service_item_name);
			houlder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_lv_item_service_item_num);
			houlder.tv_newprice = (TextView) convertView
					.findViewById(R.id.tv_lv_item_service_item_nowprice);
			houlder.tv_oldprice = (TextView) convertView
					.findViewById(R.id.tv_lv_item_service_item_oldprice);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		ServiceItemInfo serviceItemInfo = serviceItemInfos.get(position);
		houlder.tv_name.setText(new StringBuilder().append(
				serviceItemInfo.getItemName()).toString());
		// This list shows getItemNo, unlike the sales list, which shows the item code.
		houlder.tv_num.setText(new StringBuilder().append(
				context.getResources().getString(R.string.number1)).append(
				serviceItemInfo.getItemNo()).toString());
		// Prices are appended as stored, with no number formatting.
		houlder.tv_newprice.setText("¥" + serviceItemInfo.getItemCurrentPrice());
		houlder.tv_oldprice.setText("¥" + serviceItemInfo.getItemOriginalPrice());
		return convertView;
	}

	class ViewHoulder {
		TextView tv_name;
		TextView tv_num;
		TextView tv_newprice;
		TextView tv_oldprice;
	}
}
