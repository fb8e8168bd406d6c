/*
 * Lists the phone's gallery images as a grid and lets the user pick several. `onCreate` loads
 * every image's file path from MediaStore, newest first, into `photoPaths`, whose order matches
 * the grid positions. Tapping a cell adds or removes its path in `selected`, and the adapter
 * redraws checkboxes from that list. Submitting returns the chosen paths under "paths" with result
 * code 1; back or the back key closes the page without a result.
 */
package com.renrelio.activity.work.createorder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.SDCardImageLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 照片墙：列出手机相册里的照片（新的在前），可多选；确定后以结果码 1 返回所选照片路径 "paths"。
 */
public class PhotoWallActivity extends BaseActivity {

	private Activity activity;

	@ViewInject(R.id.gv_photowall)
	private GridView gridView;

	/**
	 * Filled once in `onCreate` in the query's newest-first order; grid position i is index i.
	 */
	private ArrayList<String> photoPaths = new ArrayList<String>();// 相册照片
	/**
	 * Kept in tap order, so "paths" comes back in the order the user chose.
	 */
	private ArrayList<String> selected = new ArrayList<String>();// 已选照片
	private PhotoWallAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_wall);
		activity = this;
		x.view().inject(activity);
		setOnTitle(getResources().getString(R.string.photo_album), true);
		setSubmitTv(getResources().getString(R.string.queding));

		// Only the DATA column is asked for, which is why the loop reads column 0.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list and the grid empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photoPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter = new PhotoWallAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photoPaths.get(position);
				// The path is the toggle key, so tapping the same cell twice removes it again.
				if (selected.contains(path)) {
					selected.remove(path);
				} else {
					selected.add(path);
				}
				// Redraws the grid so each checkbox matches `selected`.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void setSubmit() {
		super.setSubmit();
		Intent data = new Intent();
		data.putStringArrayListExtra("paths", selected);
		// Result code 1 is used, not RESULT_OK; with nothing picked the list is empty.
		setResult(1, data);
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the page with no result set, then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	private class PhotoWallAdapter extends BaseAdapter {
		/**
		 * The loader is made once per adapter with the screen's width and height.
		 */
		private final SDCardImageLoader loader = new SDCardImageLoader(AppUtils.getScreenWidth(activity),
				AppUtils.getScreenHeight(activity));

		@Override
		public int getCount() {
			return photoPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return photoPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.gv_item_photo_wall, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_photowall_item);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_photowall_item);
			String path = photoPaths.get(position);
			imageView.setTag(path);
			// Clearing the drawable stops a recycled cell from showing its earlier photo while the
			// new one loads.
			imageView.setImageDrawable(null);
			loader.loadImage(4, path, imageView);
			// The checkbox state comes from `selected`, not from the view, so recycled cells
			// always show the right state.
			checkBox.setChecked(selected.contains(path));
			return convertView;
		}
	}
}
