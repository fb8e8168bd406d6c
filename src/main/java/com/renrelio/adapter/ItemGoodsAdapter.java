/*
 * Displays a mixed list in which each ItemGoodsInfo carries one of three payloads, picked by its
 * type: 0 a ServiceItemInfo, 1 a HasBeenGoodsInfo and 2 a ProductsInfo. Each type gets its own
 * label icon beside the name and its own mix of visible code and fuzeren lines. Price and count
 * come from the matching payload. Edit and delete taps report the row position to the listeners
 * given to the constructor.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.entity.ItemGoodsInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.http.ProductsInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemGoodsAdapter extends BaseAdapter {

	private Context context;
	private ViewHoulder houlder;
	/**
	 * The initial empty list is replaced by the constructor's argument, which is held by
	 * reference.
	 */
	private List<ItemGoodsInfo> itemGoodsInfos = new ArrayList<ItemGoodsInfo>();
	private OndeleteListener ondeleteListener;
	private OnEditListener onEditListener;

	public ItemGoodsAdapter(Context context, List<ItemGoodsInfo> itemGoodsInfos,
			OndeleteListener ondeleteListener, OnEditListener onEditListener) {
		this.context = context;
		this.itemGoodsInfos = itemGoodsInfos;
		this.ondeleteListener = ondeleteListener;
		this.onEditListener = onEditListener;
	}

	@Override
	public int getCount() {
		return itemGoodsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return itemGoodsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_itemgoods, null);
			houlder.ibtn_edit = (LinearLayout) convertView
					.findViewById(R.id.ibtn_lv_item_itemgoods_edit);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_itemgoods_name);
			houlder.tv_code = (TextView) convertView
					.findViewById(R.id.tv_lv_item_itemgoods_code);
			houlder.tv_fuzeren = (TextView) convertView
					.findViewById(R.id.tv_lv_item_itemgoods_fuzeren);
			houlder.ibtn_delete = (LinearLayout) convertView
					.findViewById(R.id.ibtn_lv_item_itemgoods_delete);
			houlder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_lv_item_itemgoods_price);
			houlder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_lv_item_itemgoods_num);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		
		// Each branch sets the visibility of the code and fuzeren lines, because a recycled row
		// may have shown another type; a type outside 0 to 2 leaves the row's earlier content in
		// place.
		ItemGoodsInfo itemGoodsInfo = itemGoodsInfos.get(position);
		if(itemGoodsInfo.getType()==0){
			ServiceItemInfo itemInfo = itemGoodsInfos.get(position).getItemInfo();
			houlder.tv_name.setText(itemInfo.getItemName()+"");
			Drawable img_off =context.getResources().getDrawable(R.drawable.icon_label_serve);  
			// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
			// first set to its minimum size.
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			houlder.tv_name.setCompoundDrawables(null, null, img_off, null);
			houlder.tv_code.setVisibility(View.VISIBLE);
			houlder.tv_code.setText(context.getResources().getString(R.string.number)+itemInfo.getItemNo());
			houlder.tv_fuzeren.setVisibility(View.VISIBLE);
			// This text is overwritten a few lines below by the build-duty line, which is what the
			// row finally shows.
			houlder.tv_fuzeren.setText(context.getResources().getString(R.string.yewujingli));
			houlder.tv_price.setText(context.getResources().getString(R.string.rmb)+
					itemInfo.getItemSalePrice());
			houlder.tv_num.setText("x"+itemInfo.getItemCount());
			// A null build duty leaves only the label prefix.
			houlder.tv_fuzeren.setText(itemInfo.getBuildDuty()!=null?
					"施工经理："+itemInfo.getBuildDuty():"施工经理：");
		}else if(itemGoodsInfo.getType()==1){
			HasBeenGoodsInfo goodsInfo = itemGoodsInfos.get(position).getGoodsInfo();
			houlder.tv_name.setText(goodsInfo.getItemName()+"");
			Drawable img_off =context.getResources().getDrawable(R.drawable.icon_label_goods);  
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			houlder.tv_name.setCompoundDrawables(null, null, img_off, null);
			houlder.tv_code.setVisibility(View.VISIBLE);
			houlder.tv_code.setText(context.getResources().getString(R.string.number)+goodsInfo.getItemNo());
			// Goods rows hide the fuzeren line but keep the code line.
			houlder.tv_fuzeren.setVisibility(View.GONE);
			houlder.tv_price.setText(context.getResources().getString(R.string.rmb)+
					goodsInfo.getItemSalePrice());
			houlder.tv_num.setText("x"+goodsInfo.getGoodsCount());
		}else if(itemGoodsInfo.getType()==2){
			ProductsInfo productsInfo = itemGoodsInfos.get(position).getProductsInfo();
			houlder.tv_name.setText(productsInfo.getItemName()+"");
			Drawable img_off =context.getResources().getDrawable(R.drawable.icon_label_peijian);  
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
			houlder.tv_name.setCompoundDrawables(null, null, img_off, null);
			// Type 2 rows hide both the code and fuzeren lines, showing only name, price and
			// count.
			houlder.tv_code.setVisibility(View.GONE);
			houlder.tv_fuzeren.setVisibility(View.GONE);
			houlder.tv_price.setText(context.getResources().getString(R.string.rmb)+
					productsInfo.getItemSalePrice());
			houlder.tv_num.setText("x"+productsInfo.getProductsCount());
		}
		

		// Listeners are replaced on every bind, so a recycled row never reports an earlier
		// position.
		houlder.ibtn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ondeleteListener.onDelete(position);
			}
		});

		houlder.ibtn_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onEditListener.onEdit(position);
			}
		});
		return convertView;
	}

	class ViewHoulder {
		TextView tv_name, tv_code, tv_fuzeren, tv_price, tv_num;
		LinearLayout ibtn_edit, ibtn_delete;
	}

	public interface OndeleteListener {
		public void onDelete(int position);
	}

	public interface OnEditListener {
		public void onEdit(int position);
	}
}
