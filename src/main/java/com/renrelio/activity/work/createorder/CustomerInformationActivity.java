/*
 * Lets the user enter or look up a customer's mobile number, name and birthday, then returns them
 * to the calling screen. Starting values come from intent extras. Whenever the mobile field
 * reaches exactly 11 characters, the stored ids are cleared and the server is asked for the
 * matching customer, whose name, birthday and ids then refill the form. The birthday is chosen
 * through a date dialog. On submit, the current field text plus the last known customerId and
 * chezhuId go back under result code 1.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CustomerInfo;
import com.renrelio.entity.back.CustomerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：客户信息
 */
public class CustomerInformationActivity extends BaseActivity {

	/**
	 * Kept so the anonymous listeners and network callbacks can use the screen as a Context.
	 */
	private Activity activity;

	/**
	 * Filled by x.view().inject in onCreate, so it is null before that call.
	 */
	@ViewInject(R.id.et_customer_phone)
	private EditText et_mobile;
	@ViewInject(R.id.et_customer_name)
	private EditText et_name;
	@ViewInject(R.id.et_customer_birthday)
	private TextView tv_birthday;
	/**
	 * This and the next two ImageViews are underlines; the listeners recolour them to mark which
	 * input is active.
	 */
	@ViewInject(R.id.iv_customer_phone_line)
	private ImageView iv_mobile;
	@ViewInject(R.id.iv_customer_name_line)
	private ImageView iv_name;
	@ViewInject(R.id.iv_customer_birthday_line)
	private ImageView iv_birthday;
	/**
	 * Together with back, holds the last successful server lookup.
	 */
	private CustomerInfo customerInfo;
	private CustomerInfoBack back;
	/**
	 * These string fields mirror the form, but initView overwrites them with intent extras that
	 * may be null.
	 */
	private String mobile = "";
	private String companyId = "";
	private String birthday = "";
	private String customerName = "";
	private String customerId = "";
	private String chezhuId = "";
	/**
	 * Birthday dialog, replaced each time setDatetime runs.
	 */
	AlertDialog ad;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_information);
		activity = this;
		// Must follow setContentView so the annotated fields find their views, and must precede
		// initView, which uses them.
		x.view().inject(activity);
		initView();
	}

	private void initView() {
		setOnTitle(getResources().getString(R.string.customer_infomation), true);
		setSubmitTv(getResources().getString(R.string.queding));
		intent = getIntent();
		customerId = intent.getStringExtra("customerId");
		chezhuId = intent.getStringExtra("chezhuId");
		mobile = intent.getStringExtra("customerMobile");
		customerName = intent.getStringExtra("customerName");
		birthday = intent.getStringExtra("customerBirthday");
		// Only the displayed text is null-guarded; the fields themselves can stay null until a
		// lookup or submit replaces them.
		tv_birthday.setText(birthday != null ? birthday : "");
		et_mobile.setText(mobile != null ? mobile : "");
		et_name.setText(customerName != null ? customerName : "");
		// Read from shared preferences with an empty default and sent with every lookup.
		companyId = DBSharedPreferences.getPreferences().init(activity)
				.GetResultString("companyId", "");

		// Both focus listeners ignore hasFocus, so they run on gaining and on losing focus alike.
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_name.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_mobile.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_birthday.setBackgroundColor(getResources().getColor(
						R.color.line));
			}
		});
		et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_name.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_mobile.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				iv_birthday.setBackgroundColor(getResources().getColor(
						R.color.line));
			}
		});
		// The birthday is a TextView, so it changes only through the picker, which opens seeded
		// with the current birthday.
		tv_birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_name.setBackgroundColor(getResources()
						.getColor(R.color.line));
				iv_mobile.setBackgroundColor(getResources().getColor(
						R.color.line));
				iv_birthday.setBackgroundColor(getResources().getColor(
						R.color.color_bottom_text_press));
				setDatetime(birthday);
			}
		});
		
		// Added after the text is set, so the initial mobile extra does not trigger a lookup.
		et_mobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Fires only at length exactly 11: typing the 11th digit looks up, a 12th
				// character does not, and deleting back to 10 keeps the previous values.
				if(s.length() == 11){
					mobile = s.toString();
					// Name and birthday text is cleared only if a customer was loaded before, so
					// values typed by hand survive the first lookup. The ids are reset in every
					// case, so an old id is not sent with a new number.
					if (!AppUtils.isNull(customerId)) {
						et_name.setText("");
						tv_birthday.setText("");
					}
					customerId = "";
					chezhuId = "";
					customerName = "";
					birthday = "";
					getCustomerData(mobile);
				}
			}
		});
	}

	/**
	 * Posts companyId and the number. Errors and cancellation do nothing, so a failed lookup
	 * leaves the form as it was after clearing.
	 */
	private void getCustomerData(String phone) {
		RequestParams params = new RequestParams("https://merchant.example/server/loadCustomerBaseInfo.do");
		params.addBodyParameter("companyId", companyId);
		params.addBodyParameter("customerMobile", phone);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException exception) {
				
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("获取客户信息 "+result);
				// This first parse reads only the code. Code 0 re-parses the whole reply as
				// CustomerInfoBack, whose msg is the customer record; any other code re-parses it
				// as OnBack and shows its msg.
				OnBackCode backCode = GsonUtils.jsonToBean(result,OnBackCode.class);
				if(backCode.getCode()==0){
					back = GsonUtils.jsonToBean(result,CustomerInfoBack.class);
					customerInfo = back.getMsg();
					// Each value is applied only when non-null, so a missing name keeps whatever
					// the user typed.
					if (customerInfo!=null) {
						if (customerInfo.getCustomerBirthday()!=null) {
							birthday = customerInfo.getCustomerBirthday()+"";
							tv_birthday.setText( 
									birthday
									+ "");
						}
						if (customerInfo.getCustomerName()!=null) {
							customerName = customerInfo.getCustomerName()+"";
							et_name.setText( 
									customerName
									+ "");
						}
						if (customerInfo.getChezhuId()!=null) {
							chezhuId = customerInfo.getChezhuId();
						}
						if (customerInfo.getCustomerId()!=null) {
							customerId = customerInfo.getCustomerId();
						}
					}
				}else{
					OnBack back = GsonUtils.jsonToBean(result,OnBack.class);
					To.showShort(activity,back.getMsg()!=null?back.getMsg():"");
				}
			}
		});
	}

	/**
	 * Opens a DatePicker dialog. The date is parsed as yyyy-MM-dd, so "1990-05-20" sets the picker
	 * to 1990, month index 4, day 20.
	 */
	private void setDatetime(String date) {
		LinearLayout datetimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.dialog_datetime, null);
		final DatePicker datePicker = (DatePicker) datetimeLayout
				.findViewById(R.id.datepicker);

		Calendar calendar = Calendar.getInstance();
		final String torrowTime = calendar.get(Calendar.YEAR) + "-"
				+ calendar.get(Calendar.MONTH) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		// Any exception is swallowed, including one from null or badly formatted input, and the
		// calendar then keeps today.
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (Exception e) {
		}
		// Calendar.MONTH and the DatePicker month are both zero-based, so no adjustment is needed.
		datePicker.updateDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		ad = new AlertDialog.Builder(activity)
				.setView(datetimeLayout)
				.setPositiveButton(getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								// Confirming formats the chosen date back to yyyy-MM-dd, the
								// format parsed on opening: 1990, index 4, day 20 gives
								// "1990-05-20".
								Calendar calendars = Calendar.getInstance();
								calendars.set(datePicker.getYear(),
										datePicker.getMonth(),
										datePicker.getDayOfMonth());
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								birthday = sdf.format(calendars.getTime());
								tv_birthday.setText(birthday);
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();

	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		// Reads the widgets rather than the cached fields, so edits made after a lookup are what
		// gets returned.
		birthday = tv_birthday.getText().toString().trim();
		customerName = et_name.getText().toString().trim();
		mobile = et_mobile.getText().toString().trim();
		// An empty number and any number shorter than 11 characters are rejected. A longer one
		// passes, even though no lookup ran for it.
		if (AppUtils.isNull(mobile)) {
			Toast.makeText(activity,
					getResources().getString(R.string.qingshurukehudianhua), Toast.LENGTH_SHORT)
					.show();
		} else if (mobile.length()<11) {
			Toast.makeText(activity,
					getResources().getString(R.string.qingshuruzhengqueshoujihao), Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("customerMobile", mobile);
			intent.putExtra("customerName", customerName);
			intent.putExtra("customerBirthday", birthday);
			intent.putExtra("customerId", customerId);
			intent.putExtra("chezhuId", chezhuId);
			// The caller must check for result code 1. Both ids are empty when the last lookup
			// found no customer.
			setResult(1, intent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the slide animation but still hands the key to super.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
