/*
 * Feeds the customer list with one row per CustomerListInfo, showing name and mobile, current and
 * total points, card balance, total spending and a level label, plus action areas for more, add
 * car, follow-up and call. getView reuses the row's cached ViewHoulder from the view tag, builds
 * each text from resource prefix strings, and puts in a zero value when a field is null or empty.
 * Taps on more go to the OnMoreLinstener given in the constructor. The other three actions go to
 * static methods on CRMActivity, each receiving the row position.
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
import com.renrelio.activity.work.crm.CRMActivity;
import com.renrelio.entity.CustomerListInfo;
import com.renrelio.weight.RoundedImageView;

import java.util.List;

public class CRMAdapter extends BaseAdapter {
	private Context context;
	private List<CustomerListInfo> customerListInfos;
	/**
	 * Holds only the last bound row; the per-row holder is kept in each view's tag.
	 */
	private ViewHoulder houlder;
	/**
	 * Called on every tap of a row's more area, so it must be non-null by the time rows are
	 * clicked.
	 */
	private OnMoreLinstener onMoreLinstener;

	public CRMAdapter(Context context,
			List<CustomerListInfo> customerListInfos,
			OnMoreLinstener onMoreLinstener) {
		this.context = context;
		this.customerListInfos = customerListInfos;
		this.onMoreLinstener = onMoreLinstener;
	}

	@Override
	public int getCount() {
		return customerListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return customerListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CustomerListInfo customerListInfo = customerListInfos.get(position);
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_crm, null);
			houlder.layout_call = (LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_crm_call);
			houlder.layout_more = (LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_crm_more);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_name);
			houlder.tv_level = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_level);
			houlder.tv_currentscores = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_currentscores);
			houlder.tv_countscores = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_countscores);
			houlder.tv_balances = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_balances);
			houlder.tv_totalprice = (TextView) convertView
					.findViewById(R.id.tv_lv_item_crm_totalprice);
			houlder.iv_sex = (RoundedImageView) convertView
					.findViewById(R.id.iv_lv_item_crm_icon);
			houlder.layout_addcar = (LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_crm_add_car);
			houlder.layout_followup = (LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_crm_create_followup);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// A non-empty name gives name(mobile): name A with mobile 123 shows A(123). A null or
		// empty name shows the mobile alone. StringBuilder turns a null mobile into the text null.
		if (customerListInfo.getName() != null) {
			houlder.tv_name
					.setText(!customerListInfo.getName().equals("") ? (new StringBuilder()
							.append(customerListInfo.getName()).append("(")
							.append(customerListInfo.getMobile())
							.append(")").toString())
							: (new StringBuilder().append(
									customerListInfo.getMobile()).toString()));
		} else {
			houlder.tv_name.setText(new StringBuilder().append(
					customerListInfo.getMobile()).toString());
		}

		// Current points read as label, value, unit: a point of 50 gives the currentscores1 text,
		// then 50, then the point text. A null or empty value shows 0 in the same frame.
		if (customerListInfo.getPoint() != null) {
			houlder.tv_currentscores.setText(!customerListInfo.getPoint()
					.equals("") ? (new StringBuilder().append(
					context.getResources().getString(R.string.currentscores1))
					.append(customerListInfo.getPoint())
					.append(context.getResources().getString(R.string.point))
					.toString()) : (new StringBuilder()
					.append(context.getResources().getString(
							R.string.currentscores1)).append("0")
					.append(context.getResources().getString(R.string.point))
					.toString()));
		} else {
			houlder.tv_currentscores.setText(new StringBuilder()
					.append(context.getResources().getString(
							R.string.currentscores1)).append("0")
					.append(context.getResources().getString(R.string.point))
					.toString());
		}

		// Same pattern for the lifetime point total, with the countscores1 prefix and 0 as the
		// default.
		if (customerListInfo.getPointTotal() != null) {
			houlder.tv_countscores.setText(!customerListInfo.getPointTotal()
					.equals("") ? (new StringBuilder().append(
					context.getResources().getString(R.string.countscores1))
					.append(customerListInfo.getPointTotal())
					.append(context.getResources().getString(R.string.point))
					.toString()) : (new StringBuilder()
					.append(
							context.getResources().getString(
									R.string.countscores1)).append("0")
					.append(context.getResources().getString(R.string.point))
					.toString()));
		} else {
			houlder.tv_countscores.setText(new StringBuilder().append(
					context.getResources().getString(R.string.countscores1))
					.append("0")
					.append(context.getResources().getString(R.string.point))
					.toString());
		}

		// Money puts the currency string before the value, the reverse of the point fields, and
		// falls back to 0.00 so the default keeps two decimals.
		if (customerListInfo.getCardMoney() != null) {
			houlder.tv_balances.setText(!customerListInfo.getCardMoney()
					.equals("") ? (new StringBuilder()
					.append(context.getResources()
							.getString(R.string.balance1))
					.append(context.getResources().getString(R.string.rmb))
					.append(customerListInfo.getCardMoney()).toString())
					: (new StringBuilder().append(
							context.getResources()
									.getString(R.string.balance1)).append(
							context.getResources().getString(R.string.rmb))
							.append("0.00").toString()));
		} else {
			houlder.tv_balances
					.setText(new StringBuilder().append(
							context.getResources().getString(R.string.balance1))
							.append(context.getResources().getString(
									R.string.rmb)).append("0.00").toString());
		}

		// Total spending follows the balance pattern with the countprice1 label and a 0.00
		// default.
		if (customerListInfo.getExpenseTotal() != null) {
			houlder.tv_totalprice.setText(!customerListInfo.getExpenseTotal()
					.equals("") ? (new StringBuilder()
					.append(context.getResources()
							.getString(R.string.countprice1))
					.append(context.getResources().getString(R.string.rmb))
					.append(customerListInfo.getExpenseTotal()).toString())
					: (new StringBuilder().append(
							context.getResources().getString(
									R.string.countprice1)).append(
							context.getResources().getString(R.string.rmb))
							.append("0.00").toString()));
		} else {
			houlder.tv_totalprice.setText(new StringBuilder()
					.append(context.getResources()
							.getString(R.string.countprice1))
					.append(context.getResources().getString(R.string.rmb))
					.append("0.00").toString());
		}

		// Levels 1 to 5 each pick the matching customer_level string; any other value clears the
		// label so a recycled row does not keep the old level.
		if (customerListInfo.getLevel().equals("1")) {
			houlder.tv_level.setText(context.getResources().getString(
					R.string.customer_level1));
		} else if (customerListInfo.getLevel().equals("2")) {
			houlder.tv_level.setText(context.getResources().getString(
					R.string.customer_level2));
		} else if (customerListInfo.getLevel().equals("3")) {
			houlder.tv_level.setText(context.getResources().getString(
					R.string.customer_level3));
		} else if (customerListInfo.getLevel().equals("4")) {
			houlder.tv_level.setText(context.getResources().getString(
					R.string.customer_level4));
		} else if (customerListInfo.getLevel().equals("5")) {
			houlder.tv_level.setText(context.getResources().getString(
					R.string.customer_level5));
		} else {
			houlder.tv_level.setText("");
		}

		// Listeners are replaced on every bind because each captures this bind's position; a
		// recycled view would otherwise report the row it showed before.
		houlder.layout_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onMoreLinstener.more(position);
			}
		});

		// Add car, follow-up and call go through static CRMActivity methods rather than a
		// callback, passing only the row position.
		houlder.layout_addcar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CRMActivity.setAddCarClick(position);
			}
		});

		houlder.layout_followup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CRMActivity.setAddFollowUpClick(position);
			}
		});

		houlder.layout_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CRMActivity.setCallClick(position);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's widgets after the first lookup; one instance per inflated view, stored as
	 * its tag.
	 */
	class ViewHoulder {
		private TextView tv_currentscores, tv_countscores, tv_totalprice,
				tv_balances, tv_name, tv_level;
		private RoundedImageView iv_sex;
		private LinearLayout layout_addcar, layout_more, layout_call,
				layout_followup;
	}

	/**
	 * Implemented by the owner to react to a row's more area; more receives the tapped row
	 * position.
	 */
	public interface OnMoreLinstener {
		public void more(int position);
	}
}
