/*
 * Fills each list row with a package's creation time, store name, set-menu name and price, and
 * reports taps on a row back to the screen through OnCreateOrderListener. getView inflates a row
 * only when the list view offers no recycled view, stores the found child views in a ViewHoulder
 * kept as the view's tag, and reuses them on later calls. The listener receives only the position,
 * so the caller looks the package up in its own list.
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
import com.renrelio.entity.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderPackageAdapter extends BaseAdapter {
	private Context context;
	private ViewHoulder houlder;
	private OnCreateOrderListener createOrderListener;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so the adapter
	 * reads the caller's list directly and the caller calls notifyDataSetChanged after changing
	 * it.
	 */
	private List<PackageInfo> packageInfos=new ArrayList<PackageInfo>();
	public CreateOrderPackageAdapter(Context context,
			List<PackageInfo> packageInfos,
			OnCreateOrderListener createOrderListener) {
		this.context = context;
		this.packageInfos = packageInfos;
		this.createOrderListener = createOrderListener;
	}
	@Override
	public int getCount() {
		return packageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return packageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row widgets are looked up once per inflated row and kept in the view's tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_create_order_package, null);
			houlder.layout_create_order = (LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_create_order);
			houlder.tv_createtime = (TextView) convertView
					.findViewById(R.id.tv_lv_item_create_order_createtime);
			houlder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_lv_item_create_order_company);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_create_order_name);
			houlder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_lv_item_create_order_price);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// Appending an empty string turns each value into text for setText.
		houlder.tv_createtime.setText(packageInfos.get(position).getCreateTime()+"");
		houlder.tv_company.setText(packageInfos.get(position).getStoreName()+"");
		houlder.tv_name.setText(packageInfos.get(position).getSetmenuName()+"");
		// The currency symbol string resource goes before the price, so a price of 12 shows as
		// that symbol followed by 12.
		houlder.tv_price.setText(context.getResources().getString(R.string.rmb)+packageInfos.get(position).getItemPrice());
		// A new listener is set on every bind because a recycled row may now show a different
		// position.
		houlder.layout_create_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createOrderListener.onCreateOrderListener(position);
				
			}
		});
		return convertView;
	}

	class ViewHoulder {
		LinearLayout layout_create_order;
		TextView tv_createtime;
		TextView tv_company;
		TextView tv_name;
		TextView tv_price;
	}
	/**
	 * Implemented by the owner of the list; position indexes the list passed to the constructor.
	 */
	public interface OnCreateOrderListener {
		void onCreateOrderListener(int position);
	}
}
