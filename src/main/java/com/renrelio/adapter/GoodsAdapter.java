/*
 * Binds a list of goods entries to cart-style rows showing name, code, count and an editable
 * price. Minus, plus and delete taps go to the three callbacks given to the constructor, as row
 * positions. A confirmed price edit is rounded, raised to the entry's minimum price if lower,
 * stored as its sale price, and then all rows are redrawn. A per-row text watcher also tidies
 * leading zeros and a bare decimal point while the user types.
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
import com.renrelio.entity.HasBeenGoodsInfo;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private Context context;
	private ViewHoulder houlder;
	/**
	 * Held by reference, so sale prices written below land in the caller's list.
	 */
	private List<HasBeenGoodsInfo> goodsInfos;
	private OnDeleteListener deleteListener;
	private OnMinListener minListener;
	private OnPlusListener plusListener;

	public GoodsAdapter(Context context, List<HasBeenGoodsInfo> goodsInfos,
			OnDeleteListener deleteListener, OnMinListener minListener,
			OnPlusListener plusListener) {
		this.context = context;
		this.goodsInfos = goodsInfos;
		this.deleteListener = deleteListener;
		this.minListener = minListener;
		this.plusListener = plusListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_goods, null);
			houlder.btn_delete = (ImageButton) convertView
					.findViewById(R.id.btn_lv_item_goods_delete);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_name);
			houlder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_lv_item_num);
			houlder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_lv_item_money);
			houlder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_lv_item_goods_count);
			houlder.layout_min = (RelativeLayout) convertView
					.findViewById(R.id.layout_lv_item_goods_min);
			houlder.layout_plus = (RelativeLayout) convertView
					.findViewById(R.id.layout_lv_item_goods_plus);
			houlder.et_money = (EditText) convertView.findViewById(R.id.et_lv_item_money);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		HasBeenGoodsInfo goodsInfo = goodsInfos.get(position);
		houlder.tv_name.setText(goodsInfo.getItemName() + "");
		houlder.tv_num.setText(context.getResources().getString(R.string.number)
				+ goodsInfo.getItemCode());
		// getItemSalePrice() must be non-null here; when it is empty, the current price is shown
		// instead.
		if(goodsInfo.getItemSalePrice().equals("")){
			houlder.et_money.setText(goodsInfo.getItemCurrentPrice()+"");
		}else{
			houlder.et_money.setText(goodsInfo.getItemSalePrice()+"");
		}
		houlder.tv_count.setText(goodsInfo.getGoodsCount() + "");
		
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
		
		houlder.et_money.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's Done action or an Enter key event.
				if (actionId == EditorInfo.IME_ACTION_DONE||(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {  
					// Empty text is replaced with "0" so that the parse below succeeds.
					if(v.getText().toString().trim().equals("")){
						v.setText("0");
					}
					// "##.##" keeps at most two decimals and drops trailing zeros, e.g. 3.456
					// becomes "3.46" and 5.0 becomes "5".
					DecimalFormat format = new DecimalFormat("##.##");
					Double inputPrice = Double.parseDouble(v.getText().toString().trim());
					String formatted = format.format(inputPrice);
					v.setText(formatted);
					HasBeenGoodsInfo goodsInfo = goodsInfos.get(position);
					// An empty minimum price counts as 0; e.g. with a minimum of "10", an input of
					// 8 stores "10" as the sale price.
					Double minValue = Double.parseDouble(!goodsInfo.getMinPrice().equals("")?goodsInfo.getMinPrice()+"":"0");
					if(inputPrice<minValue){
						formatted= goodsInfo.getMinPrice();
					}
					goodsInfo.setItemSalePrice(formatted);
					goodsInfos.set(position, goodsInfo);
					// Rebinding rereads the stored sale price, so the field ends up showing the
					// raised value rather than the typed one.
					notifyDataSetChanged();
		        } 
				// Returning false leaves the event unconsumed, so the default handling of the
				// action still runs.
				return false;  
			}
		});
		
		// The watcher edits the field of this row, not the most recently bound one
		final EditText etMoney = houlder.et_money;
		// A recycled row still carries the watcher from its last bind; removing it keeps watchers
		// from stacking on one field.
		if (houlder.moneyWatcher != null) {
			etMoney.removeTextChangedListener(houlder.moneyWatcher);
		}
		houlder.moneyWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// A lone "." becomes "0." with the cursor placed after it.
				if(s.toString().trim().substring(0).equals(".")){  
				    s = "0"+s;  
				    etMoney.setText(s);
				    etMoney.setSelection(2);
				}
				// A leading zero followed by anything but "." is cut back to "0", so "05" becomes
				// "0" while "0.5" is kept; the nested setText fires the watcher again, but "0"
				// alone fails the length check.
				if (s.toString().startsWith("0")&&s.toString().trim().length()>1) {
					if(!s.toString().substring(1, 2).equals(".")){
						etMoney.setText(s.subSequence(0, 1));
						etMoney.setSelection(1);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		houlder.et_money.addTextChangedListener(houlder.moneyWatcher);

		return convertView;
	}

	public interface OnPlusListener {
		public void plus(int positon);
	}

	public interface OnMinListener {
		public void min(int position);
	}

	public interface OnDeleteListener {
		public void delete(int position);
	}

	class ViewHoulder {
		TextView tv_name, tv_num, tv_money, tv_count;
		RelativeLayout layout_min, layout_plus;
		ImageButton btn_delete;
		EditText et_money;
		TextWatcher moneyWatcher;
	}
}
