/*
 * Binds follow-up records to list rows: who the customer is, when and by whom the record was made,
 * its text result and, when a voice recording exists, its length. Rows reuse their child views
 * through a ViewHoulder stored in the view tag. Tapping the voice image hands the row position and
 * that ImageView to the PlayFollowUp callback, so the caller can start playback and change the
 * image; the adapter itself plays nothing.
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
import com.renrelio.entity.FollowUpInfo;

import java.util.List;

public class FollowUpAdapter extends BaseAdapter {
	private Context context;
	private List<FollowUpInfo> followUpInfos;
	private ViewHoulder houlder;
	private PlayFollowUp playFollowUp;

	public FollowUpAdapter(Context context, List<FollowUpInfo> followUpInfos,
			PlayFollowUp playFollowUp) {
		this.context = context;
		this.followUpInfos = followUpInfos;
		this.playFollowUp = playFollowUp;
	}

	@Override
	public int getCount() {
		return followUpInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return followUpInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched before the recycle check; every field bound below is read from this one record.
		FollowUpInfo followUpInfo = followUpInfos.get(position);
		if (convertView == null) {
			houlder = new ViewHoulder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_follow_up, null);
			houlder.layout_voice = (LinearLayout) convertView
					.findViewById(R.id.layout_lv_item_follow_up_voice);
			houlder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_lv_item_follow_up_content);
			houlder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lv_item_follow_up_name);
			houlder.tv_datetime = (TextView) convertView
					.findViewById(R.id.tv_lv_item_follow_up_datetime);
			houlder.tv_voice = (TextView) convertView
					.findViewById(R.id.tv_lv_item_follow_up_voice);
			houlder.iv_voice = (ImageView) convertView
					.findViewById(R.id.iv_lv_item_follow_up_voice);
			houlder.tv_staff = (TextView) convertView
					.findViewById(R.id.tv_lv_item_follow_up_saler_name);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHoulder) convertView.getTag();
		}
		// Customer name and mobile must be non-null here, since equals is called on them. An empty
		// name shows only the mobile, an empty mobile only the name, otherwise both, e.g. name A
		// and mobile 123 give A(123).
		if (followUpInfo.getCustomerName().equals("")) {
			houlder.tv_name.setText(followUpInfo.getMobile() + "");

		} else if (followUpInfo.getMobile().equals("")) {
			houlder.tv_name.setText(followUpInfo.getCustomerName() + "");
		} else {
			houlder.tv_name.setText(followUpInfo.getCustomerName() + "" + "("
					+ followUpInfo.getMobile() + ")");
		}
		houlder.tv_datetime.setText(followUpInfo.getCreateTime() + "");
		houlder.tv_staff.setText(followUpInfo.getCreatorName() + "");
		houlder.tv_content.setText(followUpInfo.getFollowupResultText() + "");

		// Rows without a voice recording hide the whole voice area with GONE so it takes no space;
		// otherwise the length is shown with two apostrophes after it, e.g. 8 becomes 8''.
		if (followUpInfo.getFollowupResultVoice() == null
				|| followUpInfo.getFollowupResultVoice().equals("")) {
			houlder.layout_voice.setVisibility(View.GONE);
		} else {
			houlder.layout_voice.setVisibility(View.VISIBLE);
			houlder.tv_voice.setText(followUpInfo.getFollowupResultVoiceTimes()
					+ "''");
		}
		// The position is also recorded on the image itself; the click handler below uses the
		// captured position instead.
		houlder.iv_voice.setTag(position);
		houlder.iv_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked view is the iv_voice image, so the cast holds and the callback gets
				// the exact image of this row.
				ImageView image=(ImageView) v;
				playFollowUp.play(position,image);
			}
		});

		return convertView;
	}

	class ViewHoulder {
		TextView tv_name;
		TextView tv_datetime;
		TextView tv_content;
		LinearLayout layout_voice;
		TextView tv_voice;
		ImageView iv_voice;
		TextView tv_staff;
	}

	public interface PlayFollowUp {
		void play(int position,ImageView view);
	}

}
