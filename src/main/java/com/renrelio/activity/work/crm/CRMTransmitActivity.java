/*
 * Lets the user hand the customer named by the "customerId" extra either to the public customer
 * pool or to one colleague picked from the department's staff list. onCreate wires the views,
 * reads departmentId from preferences and then fetches the staff list. Tapping a row marks it
 * alone as chosen and records its userId and name, while tapping the pool row clears every choice.
 * The title-bar submit opens a full-screen popup titled by that choice, and its confirm button
 * reads the reason and calls setTransmit. setTransmit posts the transfer and, on server code 0,
 * finishes with result 3. isPublic, serviceManId and serviceMan carry the choice from the list to
 * the popup and the request.
 */
package com.renrelio.activity.work.crm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.CRMTransmitAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.CompanySalerInfo;
import com.renrelio.entity.back.CompanySalerInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CompanySaler;
import com.renrelio.http.request.TransferCustomer;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名称: CRMTransmitActivity
 * 描述: 客户流转
 */
public class CRMTransmitActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Kept as the Context for toasts, the adapter and the dialog inside the HTTP callbacks, where
	 * "this" would be the callback.
	 */
	private Activity activity;
	@ViewInject(R.id.iv_crm_transmit_public) private ImageView iv_public;		//客户池
	@ViewInject(R.id.layout_crm_transmit_public) private LinearLayout layout_pulic;
	@ViewInject(R.id.iv_crm_transmit) private ImageView iv_staff;				//员工
	@ViewInject(R.id.layout_crm_transmit) private LinearLayout layout_staff;
	@ViewInject(R.id.lv_crm_transmit) private ListView lv_transmit;
	// 弹出窗口
	private PopupWindow popWin;
	/**
	 * Inflated once in initView and reused as the popup's content every time setSubmit shows it.
	 */
	private View popView;
	private TextView popCancelTv, popSubmitTv, popTitleTv;
	private EditText popCauseEt;
	// 员工隐藏或显示标识符
	private boolean isOpen = true;
	// 部门id
	private String departmentId = "";
	// 员工列表显示的页码
	private String salerPage = "1";
	// 员工实体类
	private CompanySalerInfo companySalerInfo;
	// 员工列表
	private List<CompanySalerInfo> companySalerInfos = new ArrayList<>();
	// 员工列表适配器
	private CRMTransmitAdapter adapter;
	// 说明有无选择负责人
	private  boolean isPublic = true;

	// 客户id
	private String customerId = "";
	// 负责人id
	private String serviceManId = "";
	// 负责人名字
	private String serviceMan = "";
	// 转交原因
	private String transferNote = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_transmit);
		activity = this;
		x.view().inject(activity);

		// initView must run first because it loads departmentId, which getCompanySaler sends with
		// its request.
		initView();
		getCompanySaler();
	}

	private void initView() {
		setOnTitle(getResources().getString(R.string.transfer_customer), true);
		setSubmitTv(getResources().getString(R.string.queding));

		// Created empty here; its size, background and content are set in setSubmit each time it
		// is shown.
		popWin = new PopupWindow();
		popView =  getLayoutInflater().inflate(R.layout.pop_crm_transmit, null);
		popCancelTv = (TextView) popView.findViewById(R.id.tv_pop_crm_transmit_cancel);
		popSubmitTv = (TextView) popView.findViewById(R.id.tv_pop_crm_transmit_submit);
		popTitleTv = (TextView) popView.findViewById(R.id.tv_pop_crm_transmit);
		popCauseEt = (EditText) popView.findViewById(R.id.et_pop_crm_transmit);

		iv_public.setVisibility(View.VISIBLE);

		// Falls back to "" when no department is stored, and that value is sent as is.
		departmentId = DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId","");

		// isOpen starts true, so the staff list is first shown expanded with the down arrow; the
		// layout_staff click flips the same two states.
		if (isOpen) {
			lv_transmit.setVisibility(View.VISIBLE);
			iv_staff.setBackgroundResource(R.drawable.all_btn_downarrow);
		} else {
			lv_transmit.setVisibility(View.GONE);
			iv_staff.setBackgroundResource(R.drawable.all_btn_next);
		}

		// Only stored here; setTransmit sends it with the transfer request.
		customerId = getIntent().getStringExtra("customerId");

		layout_pulic.setOnClickListener(this);
		popCancelTv.setOnClickListener(this);
		popSubmitTv.setOnClickListener(this);
		layout_staff.setOnClickListener(this);

		//员工列表的点击事件(员工的单选)
		lv_transmit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a colleague hides the pool check and clears isPublic, so setSubmit
				// titles the popup with this colleague's name.
				iv_public.setVisibility(View.INVISIBLE);
				isPublic = false;
				// Keeps a single selection: tapping position 2 of 4 rows leaves only index 2
				// flagged true.
				for (int i = 0; i < companySalerInfos.size(); i++) {
					companySalerInfo = companySalerInfos.get(i);
					//判断当前点击的是哪一个，如果是，把那个的flag改为true，不然，全部改为false
					if (position == i) {
						companySalerInfo.setChoose(true);
					} else {
						companySalerInfo.setChoose(false);
					}
					companySalerInfos.set(i, companySalerInfo);
					adapter.notifyDataSetChanged();
				}

				companySalerInfo = companySalerInfos.get(position);

				// Appending "" turns the values into strings for the TransferCustomer request.
				serviceManId = companySalerInfo.getUserId()+"";
				serviceMan = companySalerInfo.getName()+"";
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		//选择客户池
		if (v == layout_pulic) {
			// Clears every row flag but leaves serviceManId and serviceMan untouched; setSubmit
			// empties them whenever isPublic is true.
			isPublic = true;
			iv_public.setVisibility(View.VISIBLE);
			for (int i = 0; i < companySalerInfos.size(); i++) {
				companySalerInfo = companySalerInfos.get(i);
				companySalerInfo.setChoose(false);
				companySalerInfos.set(i, companySalerInfo);
				adapter.notifyDataSetChanged();
			}
		}
		if (v == popCancelTv) {						// 弹窗中：取消
			popWin.dismiss();
		}
		if (v == popSubmitTv) {						// 弹窗中：确定
			// The trimmed reason may be empty and is then sent as an empty note.
			transferNote = popCauseEt.getText().toString().trim();
			// The request runs asynchronously, so the popup closes at once while the progress
			// dialog covers the wait.
			setTransmit();
			popWin.dismiss();
		}
		//展开或隐藏员工列表
		if (v == layout_staff) {
			isOpen = !isOpen;
			if (isOpen) {
				lv_transmit.setVisibility(View.VISIBLE);
				iv_staff.setBackgroundResource(R.drawable.all_btn_downarrow);
			} else {
				lv_transmit.setVisibility(View.GONE);
				iv_staff.setBackgroundResource(R.drawable.all_btn_next);
			}
		}
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void setSubmit() {
		super.setSubmit();

		// With the pool chosen, the handler id and name are blanked so the request carries no
		// colleague.
		if (isPublic) {
			popTitleTv.setText(this.getResources().getString(R.string.zhuanweigonggongkehu));
			serviceMan = "";
			serviceManId = "";
		}else {
			popTitleTv.setText(this.getResources().getString(R.string.zhaunjiaogei)+ serviceMan);
		}

		popWin.setWidth(LayoutParams.MATCH_PARENT);
		popWin.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable is needed for the focusable popup to be dismissed by outside
		// touches and the back key.
		popWin.setBackgroundDrawable(new BitmapDrawable()); // 设置透明背景
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		popWin.setContentView(popView);
		// The anchor view only supplies the window; with MATCH_PARENT on both sides the popup
		// fills the screen.
		popWin.showAtLocation(layout_pulic, Gravity.BOTTOM, 0, 0);
	}

	//获取员工列表
	private void getCompanySaler(){
		// salerPage is never changed in this class, so only page "1" is requested.
		CompanySaler companySaler = new CompanySaler(departmentId, salerPage+"");

		RequestParams params = new RequestParams("http://crm-server.example/shanghuserver/shanghu/loadCompanyUserByXsy.do");
		// The server takes the whole request as one JSON string in the strJson form field.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(companySaler));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String s) {
				// The reply is parsed twice: first only for its code, then as the full success or
				// error type. Code 0 means success.
				OnBackCode backCode = GsonUtils.jsonToBean(s, OnBackCode.class);
				if(backCode.getCode() == 0){
					CompanySalerInfoBack salerInfoBack = GsonUtils.jsonToBean(s, CompanySalerInfoBack.class);
					// The list reference is replaced and the adapter is first created below, so
					// row clicks become possible only after this succeeds.
					companySalerInfos = salerInfoBack.getMsg();

					// All flags start false, so no colleague is preselected and the pool check
					// stays visible.
					for (int i = 0; i < companySalerInfos.size(); i++) {
						companySalerInfo = companySalerInfos.get(i);
						companySalerInfo.setChoose(false);
						companySalerInfos.set(i, companySalerInfo);
					}

					adapter = new CRMTransmitAdapter(activity, companySalerInfos);
					lv_transmit.setAdapter(adapter);
				}else {
					OnBack onBack = GsonUtils.jsonToBean(s, OnBack.class);
					// A null server message shows an empty toast instead.
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}

	private void setTransmit(){
		// When offline, only a toast is shown and nothing is sent, yet the caller still dismisses
		// the popup.
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		} else {
			// Shown for the request's duration and dismissed in onFinished, which xUtils calls
			// after success, error or cancel.
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(getResources().getString(R.string.load_data));
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			TransferCustomer transferCustomer = new TransferCustomer(customerId, serviceManId, serviceMan, transferNote);

			RequestParams params = new RequestParams("http://crm-server.example/shanghuserver/shanghu/transferCustomer.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(transferCustomer));
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException cancelledException) {
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					To.showShort(activity, R.string.networkisnotavailable);
				}

				@Override
				public void onFinished() {
					pd.dismiss();
				}

				@Override
				public void onSuccess(String s) {
					OnBackCode backCode = GsonUtils.jsonToBean(s, OnBackCode.class);
					if(backCode.getCode() == 0){
						Toast.makeText(activity, getResources().getString(R.string.transfer_suc), Toast.LENGTH_SHORT).show();
						// Result code 3 tells the calling screen the transfer succeeded.
						setResult(3);
						finish();
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					}else {
						OnBack onBack = GsonUtils.jsonToBean(s, OnBack.class);
						To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-out animation, and the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
