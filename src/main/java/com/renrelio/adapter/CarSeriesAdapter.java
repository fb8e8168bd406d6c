/*
 * Shows car series as single-line rows holding each series name. Rows are inflated once and their
 * name view cached in a Viewhoulder tag, so recycled rows only need their text replaced.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.CarSeriesInfo;

import java.util.List;

/**
 * 类用途：车系适配器
 */

public class CarSeriesAdapter extends BaseAdapter {
	private Context context;
	private Viewhoulder houlder;
	/**
	 * Shared with the caller; changes made to it appear after notifyDataSetChanged, and a position
	 * beyond its size makes getView throw.
	 */
	private List<CarSeriesInfo> carSeriesInfos;

	public CarSeriesAdapter(Context context, List<CarSeriesInfo> carSeriesInfos) {
		this.context = context;
		this.carSeriesInfos = carSeriesInfos;
	}

	@Override
	public int getCount() {
		return this.carSeriesInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.carSeriesInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarSeriesInfo carSeriesInfo = this.carSeriesInfos.get(position);
		// No recycled row means inflating the layout and caching its name view; otherwise the
		// holder comes from the tag.
		if (null == convertView) {
			houlder = new Viewhoulder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.lv_item_car_series, null);
			houlder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_car_series_name);
			convertView.setTag(houlder);
		} else {
			houlder = (Viewhoulder) convertView.getTag();
		}
		// Concatenation shows a null name as the text null instead of throwing.
		houlder.tv_name.setText(carSeriesInfo.getName() + "");
		return convertView;
	}

	/**
	 * Holds the name view of one inflated row for reuse when the row is recycled.
	 */
	class Viewhoulder {
		TextView tv_name;
	}
}
