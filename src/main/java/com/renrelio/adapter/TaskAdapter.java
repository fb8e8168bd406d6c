/*
 * Lists tasks with a status icon, a creation time and a title, recycling row views through a
 * holder stored as the view tag. A status of "0" shows the time icon; any other status value shows
 * the done icon.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.TaskInfo;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context context;
	private List<TaskInfo> taskInfos;
	private ViewHoulder houlder;
	public TaskAdapter(Context context, List<TaskInfo> taskInfos) {
		super();
		this.context = context;
		this.taskInfos = taskInfos;
	}

	@Override
	public int getCount() {
		return taskInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return taskInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_task, null);
			houlder.iv_status = (ImageView) convertView.findViewById(R.id.iv_lv_item_task_status);
			houlder.tv_creattime = (TextView) convertView.findViewById(R.id.tv_lv_item_task_creattime);
			houlder.tv_title = (TextView) convertView.findViewById(R.id.tv_lv_item_task_title);
			convertView.setTag(houlder);
		}else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// Only the exact string "0" counts as not done; every other value, including unknown
		// codes, gets the done icon.
		if (taskInfos.get(position).getStatus().equals("0")) {
			houlder.iv_status.setBackgroundResource(R.drawable.icons_time);
		}else {
			houlder.iv_status.setBackgroundResource(R.drawable.icons_done);
		}
		// The creation time is shown exactly as stored, with no date formatting.
		houlder.tv_creattime.setText(new StringBuilder().append(taskInfos.get(position).getCreateTime()).toString());
		houlder.tv_title.setText(new StringBuilder().append(taskInfos.get(position).getTaskTitle()).toString());
		
		return convertView;
	}

	class ViewHoulder {
		ImageView iv_status;
		TextView tv_creattime;
		TextView tv_title;
	}
}
