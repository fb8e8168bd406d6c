/*
 * Renders WorklogInfo entries as rows of the lv_item_worklog layout. Each row shows the creator
 * name, the report type with its matching summary label, done and pending work, the summary, a
 * remark, the creation time, a read or unread icon and the creator's head photo. Row views are
 * looked up once per inflated row and cached in a ViewHoulder stored as the view tag. The
 * constructor sets up the shared ImageLoader singleton, which getView then uses to load head
 * photos into the rounded image.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrelio.R;
import com.renrelio.entity.WorklogInfo;
import com.renrelio.utils.AppUtils;
import com.renrelio.weight.RoundedImageView;

import java.util.List;

public class WorklogAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private Context context;
	private List<WorklogInfo> worklogInfos;
	/**
	 * The singleton from ImageLoader.getInstance must be initialised before displayImage is
	 * called, and the constructor does this.
	 */
	private ImageLoader imageLoader;

	public WorklogAdapter(Context context, List<WorklogInfo> worklogInfos) {
		this.context = context;
		this.worklogInfos = worklogInfos;
		imageLoader = ImageLoader.getInstance();
		// The loader is initialised with a default configuration built from the given context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return worklogInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return worklogInfos.get(position);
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
					R.layout.lv_item_worklog, null);
			houlder.iv_head = (RoundedImageView) convertView
					.findViewById(R.id.iv_lv_item_worklog_head);
			houlder.iv_read = (ImageView) convertView
					.findViewById(R.id.iv_lv_item_worklog_read);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_worklog_name);
			houlder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_lv_item_worklog_type);
			houlder.tv_done = (TextView) convertView
					.findViewById(R.id.tv_lv_item_worklog_done);
			houlder.tv_unfinished = (TextView) convertView
					.findViewById(R.id.tv_lv_item_worklog_unfinished);
			houlder.tv_summary_hint = (TextView) convertView
					.findViewById(R.id.tv_lv_item_worklog_summary_hint);
			houlder.tv_summary = (TextView) convertView
					.findViewById(R.id.tv_lv_item_worklog_summary);
			houlder.tv_remark = (TextView) convertView
					.findViewById(R.id.tv_lv_item_worklog_remark);
			houlder.tv_createtime = (TextView) convertView
					.findViewById(R.id.tv_lv_item_worklog_creattime);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		WorklogInfo worklogInfo = worklogInfos.get(position);
		houlder.tv_name.setText(worklogInfo.getCreatorName() + "");
		// getType must not be null, since equals is called on it. The values "0", "1" and "2" each
		// pick a matching pair of type and summary labels, and any other value leaves both views
		// as they were.
		if (worklogInfo.getType().equals("0")) {
			houlder.tv_type.setText(context.getResources().getString(
					R.string.ribao));
			houlder.tv_summary_hint.setText(context.getResources().getString(
					R.string.jinrizongjie));
		} else if (worklogInfo.getType().equals("1")) {
			houlder.tv_type.setText(context.getResources().getString(
					R.string.zhoubao));
			houlder.tv_summary_hint.setText(context.getResources().getString(
					R.string.benzhouzongjie));
		} else if (worklogInfo.getType().equals("2")) {
			houlder.tv_type.setText(context.getResources().getString(
					R.string.yuebao));
			houlder.tv_summary_hint.setText(context.getResources().getString(
					R.string.benyuezongjie));
		}
		houlder.tv_done.setText(worklogInfo.getWorked() + "");

		// When AppUtils.isNull reports the value as null, the nothing string is shown in place of
		// the pending work. The same rule applies to the remark below.
		if (AppUtils.isNull(worklogInfo.getWorking())) {
			houlder.tv_unfinished.setText(context.getResources().getString(
					R.string.nothing));
		} else {
			houlder.tv_unfinished.setText(worklogInfo.getWorking() + "");
		}

		houlder.tv_summary.setText(worklogInfo.getSummarize() + "");

		if (AppUtils.isNull(worklogInfo.getRemark())) {
			houlder.tv_remark.setText(context.getResources().getString(
					R.string.nothing));
		} else {
			houlder.tv_remark.setText(worklogInfo.getRemark() + "");
		}

		houlder.tv_createtime.setText(worklogInfo.getCreateTime() + "");

		// getIsRead must not be null. Only "0" gets the icons_weidu icon, and every other value
		// gets icons_yidu.
		if (worklogInfo.getIsRead().equals("0")) {
			houlder.iv_read.setBackgroundResource(R.drawable.icons_weidu);
		} else {
			houlder.iv_read.setBackgroundResource(R.drawable.icons_yidu);
		}
		// Appending "" means a null photo reaches displayImage as the text null. The load uses the
		// head options from AppUtils and fills iv_head asynchronously.
		imageLoader.displayImage((worklogInfo.getCreatorHeadPhoto() + ""),
				houlder.iv_head, AppUtils.userheadoptions);
		return convertView;
	}

	class ViewHoulder {
		RoundedImageView iv_head;
		ImageView iv_read;
		TextView tv_name;
		TextView tv_type;
		TextView tv_done;
		TextView tv_unfinished;
		TextView tv_summary_hint;
		TextView tv_summary;
		TextView tv_remark;
		TextView tv_createtime;

	}
}
