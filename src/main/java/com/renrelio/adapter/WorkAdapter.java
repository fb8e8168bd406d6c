/*
 * Builds a grid of tiles from parallel title and image-id arrays, wrapping each pair in a
 * WorkInfo. When a tile is first inflated, its container is sized to a square based on the screen
 * width. Its background shape is picked by position, in groups of three.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.WorkInfo;
import com.renrelio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkAdapter extends BaseAdapter {
	private List<WorkInfo> workInfos = new ArrayList<WorkInfo>();
	private Context context;
	private ViewHoulder houlder;

	/**
	 * The loop runs over images.length, so titles must have at least as many entries, or titles[i]
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public WorkAdapter(Context context, String[] titles, int[] images) {
		this.context = context;
		for (int i = 0; i < images.length; i++) {
			WorkInfo picture = new WorkInfo(titles[i], images[i]);
			workInfos.add(picture);
		}
	}

	@Override
	public int getCount() {
		return workInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return workInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.a_lv,
					null);
			houlder.layout = (LinearLayout) convertView
					.findViewById(R.id.a_lv_la);
			houlder.imageView = (ImageView) convertView
					.findViewById(R.id.a_lv_iv);
			houlder.textView = (TextView) convertView.findViewById(R.id.a_lv_tv);
			LinearLayout.LayoutParams secondromtwoBgParams = (LinearLayout.LayoutParams) houlder.layout
					.getLayoutParams();
			// Integer arithmetic gives a side of 11/72 of the screen width, e.g. 1080 * 11 / 72 =
			// 165 pixels. The size is set only when the row is created, and recycled rows keep it.
			secondromtwoBgParams.height = (AppUtils.getScreenWidth(context) * 11) / 72;
			secondromtwoBgParams.width = (AppUtils.getScreenWidth(context) * 11) / 72;
			houlder.layout.setLayoutParams(secondromtwoBgParams);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		// Positions 0–2, 3–5, 6–8 and 9–11 each get one shape. From position 12 on, no background
		// is set here, so a recycled tile keeps its earlier shape.
		if (position <= 2) {
			houlder.layout.setBackgroundResource(R.drawable.work_shape_one);
		} else if (position <= 5 && position >= 3) {
			houlder.layout.setBackgroundResource(R.drawable.work_shape_two);
		} else if (position <= 8 && position >= 6) {
			houlder.layout.setBackgroundResource(R.drawable.work_shape_three);
		} else if (position <= 11 && position >= 9) {
			houlder.layout.setBackgroundResource(R.drawable.work_shape_four);
		}

		// The image id is applied as the view's background resource, not as its image content.
		houlder.imageView.setBackgroundResource(workInfos.get(position)
				.getImageId());
		houlder.textView.setText(workInfos.get(position).getTitle() + "");
		return convertView;
	}

	class ViewHoulder {
		LinearLayout layout;
		ImageView imageView;
		TextView textView;
	}

}
