/*
 * Shows a list of text options with a check image beside each, visible where the matching flag in
 * a parallel Boolean list is true. The row count comes from the flag list and each row's text is
 * read at the same index of the string list, so the string list must be at least as long as the
 * flag list.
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

import java.util.List;

public class CustomerSourceAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private ViewHoulder houlder;
	private List<Boolean> booleans;

	public CustomerSourceAdapter(Context context, List<String> list,
			List<Boolean> booleans) {
		this.context = context;
		this.list = list;
		this.booleans = booleans;
	}

	@Override
	public int getCount() {
		return booleans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the selection flag for the row, not the option text.
		return booleans.get(position);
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
					R.layout.lv_item_customer_source, null);
			houlder.textView = (TextView) convertView
					.findViewById(R.id.tv_lv_item_customer_source);
			houlder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_lv_item_customer_source_choose);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		houlder.textView.setText(list.get(position) + "");
		// INVISIBLE rather than GONE keeps the image's space, so the text stays aligned whether or
		// not the row is chosen.
		if (booleans.get(position)) {
			houlder.imageView.setVisibility(View.VISIBLE);
		} else {
			houlder.imageView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHoulder {
		TextView textView;
		ImageView imageView;
	}
}
