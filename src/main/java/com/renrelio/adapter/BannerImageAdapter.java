/*
 * Feeds a Gallery an effectively endless strip of banner images. getCount reports
 * Integer.MAX_VALUE whenever there is at least one banner, and getItem maps any position back onto
 * the list with modulo. getView reuses or creates an ImageView and starts an asynchronous download
 * through AsyncImageLoader.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.renrelio.entity.BannersInfo;
import com.renrelio.utils.AsyncImageLoader;

import java.util.List;

/** 首页轮播图：循环显示 banner 图片（位置对 banner 数取模） */
@SuppressWarnings("deprecation")
public class BannerImageAdapter extends BaseAdapter {
	private List<BannersInfo> bannersInfos;
	private Context context;
	private AsyncImageLoader loader;

	public BannerImageAdapter(List<BannersInfo> bannersInfos, Context context, AsyncImageLoader loader) {
		this.bannersInfos = bannersInfos;
		this.context = context;
		this.loader = loader;
	}

	/**
	 * Real number of banners, used to map a gallery position back to a dot index.
	 */
	public int getBannerCount() {
		return bannersInfos.size();
	}

	@Override
	public int getCount() {
		// Must be zero for an empty list, because getItem divides by the list size.
		return bannersInfos.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return bannersInfos.get(position % bannersInfos.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Example: with 3 banners, position 7 shows banner 7 % 3 = 1.
		final String img = ((BannersInfo) getItem(position)).getImg();
		// The URL tag lets the callback notice that a recycled view now shows another banner and
		// drop the stale bitmap.
		imageView.setTag(img);
		loader.downloadImage(img, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		return imageView;
	}
}
