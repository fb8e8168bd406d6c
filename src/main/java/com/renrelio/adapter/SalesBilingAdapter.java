/*
 * Lists CarCheckInfo entries by name, with a selection image shown when an entry's isChoose flag
 * is true and removed with GONE otherwise. There is no method to replace the list. A caller
 * changes the entries in place, then calls the inherited notifyDataSetChanged so the marks update.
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
import com.renrelio.entity.CarCheckInfo;

import java.util.List;

public class SalesBilingAdapter extends BaseAdapter {
	private Viewhoulder houlder;
	private Context context;
	/**
	 * Held by reference, so changes the caller makes to this list show on the next redraw.
	 */
	private List<CarCheckInfo> checkInfos;
	
	
	public SalesBilingAdapter(Context context, List<CarCheckInfo> checkInfos) {
		super();
		this.context = context;
		this.checkInfos = checkInfos;
	}

	@Override
	public int getCount() {
		return checkInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return checkInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// For a new row, inflate it once and keep its child views in the tag for reuse.
		if(convertView==null){
			houlder=new Viewhoulder();
			convertView=LayoutInflater.from(context).inflate(R.layout.lv_item_sales_biling, null);
			houlder.tv=(TextView) convertView.findViewById(R.id.lv_item_sales_biling_tv);
			houlder.imageView=(ImageView) convertView.findViewById(R.id.iv_lv_item_sales_biling);
			convertView.setTag(houlder);
		}else{
			houlder=(Viewhoulder) convertView.getTag();
		}
		
		// A null name shows as the text "null".
		houlder.tv.setText(checkInfos.get(position).getName()+"");
		
		// Both branches set the visibility, so a recycled row never keeps the previous entry's
		// mark.
		if(checkInfos.get(position).isChoose()){
			houlder.imageView.setVisibility(View.VISIBLE);
		}else{
			houlder.imageView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class Viewhoulder{
		TextView tv;
		ImageView imageView;
	}

}
