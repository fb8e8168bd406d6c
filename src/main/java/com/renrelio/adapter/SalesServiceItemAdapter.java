/*
 * Binds a caller-owned list of ServiceItemInfo to editable rows that show name, price, code and
 * count. Taps on minus, plus, delete and the price label go to the four listener interfaces with
 * the row position. Price edits are handled inline. On Done or Enter the typed price is formatted,
 * raised to the item's minimum if it is below it, and stored back into the shared list as the sale
 * price, and then the list is redrawn. A per-row TextWatcher kept in the holder cleans up leading
 * zeros and a lone decimal point while the user types.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.renrelio.R;
import com.renrelio.entity.ServiceItemInfo;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SalesServiceItemAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceItemInfo> serviceItemInfos;
	private OndeleteListener deleteListener;
	private OnMinListener minListener;
	private OnPlusListener plusListener;
	private OnChangePriceListener changePriceListener;
	/**
	 * Shared scratch holder that every getView call overwrites, so callbacks must capture
	 * rowHoulder instead of reading this field later.
	 */
	private ViewHoulder houlder;

	public SalesServiceItemAdapter(Context context,
			OndeleteListener ondeleteListener, OnMinListener minListener,
			OnPlusListener plusListener, List<ServiceItemInfo> serviceItemInfos,OnChangePriceListener changePriceListener) {
		super();
		this.context = context;
		this.deleteListener = ondeleteListener;
		this.minListener = minListener;
		this.plusListener = plusListener;
		this.serviceItemInfos = serviceItemInfos;
		this.changePriceListener = changePriceListener;
	}

	@Override
	public int getCount() {
		return serviceItemInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceItemInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ServiceItemInfo serviceItemInfo = serviceItemInfos.get(position);
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_sales_service_item, null);
			x.view().inject(houlder, convertView);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// 本行的holder，供回调使用
		final ViewHoulder rowHoulder = houlder;
		houlder.tv_name.setText(new StringBuilder().append(
				serviceItemInfo.getItemName()).toString());
		// An empty sale price means no price has been entered yet, so the current price is shown.
		// Once the editor listener stores a sale price, that value wins on every later bind.
		if (serviceItemInfo.getItemSalePrice().equals("")) {
			houlder.et_money.setText(new StringBuilder().append(
					serviceItemInfo.getItemCurrentPrice()).toString());
		} else {
			houlder.et_money.setText(new StringBuilder().append(
					serviceItemInfo.getItemSalePrice()).toString());
		}
		// The code line is the number1 label followed by the item code.
		houlder.tv_num.setText(new StringBuilder().append(
				context.getResources().getString(R.string.number1)).append(
				serviceItemInfo.getItemCode()).toString());
		houlder.tv_count.setText(new StringBuilder().append(
				serviceItemInfo.getItemCount()).toString());

		// Listeners are set again on every bind so that a recycled row reports its current
		// position, not the position it had when it was inflated.
		houlder.layout_min.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				minListener.min(position);
			}
		});

		houlder.layout_plus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				plusListener.plus(position);
			}
		});
		houlder.btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteListener.delete(position);
			}
		});
		houlder.tv_money.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePriceListener.changePrice(position);
			}
		});
		houlder.et_money.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions can arrive with a null KeyEvent, so the Enter check guards against
				// null before reading the key code.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String s = v.getText().toString().trim();
					// Empty input becomes "0" so that parseDouble below gets a number instead of
					// throwing on an empty string.
					if (s.equals("")) {
						v.setText("0");
					}
					// "##.##" keeps at most two fraction digits and drops trailing zeros, e.g.
					// 12.50 becomes "12.5" and 3.00 becomes "3".
					DecimalFormat format = new DecimalFormat("##.##");
					Double price = Double.parseDouble(v.getText().toString()
							.trim());
					String formatted = format.format(price);
					v.setText(formatted);
					ServiceItemInfo serviceItemInfo = serviceItemInfos
							.get(position);
					Double minPrice = Double.parseDouble(!serviceItemInfo.getMinPrice()
							.equals("") ? new StringBuilder().append(
							serviceItemInfo.getMinPrice()).toString() : "0");//输入的值比最小值小的话，就让他变成最小值
					// When the price is below the minimum, the stored value is the raw minimum
					// string, not a reformatted one. For example, a minimum of "20" with input 15
					// stores "20", and the redraw below shows "20" in place of "15".
					if (price < minPrice) {
						formatted = serviceItemInfo.getMinPrice();
					}
					serviceItemInfo.setItemSalePrice(formatted);
					serviceItemInfos.set(position, serviceItemInfo);
					notifyDataSetChanged();
				}
				// Returning false leaves the default handling of the action in place.
				return false;
			}
		});
		// The old watcher is removed first; otherwise each rebind of a recycled row would stack
		// one more watcher on the same EditText.
		if (rowHoulder.moneyWatcher != null) {
			rowHoulder.et_money.removeTextChangedListener(rowHoulder.moneyWatcher);
		}
		rowHoulder.moneyWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// substring(0) is the whole trimmed text, so this only matches a text of exactly
				// "."; it becomes "0." with the cursor after the point. Setting the text calls
				// this watcher again, but "0." matches neither check, so the loop stops.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					rowHoulder.et_money.setText(s);
					rowHoulder.et_money.setSelection(2);
				}
				// A leading zero not followed by a point is cut back to "0", e.g. "05" becomes "0"
				// with the cursor at the end, while "0.5" is kept.
				if (s.toString().startsWith("0")&&s.toString().trim().length()>1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						rowHoulder.et_money.setText(s.subSequence(0, 1));
						rowHoulder.et_money.setSelection(1);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		houlder.et_money.addTextChangedListener(rowHoulder.moneyWatcher);
		return convertView;
	}

	/**
	 * The view fields are filled by xUtils from the ids in the annotations. moneyWatcher is the
	 * watcher currently attached to et_money, kept so it can be detached on rebind.
	 */
	class ViewHoulder {
		@ViewInject(R.id.layout_lv_item_sales_service_item_min)
		RelativeLayout layout_min;
		@ViewInject(R.id.layout_lv_item_sales_service_item_plus)
		RelativeLayout layout_plus;
		@ViewInject(R.id.btn_lv_item_sales_service_item_delete)
		ImageButton btn_delete;
		@ViewInject(R.id.tv_lv_item_sales_service_item_name)
		TextView tv_name;
		@ViewInject(R.id.et_lv_item_sales_service_item_money)
		EditText et_money;
		@ViewInject(R.id.tv_lv_item_sales_service_item_money)
		TextView tv_money;
		@ViewInject(R.id.tv_lv_item_sales_service_item_num)
		TextView tv_num;
		@ViewInject(R.id.tv_lv_item_sales_service_item_count)
		TextView tv_count;
		TextWatcher moneyWatcher;
	}

	/**
	 * The adapter only passes the position on; the listener is expected to change the list itself,
	 * since the adapter does not redraw after these four callbacks.
	 */
	public interface OndeleteListener {
		public void delete(int position);
	}

	public interface OnMinListener {
		public void min(int position);
	}

	public interface OnPlusListener {
		public void plus(int position);
	}

	public interface OnChangePriceListener {
		public void changePrice(int position);
	}
	
	
}
