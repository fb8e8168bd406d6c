/*
 * Binds a list of image URLs to grid cells, one ImageView per cell, filled by Universal Image
 * Loader with the shared square display options from AppUtils. The adapter keeps no state beyond
 * the activity and the list reference it was given.
 */
package com.renrelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;

import java.util.List;

/**
 * 订单详情里的车辆照片 / 施工照片：一排网络图片
 */
public class OrderDetailsCarPhotosAdapter extends BaseAdapter {
	private Activity activity;
	private List<String> imgs;

	public OrderDetailsCarPhotosAdapter(Activity activity, List<String> imgs) {
		this.activity = activity;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.gv_item_orderdetails_carphoto, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_gv_item_orderdetails_carphotos);
		// A fresh AnimateFirstDisplayListener is made per bind. ImageLoader must be initialised
		// before this runs, which PSCJApplication does in onCreate.
		ImageLoader.getInstance().displayImage(imgs.get(position), imageView, AppUtils.squareoptions, new AnimateFirstDisplayListener());
		return convertView;
	}
}
