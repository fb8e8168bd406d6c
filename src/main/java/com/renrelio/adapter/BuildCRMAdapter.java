/*
 * Feeds a list view with one row per BuildCRMInfo, inflating lv_item_build_crm only when no
 * recycled view is passed and caching its widgets in a ViewHoulder stored as the view's tag.
 * getView sets a status label from the entry's build status code and copies the item id, item
 * name, duty and builder texts, showing null as empty. It also sets a bottom image built by
 * AppUtils.createRepeater from the screen width and a drawable. The list given to the constructor
 * is kept by reference and read live on every call.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.BuildCRMInfo;
import com.renrelio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BuildCRMAdapter extends BaseAdapter {
	private Context context;
	private List<BuildCRMInfo> buildCRMInfos = new ArrayList<BuildCRMInfo>();
	/**
	 * Holds only the row most recently bound; each row's own holder lives in its view tag, so this
	 * field carries no state between calls.
	 */
	private ViewHoulder houlder;

	public BuildCRMAdapter(Context context, List<BuildCRMInfo> buildCRMInfos) {
		this.context = context;
		this.buildCRMInfos = buildCRMInfos;
	}

	@Override
	public int getCount() {
		return buildCRMInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return buildCRMInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever rows are inserted or removed before
		// them.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Decoded from resources on each bind, then handed with the screen width to
		// AppUtils.createRepeater for the bottom image.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bowen);
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_build_crm, null);
			houlder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_build_crm_type);
			houlder.tv_no = (TextView) convertView
					.findViewById(R.id.tv_build_crm_no);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_build_crm_name);
			houlder.tv_yewujingli = (TextView) convertView
					.findViewById(R.id.tv_build_crm_yewujingli);
			houlder.tv_shigongrenyuan = (TextView) convertView
					.findViewById(R.id.tv_build_crm_builder);
			houlder.iv_bottom = (ImageView) convertView
					.findViewById(R.id.iv_lv_item_build_crm);
			// The tag lets a recycled view skip the findViewById lookups on later binds.
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}

		houlder.iv_bottom.setImageBitmap(AppUtils.createRepeater(
				AppUtils.getScreenWidth(context), bitmap));

		// Only status codes 0, 1, 4 and 5 get a label; any other code, such as 2 or 3, clears the
		// text so a recycled row shows no stale status.
		if (buildCRMInfos.get(position).getBuildStatus().equals("0")) {
			houlder.tv_type.setText("待施工");
		} else if (buildCRMInfos.get(position).getBuildStatus().equals("1")) {
			houlder.tv_type.setText("施工中");
		} else if (buildCRMInfos.get(position).getBuildStatus().equals("4")) {
			houlder.tv_type.setText("已施工");
		} else if (buildCRMInfos.get(position).getBuildStatus().equals("5")) {
			houlder.tv_type.setText("已取消");
		} else {
			houlder.tv_type.setText("");
		}
		// Null fields become empty strings, so a recycled row never keeps the previous entry's
		// text.
		houlder.tv_no.setText(buildCRMInfos.get(position).getItemId() != null ? buildCRMInfos
				.get(position).getItemId() : "");
		houlder.tv_name
				.setText(buildCRMInfos.get(position).getItemName() != null ? buildCRMInfos
						.get(position).getItemName() : "");
		houlder.tv_yewujingli
				.setText(buildCRMInfos.get(position).getBuildDuty() != null ? buildCRMInfos
						.get(position).getBuildDuty() : "");
		houlder.tv_shigongrenyuan
				.setText(buildCRMInfos.get(position).getBuilder() != null ? buildCRMInfos
						.get(position).getBuilder() : "");
		return convertView;
	}

	class ViewHoulder {
		private ImageView iv_bottom;
		private TextView tv_type, tv_no, tv_name, tv_yewujingli,
				tv_shigongrenyuan;
	}
}
