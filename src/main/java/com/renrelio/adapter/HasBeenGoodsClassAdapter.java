/*
 * Shows goods class names in a list, colouring the row at indexposition with the pressed colour
 * and every other row with the normal name colour. indexposition is a public field, so callers set
 * it directly and must call notifyDataSetChanged themselves for the change to show. Rows are
 * inflated once and reused through a holder kept in the view tag.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.GoodsClassInfo;

import java.util.List;

/**
 * 商品二级分类列表，indexposition 行高亮（-1 不高亮）；调用方改字段后自行 notifyDataSetChanged()
 */
public class HasBeenGoodsClassAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsClassInfo> classInfos;
	private HoulderView houlderView;
	/**
	 * Highlighted row; -1 or any out-of-range value highlights nothing.
	 */
	public int indexposition = -1;

	public HasBeenGoodsClassAdapter(Context context, List<GoodsClassInfo> classInfos) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlderView = new HoulderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_goodsclass, null);
			houlderView.tv_class = (TextView) convertView.findViewById(R.id.tv_lv_item_hasbeen_goods_class);
			convertView.setTag(houlderView);
		} else {
			houlderView = (HoulderView) convertView.getTag();
		}
		// Appending an empty string shows a null name as the text "null".
		houlderView.tv_class.setText(classInfos.get(position).getName() + "");
		// Both branches set a colour because a recycled row may still carry the highlight from
		// another position.
		if (indexposition == position) {
			houlderView.tv_class.setTextColor(context.getResources().getColor(R.color.color_bottom_text_press));
		} else {
			houlderView.tv_class.setTextColor(context.getResources().getColor(R.color.has_been_goods_name));
		}
		return convertView;
	}

	class HoulderView {
		TextView tv_class;
	}
}
