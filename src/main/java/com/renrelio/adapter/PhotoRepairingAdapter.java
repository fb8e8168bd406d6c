/*
 * Fills a grid with images taken from a list of path or URL strings, one ImageView per cell.
 * Loading is handed to Universal Image Loader's singleton with AppUtils.squareoptions, so getView
 * returns before the image arrives. Views are recycled through a ViewHoulder tag like the other
 * adapters.
 */
package com.renrelio.adapter;

import android.content.Context;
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

public class PhotoRepairingAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private Context context;
	/**
	 * Held by reference; each string is passed to the loader unchanged, so it must be in a form
	 * the loader accepts.
	 */
	private List<String> imagePathUrl;

	public PhotoRepairingAdapter(Context context, List<String> imagePathUrl) {
		super();
		this.context = context;
		this.imagePathUrl = imagePathUrl;
	}

	@Override
	public int getCount() {
		return imagePathUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePathUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_reparing_details, null);
			houlder.imageView = (ImageView) convertView.findViewById(R.id.iv_gv_item);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		// Starts an asynchronous load into this cell's ImageView, using a new
		// AnimateFirstDisplayListener for each call.
		ImageLoader.getInstance().displayImage(imagePathUrl.get(position), houlder.imageView, AppUtils.squareoptions, new AnimateFirstDisplayListener());
		return convertView;
	}

	class ViewHoulder {
		ImageView imageView;
	}

}
