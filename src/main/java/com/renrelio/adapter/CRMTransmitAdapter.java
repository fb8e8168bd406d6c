/*
 * Lists company salespeople as rows of name plus a check icon, for choosing who receives a
 * potential customer. Selection lives in each CompanySalerInfo's isChoose flag; the adapter only
 * reads it. Whoever toggles a flag must call notifyDataSetChanged to refresh the icons.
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

/**
 * 类用途：潜在客户转交适配器
 */

public class CRMTransmitAdapter extends BaseAdapter {

	private Context context;
	private ViewHoulder houlder;
	/**
	 * Shared with the caller; the choose flags are read from these same objects on every bind.
	 */
	private List<CompanySalerInfo> companySalerInfos;

	public CRMTransmitAdapter(Context context,
			List<CompanySalerInfo> companySalerInfos) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanySalerInfo companySalerInfo = this.companySalerInfos
				.get(position);
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.lv_item_crm_transmit, null);
			houlder.iv_choose = (ImageView) convertView
					.findViewById(R.id.iv_lv_item_crm_transmit_choose);
			houlder.textView = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_transmit_name);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// String concatenation turns a null name into the text null instead of throwing.
		houlder.textView.setText(companySalerInfo.getName() + "");
		// INVISIBLE rather than GONE keeps the icon's space, so the name does not shift when
		// selection toggles; both branches set visibility because rows are recycled.
		if ((this.companySalerInfos.get(position)).isChoose()) {
			houlder.iv_choose.setVisibility(View.VISIBLE);
		} else {
			houlder.iv_choose.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHoulder {
		TextView textView;
		ImageView iv_choose;
	}
}
