/*
 * Shows one customer's follow-up records in a swipeable, pull-to-refresh list filled from a server
 * in pages, and removes a record when deleteFollowUp is given its position. onCreateView reads the
 * customer id, builds the list and loads page one; pulling down reloads from page one, and
 * scrolling to the end while isMore holds asks for the next page. The activity, list view, record
 * list, adapter and last response sit in static fields set during onCreateView, so deleteFollowUp
 * only works after a view has been created. Both requests post a JSON body under "strJson" and
 * treat a response code of 0 as success.
 */
package com.renrelio.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.adapter.CRMDetailsFollowUpAdapter;
import com.renrelio.entity.FollowUpInfo;
import com.renrelio.entity.back.FollowUpInfoBack;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.CustomerCarList;
import com.renrelio.http.request.DeleteCustomerFollowUp;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;
import com.renrelio.weight.SwipePullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CRMDetailsFollowUpFragment extends Fragment{
	/**
	 * Static so the static deleteFollowUp can reach it; it holds whichever activity last created
	 * this fragment's view.
	 */
	private static Activity activity;
	private View view;
	private static SwipePullRefreshListView lv_followup;
	/**
	 * Shared by the adapter and both requests; refreshes clear it, paging appends to it, deletion
	 * removes from it by position.
	 */
	private static List<FollowUpInfo> followUpInfos = new ArrayList<FollowUpInfo>();
	private static CRMDetailsFollowUpAdapter adapter;
	private static FollowUpInfoBack followUpInfoBack;
	/**
	 * Index of the last visible row, updated on every scroll event and compared with the adapter
	 * count to detect the end of the list.
	 */
	private int lastItem;
	private int page = 1;
	private Handler handler = new Handler();
	private String customerId = "";
	
	/**
	 * Cleared when a page returns fewer than 10 records, which stops scroll paging until a refresh
	 * brings a full page.
	 */
	private boolean isMore = true;

	public CRMDetailsFollowUpFragment(){
	}

	/**
	 * The id goes into the arguments bundle so onCreateView can read it back, including when the
	 * framework recreates the fragment through the no-argument constructor.
	 */
	public CRMDetailsFollowUpFragment(String customerId){
		this.customerId = customerId;
		Bundle args = new Bundle();
		args.putString("customerId", customerId);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_crm_details_followup, null);
		customerId = getArguments().getString("customerId");
		this.activity = getActivity();
		x.view().inject(activity);
		initView();
		getFollowUp(true);
		
		return view;
	}
	
	private void initView(){
		lv_followup = (SwipePullRefreshListView)view.findViewById(R.id.lv_crm_details_followup);
		DisplayMetrics dm = new DisplayMetrics();  
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int mScreenWidth = dm.widthPixels; 
	    // Scales 100 by screen density over 220; for example, densityDpi 440 gives 200 px, so on a
	    // 1080 px wide screen the offset is 880.
	    int px = (int) (100 * (dm.densityDpi / 220f));
	    lv_followup.setOffsetLeft(mScreenWidth-px);
	    adapter = new CRMDetailsFollowUpAdapter(activity, followUpInfos);
	    lv_followup.setAdapter(adapter);
	    lv_followup.setonRefreshListener(new SwipePullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload waits one second, and onRefreshComplete runs right after the request
				// is sent, not when its response arrives; the progress dialog covers that wait.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// a screen left within the second has nothing to refresh
						if (!isAdded()) {
							return;
						}
						getFollowUp(true);
						lv_followup.onRefreshComplete();
					}
				}, 1000);
			}
		});
	    lv_followup.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging starts only when scrolling has stopped, the last row is showing and
				// earlier pages said more may follow.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
		                && view.getLastVisiblePosition() == view.getCount() - 1 && lastItem == adapter.getCount() && isMore) {
		            getFollowUp(false);
		        }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}
	
	/**
	 * The position must index followUpInfos; the record's id is read from it before the request,
	 * and the same position is removed after success.
	 */
	public static void deleteFollowUp(final int position){
		if(!CommonUtils.isNetWorkConnected(activity)){  
			To.showShort(activity, R.string.networkisnotavailable);
		}else{
			final ProgressDialog pd = new ProgressDialog(activity);
			pd.setMessage(activity.getResources().getString(R.string.load_data));
			// The dialog cannot be dismissed by a tap outside it; onFinished closes it after
			// success, error or cancel alike.
			pd.setCanceledOnTouchOutside(false); 
			pd.show();
			DeleteCustomerFollowUp deleteCustomerFollowUp = new DeleteCustomerFollowUp(followUpInfos.get(position).getId());
			RequestParams params = new RequestParams("http://app.example/shanghuserver/companyFollowup/delCompanyFollowup.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(deleteCustomerFollowUp));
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
					OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
					// Only code 0 removes the row locally, so the list stays as it was when the
					// server refuses the delete.
					if(backCode.getCode() == 0){
						followUpInfoBack = GsonUtils.jsonToBean(result, FollowUpInfoBack.class);
						Toast.makeText(activity, activity.getResources().getString(R.string.del_suc), Toast.LENGTH_SHORT).show();
						followUpInfos.remove(position);
						adapter.notifyDataSetChanged();
						// Closes any row left swiped open, since the positions below the removed
						// row have shifted.
						lv_followup.closeOpenedItems();
					}else{
						OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
						// On failure the server's message is parsed again as OnBack; a missing
						// message shows an empty toast.
						To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
					}
				}
			});
		}
	}
	
	/**
	 * Called with true for the first load and on pull-to-refresh, and with false when scrolling
	 * pages forward.
	 */
	public void getFollowUp(final boolean isFresh){
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(activity.getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false); 
		pd.show();
		// A refresh empties the list before the request, so it stays empty if that request fails.
		if(isFresh){
			page = 1;
			followUpInfos.clear();
			adapter.notifyDataSetChanged();
		}else{
			page++;
		}
		CustomerCarList followup = new CustomerCarList(customerId, page+"");
		RequestParams params = new RequestParams("http://app.example/shanghuserver/companyFollowup/loadCompanyFollowupList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(followup));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Undoes the earlier increment, so the page number matches what has loaded: a
				// failed page 3 sets it back to 2, and the next scroll asks for 3 again.
				if(!isFresh){
					page--;
				}
				To.showShort(activity, R.string.networkisnotavailable);
			}
			@Override
			public void onFinished() {
				pd.dismiss();
			}
			@Override
			public void onSuccess(String result) {
				OnBackCode backCode = GsonUtils.jsonToBean(result, OnBackCode.class);
				if(backCode.getCode() == 0){
					followUpInfoBack = GsonUtils.jsonToBean(result, FollowUpInfoBack.class);
					List<FollowUpInfo> list = followUpInfoBack.getMsg();
					// a full page of 10 means more pages may follow
					if(list.size() >= 10){
						isMore = true;
					}else{
						isMore = false;
					}
					// New records are appended, so pages build up in the order they arrive.
					followUpInfos.addAll(list);
					if(adapter == null){
						adapter = new CRMDetailsFollowUpAdapter(activity, followUpInfos);
						lv_followup.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					OnBack onBack = GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, onBack.getMsg() != null ? onBack.getMsg() : "");
				}
			}
		});
	}
}
