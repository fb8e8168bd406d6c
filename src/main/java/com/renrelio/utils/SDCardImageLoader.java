/*
 * Decodes local image files on one background thread at a reduced size tied to the screen, then
 * sets the bitmap on the main thread. Callers must set the ImageView's tag to the file path first,
 * because the result is shown only if the tag still matches.
 */
package com.renrelio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 在后台按屏幕大小缩小读取本地图片，读完后显示在 tag 仍是该路径的 ImageView 上 */
public class SDCardImageLoader {

	private final int screenW;
	private final int screenH;
	/**
	 * A single thread: images decode one at a time, in request order.
	 */
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SDCardImageLoader(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/** thumbnailScale：缩小的倍数（相对屏幕） */
	public void loadImage(final int thumbnailScale, final String filePath, final ImageView imageView) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// Reads only the dimensions, without allocating pixels; outWidth is -1 if the file
				// cannot be decoded.
				BitmapFactory.decodeFile(filePath, opts);
				int sample = 1;
				// Doubles the sample while the halved image still covers the target in both
				// directions. A 4000x3000 file on a 1080x1920 screen at scale 4 targets 270x480:
				// sample goes 1, 2, 4, then 500x375 fails height, so 1000x750 is decoded.
				while (opts.outWidth / (sample * 2) >= screenW / thumbnailScale
						&& opts.outHeight / (sample * 2) >= screenH / thumbnailScale) {
					sample *= 2;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sample;
				final Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been reused for another path meanwhile, for example in
						// a recycled list row; the stale bitmap is then dropped.
						if (bitmap != null && filePath.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
