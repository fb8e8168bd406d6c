/*
 * Lists the user's orders with number, goods name, creation date, amount and payment state. Each
 * row offers cancel and pay actions only while the order's pay status is "0". Taps report the row
 * position to the two listener interfaces supplied at construction, and the caller looks the order
 * up itself.
 */
package com.renrelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.MyOrderInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	private Context context;
	private HoulderView houlderView;
	/**
	 * sdf1 parses the full creation timestamp and sdf2 re-formats it to the date alone, so the
	 * time of day is dropped from the display.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
	private List<MyOrderInfo> orderInfos;
	OnCancelOrderListener cancelOrderListener;
	OnPayOrderListener payOrderListener;

	public interface OnCancelOrderListener {
		public void cancelorder(int position);
	}

	public interface OnPayOrderListener {
		public void payorder(int position);
	}

	public MyOrderAdapter(Context context, List<MyOrderInfo> orderInfos,
			OnCancelOrderListener cancelOrderListener,
			OnPayOrderListener payOrderListener) {
		this.context = context;
		this.orderInfos = orderInfos;
		this.cancelOrderListener = cancelOrderListener;
		this.payOrderListener = payOrderListener;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlderView = new HoulderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_myorder, null);
			houlderView.tv_orderno = (TextView) convertView
					.findViewById(R.id.tv_myorder_orderno);
			houlderView.tv_createtime = (TextView) convertView
					.findViewById(R.id.tv_myorder_createtime);
			houlderView.tv_goodsname = (TextView) convertView
					.findViewById(R.id.tv_myorder_goodsname);
			houlderView.tv_orderprice_hint = (TextView) convertView
					.findViewById(R.id.tv_myorder_orderprice_hint);
			houlderView.tv_orderprice = (TextView) convertView
					.findViewById(R.id.tv_myorder_orderprice);
			houlderView.tv_paystatus = (TextView) convertView
					.findViewById(R.id.tv_myorder_paystatus);
			// Keeps the layout's original status text, read once at inflate, so a row can restore
			// it after an earlier bind of this recycled view blanked it.
			houlderView.paystatus_text = houlderView.tv_paystatus.getText();
			houlderView.iv_paystatus = (ImageView) convertView
					.findViewById(R.id.iv_order_paystatus);
			houlderView.layout_cancelorder = (LinearLayout) convertView
					.findViewById(R.id.layout_myorder_cancelorder);
			houlderView.layout_pay = (LinearLayout) convertView
					.findViewById(R.id.layout_myorder_pay);
			convertView.setTag(houlderView);
		} else {
			houlderView = (HoulderView) convertView.getTag();
		}
		houlderView.tv_orderno.setText(orderInfos.get(position).getId() + "");
		houlderView.tv_goodsname.setText(orderInfos.get(position)
				.getGoodsName() + "");
		// If the creation time does not match sdf1, the stack trace is printed and the date view
		// keeps its previous text.
		try {
			houlderView.tv_createtime.setText(sdf2.format(sdf1
					.parse(orderInfos.get(position).getCreatTime()))
					+ "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Status "0" shows the yingfu label, both action buttons, the status text and the
		// waiting-pay icon; any other value shows yifu, hides the buttons, blanks the status text
		// and uses the paid icon.
		if (orderInfos.get(position).getPayStatus().equals("0")) {
			houlderView.tv_orderprice_hint.setText(context.getResources()
					.getString(R.string.yingfu));
			houlderView.layout_cancelorder.setVisibility(View.VISIBLE);
			houlderView.layout_pay.setVisibility(View.VISIBLE);
			houlderView.tv_paystatus.setVisibility(View.VISIBLE);
			houlderView.tv_paystatus.setText(houlderView.paystatus_text);
			houlderView.iv_paystatus
					.setBackgroundResource(R.drawable.icons_waitingpay);
		} else {
			houlderView.tv_orderprice_hint.setText(context.getResources()
					.getString(R.string.yifu));
			houlderView.layout_cancelorder.setVisibility(View.GONE);
			houlderView.layout_pay.setVisibility(View.GONE);
			houlderView.tv_paystatus.setText("");
			houlderView.iv_paystatus
					.setBackgroundResource(R.drawable.icons_paid);
		}
		// The amount is shown as getTotalMoney returns it, prefixed with the yen sign and not
		// re-formatted.
		houlderView.tv_orderprice
				.setText("¥" + orderInfos.get(position).getTotalMoney());
		// Both listeners are re-set on every bind so a recycled row reports its current position,
		// not the one it was inflated for.
		houlderView.layout_cancelorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelOrderListener.cancelorder(position);

			}
		});
		houlderView.layout_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payOrderListener.payorder(position);

			}
		});
		return convertView;
	}

	/**
	 * One holder per inflated row; paystatus_text belongs to the row view, not to the order it
	 * currently shows.
	 */
	class HoulderView {
		TextView tv_orderno, tv_createtime, tv_goodsname, tv_orderprice,
				tv_paystatus, tv_orderprice_hint;
		ImageView iv_paystatus;
		CharSequence paystatus_text;
		LinearLayout layout_cancelorder, layout_pay;
	}
}
