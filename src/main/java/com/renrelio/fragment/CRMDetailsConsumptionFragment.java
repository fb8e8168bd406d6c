/*
 * Shows a customer's orders in a list. onCreateView takes the customer id from the fragment
 * arguments, binds the adapter over orderInfos and calls getConsumption, which posts the id as
 * JSON. When the response code is 0 the list is replaced in place with the returned orders;
 * otherwise the server message is shown if the fragment still has an activity.
 */
package com.renrelio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.adapter.CRMDetailsConsumptionAdapter;
import com.renrelio.entity.OrderInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.OrderInfoBack;
import com.renrelio.http.request.CustomerDetail;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 客户详情：消费记录（客户的订单） */
public class CRMDetailsConsumptionFragment extends Fragment {

	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
	private CRMDetailsConsumptionAdapter adapter;
	private String customerId = "";

	public CRMDetailsConsumptionFragment() {
	}

	/**
	 * The id is put into the arguments because a re-created fragment gets only its arguments back,
	 * through the no-argument constructor.
	 */
	public CRMDetailsConsumptionFragment(String customerId) {
		this.customerId = customerId;
		Bundle args = new Bundle();
		args.putString("customerId", customerId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_crm_details_consumption, null);
		customerId = getArguments().getString("customerId");
		ListView lv_consumption = (ListView) view.findViewById(R.id.lv_crm_details_consumption);
		adapter = new CRMDetailsConsumptionAdapter(getActivity(), orderInfos);
		lv_consumption.setAdapter(adapter);
		getConsumption();
		return view;
	}

	private void getConsumption() {
		RequestParams params = new RequestParams("http://app.example/shanghuserver/shanghu/loadOrderList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(new CustomerDetail(customerId)));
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
				// Code 0 means success. Any other code is parsed a second time as OnBack to read
				// msg. The getActivity() check skips that message once the fragment has no
				// activity, since the response can arrive after the user has left the screen.
				if (GsonUtils.jsonToBean(result, OnBackCode.class).getCode() == 0) {
					orderInfos.clear();
					orderInfos.addAll(GsonUtils.jsonToBean(result, OrderInfoBack.class).getMsg());
					adapter.notifyDataSetChanged();
				} else if (getActivity() != null) {
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(getActivity(), onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}
}
