/*
 * Shows a read-only list of goods rows with name, item number, current price behind a currency
 * label, and stock. It holds no listeners and never changes the list.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.HasBeenGoodsInfo;

import java.util.List;

public class HasBeenGoodsAdapter extends BaseAdapter {

	private Context context;
	private ViewHoulder houlder;
	private List<HasBeenGoodsInfo> goodsInfos;

	public HasBeenGoodsAdapter(Context context,
			List<HasBeenGoodsInfo> goodsInfos) {
		this.context = context;
		this.goodsInfos = goodsInfos;
	}

	@Override
	public int getCount() {
		return goodsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsInfos.get(position);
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
					R.layout.lv_item_hasbeengoods, null);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_has_been_goods_name);
			houlder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_lv_item_has_goods_num);
			houlder.tv_nowprice = (TextView) convertView
					.findViewById(R.id.tv_lv_item_has_goods_nowprice);
			houlder.tv_oldprice = (TextView) convertView
					.findViewById(R.id.tv_lv_item_has_goods_oldprice);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		HasBeenGoodsInfo goodsInfo = goodsInfos.get(position);
		// Appending "" turns a null name into the text "null".
		houlder.tv_name.setText(goodsInfo.getItemName() + "");
		// Each label is read from string resources and prefixed to its value.
		houlder.tv_num.setText(context.getResources().getString(R.string.number1)
				+ goodsInfo.getItemNo());
		houlder.tv_nowprice.setText(context.getResources().getString(R.string.rmb)
				+ goodsInfo.getItemCurrentPrice() + "");
		// This view shows the goods stock, whatever its name says; a null or empty stock shows
		// "0".
		houlder.tv_oldprice
				.setText(goodsInfo.getGoodsStock() != null && !goodsInfo.getGoodsStock().equals("")?
						goodsInfo.getGoodsStock() + "":"0");
		return convertView;
	}

	class ViewHoulder {
		TextView tv_name, tv_num, tv_nowprice, tv_oldprice;
	}
}
