/*
 * Feeds an Android list with one row per OrderInfo, showing the order's id, time, customer, item,
 * staff, amount and status. Each row view is inflated once, and its child views are cached in a
 * ViewHoulder stored as the view's tag, so a recycled row skips the lookups. The order list is
 * held by reference, so a caller that changes it must then call setFre to redraw the rows. Each
 * bind also decodes a drawable and passes it with the screen width to AppUtils.createRepeater for
 * the row's top image.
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

public class OrderAdapter extends BaseAdapter {
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so its value only
	 * means something inside a single getView call.
	 */
	private ViewHoulder houlder;
	private Context context;
	/**
	 * The caller's list is kept, not copied, so getCount, getItem and getView read whatever the
	 * caller has put in it at that moment.
	 */
	private List<OrderInfo> orderInfos;

	public OrderAdapter(Context context, List<OrderInfo> orderInfos) {
		super();
		this.context = context;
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
		// The id is just the position, so an id does not follow an order when the list is
		// reordered or shrinks.
		return position;
	}

	/**
	 * Redraws the visible rows after the caller has changed the shared order list.
	 */
	public void setFre() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderInfo info = orderInfos.get(position);
		// For a new row, inflate the layout without a parent and look up each child view once; the
		// holder goes into the tag so the else branch can fetch it when the row is recycled.
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_order, null);
			houlder.iv_round = (ImageView) convertView.findViewById(R.id.iv_lv_item_order);
			houlder.tv_orderId = (TextView) convertView.findViewById(R.id.tv_lv_item_order_num);
			houlder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_lv_item_order_createtime);
			houlder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_lv_item_order_mobile);
			houlder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_order_name);
			houlder.tv_itemName = (TextView) convertView.findViewById(R.id.tv_lv_item_order_goods);
			houlder.tv_saler = (TextView) convertView.findViewById(R.id.tv_lv_item_order_staff);
			houlder.tv_money = (TextView) convertView.findViewById(R.id.tv_lv_item_order_price);
			houlder.tv_status = (TextView) convertView.findViewById(R.id.tv_lv_item_order_status);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bowen);
		// The repeater bitmap is built from the screen width and the decoded drawable each time a
		// row is bound, whether the row is new or recycled.
		houlder.iv_round.setImageBitmap(AppUtils.createRepeater(AppUtils.getScreenWidth(context), bitmap));
		// Adding "" turns a null field into the text "null" instead of throwing; the same holds
		// for the fields below, except the mobile number.
		houlder.tv_orderId.setText(info.getOrderPid() + "");
		houlder.tv_createtime.setText(info.getCreateTime() + "");
		houlder.tv_name.setText(info.getCustomerName() + "");
		houlder.tv_itemName.setText(info.getItemName() + "");
		houlder.tv_saler.setText(info.getSaler() + "");
		houlder.tv_money.setText("¥" + info.getOrderMoney());
		// The mobile number is the only field checked for null; a null number shows as empty text.
		houlder.tv_mobile.setText(info.getCustomerMobile() != null ? info.getCustomerMobile() : "");
		// The status must not be null, since equals is called on it. Codes "0" to "3" all show
		// daijiedan, "4" shows yijiedan and "5" shows yiquxiao. Any other code clears the text, so
		// a recycled row does not keep the label of its previous order.
		if (info.getStatus().equals("0")) {
			houlder.tv_status.setText(context.getResources().getString(R.string.daijiedan));
		} else if (info.getStatus().equals("1")) {
			houlder.tv_status.setText(context.getResources().getString(R.string.daijiedan));
		} else if (info.getStatus().equals("2")) {
			houlder.tv_status.setText(context.getResources().getString(R.string.daijiedan));
		} else if (info.getStatus().equals("3")) {
			houlder.tv_status.setText(context.getResources().getString(R.string.daijiedan));
		} else if (info.getStatus().equals("4")) {
			houlder.tv_status.setText(context.getResources().getString(R.string.yijiedan));
		} else if (info.getStatus().equals("5")) {
			houlder.tv_status.setText(context.getResources().getString(R.string.yiquxiao));
		} else {
			houlder.tv_status.setText("");
		}
		return convertView;
	}

	/**
	 * Keeps one row's child views so they are looked up only when that row is first inflated.
	 */
	class ViewHoulder {
		ImageView iv_round;
		TextView tv_orderId;// 订单号
		TextView tv_createtime;// 下单时间
		TextView tv_name;// 顾客姓名
		TextView tv_saler;// 员工姓名
		TextView tv_itemName;// 服务名称
		TextView tv_money;// 金额
		TextView tv_status;// 订单状态
		TextView tv_mobile;// 顾客电话
	}

}
