/*
 * Loads images off the main thread through a process-wide three-thread pool. It checks a shared
 * soft-reference memory cache first, then a file in cachedDir, then the network. A memory hit
 * calls back right away on the caller's thread; otherwise the callback is posted to the main
 * thread, with null on failure. setCachedDir must be set for file lookup, and setCache2File(true)
 * as well for writing files.
 */
package com.renrelio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步下载网络图片：内存缓存，可选文件缓存（setCache2File + setCachedDir），下载完在主线程回调。
 */
public class AsyncImageLoader {

	/**
	 * Static: all instances share at most three concurrent loads.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	/**
	 * Static and guarded by synchronizing on the map itself; the garbage collector may clear a
	 * SoftReference under memory pressure, which then counts as a miss.
	 */
	private static final Map<String, SoftReference<Bitmap>> memory = new HashMap<String, SoftReference<Bitmap>>();

	private final Handler handler;
	private boolean cache2File = false;
	private String cachedDir;

	public AsyncImageLoader(Context context) {
		// Bound to the main looper whatever thread constructs the loader.
		handler = new Handler(Looper.getMainLooper());
	}

	/** 是否把下载的图片存为文件 */
	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	/** 文件缓存目录 */
	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	public void downloadImage(String url, ImageCallback callback) {
		downloadImage(url, true, callback);
	}

	/**
	 * 先找内存缓存、再找文件缓存，都没有才下载；cache2Memory 为 true 时把结果放进内存缓存。
	 * 下载失败时回调的 bitmap 为 null。
	 */
	public void downloadImage(final String url, final boolean cache2Memory, final ImageCallback callback) {
		synchronized (memory) {
			SoftReference<Bitmap> ref = memory.get(url);
			// Calls back synchronously before returning, unlike the pool path.
			if (ref != null && ref.get() != null) {
				callback.onImageLoaded(ref.get(), url);
				return;
			}
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; blocking network and file work happens here.
				final Bitmap bitmap = load(url);
				if (bitmap != null && cache2Memory) {
					synchronized (memory) {
						memory.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The name comes from String.hashCode, which is fixed for a given URL, so the same URL
		// maps to the same file across runs.
		File file = cachedDir == null ? null : new File(cachedDir, "img_" + Integer.toHexString(url.hashCode()));
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A file that fails to decode falls through to a fresh download.
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect timeout 10 s, read timeout 15 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			// decodeByteArray returns null when the bytes are not an image; nothing is then
			// written and the callback receives null.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Stores the raw downloaded bytes, and only when file caching is on and a directory
			// was set.
			if (bitmap != null && cache2File && file != null) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public interface ImageCallback {
		void onImageLoaded(Bitmap bitmap, String imageUrl);
	}
}
