/*
 * Lists the staff of one store. The StoreInfo passed in the intent gives the store name and id,
 * and a POST with that id and the saved imUser returns the staff. Only a successful response
 * creates the StaffAdapter, sets it on the list, sizes the list to its rows and shows the count,
 * so until then the list has no adapter. Tapping a row opens GroupMembersInfoActivity for that
 * person's imUser. StaffAdapter draws each row from the same list the click handler indexes and
 * reuses row views through a view holder.
 */
package com.renrelio.activity.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.db.DBSharedPreferences;
import com.renrelio.entity.StoreInfo;
import com.renrelio.entity.UserByDepartmentIdInfo;
import com.renrelio.entity.back.OnBackCode;
import com.renrelio.entity.back.UserByDepartmentIdInfoBack;
import com.renrelio.http.request.UserByDepartmentId;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.GsonUtils;
import com.renrelio.weight.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商货通讯录 员工界面
 */
public class BussinessContactsUserActivity extends BaseActivity {

	private Activity activity;
	@ViewInject(R.id.lv_bussiness_caontacts_store_staff)
	private ListView lv_staff;
	@ViewInject(R.id.tv_bussiness_contacts_store_name)
	private TextView tv_storename;
	@ViewInject(R.id.tv_bussiness_contacts_store_num)
	private TextView tv_staffnum;
	private StaffAdapter adapter;
	private StoreInfo storeInfo;
	private List<UserByDepartmentIdInfo> userByDepartmentIdInfos = new ArrayList<UserByDepartmentIdInfo>();// 员工信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussiness_contacts_store);
		activity = this;
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.bussiness_contacts),true);
		setHideRight(true);
		// A StoreInfo under the key storeInfo is required: it is read right away for the name here
		// and for the id in getUserByStore.
		storeInfo = (StoreInfo) getIntent().getSerializableExtra("storeInfo");
		// Appending an empty string turns the name into a String, so a null name shows as the text
		// null.
		tv_storename.setText(storeInfo.getName()+"");
		getUserByStore();
		
		lv_staff.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position indexes the activity's list directly, since the adapter shows that same
				// list in order.
				UserByDepartmentIdInfo UserByDepartmentIdInfo = userByDepartmentIdInfos.get(arg2);
				Intent intent = new Intent(activity,GroupMembersInfoActivity.class);
				intent.putExtra("imUser", UserByDepartmentIdInfo.getImUser());
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}
	
	@Override
	public void setBack() {
		super.setBack();
		this.finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
    		this.finish();
    		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
    	}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 请求门店员工信息
	 */
	private void getUserByStore() {
		// The store id is sent as the department id of the request.
		UserByDepartmentId departmentId = new UserByDepartmentId(storeInfo.getStoreId(),
				DBSharedPreferences.getPreferences().init(activity).GetResultString("imUser", ""));
		RequestParams params = new RequestParams("https://app.example/server/im/loadUserByDepartmentId.do");
		params.addBodyParameter("strJson", GsonUtils.beanToJson(departmentId));
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Only request failures reach this toast; a reply with a nonzero code is dropped
				// without a message.
				Toast.makeText(activity, "获取员工信息失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				OnBackCode onBackCode = GsonUtils.jsonToBean(arg0,OnBackCode.class);
				if (onBackCode.getCode() == 0) {
					UserByDepartmentIdInfoBack userByDepartmentIdInfoBack = GsonUtils.jsonToBean(arg0,UserByDepartmentIdInfoBack.class);
					userByDepartmentIdInfos.addAll(userByDepartmentIdInfoBack.getMsg());
					// A new adapter is created on each success and holds the activity's list by
					// reference.
					adapter = new StaffAdapter(activity, userByDepartmentIdInfos);
					lv_staff.setAdapter(adapter);
					// The height is computed after setAdapter because it measures the rows the
					// adapter supplies.
					AppUtils.setListViewHeightBasedOnChildren(lv_staff);
					// The count is shown in parentheses, so 4 staff give (4).
					tv_staffnum.setText("("+userByDepartmentIdInfos.size()+")");
				}
			}

		});
	}




	/**
	 * getCount, getItem and the row position all refer to the list passed in, so drawn rows and
	 * click positions line up.
	 */
	class StaffAdapter extends BaseAdapter {
		private Context context;
		private List<UserByDepartmentIdInfo> userByDepartmentIdInfos;
		/**
		 * Holds the holder only for the row being bound in the current getView call; each call
		 * overwrites it.
		 */
		private ViewHoulder houlder;
	
		public StaffAdapter(Context context,List<UserByDepartmentIdInfo> userByDepartmentIdInfos) {
			this.context = context;
			this.userByDepartmentIdInfos = userByDepartmentIdInfos;
		}

		@Override
		public int getCount() {
			return userByDepartmentIdInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return userByDepartmentIdInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A new row is inflated and injected once, and its holder is kept in the view tag. A
			// recycled row reuses that holder, so every field below is set again on each bind.
			if (view == null) {
				houlder = new ViewHoulder();
				view = LayoutInflater.from(context).inflate(R.layout.lv_item_bussiness_staff, null);
				x.view().inject(houlder, view);
				view.setTag(houlder);
			} else {
				houlder = (ViewHoulder) view.getTag();
			}
			houlder.tv_name.setText(userByDepartmentIdInfos.get(position).getName()+"");
			// 判断是否朋友 1为朋友
			if (userByDepartmentIdInfos.get(position).getIsFriend().equals("1")) {
				houlder.layout_friends.setVisibility(View.VISIBLE);
			} else {
				houlder.layout_friends.setVisibility(View.INVISIBLE);
			}
			// The avatar is loaded from the headPhoto address with the shared contacts display
			// options.
			ImageLoader.getInstance().displayImage(userByDepartmentIdInfos.get(position).getHeadPhoto(),houlder.iv_icon,AppUtils.contactsoptions, new AnimateFirstDisplayListener());
			// 最后一行分割线
			if (position == userByDepartmentIdInfos.size() - 1) {
				houlder.iv_line.setVisibility(View.INVISIBLE);
			} else {
				houlder.iv_line.setVisibility(View.VISIBLE);
			}
			return view;
		}
	
		/**
		 * Fields are filled by injection from ids in lv_item_bussiness_staff, so each id must
		 * exist in that layout.
		 */
		class ViewHoulder {
			@ViewInject(R.id.iv_lv_item_bussiness_staff_icon)
			RoundedImageView iv_icon;
			@ViewInject(R.id.tv_lv_item_bussiness_staff_name)
			TextView tv_name;
			@ViewInject(R.id.layout_lv_item_bussiness_staff_friends)
			LinearLayout layout_friends;
			@ViewInject(R.id.iv_lv_item_bussiness_staff_line)
			private ImageView iv_line;
		}
	}
}
