/*
 * Lists company staff as rows with a name and a choice marker that appears only for entries
 * flagged as chosen. Rows are bound through xUtils view injection into a holder kept in the view's
 * tag. The chosen flag lives on each CompanySalerInfo and is read on every bind, so a caller
 * changes the selection by updating those flags and having the list rebind its rows.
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SenderOrderStaffAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private Context context;
	private List<CompanySalerInfo> salerInfos;

	public SenderOrderStaffAdapter(Context context,
			List<CompanySalerInfo> salerInfos) {
		this.context = context;
		this.salerInfos = salerInfos;
	}

	@Override
	public int getCount() {
		return salerInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return salerInfos.get(position);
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
					R.layout.lv_item_send_order_staff, null);
			// xUtils fills the holder's @ViewInject fields from the inflated row, and the tag lets
			// recycled rows skip this step.
			x.view().inject(houlder, convertView);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		houlder.tv_staff.setText(salerInfos.get(position).getName() + "");
		// INVISIBLE rather than GONE keeps the marker's space, so the name does not shift whether
		// or not the row is chosen. Setting visibility in both branches clears a stale marker from
		// a recycled row.
		if (salerInfos.get(position).isChoose()) {
			houlder.iv_staff_choose.setVisibility(View.VISIBLE);
		} else {
			houlder.iv_staff_choose.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHoulder {
		@ViewInject(R.id.tv_lv_item_send_order_staff_name)
		TextView tv_staff;
		@ViewInject(R.id.iv_lv_item_send_order_staff_choose)
		ImageView iv_staff_choose;
	}

}
