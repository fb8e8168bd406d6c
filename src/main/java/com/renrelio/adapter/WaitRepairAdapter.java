/*
 * Binds a list of OrderInfo records to rows of the lv_item_wait_repair layout. getView inflates a
 * row only when no recycled view is given, caching its child views in a ViewHoulder kept as the
 * view's tag. It then fills in the order number, item name, builder and one time field, whose kind
 * is chosen by the constructor's tag.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.OrderInfo;
import com.renrelio.utils.AppUtils;

import java.util.List;

public class WaitRepairAdapter extends BaseAdapter {

	private Context context;
	private List<OrderInfo> orderInfos;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound in that call.
	 */
	private ViewHoulder houlder;
	/**
	 * A tag of 1 or 2 shows the create time, and 3 shows the build end time.
	 */
	private int tag = 1;

	public WaitRepairAdapter(Context context, List<OrderInfo> orderInfos, int tag) {
		this.context = context;
		this.tag = tag;
		this.orderInfos = orderInfos;
	}

	@Override
	public int getCount() {
		return orderInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return orderInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderInfo orderInfo = orderInfos.get(position);
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_wait_repair, null);
			houlder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_lv_item_wait_repair_ordernum);
			houlder.tv_datetime = (TextView) convertView
					.findViewById(R.id.tv_lv_item_wait_repair_datetime);
			houlder.tv_itemservice = (TextView) convertView
					.findViewById(R.id.tv_lv_item_wait_repair_itemservice);
			houlder.tv_itemservice_num = (TextView) convertView
					.findViewById(R.id.tv_lv_item_wait_repair_itemservice_num);
			houlder.tv_staff = (TextView) convertView
					.findViewById(R.id.tv_lv_item_wait_repair_staff);
			houlder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_lv_item_wait_repair);
			houlder.tv_datetime_hint = (TextView) convertView
					.findViewById(R.id.tv_lv_item_wait_repair_datetime_hint);

			// Storing the holder as the tag lets a recycled row skip the findViewById lookups
			// above.
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		// The drawable is decoded on every bind and passed with the screen width to
		// AppUtils.createRepeater, and the result fills the row's image.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bowen);
		houlder.imageView.setImageBitmap(AppUtils.createRepeater(
				AppUtils.getScreenWidth(context), bitmap));

		// Appending "" turns each value into text, so a null value shows as the string null.
		houlder.tv_num.setText(orderInfo.getOrderPid() + "");
		houlder.tv_itemservice.setText(orderInfo.getItemName() + "");
		houlder.tv_staff.setText(orderInfo.getBuilder() + "");

		// Any other tag sets neither the hint nor the time, leaving the text that the layout or a
		// recycled row already held.
		if (tag == 1 || tag == 2) {
			houlder.tv_datetime_hint
					.setText(context.getResources().getString(
							R.string.xiadanshijian));
			houlder.tv_datetime.setText(orderInfo.getCreateTime() + "");
		} else if (tag == 3) {
			houlder.tv_datetime_hint.setText(context.getResources().getString(
					R.string.wangongshijian));
			houlder.tv_datetime.setText(orderInfo.getBuildEndTime() + "");
		}

		return convertView;
	}

	class ViewHoulder {
		TextView tv_num;
		TextView tv_datetime;
		TextView tv_datetime_hint;
		TextView tv_itemservice;
		TextView tv_itemservice_num;
		TextView tv_staff;
		ImageView imageView;
	}
}
