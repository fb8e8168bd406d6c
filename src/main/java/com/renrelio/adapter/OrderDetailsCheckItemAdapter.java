/*
 * Fills the nested list of one check group: each row shows a check item's name and an icon for its
 * result. A result that equals the normal string resource gets the right icon and hides the note
 * area. Any other result gets the wrong icon and shows the item's note.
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
import com.renrelio.entity.OrderInfoDetailsInfo;

import java.util.List;

public class OrderDetailsCheckItemAdapter extends BaseAdapter {
	private ViewHoulder houlder;
	private Context context;
	private List<OrderInfoDetailsInfo.CheckDetailsInfo> checkDetailsInfos;

	public OrderDetailsCheckItemAdapter(Context context, List<OrderInfoDetailsInfo.CheckDetailsInfo> checkDetailsInfos) {
		super();
		this.context = context;
		this.checkDetailsInfos = checkDetailsInfos;
	}

	@Override
	public int getCount() {
		return checkDetailsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return checkDetailsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_check_item, null);
			houlder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_check_item_name);
			houlder.tv_note = (TextView) convertView.findViewById(R.id.tv_lv_item_check_item_note);
			houlder.iv_result = (ImageView) convertView.findViewById(R.id.iv_lv_item_check_item_result);
			houlder.layout_note = (LinearLayout) convertView.findViewById(R.id.layout_lv_item_check_item_note);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		houlder.tv_name.setText(checkDetailsInfos.get(position).getCheckItem() + "");
		// The result must not be null. The match is an exact equals against the normal resource
		// text resolved for the current configuration, so any other text, including a different
		// case, counts as not normal.
		if (checkDetailsInfos.get(position).getCheckResult().equals(context.getResources().getString(R.string.normal))) {
			houlder.iv_result.setBackgroundResource(R.drawable.icons_right);
			// GONE collapses the note area; the note text is left unchanged because it is hidden.
			houlder.layout_note.setVisibility(View.GONE);
		} else {
			houlder.iv_result.setBackgroundResource(R.drawable.icons_wrong);
			// The note area is made visible explicitly, because a recycled row may last have had
			// it set to GONE.
			houlder.layout_note.setVisibility(View.VISIBLE);
			houlder.tv_note.setText(checkDetailsInfos.get(position).getNote() + "");
		}
		return convertView;
	}

	/**
	 * Keeps one row's child views, filled in once when the row is inflated.
	 */
	class ViewHoulder {
		TextView tv_name;
		ImageView iv_result;
		TextView tv_note;
		LinearLayout layout_note;
	}

}
