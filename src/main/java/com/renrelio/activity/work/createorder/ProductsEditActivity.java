/*
 * Lets the user edit one product entry passed in the intent and returns it to the caller. When
 * type is 0 or 3, sale and cost prices are editable fields and the counter is hidden. Any other
 * type shows both prices as read-only labels, shows the remaining count and accepts only digits
 * for the quantity. The minus and plus buttons step the quantity, and save fills empty fields,
 * clamps prices to the minimum price and returns the entry under result code 6. When type is 1,
 * save is refused while the quantity exceeds the remaining count.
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
import com.renrelio.http.ProductsInfo;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 配件下单页面
 */
public class ProductsEditActivity extends BaseActivity {
	/**
	 * Holds this activity so the listeners and animation calls have a Context.
	 */
	private Activity activity;
	
	@ViewInject(R.id.products_edit_name)
	private TextView tv_name;
	
	@ViewInject(R.id.products_edit_code)
	private TextView tv_code;
	
	@ViewInject(R.id.layout_products_edit_min)
	private RelativeLayout layout_min;
	
	@ViewInject(R.id.layout_products_edit_plus)
	private RelativeLayout layout_plus;
	
	@ViewInject(R.id.products_edit_count)
	private TextView tv_count;
	
	@ViewInject(R.id.et_products_edit_count)
	private EditText et_count;
	
	@ViewInject(R.id.tv_products_edit_costprice)
	private TextView tv_costprice;
	
	@ViewInject(R.id.et_products_edit_costprice)
	private EditText et_costprice;
	
	@ViewInject(R.id.tv_products_edit_currentprice)
	private TextView tv_currentprice;
	
	@ViewInject(R.id.et_products_edit_currentprice)
	private EditText et_currentprice;
	
	@ViewInject(R.id.layout_products_edit_costprice)
	private LinearLayout layout_costprice;
	
	@ViewInject(R.id.layout_products_edit_currentprice)
	private LinearLayout layout_currentprice;
	
	/**
	 * Read from the intent extra "type" in initView. Values 0 and 3 unlock the price fields, type
	 * 1 does quantity arithmetic on integers and adds the remaining-count check, and any other
	 * value does quantity arithmetic on doubles.
	 */
	private int type = 0;
	
	//配件/消费卡  对象
	private ProductsInfo productsInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_deit);
		activity = this;
		x.view().inject(activity);
		
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		setOnTitle("配件编辑", true);
		setSubmitTv("保存");
		
		// The intent must carry a ProductsInfo under "productsInfo"; every later step reads or
		// writes this object.
		type = getIntent().getIntExtra("type", 0);
		productsInfo = (ProductsInfo) getIntent().getSerializableExtra("productsInfo");
		// The +"" concatenation makes a null name display as the text "null" instead of failing.
		tv_name.setText(productsInfo.getItemName()+"");
		tv_code.setText("编号："+productsInfo.getItemCode());
		
		// Only types 0 and 3 load the prices into the editable fields. For other types those
		// fields stay empty, so setSubmit would fall back to the minimum price for them.
		if (type == 0 || type == 3) {
			layout_currentprice.setVisibility(View.VISIBLE);
			layout_costprice.setVisibility(View.VISIBLE);
			tv_costprice.setVisibility(View.GONE);
			tv_currentprice.setVisibility(View.GONE);
			et_currentprice.setText(productsInfo.getItemSalePrice()+"");
			et_costprice.setText(productsInfo.getItemCostPrice()+"");
			tv_count.setVisibility(View.GONE);
		}else {
			layout_currentprice.setVisibility(View.GONE);
			layout_costprice.setVisibility(View.GONE);
			tv_costprice.setVisibility(View.VISIBLE);
			tv_currentprice.setVisibility(View.VISIBLE);
			tv_currentprice.setText(productsInfo.getItemSalePrice()+"");
			tv_costprice.setText(productsInfo.getItemCostPrice()+"");
			tv_count.setVisibility(View.VISIBLE);
			tv_count.setText("剩余次数："+productsInfo.getCurrentCount());
			//消费卡  包月卡不能输入小数点
			et_count.setInputType(InputType.TYPE_CLASS_NUMBER); 
		}
		// The quantity field starts from the stored count for every type and is the source that
		// onClick and setSubmit read back.
		et_count.setText(productsInfo.getProductsCount()+"");
		
		// substring(0) returns the whole trimmed text. A lone "." becomes "0." with the cursor
		// after it. The setText call fires this watcher again, and "0." passes the second check
		// because its second character is a dot.
		et_costprice.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString().trim().substring(0).equals(".")){  
	                s= "0"+s;  
	                et_costprice.setText(s);  
	                et_costprice.setSelection(2);  
	            }  
		        
	            // A leading zero may only be followed by a dot. Typing "05" cuts the text back to
	            // "0" with the cursor at 1, while "0.5" is kept.
	            if(s.toString().startsWith("0")&&s.toString().trim().length()>1){  
	                if(!s.toString().substring(1, 2).equals(".")){  
	                	et_costprice.setText(s.subSequence(0, 1));  
	                et_costprice.setSelection(1);  
	                    return;  
	                }  
	            }         
			}
				
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			public void afterTextChanged(Editable s) {}
		});
		
		// Applies the same leading-dot and leading-zero rules to the sale price field.
		et_currentprice.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString().trim().substring(0).equals(".")){  
	                s= "0"+s;  
	                et_currentprice.setText(s);  
	                et_currentprice.setSelection(2);  
	            }  
		        
	            if(s.toString().startsWith("0")&&s.toString().trim().length()>1){  
	                if(!s.toString().substring(1, 2).equals(".")){  
	                	et_currentprice.setText(s.subSequence(0, 1));  
	                	et_currentprice.setSelection(1);  
	                    return;  
	                }  
	            }         
			}
				
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			public void afterTextChanged(Editable s) {}
		});
		
		// Both step buttons are handled in onClick below.
		layout_min.setOnClickListener(this);
		layout_plus.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The step starts from the count shown in the field, including a typed one.
		if ((v == layout_min || v == layout_plus) && !et_count.getText().toString().trim().equals("") && !et_count.getText().toString().trim().equals(".")) {
			// An empty or lone "." field is ignored, so the step then starts from the count
			// already stored.
			productsInfo.setProductsCount(et_count.getText().toString().trim());
		}
		if (v == layout_min) {
			// Type 1 counts are whole numbers. With a stored "3", minus stores and shows "2", and
			// any result of 0 or below is stored as "0". A stored count already at 0 or below only
			// sets the field to "1" and leaves productsInfo unchanged.
			if (type == 1) {
				if (Integer.parseInt(productsInfo.getProductsCount()) <= 0) {
					et_count.setText("1");
				}else {
					String count = (Integer.parseInt(productsInfo.getProductsCount()) - 1)+"";
					if (Integer.parseInt(count) <= 0) {
						productsInfo.setProductsCount("0");
					}else {
						productsInfo.setProductsCount(count);
					}
					et_count.setText(productsInfo.getProductsCount()+"");
				}
			}else {
				// Non-type-1 counts use doubles, so "3" becomes "2.0" and "0.5" becomes -0.5,
				// which is stored as "0".
				if (Double.parseDouble(productsInfo.getProductsCount()) <= 0) {
					et_count.setText("1");
				}else {
					String count = (Double.parseDouble(productsInfo.getProductsCount()) - 1.0)+"";
					if (Double.parseDouble(count) <= 0) {
						productsInfo.setProductsCount("0");
					}else {
						productsInfo.setProductsCount(count);
					}
					et_count.setText(productsInfo.getProductsCount()+"");
				}
			}
		}
		if (v == layout_plus) {
			// Plus has no upper bound. Type 1 gives "3" → "4", and other types give "3" → "4.0".
			if (type == 1) {
				productsInfo.setProductsCount((Integer.parseInt(productsInfo.getProductsCount()) + 1)+"");
				et_count.setText(productsInfo.getProductsCount()+"");
			}else {
				productsInfo.setProductsCount((Double.parseDouble(productsInfo.getProductsCount()) + 1.0)+"");
				et_count.setText(productsInfo.getProductsCount()+"");
			}
		}
	}
	
	@Override
	public void setSubmit() {
		super.setSubmit();
		// Prices are stored only when type is not 1.
		if (type != 1) {
			// An empty sale price falls back to the minimum price and is shown in the field.
			if (et_currentprice.getText().toString().trim().equals("")) {
				productsInfo.setItemSalePrice(productsInfo.getMinPrice()+"");
				et_currentprice.setText(productsInfo.getItemSalePrice()+"");
			}else {
				// "##.##" keeps at most two decimals and drops trailing zeros, so 3.456 becomes
				// "3.46" and 8.10 becomes "8.1".
				DecimalFormat df=new DecimalFormat("##.##");
				Double price = Double.parseDouble(et_currentprice.getText().toString().trim());
				String price1 = df.format(price);
				et_currentprice.setText(price1);
				
				// An empty minimum price counts as 0 for the comparison.
				Double minPrice = Double.parseDouble(!productsInfo.getMinPrice().equals("") ? productsInfo.getMinPrice()+"":"0");
				// A price below the minimum is replaced by the minimum price string. Typing 5 with
				// a minimum of "8" stores "8", while the field still shows "5".
				if (price < minPrice) {
					price1 = productsInfo.getMinPrice();
				}
				productsInfo.setItemSalePrice(price1);
			}
			
			// The cost price follows the same rules as the sale price: an empty field falls back
			// to the minimum price, and any typed value is rounded and clamped against it.
			if (et_costprice.getText().toString().trim().equals("")) {
				productsInfo.setItemCostPrice(productsInfo.getMinPrice()+"");
				et_costprice.setText(productsInfo.getItemCostPrice()+"");
			}else {
				DecimalFormat df=new DecimalFormat("##.##");
				Double price = Double.parseDouble(et_costprice.getText().toString().trim());
				String price1 = df.format(price);
				et_costprice.setText(price1);
				
				Double minPrice = Double.parseDouble(!productsInfo.getMinPrice().equals("") ? productsInfo.getMinPrice()+"":"0");
				if (price < minPrice) {
					price1 = productsInfo.getMinPrice();
				}
				productsInfo.setItemCostPrice(price1);
			}
		}
		// An empty quantity defaults to "1"; otherwise the typed text is stored as it is.
		if (et_count.getText().toString().trim().equals("")) {
			productsInfo.setProductsCount("1");
			et_count.setText(productsInfo.getProductsCount()+"");
		}else {
			productsInfo.setProductsCount(et_count.getText().toString().trim());
		}
		// A missing remaining count counts as 0. A quantity of 3 against a remaining "2" shows the
		// toast and keeps the screen open.
		if (type == 1 && Double.parseDouble(et_count.getText().toString().trim()) > Double.parseDouble(productsInfo.getCurrentCount()!=null && !productsInfo.getCurrentCount().equals("") ? productsInfo.getCurrentCount() : "0")) {
			Toast.makeText(activity, "剩余次数不足", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent();
			// Echoes the caller's list position so the caller can tell which entry was edited.
			intent.putExtra("position", getIntent().getIntExtra("position", 0));
			Bundle bundle = new Bundle();
			bundle.putSerializable("productsInfo", productsInfo);
			intent.putExtras(bundle);
			// Result code 6 marks a saved edit for the caller.
			setResult(6, intent);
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

	/**
	 * The back key finishes with the slide-out animation and is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
