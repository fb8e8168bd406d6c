/*
 * Lets the user enter a goods item by hand and returns it to the calling screen. Four text fields
 * collect the name, cost price, retail price and count. Focus listeners move the highlight colour
 * to the underline of the field being touched. Submit checks that all four fields are filled,
 * builds a HasBeenGoodsInfo with fixed values for the fields the form does not collect, and
 * returns it with result code 2 under "goodsInfo". Back and the hardware back key close the screen
 * with the same slide animation.
 */
package com.renrelio.activity.work.salesbiling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.entity.HasBeenGoodsInfo;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.To;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加商品界面
 */
public class AddGoodsActivity extends BaseActivity {

	private Activity activity;
	@ViewInject(R.id.et_addgoods_name)
	private EditText et_goodsname;
	@ViewInject(R.id.et_addgoods_costprice)
	private EditText et_costprice;
	@ViewInject(R.id.et_addgoods_retailprice)
	private EditText et_retailprice;
	@ViewInject(R.id.et_addgoods_num)
	private EditText et_num;
	@ViewInject(R.id.iv_adgoods_name_line)
	private ImageView iv_goodsname;
	@ViewInject(R.id.iv_addgoods_costprice_line)
	private ImageView iv_costprice;
	@ViewInject(R.id.iv_addgoods_retailprice_line)
	private ImageView iv_retailprice;
	@ViewInject(R.id.iv_addgoods_num_line)
	private ImageView iv_num;

	private HasBeenGoodsInfo goodsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgoods);
		activity = this;
		x.view().inject(activity);
		initView();
		setOnTitle("添加商品", true);
		setSubmitTv("确定");
	}

	private void initView() {
		// Each of the four listeners paints its own underline in the highlight colour and the
		// other three in the plain line colour; hasFocus is not checked, so the repaint runs both
		// when a field gains focus and when it loses it.
		et_goodsname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_goodsname.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_costprice.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_retailprice.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_num.setBackgroundColor(getResources()
						.getColor(R.color.line));
			}
		});

		et_costprice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_goodsname.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_costprice.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_retailprice.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_num.setBackgroundColor(getResources()
						.getColor(R.color.line));
			}
		});

		et_retailprice.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_goodsname.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_costprice.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_retailprice.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_num.setBackgroundColor(getResources()
						.getColor(R.color.line));
			}
		});

		et_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_goodsname.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_costprice.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_retailprice.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_num.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
			}
		});
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		// The fields are trimmed before the check, and any single empty field stops the submit
		// with a message asking for complete data.
		if (AppUtils.isNull(et_num.getText().toString().trim())
				|| AppUtils.isNull(et_goodsname.getText().toString().trim())
				|| AppUtils.isNull(et_costprice.getText().toString().trim())
				|| AppUtils.isNull(et_retailprice.getText().toString().trim())) {
			To.showShort(activity,
					getResources().getString(R.string.data_complete));
		} else {
			goodsInfo = new HasBeenGoodsInfo();
			// The values are stored as trimmed text; no numeric parsing or range check happens
			// here.
			goodsInfo.setGoodsCount(et_num.getText().toString().trim());
			goodsInfo.setGoodsName(et_goodsname.getText().toString().trim()
					+ "");
			goodsInfo.setGoodsCostPrice(et_costprice.getText().toString()
					.trim()
					+ "");
			goodsInfo.setGoodsCurrentPrice(et_retailprice.getText().toString()
					.trim()
					+ "");
			// The form does not collect code, original price, pid, stock or type id, so they get
			// fixed values: "0" for the first four and an empty string for the type id.
			goodsInfo.setGoodsCode("0");
			goodsInfo.setGoodsOriginalPrice("0");
			goodsInfo.setGoodsPid("0");
			goodsInfo.setGoodsStock("0");
			goodsInfo.setGoodsTypeId("");

			Intent dataIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("goodsInfo", goodsInfo);
			dataIntent.putExtras(bundle);
			// Result code 2 with the item serialized under "goodsInfo" is what the caller reads
			// back.
			setResult(2, dataIntent);
			finish();
			// Called right after finish so that the closing uses the slide animation instead of
			// the default one.
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen with the slide animation and is then still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
