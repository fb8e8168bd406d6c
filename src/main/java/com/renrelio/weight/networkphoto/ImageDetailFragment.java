/*
 * Shows one zoomable network image. newInstance stores the URL under "url", onCreate reads it
 * back, onCreateView inflates the image and progress bar and wraps the image in a
 * PhotoViewAttacher1, and onActivityCreated starts the load. The progress bar is visible while the
 * image loads and hidden when the load fails or completes. onActivityCreated runs after
 * onCreateView, so the views the load callbacks touch already exist.
 */
package com.renrelio.weight.networkphoto;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renrelio.R;
import com.renrelio.photo.PhotoViewAttacher1;
import com.renrelio.utils.AppUtils;

/**
 * 大图查看的一页：按 url 加载网络图片，可缩放拖动。
 */
public class ImageDetailFragment extends Fragment {

	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher1 mAttacher;

	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		// The "url" key must match the one onCreate reads.
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL stays null and is still handed to the loader.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		mAttacher = new PhotoViewAttacher1(mImageView);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses AppUtils.squareoptions as the display options. The callbacks only switch the
		// progress bar and refresh the attacher.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, AppUtils.squareoptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// Calls update on the attacher only after the bitmap has been set on the
				// ImageView.
				mAttacher.update();
			}
		});
	}
}
