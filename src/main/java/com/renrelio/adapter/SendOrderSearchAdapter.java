/*
 * Renders service orders as list rows showing order number, status label, creation time, customer
 * name and mobile, store, service item and price. Each row also carries a bottom image built by
 * AppUtils from a drawable and the screen width. Row views are bound by xUtils annotation
 * injection into a holder kept in the view's tag for recycling. Tapping a row's check or send area
 * passes that row's position to the details or send callback given at construction, and the caller
 * maps the position back to its own list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.OrderInfo;
import com.renrelio.utils.AppUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SendOrderSearchAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private Context context;
	private List<OrderInfo> orderInfos;
	/**
	 * Both callbacks are dereferenced inside the click handlers, so each must be non-null by the
	 * time a row is tapped.
	 */
	OnClickDetailsLisenter detailsLisenter;
	OnClickSendLisenter sendLisenter;

	public SendOrderSearchAdapter(Context context,
			List<OrderInfo> orderInfos,
			OnClickDetailsLisenter detailsListerner, OnClickSendLisenter sendLisenter) {
		this.context = context;
		this.orderInfos = orderInfos;
		this.detailsLisenter = detailsListerner;
		this.sendLisenter = sendLisenter;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderInfo orderInfo = orderInfos.get(position);
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_send_order_search, null);
			// xUtils fills each @ViewInject field of the holder by finding its id inside the
			// inflated row, in place of manual findViewById calls.
			x.view().inject(houlder, convertView);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		houlder.tv_ordernum.setText(orderInfo.getOrderPid() + "");
		// The drawable is decoded on every bind, for recycled rows too. AppUtils.createRepeater
		// receives the screen width and this bitmap, and its result becomes the bottom image.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bowen);
		houlder.iv_bottom.setImageBitmap(AppUtils.createRepeater(
				AppUtils.getScreenWidth(context), bitmap));
		// Status codes "0" to "5" map to fixed Chinese labels for the order's stage. Any other
		// code, such as "7", clears the label so that a recycled row never shows the previous
		// order's status. getStatus() must be non-null, or equals throws.
		if (orderInfo.getStatus().equals("0")) {
			houlder.tv_status.setText("待派单");
		} else if (orderInfo.getStatus().equals("1")) {
			houlder.tv_status.setText("待施工");
		} else if (orderInfo.getStatus().equals("2")) {
			houlder.tv_status.setText("施中工");
		} else if (orderInfo.getStatus().equals("3")) {
			houlder.tv_status.setText("已施工");
		} else if (orderInfo.getStatus().equals("4")) {
			houlder.tv_status.setText("已结单");
		} else if (orderInfo.getStatus().equals("5")) {
			houlder.tv_status.setText("已取消");
		}else{
			houlder.tv_status.setText("");
		}
		houlder.tv_datetime.setText(orderInfo.getCreateTime() + "");
		houlder.tv_mobile.setText(orderInfo.getCustomerMobile() + "");
		houlder.tv_name.setText(orderInfo.getCustomerName() + "");
		// The store text comes from the companyName value in shared preferences rather than from
		// the order, read with an empty default, so every row shows the same store.
		houlder.tv_store.setText(DBSharedPreferences.getPreferences()
				.init(context).GetResultString("companyName", "")
				+ "");
		houlder.tv_serviceitem.setText(orderInfo.getItemName() + "");
		// A null order amount prints as "¥null", because string concatenation turns null into
		// "null".
		houlder.tv_price.setText("¥" + orderInfo.getOrderMoney());
		// Listeners are replaced on each bind so that a recycled row reports its current position.
		// The position parameter is final so the anonymous classes can capture it.
		houlder.layout_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				detailsLisenter.details(position);
			}
		});
		houlder.layout_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendLisenter.send(position);
			}
		});

		return convertView;
	}

	/**
	 * The callback receives only the tapped row's position, and the implementer looks up the order
	 * itself.
	 */
	public interface OnClickSendLisenter {
		void send(int postion);
	}

	public interface OnClickDetailsLisenter {
		void details(int postion);
	}

	class ViewHoulder {
		@ViewInject(R.id.tv_lv_item_send_order_search_ordernum)
		TextView tv_ordernum;
		@ViewInject(R.id.tv_lv_item_send_order_search_orderstatus)
		TextView tv_status;
		@ViewInject(R.id.tv_lv_item_send_order_search_createtime)
		TextView tv_datetime;
		@ViewInject(R.id.tv_lv_item_send_order_search_mobile)
		TextView tv_mobile;
		@ViewInject(R.id.tv_lv_item_send_order_search_name)
		TextView tv_name;
		@ViewInject(R.id.tv_lv_item_send_order_search_store)
		TextView tv_store;
		@ViewInject(R.id.tv_lv_item_send_order_search_serviceitem)
		TextView tv_serviceitem;
		@ViewInject(R.id.tv_lv_item_send_order_search_count)
		TextView tv_servicecount;
		@ViewInject(R.id.iv_lv_item_send_order_search)
		ImageView iv_bottom;
		@ViewInject(R.id.tv_lv_item_send_order_search_price)
		TextView tv_price;
		@ViewInject(R.id.layout_lv_item_send_order_search_check)
		LinearLayout layout_check;
		@ViewInject(R.id.layout_lv_item_send_order_search_send)
		LinearLayout layout_send;
	}

}
