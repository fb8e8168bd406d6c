/*
 * Shows a paged list of online orders from the server and, when a row is tapped, loads that
 * order's details and opens the billing screen with them. onCreate wires the views, the first
 * load, pull-to-refresh, row taps and scroll-to-end paging. getOrderId posts a list request for
 * the current page and appends the rows to msgInfos, which OnlineAdapter renders. getOrderDetails
 * posts a detail request and, for status "0", converts the items to ServiceItemInfo and passes
 * them by intent. The fields page and isMore carry the paging state between these callbacks.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.activity.work.createorder.SalesBillingActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.MsgInfo;
import com.renrelio.entity.OnlineOrderDetailsInfo;
import com.renrelio.entity.OnlineOrderDetailsInfo.OnlineItemInfo;
import com.renrelio.entity.OnlineOrderDetailsInfo.OnlineOrderInfo;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.entity.back.OnBack;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.OnlineOrderDetailsBack;
import com.renrelio.entity.back.OrderByIdBack;
import com.renrelio.http.request.OrderByIdParams;
import com.renrelio.http.request.OrderDetails;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/** 
 * 类名： OnLineOrderActivity
 * <p/>
 * 功能描述：
 *  <p/>
 *在线叫单查询页面，选择订单号点击跳转制单
 * <p/>
 */
public class OnLineOrderActivity extends BaseActivity{

	/**
	 * Kept so the anonymous listeners and callbacks can use the activity as a Context and for
	 * transition animations.
	 */
	private Activity activity;
	
	/**
	 * Filled in by x.view().inject in onCreate, so it is null before that call.
	 */
	@ViewInject(R.id.onlineorder_swipe_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.lv_onlineorder)
	private ListView lv_order;
	
	/**
	 * Created on the first successful list response that has rows, and reused after that. If the
	 * first page is empty it stays null until rows arrive.
	 */
	private OnlineAdapter adapter;
	
	/**
	 * Index of the last visible row, updated on every scroll. For example, first visible 5 with 6
	 * rows visible gives 10.
	 */
	private int lastItem;
	/**
	 * One-based page number sent to the server. It is reset to 1 on refresh, raised before a
	 * next-page request, and lowered again if that request fails.
	 */
	private int page=1;
	
	/**
	 * Filter value read from the launching intent's "temp" extra and sent unchanged with every
	 * list request.
	 */
	private String temp="";
	
	/**
	 * Same list object the adapter holds. Pages are appended to it and a refresh clears it, so the
	 * adapter only shows changes after notifyDataSetChanged.
	 */
	private List<MsgInfo> msgInfos=new ArrayList<MsgInfo>();
	
	/**
	 * Allows another page load. It is true while the last page returned at least 10 rows. It is
	 * set false before a page request so that repeated idle scroll events cannot start duplicate
	 * requests.
	 */
	private boolean isMore=true; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineorder);
		
		activity=this;
		
		// Must run after setContentView so the annotated views exist in the layout.
		x.view().inject(activity);
		
		//设置页面标题
		setOnTitle(getResources().getString(R.string.online_order), true);
		setHideRight(true);

		temp=getIntent().getStringExtra("temp");
		
		//列表信息刷新
		msgInfos.clear();
		// The first load runs as a refresh, which resets page to 1.
		getOrderId(true);
		
		//刷新
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, 
				android.R.color.holo_green_light, android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);

		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Reloads after a one second delay. The spinner is hidden as soon as the request
				// starts, not when it completes, because the request is asynchronous.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						//列表信息刷新
						getOrderId(true);
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
		
		lv_order.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes msgInfos directly, because no header view is added to this
				// list.
				getOrderDetails(msgInfos.get(position).getOrderPid());
			}
		});
		
		lv_order.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Requests the next page only when scrolling has stopped, the last row is on
				// screen and isMore allows it.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& lastItem == adapter.getCount() - 1 && isMore) {
					isMore=false;
					getOrderId(false);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, rows 3 to 7 visible gives firstVisibleItem 3 and visibleItemCount
				// 5, so lastItem is 7.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

	}
	
	/**
	 * 点击返回
	 */
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
		
	}


	/**
	 * 获取订单详情
	 */
	private void getOrderDetails(String id) {
		// Blocks touches outside the dialog until onFinished dismisses it, which runs once the
		// request has ended.
		final ProgressDialog pd=new ProgressDialog(activity);
		pd.setMessage(getResources().getString(R.string.load_data));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		OrderDetails orderDetails=new OrderDetails(id);
		RequestParams params=new RequestParams("http://api.example/shanghuserver/shanghu/loadOrderInfo.do");
		// The body is a single form field, strJson, holding the JSON of the order id wrapper.
		params.addBodyParameter("strJson", GsonUtils.beanToJson(orderDetails));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				To.showShort(activity, arg0.getMessage()!=null?arg0.getMessage():arg0.toString());
			}

			@Override
			public void onFinished() {
				pd.dismiss();
			}

			@Override
			public void onSuccess(String arg0) {
				// The response is parsed twice: first only for its code, then as the full type
				// that matches that code.
				OnBackCode onBackCode=GsonUtils.jsonToBean(arg0, OnBackCode.class);
				//如果有数据，就把结果信息解析
				if(onBackCode.getCode()==0){
					OnlineOrderDetailsBack orderDetailsBack=GsonUtils.jsonToBean(arg0, OnlineOrderDetailsBack.class);
					OnlineOrderDetailsInfo info=orderDetailsBack.getMsg();
					OnlineOrderInfo orderInfo=info.getOrderInfo();
					// Only status "0" opens billing. Any other status just shows a toast.
					if (orderInfo.getStatus().equals("0")) {
						Intent intent=new Intent(activity, SalesBillingActivity.class);
						intent.putExtra("activity", "onlineorder");
						intent.putExtra("orderId", orderInfo.getOrderId());
						intent.putExtra("customerId", orderInfo.getCustomerId());
						intent.putExtra("chezhuId", orderInfo.getChezhuId());
						intent.putExtra("customerMobile", orderInfo.getMobile());
						intent.putExtra("customerName", orderInfo.getCustomerName());
						List<ServiceItemInfo> itemInfos=new ArrayList<ServiceItemInfo>();
						List<OnlineItemInfo> itemInfo=new ArrayList<OnlineItemInfo>();
						// If the item list is null, itemInfo stays empty and billing receives an
						// empty list.
						if (info.getItemInfo()!=null&&!info.getItemInfo().equals("")) {
							itemInfo.addAll(info.getItemInfo());
						}
						for (int i = 0; i < itemInfo.size(); i++) {
							OnlineItemInfo onlineItemInfo=itemInfo.get(i);
							// Each online item is copied field by field into a ServiceItemInfo, in
							// this constructor order.
							ServiceItemInfo info2=new ServiceItemInfo(onlineItemInfo.getActivityId(), onlineItemInfo.getItemCode(), onlineItemInfo.getItemType(), onlineItemInfo.getStoreItemPid(), onlineItemInfo.getItemName(), onlineItemInfo.getSetupPrice(), onlineItemInfo.getCurrentPrice(), onlineItemInfo.getCostPrice(), onlineItemInfo.getItemCount());
							itemInfos.add(info2);
						}
						Bundle bundle=new Bundle();
						// The cast is needed because putSerializable takes a Serializable, and
						// ArrayList implements it.
						bundle.putSerializable("serviceItemInfos", (Serializable)itemInfos);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishes this screen so that going back from billing does not return
						// here.
						finish();
						activity.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
						
					}else{
						Toast.makeText(activity, getResources().getString(R.string.cidingdanyipaidan), Toast.LENGTH_SHORT).show();
					}
				}else{
					OnBack back=GsonUtils.jsonToBean(arg0, OnBack.class);
					// Falls back to a local string when the server sends no message.
					Toast.makeText(activity, back.getMsg()!=null?back.getMsg():getResources().getString(R.string.weizhaodaoxiangyingdingdan), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/***
	 * 获取订单号
	 */
	private void getOrderId(final boolean isFre) {
		
		// A refresh clears the list and notifies the adapter so the old rows vanish before the new
		// page arrives.
		if (isFre) {
			msgInfos.clear();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			page=1;
			isMore=true;
		}else{
			page++;
		}
		// The request is built from the companyId and departmentId stored in preferences, the page
		// as text, temp, and the fixed values "0" and "1".
		OrderByIdParams orderByIdParams=new OrderByIdParams(DBSharedPreferences.getPreferences().init(activity).GetResultString("companyId", ""),DBSharedPreferences.getPreferences().init(activity).GetResultString("departmentId", ""), page+"", temp, "0", "1");
		RequestParams params=new RequestParams("http://api.example/shanghuserver/shanghu/loadOrderList.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(orderByIdParams));
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// When a next-page request fails, page rolls back and isMore is restored, so the
				// next scroll to the end retries the same page.
				if (!isFre) {
					page--;
					isMore=true;
				}
				To.showShort(activity, arg0.getMessage()!=null?arg0.getMessage():arg0.toString());
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String arg0) {
				
				OnBackCode onBackCode=GsonUtils.jsonToBean(arg0, OnBackCode.class);
				if(onBackCode.getCode()==0){
					OrderByIdBack back=GsonUtils.jsonToBean(arg0, OrderByIdBack.class);
					
					//不足10条说明没有更多数据
					if (back.getMsg().size()>=10) {
						isMore=true;
					}else{
						isMore=false;
					}
					
					// Rows are appended, so a refresh depends on the clear done in the isFre
					// branch.
					msgInfos.addAll(back.getMsg());
					
					// The adapter is created only once rows exist. An empty first page leaves the
					// list without an adapter.
					if (msgInfos.size()>0||adapter!=null) {

						if (adapter==null) {
							adapter=new OnlineAdapter(activity,msgInfos);
							lv_order.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}

					}
				}else{
					OnBack back=GsonUtils.jsonToBean(arg0, OnBack.class);
					To.showShort(activity, back.getMsg()!=null?back.getMsg():"");
				}
				
			}
		});

	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the slide-out animation, then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Renders each order row. ViewHoulder caches a row's child views on its tag so recycled rows
	 * skip the lookups.
	 */
	class OnlineAdapter extends BaseAdapter{

		private Context context;
		private List<MsgInfo> infos;
		
		/**
		 * Holds the holder for the row being bound. It is only meaningful during a single getView
		 * call.
		 */
		private ViewHoulder houlder;
		
		public OnlineAdapter(Context context,List<MsgInfo> infos) {
			this.context=context;
			this.infos=infos;
		}
		
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates the layout and looks up the child views only when there is no recycled view
			// to reuse.
			if (convertView==null) {
				houlder=new ViewHoulder();
				convertView=LayoutInflater.from(context).inflate(R.layout.lv_item_onlineorder, null);			
				houlder.tv_ordernum=(TextView) convertView.findViewById(R.id.tv_lv_item_onlineorder_num);
				houlder.tv_createtime=(TextView) convertView.findViewById(R.id.tv_lv_item_onlineorder_createtime);
				houlder.tv_mobile=(TextView) convertView.findViewById(R.id.tv_lv_item_onlineorder_mobile);
				houlder.tv_customername=(TextView) convertView.findViewById(R.id.tv_lv_item_onlineorder_name);
				houlder.tv_storename=(TextView) convertView.findViewById(R.id.tv_lv_item_onlineorder_storename);				
				houlder.tv_goodsname=(TextView) convertView.findViewById(R.id.tv_lv_item_onlineorder_goods);
				houlder.tv_goodscount=(TextView) convertView.findViewById(R.id.tv_lv_item_onlineorder_goodsnum);
				houlder.tv_price=(TextView) convertView.findViewById(R.id.tv_lv_item_onlineorder_price);
				houlder.iv_line=(ImageView) convertView.findViewById(R.id.iv_lv_item_onliineorder);
				convertView.setTag(houlder);
			}else{
				houlder=(ViewHoulder) convertView.getTag();
			}
			// Decodes the bitmap and repeats it across the screen width on every bind, including
			// for recycled rows.
			Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.bowen);
			houlder.iv_line.setImageBitmap(AppUtils.createRepeater(AppUtils.getScreenWidth(context), bitmap));
			
			// Reads the activity's msgInfos, the same list passed to the constructor. A null field
			// is shown as an empty string.
			houlder.tv_ordernum.setText(msgInfos.get(position).getOrderPid()!=null?msgInfos.get(position).getOrderPid():"");
			houlder.tv_createtime.setText(msgInfos.get(position).getCreateTime()!=null?msgInfos.get(position).getCreateTime():"");
			houlder.tv_mobile.setText(msgInfos.get(position).getCustomerMobile()!=null?msgInfos.get(position).getCustomerMobile():"");
			houlder.tv_customername.setText(msgInfos.get(position).getCustomerName()!=null?msgInfos.get(position).getCustomerName():"");
			
			houlder.tv_storename.setText(msgInfos.get(position).getStoreName()!=null?msgInfos.get(position).getStoreName():"");
			
			// The price is prefixed with the yuan sign. A missing price shows as "0" without the
			// sign.
			houlder.tv_price.setText(msgInfos.get(position).getOrderMoney()!=null?"¥"+msgInfos.get(position).getOrderMoney():"0");
			houlder.tv_goodsname.setText(msgInfos.get(position).getItemName()!=null?msgInfos.get(position).getItemName():"");
			// A missing item count shows as "0".
			houlder.tv_goodscount.setText(msgInfos.get(position).getItemCount()!=null?msgInfos.get(position).getItemCount():"0");
		
			return convertView;
		}
		
		/**
		 * Per-row cache of the text and image views, stored as the row view's tag.
		 */
		class ViewHoulder{
			TextView tv_ordernum,tv_createtime,tv_mobile,tv_customername,tv_storename,tv_goodsname,tv_goodscount,tv_price;
			ImageView iv_line;
		}
	}
	
	
	/**
	 * Serializable inner holder for an item name and count, both empty strings unless set through
	 * the constructor or setters.
	 */
	class  GoodsInfo  implements Serializable{ 

	private static final long serialVersionUID = 1L;
	private String itemName="";
	private String itemCount="";
	
	
	public GoodsInfo(String itemName, String itemCount) {
		super();
		this.itemName = itemName;
		this.itemCount = itemCount;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemCount() {
		return itemCount;
	}
	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}
	@Override
	public String toString() {
		return "GoodsInfo [itemName=" + itemName + ", itemCount=" + itemCount
				+ "]";
	}
	
}

}
