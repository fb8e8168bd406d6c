/*
 * Shows notice attachments as square thumbnails, one per path string, each sized to a quarter of
 * the screen width and loaded by ImageLoader with squareoptions.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelio.R;
import com.renrelio.utils.AnimateFirstDisplayListener;
import com.renrelio.utils.AppUtils;

import java.util.List;

public class NoticeAttachmentsAdapter extends BaseAdapter {
	private Context context;
	private List<String> attachmentsPath;
	private ViewHoulder houlder;

	public NoticeAttachmentsAdapter(Context context,
			List<String> attachmentsPath) {
		this.context = context;
		this.attachmentsPath = attachmentsPath;
	}

	@Override
	public int getCount() {
		return attachmentsPath.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw path string, the same value handed to the image loader.
		return attachmentsPath.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_notice_attachments, null);
			houlder.imageView = (ImageView) convertView
					.findViewById(R.id.gv_item_notice);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// The cast requires the image view's parent in the row layout to be a LinearLayout. Width
		// and height are both screen width / 4, so if getScreenWidth returns 1080 each thumbnail
		// is 270 by 270, and integer division drops any remainder.
		LinearLayout.LayoutParams titleBgParams = (LinearLayout.LayoutParams) houlder.imageView.getLayoutParams();
		titleBgParams.height = AppUtils.getScreenWidth(context) / 4;
		titleBgParams.width = AppUtils.getScreenWidth(context) / 4;
		houlder.imageView.setLayoutParams(titleBgParams);
		// The path is passed unchanged, so it must already be a URI form the loader accepts.
		ImageLoader.getInstance().displayImage(attachmentsPath.get(position),
				houlder.imageView, AppUtils.squareoptions,
				new AnimateFirstDisplayListener());

		return convertView;
	}

	class ViewHoulder {
		ImageView imageView;
	}
}
