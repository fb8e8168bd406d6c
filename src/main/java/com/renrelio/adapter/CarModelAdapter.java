/*
 * Shows car models as single-line rows holding each model's name. Row views are inflated once and
 * cached in a ViewHoulder stored as the view tag, then rebound on each getView.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.CarModelInfo;

import java.util.List;

/**
 * 类用途：车型适配器
 */

public class CarModelAdapter extends BaseAdapter {
	private Context context;
	private ViewHoulder houlder;
	/**
	 * Held by reference, so changes made by the caller appear after notifyDataSetChanged.
	 */
	private List<CarModelInfo> modelInfos;

	public CarModelAdapter(Context context, List<CarModelInfo> modelInfos) {
		this.context = context;
		this.modelInfos = modelInfos;
	}

	@Override
	public int getCount() {
		return modelInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return modelInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflates and looks up the name view only when no recycled row is supplied; otherwise the
		// cached holder is reused.
		if (null == convertView) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.lv_item_car_model, null);
			houlder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_car_model_name);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// Concatenation renders a null name as the text null rather than throwing.
		houlder.tv_name.setText(modelInfos.get(position).getName() + "");
		return convertView;
	}

	/**
	 * Caches the single name view so findViewById runs once per inflated row.
	 */
	class ViewHoulder {
		TextView tv_name;
	}
}
