/*
 * Edits one purchased goods entry that arrives in the intent as a serialized HasBeenGoodsInfo,
 * together with an integer type and a list position. Type 0 or 3 lets the sale price be typed. Any
 * other type shows the price read-only, shows the remaining count, and limits the count field to
 * digits. Only type 1 treats counts as integers. The minus and plus buttons step the count stored
 * in goodsInfo. Saving checks price and count, then returns the same edited object with result
 * code 5.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.HasBeenGoodsInfo;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsEditActivity extends BaseActivity {
	
	private Activity activity;
	//标题
	@ViewInject(R.id.goods_edit_name)
	private TextView tv_name;
	@ViewInject(R.id.goods_edit_code)
	private TextView tv_code;
	@ViewInject(R.id.goods_edit_count)
	private TextView tv_count;
	//减号加号
	@ViewInject(R.id.et_goods_edit_count)
	private EditText et_count;
	@ViewInject(R.id.layout_goods_edit_min)
	private RelativeLayout layout_min;
	@ViewInject(R.id.layout_goods_edit_plus)
	private RelativeLayout layout_plus;
	//金额输入
	@ViewInject(R.id.tv_goods_edit_price)
	private TextView tv_price;
	@ViewInject(R.id.layout_goods_edit_price)
	private LinearLayout layout_price;
	@ViewInject(R.id.et_goods_edit_price)
	private EditText et_price;
	private int type = 0;
	
	private HasBeenGoodsInfo goodsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_edit);
		activity = this;
		x.view().inject(activity);
		
		initView();
	}

	private void initView() {
		// A missing type extra defaults to 0, which selects the editable-price layout.
		type = this.getIntent().getIntExtra("type", 0);
		setOnTitle("商品编辑", true);
		setSubmitTv("保存");
		
		// Every later step reads and writes this one object, and saving returns it to the caller.
		goodsInfo = (HasBeenGoodsInfo) this.getIntent().getSerializableExtra("goodsInfo");
		
		tv_name.setText(goodsInfo.getItemName()+"");
		tv_code.setText("编号："+goodsInfo.getItemNo());
		
		
		if(type == 0 || type == 3){
			layout_price.setVisibility(View.VISIBLE);
			tv_price.setVisibility(View.GONE);
			et_price.setText(goodsInfo.getItemSalePrice()+"");
			tv_count.setVisibility(View.GONE);
		}else{
			layout_price.setVisibility(View.GONE);
			tv_price.setVisibility(View.VISIBLE);
			tv_price.setText(goodsInfo.getItemSalePrice()+"");
			tv_count.setVisibility(View.VISIBLE);
			tv_count.setText("剩余次数："+goodsInfo.getCurrentCount());

			// Only the read-only price layout forces digits-only input; otherwise the count field
			// keeps the input type the layout gives it, so fractional counts can be typed there.
			et_count.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		//商品数量
		et_count.setText(goodsInfo.getGoodsCount()+"");
		
		et_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// A price typed as a lone dot becomes "0." with the cursor after the dot. The
				// setText call fires this watcher again, but "0." passes the next check because
				// its second character is a dot.
				if(s.toString().trim().substring(0).equals(".")){
					s = "0"+s;
					et_price.setText(s);
					et_price.setSelection(2);
				}
				
				
				// A leading zero not followed by a dot is cut back to that single zero, so "05"
				// becomes "0".
				if(s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")){
					et_price.setText(s.subSequence(0, 1));
					et_price.setSelection(1);
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		layout_min.setOnClickListener(this);
		layout_plus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The typed count is copied into goodsInfo first, so the buttons step from what is on
		// screen. A blank or lone-dot entry is skipped, and the last stored count is used instead.
		if((v == layout_min || v == layout_plus) && !et_count.getText().toString().trim().equals("") && !et_count.getText().toString().trim().equals(".")){
			goodsInfo.setGoodsCount(et_count.getText().toString().trim());
		}
		if(v ==layout_min){
			// Type 1 steps whole numbers: "3" becomes "2", and "1" would reach 0 so it is held at
			// "1". If the stored count is already 0 or less, only the field is reset to "1" and
			// goodsInfo keeps its value.
			if(type == 1){
				if(Integer.parseInt(goodsInfo.getGoodsCount()) <= 0){
					et_count.setText("1");
				}else{
					String value = (Integer.parseInt(goodsInfo.getGoodsCount()) - 1)+"";
					if(Integer.parseInt(value) <= 0){
						goodsInfo.setGoodsCount("1");
					}else {
						goodsInfo.setGoodsCount(value);
					}
					et_count.setText(goodsInfo.getGoodsCount()+"");
				}
			}else{
				// Other types parse as double, so the result carries a decimal: "3" becomes "2.0",
				// and "1.5" becomes "0.5", which is kept because it is above zero.
				if(Double.parseDouble(goodsInfo.getGoodsCount()) <= 0){
					et_count.setText("1");
				}else{
					String value = (Double.parseDouble(goodsInfo.getGoodsCount()) - 1)+"";
					if(Double.parseDouble(value) <= 0){
						goodsInfo.setGoodsCount("1");
					}else {
						goodsInfo.setGoodsCount(value);
					}				
					
					et_count.setText(goodsInfo.getGoodsCount()+"");
				}
			}
		}
		if(v==layout_plus){
			// Type 1 adds one as an integer ("2" becomes "3"); other types add as double ("2"
			// becomes "3.0").
			if(type == 1){
				goodsInfo.setGoodsCount((Integer.parseInt(goodsInfo.getGoodsCount())+1)+"");
				et_count.setText(goodsInfo.getGoodsCount()+"");
			}else{
				goodsInfo.setGoodsCount((Double.parseDouble(goodsInfo.getGoodsCount())+1)+"");
				et_count.setText(goodsInfo.getGoodsCount()+"");
			}
		}
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		// The price is read back for every type except 1, including types that showed it
		// read-only. A blank price field sets the sale price to the minimum price.
		if(type != 1){
			if(et_price.getText().toString().trim().equals("")){
				goodsInfo.setItemSalePrice(goodsInfo.getMinPrice()+"");
				et_price.setText(goodsInfo.getItemSalePrice()+"");
			}else{
				// "##.##" keeps at most two decimals, so 3.456 is saved as "3.46"; the rounded
				// text is written back into the field.
				DecimalFormat df = new DecimalFormat("##.##");  
				Double price = Double.parseDouble(et_price.getText().toString().trim());
				String itemSalePrice = df.format(price);
				et_price.setText(itemSalePrice);
				// An empty minimum price counts as 0. A price below the minimum is replaced by the
				// minimum price string in goodsInfo, while the field still shows the rounded typed
				// value. With a minimum of "10" and input 8.5, "10" is saved.
				Double itemPrice = Double.parseDouble(!goodsInfo.getMinPrice().equals("")?goodsInfo.getMinPrice()+"":"0");
				if(price < itemPrice){
					itemSalePrice = goodsInfo.getMinPrice();
				}
				goodsInfo.setItemSalePrice(itemSalePrice);
			}
			
		}
		// A blank count is saved as "1".
		if(et_count.getText().toString().trim().equals("")){
			goodsInfo.setGoodsCount("1");
			et_count.setText(goodsInfo.getGoodsCount()+"");
		}else{
			goodsInfo.setGoodsCount(et_count.getText().toString().trim());
		}
		
		// For type 1 the count may not exceed the remaining count, which is read as 0 when null or
		// empty. Entering 5 with 3 remaining shows the toast and keeps the screen open, with
		// goodsInfo already updated.
		if(type == 1 && Double.parseDouble(et_count.getText().toString()+"") > Double.parseDouble(goodsInfo.getCurrentCount()!=null && !goodsInfo.getCurrentCount().equals("")?goodsInfo.getCurrentCount():"0")){
			Toast.makeText(activity, "剩余次数不足", Toast.LENGTH_SHORT).show();
		}else{
			// The incoming position extra (default 0) is echoed back with the edited goodsInfo
			// under result code 5.
			Intent intent = new Intent();
			intent.putExtra("position",this.getIntent().getIntExtra("position", 0));
			Bundle bundle = new Bundle();
			bundle.putSerializable("goodsInfo", goodsInfo);
			intent.putExtras(bundle);
			setResult(5, intent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide transition as the title-bar back, then still passes
		// the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
