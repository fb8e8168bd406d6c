/*
 * Android screen for editing a list of chosen service items that arrives in the launching intent
 * under "serviceItemInfos". The list goes to an adapter whose delete, minus and plus callbacks
 * change that same list in place and refresh the view. The add action opens ServiceItemActivity
 * with request code 3, and an item it returns either raises the count of an entry with the same
 * pid or is appended. Submitting returns the edited list with result code 3.
 */
package com.renrelio.activity.work.salesbiling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.SalesServiceItemAdapter;
import com.renrelio.entity.ServiceItemInfo;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SalesServiceItemActivity extends BaseActivity {
	private Activity activity;
	@ViewInject(R.id.lv_sales_serice_item)
	private ListView lv_serviceItem;
	@ViewInject(R.id.layout_sales_service_item_submit)
	private LinearLayout layout_submit;
	private List<ServiceItemInfo> serviceItemInfos=new ArrayList<ServiceItemInfo>();
	private SalesServiceItemAdapter adapter;
	/**
	 * Scratch reference shared by the minus and plus callbacks and onActivityResult; it holds
	 * whichever item was last touched.
	 */
	private ServiceItemInfo serviceItemInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_service_item);
		activity=this;
		x.view().inject(activity);
		setOnTitle("服务列表", false);
		// Replaces the empty list created at the field, so the adapter and every callback work on
		// the list the caller passed in.
		serviceItemInfos=(List<ServiceItemInfo>) getIntent().getSerializableExtra("serviceItemInfos");
		adapter=new SalesServiceItemAdapter(activity, deleteListener,minListener,plusListener, serviceItemInfos);
		lv_serviceItem.setAdapter(adapter);
	}
	
	SalesServiceItemAdapter.OndeleteListener deleteListener = new SalesServiceItemAdapter.OndeleteListener() {
		
		@Override
		public void delete(int index) {
			serviceItemInfos.remove(index);
			adapter.notifyDataSetChanged();
		}
	}; 
	

	SalesServiceItemAdapter.OnMinListener minListener=new SalesServiceItemAdapter.OnMinListener() {
		
		@Override
		public void min(int index) {
			serviceItemInfo=serviceItemInfos.get(index);
			// Counts are kept as strings, so each change parses, adjusts and writes the text back.
			int count=Integer.parseInt(serviceItemInfo.getItemCount());
			// the count never drops below 1
			count=(count==1)?1:count-1;
			
			serviceItemInfo.setItemCount(count+"");
			serviceItemInfos.set(index, serviceItemInfo);
			adapter.notifyDataSetChanged();
		}
	};
	
	SalesServiceItemAdapter.OnPlusListener plusListener=new SalesServiceItemAdapter.OnPlusListener() {
		
		@Override
		public void plus(int index) {
			serviceItemInfo=serviceItemInfos.get(index);
			int count=Integer.parseInt(serviceItemInfo.getItemCount());
			count++;
			serviceItemInfo.setItemCount(count+"");
			serviceItemInfos.set(index, serviceItemInfo);
			adapter.notifyDataSetChanged();
		}
	};
	@Event(R.id.layout_sales_service_item_submit)
	private void getClick(View view){
		// An empty list is refused with a short toast, and the screen stays open.
		if(serviceItemInfos.size()==0){
			To.showShort(activity, "请选择服务项目");
		}
		else{
		  Intent resultIntent = new Intent();
		  Bundle bundle = new Bundle();  
          // The edited list goes back under the same key it was received with.
          bundle.putSerializable("serviceItemInfos",(Serializable) serviceItemInfos);  
          resultIntent.putExtras(bundle);
          setResult(3, resultIntent);
		  finish();
		  activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
	
	@Override
	public void setAdd() {
		super.setAdd();
		// Opens the picker screen, whose reply is handled in onActivityResult.
		Intent serIntent=new Intent(activity,ServiceItemActivity.class);
	    startActivityForResult(serIntent, 3);
	    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    // Only the result code is checked, not the request code. Example: with pid A at count 2, a
	    // returned A makes the count 3 and nothing is appended, while a returned B is added as a
	    // new row.
	    if (resultCode == 3) { 
	    	serviceItemInfo=(ServiceItemInfo) data.getSerializableExtra("serviceItemInfo");
	         boolean isFlag = false;
				 for (int i = 0; i < serviceItemInfos.size(); i++) {
					// The loop has no break, so if the list holds the same pid twice, each of
					// those entries is incremented.
					if(serviceItemInfos.get(i).getItemPid().equals(serviceItemInfo.getItemPid())) {
						 isFlag = true;
						 serviceItemInfo=serviceItemInfos.get(i);
							int count=Integer.parseInt(serviceItemInfo.getItemCount());
							count++;
							serviceItemInfo.setItemCount(count+"");
							serviceItemInfos.set(i, serviceItemInfo);
						 }                   
							
				}
				 if(!isFlag) {
						serviceItemInfos.add(serviceItemInfo);
				}
				adapter.notifyDataSetChanged();
         }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back closes the screen with the exit animation and no result, then the key still
	        // goes on to the superclass.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            finish();
	            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	        }
	        return super.onKeyDown(keyCode, event);
	    }

}
