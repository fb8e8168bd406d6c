/*
 * Shows image files from local paths in a grid, giving each cell a height of half the screen
 * width. Bitmaps come from an SDCardImageLoader built with the screen's width and height.
 */
package com.renrelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrelio.R;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.SDCardImageLoader;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private ViewHoulder houlder;
	private ArrayList<String> imagePathList;
	private SDCardImageLoader loader;

	public GridViewAdapter(Context context, ArrayList<String> imagePathList) {
		this.context = context;
		this.imagePathList = imagePathList;
		loader = new SDCardImageLoader(AppUtils.getScreenWidth(context),
				AppUtils.getScreenHeight(context));
	}

	@Override
	public int getCount() {
		return imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns "" instead of indexing when the list is empty.
		return getCount() > 0 ? imagePathList.get(position) : "";
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gv_item, null);
			houlder.imageView = (ImageView) convertView
					.findViewById(R.id.tv_gv_item);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		
		// The cast requires the image view's layout params to be LinearLayout params; the height
		// is reset on every bind.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) houlder.imageView
				.getLayoutParams();
		params.height = AppUtils.getScreenWidth(context) / 2;
		houlder.imageView.setLayoutParams(params); 
		
		
		if (imagePathList.size() >= 1) {
			String filePath = imagePathList.get(position);
			// The path is stored on the view before the load starts, so the view carries the path
			// it was last bound to.
			houlder.imageView.setTag(filePath);
			loader.loadImage(3, filePath, houlder.imageView);
		}
		
		return convertView;
	}

	class ViewHoulder {
		ImageView imageView;
	}
}
