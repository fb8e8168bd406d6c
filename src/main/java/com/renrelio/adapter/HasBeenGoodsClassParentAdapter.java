/*
 * Renders parent goods categories as a list of names and highlights at most one row. The row whose
 * position equals indexPosition gets the pressed background and text colour, and every other row
 * gets the normal ones.
 */
package com.renrelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.GoodsClassParentInfo;

import java.util.List;

public class HasBeenGoodsClassParentAdapter extends BaseAdapter {
	private Context context;
	private ViewHoulder houlder;
	private List<GoodsClassParentInfo> classParentInfos;
	/**
	 * -1 matches no position, so nothing is highlighted; callers set this field, and the change
	 * appears once rows are rebound, e.g. after notifyDataSetChanged.
	 */
	public int indexPosition = -1;

	public HasBeenGoodsClassParentAdapter(Context context,
			List<GoodsClassParentInfo> classParentInfos) {
		this.context = context;
		this.classParentInfos = classParentInfos;
	}

	@Override
	public int getCount() {
		return classParentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return classParentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_goodsclass_parent, null);
			houlder.layout_bg=(LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_goodsclass_parent_bg);
			houlder.tv_name=(TextView) convertView
					.findViewById(R.id.layout_lv_item_goodsclass_parent_name);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		houlder.tv_name.setText(classParentInfos.get(position).getName()+"");
		// Both branches set the background and the colour, since a recycled row may still carry
		// the highlight of the row it showed before.
		if(indexPosition==position){
			houlder.layout_bg.setBackgroundResource(R.drawable.a);
			houlder.tv_name.setTextColor(context.getResources().getColor(R.color.color_bottom_text_press));
		}else{
			houlder.layout_bg.setBackgroundResource(R.drawable.c);
			houlder.tv_name.setTextColor(context.getResources().getColor(R.color.has_been_goods_name));
		}
		return convertView;
	}

	class ViewHoulder {
		LinearLayout layout_bg;
		TextView tv_name;
	}
}
