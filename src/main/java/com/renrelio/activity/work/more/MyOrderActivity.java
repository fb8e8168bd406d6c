/*
 * Shows the staff member's orders as a paged list that grows by loading more, and lets each order
 * be cancelled or paid. getOrder either resets to page 1 or advances the page, posts the stored
 * staffId and page number, and appends the returned orders to orderInfos. The adapter draws
 * orderInfos, and every change to the list is followed by notifyDataSetChanged. Reaching the
 * bottom while idle loads the next page, swiping down reloads after one second, and the adapter's
 * cancel and pay callbacks lead to cancelOrder or PayActivity. A pay result code of 1 triggers a
 * full reload.
 */
package com.renrelio.activity.work.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.pay.PayActivity;
import com.renrelio.adapter.MyOrderAdapter;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.MyOrderInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.http.request.UpdateMyOrderParams;
import com.renrelio.hx.CommonUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyOrderActivity extends BaseActivity{
	private Activity activity;
	private MyOrderAdapter adapter;
	@ViewInject(R.id.lv_myorder)
	private ListView lv_order;
	/**
	 * Handed to the adapter in onCreate; getOrder and cancelOrder change it in place and then
	 * notify the adapter, so it is never reassigned.
	 */
	private List<MyOrderInfo> orderInfos=new ArrayList<MyOrderInfo>();
	/**
	 * The 1-based page last requested: it goes up before a load-more request and goes back down if
	 * that request fails.
	 */
	private int page=1;
	/**
	 * Index of the last visible row, kept current by onScroll and compared with the adapter count
	 * to detect the bottom.
	 */
	private int lastItem;
	/**
	 * True only after a batch of 10 or more orders arrives; it is cleared just before a load-more
	 * request so repeated idle events at the bottom cannot send the same page twice.
	 */
	private boolean isMore=false;
	private SwipeRefreshLayout swipeRefreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		activity=this;
		x.view().inject(activity);
		
		setOnTitle(getResources().getString(R.string.my_order),true);
		setHideRight(true);
		
		swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.myorder_swipe_layout);
		
		// The adapter must exist before the first getOrder(true), because that call notifies it at
		// once. Both listener fields are set by their initializers before onCreate runs.
		adapter=new MyOrderAdapter(activity,orderInfos,cancelOrderListener,payOrderListener);
		lv_order.setAdapter(adapter);
		
		getOrder(true);
		
		/* 
         * 设置进度条颜色 
         */  
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,  
                android.R.color.holo_green_light, android.R.color.holo_orange_light,  
                android.R.color.holo_red_light);  
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload is sent after 1000 ms, and the spinner stops as soon as the request
				// is posted, not when the response comes back.
				new Handler().postDelayed(new Runnable() {
					  
		                @Override  
		                public void run() {  
		                	getOrder(true);
		                	swipeRefreshLayout.setRefreshing(false);  
		                }  
		            }, 1000);
			}
		});
        
        lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时  
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  
                    // 判断是否滚动到底部  
                    if (view.getLastVisiblePosition() == view  
                            .getCount() - 1&&lastItem==adapter.getCount()-1&&isMore) {  
                        // 加载更多功能的代码  
                    	isMore=false;
                    	getOrder(false);
                    }  
                }  
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 20 with 5 rows visible gives lastItem 24.
				lastItem=firstVisibleItem+visibleItemCount-1;
			}
		});
	}
	
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);		
	}
	
	/**
	 * isFre true empties the list and starts over at page 1; false asks for the next page and
	 * appends to it.
	 */
	private void getOrder(final boolean isFre){
		if (isFre) {
			// The list is cleared and notified before the request, so it is empty while the
			// response is pending.
			orderInfos.clear();
			adapter.notifyDataSetChanged();
			page=1;
		}else{
			page=page+1;
		}
		// creatorId is the stored staffId (an empty string if none is stored) and page is sent as
		// a string, both as JSON in the strJson body field.
		OrderParams orderParams=new OrderParams(DBSharedPreferences.getPreferences().init(activity).GetResultString("staffId", ""), page+"");
		RequestParams params=new RequestParams("https://shop-api.example/shanghuserver/companyOrder/loadCompanyOrderList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(orderParams));
		
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A failed load-more restores the page and re-enables isMore, so scrolling to the
				// bottom again retries the same page. A failed refresh leaves the list empty.
				if (!isFre) {
					page=page-1;
					isMore=true;
				}
				To.showShort(activity, R.string.networkisnotavailable);
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				OnBackCode backCode=GsonUtils.jsonToBean(result, OnBackCode.class);
				// Only code 0 is parsed as a list of orders; any other code shows the server's
				// msg, or an empty string if there is none.
				if (backCode.getCode()==0) {
					OrderInfoOnBack onBack=GsonUtils.jsonToBean(result, OrderInfoOnBack.class);
					List<MyOrderInfo> infos=onBack.getMsg();
					// A batch of at least 10 orders is taken to mean more may follow. A batch of
					// 7, for example, sets isMore false and stops further loading.
					if (infos.size()>=10){
						isMore=true;
					}else{
						isMore=false;
					}
					orderInfos.addAll(infos);
					// The adapter is built here only if none exists; otherwise the existing one is
					// told the list grew.
					if (adapter==null) {
						adapter=new MyOrderAdapter(activity,orderInfos,cancelOrderListener,payOrderListener);
						lv_order.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				} else {
					OnBack back=GsonUtils.jsonToBean(result, OnBack.class);
					To.showShort(activity, back.getMsg()!=null?back.getMsg():"");
				}
			}
		});
	}
	
	/**
	 * position indexes orderInfos and is used again when the response arrives to remove that row.
	 */
	private void cancelOrder(final int position){
		if (!CommonUtils.isNetWorkConnected(this)) {
			To.showShort(activity, R.string.networkisnotavailable);
		}else{
			// The status "-1" is sent with the order's id to cancel it.
			UpdateMyOrderParams cancelOrderParams=new UpdateMyOrderParams(orderInfos.get(position).getId(), "-1");
			RequestParams params=new RequestParams("https://shop-api.example/shanghuserver/companyOrder/updateCompanyOrderByStatus.do");
			params.addBodyParameter("strJson", GsonUtils.beanToJson(cancelOrderParams));
			
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					To.showShort(activity, R.string.networkisnotavailable);
				}

				@Override
				public void onFinished() {
					
				}

				@Override
				public void onSuccess(String result) {
					OnBackCode backCode=GsonUtils.jsonToBean(result, OnBackCode.class);
					if (backCode.getCode()==0) {
						Toast.makeText(activity, getResources().getString(R.string.cancel_suc), Toast.LENGTH_SHORT).show();
						// The row is removed only after the server returns code 0, using the
						// position captured at click time.
						orderInfos.remove(position);
						adapter.notifyDataSetChanged();
					} else {
						OnBack onBack=GsonUtils.jsonToBean(result, OnBack.class);
						To.showShort(activity, onBack.getMsg()!=null?onBack.getMsg():"");
					}
				}
			});
		}
	}
	
	/**
	 * Passed to the adapter and called with the tapped row's position.
	 */
	MyOrderAdapter.OnCancelOrderListener cancelOrderListener=new MyOrderAdapter.OnCancelOrderListener() {
		
		@Override
		public void cancelorder(int position) {
			cancelOrder(position);
		}
	};
	
	/**
	 * Opens PayActivity with tag "order" and the tapped order, and waits for a result.
	 */
	MyOrderAdapter.OnPayOrderListener payOrderListener=new MyOrderAdapter.OnPayOrderListener() {
		
		@Override
		public void payorder(int position) {
			Intent intent=new Intent(activity, PayActivity.class);
			intent.putExtra("tag", "order");
			Bundle bundle=new Bundle();
			// The order is cast to Serializable to go into the bundle, so MyOrderInfo must
			// implement it or this throws ClassCastException.
			bundle.putSerializable("orderInfo", (Serializable) orderInfos.get(position));
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any result code 1 reloads the list from page 1.
		if (resultCode==1) {
			getOrder(true);
		}
	}
	
	/**
	 * Carries the two request values, creatorId and page, that getOrder turns into the strJson
	 * body.
	 */
	class OrderParams implements Serializable{
		private static final long serialVersionUID = 1L;
		private String creatorId="";
		private String page="1";
		public OrderParams(String creatorId, String page) {
			super();
			this.creatorId = creatorId;
			this.page = page;
		}
		public String getPage() {
			return page;
		}
		public void setPage(String page) {
			this.page = page;
		}
		public String getCreatorId() {
			return creatorId;
		}
		public void setCreatorId(String creatorId) {
			this.creatorId = creatorId;
		}
		@Override
		public String toString() {
			return "OrderParams [creatorId=" + creatorId + ", page=" + page
					+ "]";
		}
		
		
	}
	
	/**
	 * Shape of a successful list response: code plus the orders in msg. code defaults to -1 so
	 * that an absent value is not read as success.
	 */
	class OrderInfoOnBack implements Serializable{
		private static final long serialVersionUID = 1L;

		private int code=-1;
		private List<MyOrderInfo> msg;
		public OrderInfoOnBack(int code, List<MyOrderInfo> msg) {
			super();
			this.code = code;
			this.msg = msg;
		}
		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public List<MyOrderInfo> getMsg() {
			return msg;
		}

		public void setMsg(List<MyOrderInfo> msg) {
			this.msg = msg;
		}

		@Override
		public String toString() {
			return "OrderInfoOnBack [code=" + code + ", msg=" + msg + "]";
		}
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-out animation and still passes the key to super.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
