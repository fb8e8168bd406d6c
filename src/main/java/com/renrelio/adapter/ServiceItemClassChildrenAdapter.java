/*
 * List of subcategory names that colors one selected row. indexposition holds the selection, with
 * -1 meaning none. setselection stores it and redraws so getView can apply the pressed color to
 * that row and the has_been_goods_name color to the rest.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.ServiceItemClassInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceItemClassChildrenAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This empty list is replaced by whatever the constructor receives.
	 */
	private List<ServiceItemClassInfo> classchildrenInfos = new ArrayList<ServiceItemClassInfo>();
	private HoulderView houlderView;
	/**
	 * Public and writable directly, but assigning it without setselection leaves the list
	 * unchanged on screen until something else triggers a redraw.
	 */
	public int indexposition = -1;

	public ServiceItemClassChildrenAdapter(Context context,
			List<ServiceItemClassInfo> classchildrenInfos) {
		super();
		this.context = context;
		this.classchildrenInfos = classchildrenInfos;
	}

	@Override
	public int getCount() {
		return classchildrenInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return classchildrenInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the selected position and redraws. Calling it with -1 or another out-of-range value
	 * leaves no row highlighted.
	 */
	public void setselection(int indexposition) {
		this.indexposition = indexposition;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlderView = new HoulderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_goodsclass, null);
			houlderView.tv_class = (TextView) convertView
					.findViewById(R.id.tv_lv_item_hasbeen_goods_class);
			convertView.setTag(houlderView);
		} else {
			houlderView = (HoulderView) convertView.getTag();
		}
		houlderView.tv_class.setText(new StringBuilder().append(classchildrenInfos.get(
				position).getName()).toString());
		// Both branches set the color, because recycled rows keep the color of their previous use.
		if (indexposition == position) {
			houlderView.tv_class.setTextColor(context.getResources().getColor(R.color.color_bottom_text_press));
		}else{
			houlderView.tv_class.setTextColor(context.getResources().getColor(R.color.has_been_goods_name));
		}
		return convertView;
	}

	class HoulderView {
		TextView tv_class;
	}

}
