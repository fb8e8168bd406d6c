/*
 * Lists ProductsInfo entries, one row each, with the name, the current price after a yen sign, and
 * the cost price after its label. Row views are inflated once, and their child views are cached in
 * a ViewHoulder tag for reuse.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.http.ProductsInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductsAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	/**
	 * The constructor always replaces this empty list with its argument, so a null argument leaves
	 * the field null and getCount will throw.
	 */
	private List<ProductsInfo> productsInfos=new ArrayList<ProductsInfo>();
	private Context context;
	
	public ProductsAdapter(Context context, List<ProductsInfo> productsInfos) {
		super();
		this.context = context;
		this.productsInfos = productsInfos;
	}

	@Override
	public int getCount() {
		return productsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return productsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			houlder=new ViewHoulder();
			convertView=LayoutInflater.from(context).inflate(R.layout.lv_item_products, null);
			houlder.tv_name=(TextView) convertView.findViewById(R.id.tv_lv_item_products_name);
			houlder.tv_lingshoujia=(TextView) convertView.findViewById(R.id.tv_lv_item_products_lingshoujia);
			houlder.tv_caigoujia=(TextView) convertView.findViewById(R.id.tv_lv_item_products_caigoujia);
			convertView.setTag(houlder);
		}else{
			houlder=(ViewHoulder) convertView.getTag();
		}
		
		houlder.tv_name.setText(productsInfos.get(position).getItemName()+"");
		// The price is joined to the string as is, so its form comes from the getter's value
		// turned into a string.
		houlder.tv_lingshoujia.setText("¥"+productsInfos.get(position).getItemCurrentPrice());
		// The cost price uses the same joining, with a fixed label and a yen sign in front.
		houlder.tv_caigoujia.setText("采购价：¥"+productsInfos.get(position).getItemCostPrice());
		return convertView;
	}
	
	 class ViewHoulder{
		 TextView tv_name;
		 TextView tv_lingshoujia;
		 TextView tv_caigoujia;
	}

}
