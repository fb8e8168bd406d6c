/*
 * Edits the list of service items passed in "serviceItemInfos" and shows it through
 * SalesServiceItemAdapter. The adapter's delete, minus, plus and change-price callbacks change
 * entries of that list by row position and then call notifyDataSetChanged. The add action opens
 * ServiceItemActivity, and the item it returns is merged into the list by item pid. The submit
 * button returns the whole list with result code 3. Back and the back key finish without setting a
 * result.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.SalesServiceItemAdapter;
import com.renrelio.entity.ServiceItemInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 开单服务项目Activity
 */
public class SalesServiceItemActivity extends BaseActivity {
	private Activity activity;

	@ViewInject(R.id.lv_sales_serice_item)
	private ListView lv_serviceItem;

	@ViewInject(R.id.layout_sales_service_item_submit)
	private LinearLayout layout_submit;

	// 服务项目Info（商品）
	private ServiceItemInfo serviceItemInfo;
	// 服务项目List
	private List<ServiceItemInfo> serviceItemInfos = new ArrayList<>();

	/**
	 * Built in onCreate from the list and the four callbacks below.
	 */
	private SalesServiceItemAdapter adapter;

	/**
	 * Inflated again each time a change-price dialog opens.
	 */
	View changePriceView;

	EditText et_change_price;

	/**
	 * Holds the open dialog so its button handlers can dismiss it.
	 */
	private AlertDialog alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_service_item);
		activity = this;
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.service_list), false);
		// Replaces the empty initial list with the caller's list before the adapter is built.
		serviceItemInfos = (List<ServiceItemInfo>) getIntent()
				.getSerializableExtra("serviceItemInfos");

		adapter = new SalesServiceItemAdapter(activity, deleteListener,
				minListener, plusListener, serviceItemInfos,
				changePriceListener);
		lv_serviceItem.setAdapter(adapter);
	}

	// 删除监听事件
	SalesServiceItemAdapter.OndeleteListener deleteListener = new SalesServiceItemAdapter.OndeleteListener() {

		@Override
		public void delete(int position) {
			// Removes the row at the position the adapter passes.
			serviceItemInfos.remove(position);
			adapter.notifyDataSetChanged();
		}
	};
	// "-"监听事件
	SalesServiceItemAdapter.OnMinListener minListener = new SalesServiceItemAdapter.OnMinListener() {

		@Override
		public void min(int position) {
			serviceItemInfo = serviceItemInfos.get(position);
			int count = Integer.parseInt(serviceItemInfo.getItemCount());
			// A count of 1 stays at 1, so minus never takes an item below one; any other count
			// decreases by one, so 3 becomes 2.
			if (count == 1) {
				count = 1;
			} else {
				count--;
			}
			serviceItemInfo.setItemCount(count + "");
			serviceItemInfos.set(position, serviceItemInfo);
			adapter.notifyDataSetChanged();
		}
	};

	// "+"监听事件
	SalesServiceItemAdapter.OnPlusListener plusListener = new SalesServiceItemAdapter.OnPlusListener() {

		@Override
		public void plus(int position) {
			serviceItemInfo = serviceItemInfos.get(position);
			int count = Integer.parseInt(serviceItemInfo.getItemCount());
			// Plus has no upper bound, so 4 becomes 5.
			count++;
			serviceItemInfo.setItemCount(count + "");
			serviceItemInfos.set(position, serviceItemInfo);
			adapter.notifyDataSetChanged();
		}
	};

	// "改价"监听事件
	SalesServiceItemAdapter.OnChangePriceListener changePriceListener = new SalesServiceItemAdapter.OnChangePriceListener() {

		@Override
		public void changePrice(final int position) {
			// Captured as final so the dialog buttons can write to the same entry.
			final ServiceItemInfo itemInfo = serviceItemInfos.get(position);

			changePriceView = LayoutInflater.from(activity).inflate(
					R.layout.dialog_change_price, null);
			et_change_price = (EditText) changePriceView
					.findViewById(R.id.et_dialog_change_price);
			// Pre-fills the dialog with the item's current price.
			et_change_price.setText(itemInfo.getItemCurrentPrice() + "");
			alertDialog = new AlertDialog.Builder(activity)
					.setView(changePriceView)
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();
								}
							})
					.setPositiveButton(
							getResources().getString(R.string.queding),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Double price;
									try {
										price = Double
												.parseDouble(et_change_price
														.getText().toString()
														.trim());
									} catch (NumberFormatException e) {
										alertDialog.dismiss();
										return;
									}
									// A price below the minimum is replaced by the minimum, and a
									// toast shows that minimum between the zuidijiawei and yuan
									// strings. With a minimum of "50", typing 40 stores "50",
									// while typing 60 stores "60.0" because a Double is
									// concatenated.
									if (price < Double.parseDouble(itemInfo
											.getMinPrice())) {
										itemInfo.setItemCurrentPrice(itemInfo
												.getMinPrice());
										Toast.makeText(
												activity,
												getResources()
														.getString(
																R.string.zuidijiawei)
														+ itemInfo
																.getMinPrice()
														+ getResources()
																.getString(
																		R.string.yuan),
												Toast.LENGTH_SHORT).show();
									} else {
										itemInfo.setItemCurrentPrice(price + "");
									}
									serviceItemInfos.set(position,
											itemInfo);
									adapter.notifyDataSetChanged();
									alertDialog.dismiss();
								}
							}).show();

		}
	};

	/**
	 * Bound by xUtils to the submit layout; sends the edited list back under "serviceItemInfos"
	 * with result code 3.
	 */
	@Event(value = { R.id.layout_sales_service_item_submit }, type = View.OnClickListener.class)
	private void getClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("serviceItemInfos",
				(Serializable) serviceItemInfos);
		intent.putExtras(bundle);
		setResult(3, intent);
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	public void setAdd() {
		super.setAdd();
		// Opens the item picker with request code 3.
		Intent intent = new Intent(activity, ServiceItemActivity.class);
		// A chosen item comes back with result code 1, and onActivityResult handles it.
		startActivityForResult(intent, 3);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 carries a picked item; other results leave the list unchanged.
		if (resultCode == 1) {
			serviceItemInfo = (ServiceItemInfo) data
					.getSerializableExtra("serviceItemInfo");

			boolean isFlag = false;
			// The loop has no break, so every entry with the same pid has its count raised by one,
			// for example 2 to 3. The picked item is appended only when no entry matches.
			for (int i = 0; i < serviceItemInfos.size(); i++) {
				if (serviceItemInfos.get(i).getItemPid()
						.equals(serviceItemInfo.getItemPid())) {
					isFlag = true;
					serviceItemInfo = serviceItemInfos.get(i);
					int count = Integer.parseInt(serviceItemInfo.getItemCount());
					count++;
					serviceItemInfo.setItemCount(count + "");
					serviceItemInfos.set(i, serviceItemInfo);
				}
			}
			if (!isFlag) {
				serviceItemInfos.add(serviceItemInfo);
			}
			adapter.notifyDataSetChanged();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the slide-out animation and is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
