/*
 * Category list in which at most one row is highlighted. indexPosition starts at -1, so no row
 * matches at first. setIndexPos stores a new selection and redraws. getView then gives the
 * matching row the pressed text color and drawable a, and every other row the goods_num color and
 * drawable c.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.ServiceItemClassInfo;

import java.util.List;

public class ServiceItemClassAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceItemClassInfo> classInfos;
	private ViewHoulder houlder;
	/**
	 * -1 never equals a list position, so it means nothing is selected.
	 */
	private int indexPosition = -1;
	public ServiceItemClassAdapter(Context context,
			List<ServiceItemClassInfo> classInfos) {
		super();
		this.context = context;
		this.classInfos = classInfos;
	}

	@Override
	public int getCount() {
		return classInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return classInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any value outside 0..getCount()-1, such as -1, clears the highlight.
	 */
	public void setIndexPos(int indexPosition) {
		this.indexPosition = indexPosition;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_service_item_class, null);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_service_item_class_name);
			houlder.layout_bg = (LinearLayout) convertView
					.findViewById(R.id.tv_lv_item_service_item_class_name_bg);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		houlder.tv_name.setText(new StringBuilder().append(
				classInfos.get(position).getName()).toString());

		// Both branches set the text color and the background, because a recycled row still has
		// the style of the row it last showed.
		if (position == indexPosition) {
			houlder.tv_name.setTextColor(context.getResources().getColor(
					R.color.color_bottom_text_press));
			houlder.layout_bg.setBackgroundResource(R.drawable.a);
		} else {
			houlder.layout_bg.setBackgroundResource(R.drawable.c);
			houlder.tv_name.setTextColor(context.getResources().getColor(
					R.color.goods_num));
		}

		return convertView;
	}

	class ViewHoulder {
		TextView tv_name;
		LinearLayout layout_bg;
	}
}
