/*
 * Lets the user enter or edit a customer's mobile, name and birthday while creating a bill,
 * pre-filled from the launching intent's extras. When the mobile field reaches 11 characters, it
 * posts a lookup with the stored company id. A successful reply fills in name and birthday and
 * records the customer and chezhuId ids. The birthday comes from a date-picker dialog. Confirming
 * checks the mobile and hands all five values back to the caller with result code 1; the back
 * paths finish without building a result.
 */
package com.renrelio.activity.work.salesbiling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 功能描述：开单的添加客户的界面
 */
public class CustomerInformationActivity extends BaseActivity {

	/**
	 * Kept so the anonymous listeners and callbacks can reach the activity as a Context.
	 */
	private Activity activity;
	private Intent intent;
	/**
	 * Hold the most recent successful lookup reply; only the onSuccess path writes them.
	 */
	private CustomerInfoBack back;
	private CustomerInfo customerInfo;
	
	/**
	 * Current values that are shown on screen and later returned. They start empty, but initView
	 * replaces them with intent extras, which may be null.
	 */
	private String mobile = "";
	private String companyId = "";
	private String birthday = "";
	private String customerName = "";
	private String customerId = "";
	private String chezhuId = "";
	
	@ViewInject(R.id.iv_customer_name_line)
	private ImageView iv_name;
	@ViewInject(R.id.iv_customer_phone_line)
	private ImageView iv_mobile; 
	@ViewInject(R.id.iv_customer_birthday_line)
	private ImageView iv_birthday;
	
	
	@ViewInject(R.id.et_customer_phone)
	private EditText et_mobile;
	@ViewInject(R.id.et_customer_name)
	private EditText et_name;
	@ViewInject(R.id.et_customer_birthday)
	private TextView tv_birthday;
	
	AlertDialog ad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_information);
		this.activity = this;
		// Must run after setContentView so the annotated views resolve from the inflated layout
		// before initView touches them.
		x.view().inject(this.activity);
		initView();
	}

	private void initView() {
		setOnTitle("客户信息", true);
		setSubmitTv("确定");
		intent = getIntent();
		customerId = intent.getStringExtra("customerId");
		chezhuId = intent.getStringExtra("chezhuId");
		
		mobile = intent.getStringExtra("customerMobile");
		customerName = intent.getStringExtra("customerName");
		birthday = intent.getStringExtra("customerBirthday");
		
		tv_birthday.setText(birthday != null ? birthday : "");
		et_mobile.setText(mobile != null ? mobile : "");
		et_name.setText(customerName != null ? customerName : "");
		
		// Read once here and sent with every lookup; it is empty when the preference is missing.
		companyId = DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", "");
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each focus change on a field colours its underline with the pressed colour and
				// resets the other two, so one line is highlighted at a time.
				iv_name.setBackgroundColor(getResources().getColor(R.color.color_bottom_text_press));
				iv_mobile.setBackgroundColor(getResources().getColor(R.color.line));
				iv_birthday.setBackgroundColor(getResources().getColor(R.color.line));
			}
		});
		
		et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_name.setBackgroundColor(getResources().getColor(R.color.line));
				iv_mobile.setBackgroundColor(getResources().getColor(R.color.color_bottom_text_press));
				iv_birthday.setBackgroundColor(getResources().getColor(R.color.line));
			}
		});
		
		tv_birthday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_name.setBackgroundColor(getResources().getColor(R.color.line));
				iv_mobile.setBackgroundColor(getResources().getColor(R.color.line));
				iv_birthday.setBackgroundColor(getResources().getColor(R.color.color_bottom_text_press));
				// Birthday is picked through a dialog rather than typed, since this field is a
				// TextView.
				setDatetime(birthday);
			}
		});
		
		et_mobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// a complete mobile number triggers a lookup of the existing customer
				if(s.length() == 11) {
					// Typing a different full number drops the ids from the previous customer, so
					// they are not returned with the new number. For example, replacing the
					// prefilled number with another 11-digit one sends null ids unless the lookup
					// finds a match. Retyping the same number keeps them.
					if(!s.toString().equals(mobile)) {
						customerId = null;
						chezhuId = null;
					}
					mobile = s.toString();
					// A lookup is posted every time the text reaches exactly 11 characters,
					// including after edits that bring it back to that length.
					getCustomerData(mobile);
				}
				
			}
		});
		
	}
	
	private void getCustomerData(String _mobile) {
		String url = "https://server.example/shanghuserver/shanghu/loadCustomerBaseInfo.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("companyId", companyId);
		params.addBodyParameter("customerMobile", _mobile);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				// The reply is parsed twice: first only for its code, then as the full type that
				// matches the branch taken.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(backCode.getCode() == 0) {
					back = GsonUtils.jsonToBean(result, CustomerInfoBack.class);
					customerInfo = back.getMsg();
					// Only non-null fields overwrite the current values, so anything the server
					// leaves out keeps what is already shown or was passed in.
					if(customerInfo != null) {
						if(customerInfo.getCustomerBirthday() != null) {
							birthday = customerInfo.getCustomerBirthday() + "";
							tv_birthday.setText(birthday + "");
						} 
						if(customerInfo.getCustomerName() != null) {
							customerName = customerInfo.getCustomerName() + "";
							et_name.setText(customerName + "");
						}
						if(customerInfo.getChezhuId() != null) {
							chezhuId = customerInfo.getChezhuId();
						}
						if(customerInfo.getCustomerId() != null) {
							customerId = customerInfo.getCustomerId();
						}
					}
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					// On a non-zero code, the server's message is shown, or an empty toast if it
					// has none.
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
				
			}
		});
	}

	private void setDatetime(String initDateTime) {
	    
	    
	    LayoutInflater inflaterDl = getLayoutInflater();
        // The dialog layout is inflated fresh on each call, so the picker opens at its own default
        // date.
        LinearLayout layout = (LinearLayout) inflaterDl.inflate(R.layout.dialog_datetime, null);
        final DatePicker datePicker = (DatePicker)layout.findViewById(R.id.datepicker);
	    
        Calendar calendar = Calendar.getInstance();
        String initDate = new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
                .append(calendar.get(Calendar.MONTH)).append("-").append(calendar.get(Calendar.DAY_OF_MONTH)).toString();
        
	    
	    ad = new AlertDialog.Builder(this).setView(layout)
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int whichButton) {
	            
	            Calendar calendars = Calendar.getInstance();
	            // DatePicker months are zero-based like Calendar's, so they pass straight through.
	            // Picking 5 March 1990 gives month 2, which formats as "1990-03-05".
	            calendars.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	            // Updates both the stored birthday and the display; the negative button just lets
	            // the dialog close with nothing changed.
	            birthday = sdf.format(calendars.getTime());
	            tv_birthday.setText(birthday);
	            
              
	          }
	        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	          @Override
	          public void onClick(DialogInterface dialog, int whichButton) {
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
		// Values are re-read from the widgets so hand edits made after a lookup win.
		birthday = tv_birthday.getText().toString().trim();
		customerName = et_name.getText().toString().trim();
		mobile = et_mobile.getText().toString().trim();
		// Only the mobile is validated. An empty entry gets the first prompt, and fewer than 11
		// characters (e.g. "1380000", 7) gets the second. Longer numbers pass, and name and
		// birthday may be empty.
		if(AppUtils.isNull(mobile)) {
			To.showShort(activity, "请输入客户电话");
		} else if(mobile.length() < 11) {
			To.showShort(activity, "请输入正确的手机号！");
		}else {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("customerMobile", mobile);
			resultIntent.putExtra("customerName", customerName);
			resultIntent.putExtra("customerBirthday", birthday);
			// Either id may be null here if the number changed and no lookup matched.
			resultIntent.putExtra("customerId", customerId);
			resultIntent.putExtra("chezhuId", chezhuId);
			// The caller must check for result code 1 to pick up these extras.
			setResult(1, resultIntent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, 
					R.anim.push_right_out);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, 
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
