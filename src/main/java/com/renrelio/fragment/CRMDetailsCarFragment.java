/*
 * Lists a customer's cars and lets a car be deleted. onCreateView restores the customer id and
 * name from the fragment arguments, binds an adapter over carListInfos and calls getCarList, which
 * posts the customer id as JSON and refills the list when the response code is 0. deleteCar is
 * static and works through the static activity and adapter fields. It therefore needs onCreateView
 * to have run, and it acts on the most recently created view.
 */
package com.renrelio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.adapter.CRMDetailsCarAdapter;
import com.renrelio.entity.CustomerCarListInfo;
import com.renrelio.entity.back.CustomerCarListInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CustomerCarList;
import com.renrelio.http.request.UpdateCar;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 客户详情：车辆 */
public class CRMDetailsCarFragment extends Fragment {

	/**
	 * Static, so every instance shares it. It is set in onCreateView and used by deleteCar for the
	 * network check, the dialog and the messages.
	 */
	private static Activity activity;
	private View view;
	private ListView lv_car;
	private List<CustomerCarListInfo> carListInfos = new ArrayList<CustomerCarListInfo>();
	private static CRMDetailsCarAdapter adapter;
	private String customerId = "";
	private String customerName = "";

	public CRMDetailsCarFragment() {
	}

	/**
	 * The values also go into the arguments Bundle. Android re-creates a fragment through the
	 * no-argument constructor and hands back only its arguments, which is why onCreateView reads
	 * them from there.
	 */
	public CRMDetailsCarFragment(String customerId, String customerName) {
		this.customerId = customerId;
		this.customerName = customerName;
		Bundle args = new Bundle();
		args.putString("customerId", customerId);
		args.putString("customerName", customerName);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_crm_details_car, null);
		customerId = getArguments().getString("customerId");
		customerName = getArguments().getString("customerName");
		activity = getActivity();
		lv_car = (ListView) view.findViewById(R.id.lv_crm_details_car);
		adapter = new CRMDetailsCarAdapter(activity, carListInfos);
		lv_car.setAdapter(adapter);
		// Passing true empties the list and refreshes the adapter before the request, so rows from
		// an earlier load are gone while it runs.
		getCarList(true);
		return view;
	}

	/** 删除车辆 */
	public static void deleteCar(final int position) {
		// Stops with a message when there is no network, before any dialog is shown.
		if (!CommonUtils.isNetWorkConnected(activity)) {
			To.showShort(activity, R.string.networkisnotavailable);
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(activity.getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		// The dialog is dismissed only in onFinished; onError and onCancelled do nothing.
		pd.show();
		// Only the car id, read from the adapter row at position, is filled in; the other eleven
		// arguments are empty strings.
		UpdateCar car = new UpdateCar(((CustomerCarListInfo) adapter.getItem(position)).getCarId(), "", "", "", "", "", "", "", "", "", "", "");
		RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/delCompanyCar.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(car));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String result) {
				// The body is parsed twice: first as OnBackCode to test the code, then as OnBack
				// for the message. For example, code 0 shows the success text and removes row
				// position, while any other code passes msg, or "" when msg is null, to
				// To.showShort.
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {
					Toast.makeText(activity, activity.getResources().getString(R.string.del_suc), Toast.LENGTH_SHORT).show();
					adapter.deleteRefresh(position);
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}

	/** 车辆列表 */
	public void getCarList(boolean isFresh) {
		// With isFresh false, the current rows stay visible until the response replaces them.
		if (isFresh) {
			carListInfos.clear();
			adapter.notifyDataSetChanged();
		}
		CustomerCarList carList = new CustomerCarList(customerId, "1", "10000");
		RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/loadCompanyCarList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(carList));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if (backCode.getCode() == 0) {
					CustomerCarListInfoBack back = GsonUtils.jsonToBean(result, CustomerCarListInfoBack.class);
					// Cleared again here, so rows are never duplicated even when isFresh was
					// false.
					carListInfos.clear();
					carListInfos.addAll(back.getMsg());
					adapter.notifyDataSetChanged();
				} else {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}
}
