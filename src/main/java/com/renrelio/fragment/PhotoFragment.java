/*
 * Shows one local image file with pinch-zoom, a loading spinner and a toast naming why a load
 * failed; tapping the photo closes the host activity. The path comes in through newInstance as an
 * argument, is read in onCreate, and the load starts in onActivityCreated once the views exist.
 */
package com.renrelio.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renrelio.R;
import com.renrelio.photo.PhotoViewAttacher1;
import com.renrelio.utils.To;

public class PhotoFragment extends Fragment {

	private ImageView mImageView;// 图像view

	private ProgressBar progressBar;// 加载等待进度条

	private PhotoViewAttacher1 mAttacher; // 图片放大缩小控件

	private String mImageUrl;

	/**
	 * The loader is the shared library instance and is initialised again with a default
	 * configuration in onCreateView.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	public static PhotoFragment newInstance(String imageUrl) {
		final PhotoFragment f = new PhotoFragment();

		final Bundle args = new Bundle();
		// Kept in the arguments, which the system keeps when it re-creates the fragment, so
		// newInstance should be used rather than the plain constructor.
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_photo, container,
				false);

		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		mImageView = (ImageView) v.findViewById(R.id.photo_image);

		// The attacher adds zoom and tap handling to mImageView and must be told when the shown
		// image changes.
		mAttacher = new PhotoViewAttacher1(mImageView);

		mAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher1.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						getActivity().finish();
					}
				});

		progressBar = (ProgressBar) v.findViewById(R.id.photo_loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		imageLoader.displayImage("file://" + mImageUrl, mImageView,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// a screen left before the load failed has nothing to show it on
						if (!isAdded()) {
							return;
						}

						// Each failure type maps to its own string resource for the toast.
						String message = null;
						switch (failReason.getType()) {
						case IO_ERROR:
							message = getResources().getString(R.string.download_fail1);
							break;
						case DECODING_ERROR:
							message = getResources().getString(
									R.string.tupianwufaxianshi);
							break;
						case NETWORK_DENIED:
							message = getResources().getString(R.string.wangluowentiwufaxiazai);
							break;
						case OUT_OF_MEMORY:
							message = getResources().getString(R.string.tupiantaidawufaxianshi);
							break;
						case UNKNOWN:
							message = getResources().getString(R.string.weizidecuowu);
							break;
						}

						To.showShort(getActivity(), message);

						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						// Lets the attacher recompute its zoom and bounds for the newly loaded
						// bitmap.
						mAttacher.update();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}
}
