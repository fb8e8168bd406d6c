/*
 * Shows and edits the goods list of an order. The list arrives as a serializable extra and is
 * shown by GoodsAdapter, whose delete, minus and plus callbacks change it in place and then
 * refresh. Goods are added by opening GoodsHasBeenActivity (request 1) or AddGoodsActivity
 * (request 2), and their results are merged in onActivityResult. Submit returns the whole list
 * under result code 4.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.adapter.GoodsAdapter;
import com.renrelio.entity.HasBeenGoodsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：使用商品信息
 */
public class GoodsActivity extends BaseActivity {

	private Activity activity;
	/**
	 * Being static, it is shared across instances, but initView replaces it with the intent's list
	 * each time the screen is created. That list is the same object the adapter displays.
	 */
	private static List<HasBeenGoodsInfo> goodsInfos = new ArrayList<HasBeenGoodsInfo>();
	private GoodsAdapter goodsAdapter;
	@ViewInject(R.id.lv_goods)
	private ListView lv_goods;
	private HasBeenGoodsInfo goodsInfo;
	private PopupWindow popupWindow;
	@ViewInject(R.id.layout_sales_goods_submit)
	private LinearLayout layout_submit;
	private View addPopView;
	private RelativeLayout popParentLayout;
	private LinearLayout popItem1Layout;
	private LinearLayout popItem2Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	private void initView() {
		setOnTitle(getResources().getString(R.string.goods_list), false);
		setAddBg(R.drawable.all_btn_add);
		popupWindow = new PopupWindow();
		addPopView = getLayoutInflater().inflate(R.layout.pop_goods, null);
		popParentLayout = (RelativeLayout) addPopView
				.findViewById(R.id.layout_pop_goods_parent);
		popItem1Layout = (LinearLayout) addPopView
				.findViewById(R.id.layout_pop_goods_item1);
		popItem2Layout = (LinearLayout) addPopView
				.findViewById(R.id.layout_pop_goods_item2);
		// A tap on the popup background outside the two items only dismisses it.
		popParentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popItem1Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(activity,
						GoodsHasBeenActivity.class);
				startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		popItem2Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(activity,
						AddGoodsActivity.class);
				startActivityForResult(intent2, 2);
				popupWindow.dismiss();
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}

		});
		

		// Unchecked cast: the extra must be a List of HasBeenGoodsInfo, and it is null if the
		// extra is absent.
		goodsInfos = (List<HasBeenGoodsInfo>) getIntent().getSerializableExtra(
				"goodsInfos");
		goodsAdapter = new GoodsAdapter(activity, goodsInfos, deleteListener,
				minListener, plusListener);
		lv_goods.setAdapter(goodsAdapter);
		// Routes submit taps to the onClick override below.
		layout_submit.setOnClickListener(this);
	}

	GoodsAdapter.OnDeleteListener deleteListener = new GoodsAdapter.OnDeleteListener() {

		@Override
		public void delete(int position) {
			goodsInfos.remove(position);
			goodsAdapter.notifyDataSetChanged();
		}
	};
	GoodsAdapter.OnMinListener minListener = new GoodsAdapter.OnMinListener() {

		@Override
		public void min(int position) {
			goodsInfo = goodsInfos.get(position);
			// Counts are stored as strings. Minus stops at 1, so "3" becomes "2" and "1" stays
			// "1". A non-numeric count throws NumberFormatException.
			int count = Integer.parseInt(goodsInfo.getGoodsCount());
			if (count == 1) {
				count = 1;
			} else {
				count--;
			}
			goodsInfo.setGoodsCount(count + "");
			goodsInfos.set(position, goodsInfo);
			goodsAdapter.notifyDataSetChanged();
		}
	};
	GoodsAdapter.OnPlusListener plusListener = new GoodsAdapter.OnPlusListener() {

		@Override
		public void plus(int position) {
			goodsInfo = goodsInfos.get(position);
			int count = Integer.parseInt(goodsInfo.getGoodsCount());
			count++;
			goodsInfo.setGoodsCount(count + "");
			goodsInfos.set(position, goodsInfo);
			goodsAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The title add button does the same as the first popup item.
	 */
	@Override
	public void setAdd() {
		super.setAdd();
		Intent intent = new Intent(activity,
				GoodsHasBeenActivity.class);
		startActivityForResult(intent, 1);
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
	public void onClick(View v) {
		super.onClick(v);
		// Returns the edited list under the same key it was read from, with result code 4.
		if (v == layout_submit) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("goodsInfos", (Serializable) goodsInfos);
			intent.putExtras(bundle);
			setResult(4, intent);
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, not requestCode. Code 1 merges by itemPid: a matching item's
		// count rises by one, so an item already at "2" becomes "3". Otherwise the returned item
		// is appended.
		if (resultCode == 1) {
			goodsInfo = (HasBeenGoodsInfo) data.getSerializableExtra("goodsInfo");
			boolean isFlag = false;
			for (int i = 0; i < goodsInfos.size(); i++) {
				if (goodsInfos.get(i).getItemPid().equals(goodsInfo.getItemPid())) {
					isFlag = true;
					goodsInfo = goodsInfos.get(i);
					int count = Integer.parseInt(goodsInfo.getGoodsCount());
					count++;
					goodsInfo.setGoodsCount(count + "");
					goodsInfos.set(i, goodsInfo);
				}
			}
			if (!isFlag) {
				goodsInfos.add(goodsInfo);
			}
			goodsAdapter.notifyDataSetChanged();
		}else if (resultCode == 2) {
			goodsInfo = (HasBeenGoodsInfo) data.getSerializableExtra("goodsInfo");
			goodsInfos.add(goodsInfo);
			goodsAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the slide animation but still hands the key to super.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
