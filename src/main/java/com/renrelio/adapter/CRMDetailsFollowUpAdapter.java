/*
 * Feeds a list with one row per FollowUpInfo, showing its time, optional text, optional voice clip
 * length and creator name. Each row is inflated once, its child views are cached in a ViewHoulder
 * stored as the row's tag, and getView rebinds the cached views for whichever position the list
 * asks for. Tapping the voice icon starts the icon's background animation and passes the voice
 * value to MediaManager.playSound, which stops the animation on completion. Tapping delete hands
 * the row position to the static CRMDetailsFollowUpFragment.deleteFollowUp. The list is held by
 * reference, so whoever changes it must call notifyDataSetChanged to redraw.
 */
package com.renrelio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.entity.FollowUpInfo;
import com.renrelio.fragment.CRMDetailsFollowUpFragment;
import com.renrelio.weight.MediaManager;

import java.util.List;

/**
 * 类用途：客户详情跟进记录的适配器
 */

public class CRMDetailsFollowUpAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reassigned on every getView call, so it only means something inside the current call and
     * does not belong to any particular row.
     */
    private ViewHoulder houlder;
    private List<FollowUpInfo> followUpInfos;
    /**
     * Holds the animation of the most recently tapped voice icon; the completion callback stops
     * whatever this field references when playback ends.
     */
    private AnimationDrawable ad;

    public CRMDetailsFollowUpAdapter(Context context, List<FollowUpInfo> followUpInfos) {
        this.context = context;
        this.followUpInfos = followUpInfos;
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
        // The id is just the position, so it changes whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read before the recycle check; position must lie within the current list size.
        final FollowUpInfo followUpInfo = this.followUpInfos.get(position);
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once; later binds reuse them from the tag.
        if (convertView == null) {
            houlder = new ViewHoulder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.lv_item_crm_details_followup, null);
            houlder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_lv_item_details_followup_datetime);
            houlder.tv_content = (TextView) convertView.findViewById(R.id.tv_lv_item_details_followup_content);
            houlder.layout_voice = (LinearLayout) convertView.findViewById(R.id.layout_lv_item_details_followup_voice);
            houlder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_lv_item_details_followup_voice);
            houlder.tv_voice = (TextView) convertView.findViewById(R.id.tv_lv_item_details_followup_voice);
            houlder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_details_followup_name);
            houlder.tv_delete = (TextView) convertView.findViewById(R.id.tv_lv_item_crm_details_followup_delete);
            convertView.setTag(houlder);
        } else {
            houlder = (ViewHoulder) convertView.getTag();
        }

        houlder.tv_datetime.setText(followUpInfo.getFollowupTime());
        // Both branches set visibility because a recycled row may still carry the state of the
        // item it showed before.
        if (null == followUpInfo.getFollowupResultText()
                || followUpInfo.getFollowupResultText().equals("")) {
            houlder.tv_content.setVisibility(View.GONE);
        } else {
            houlder.tv_content.setVisibility(View.VISIBLE);
            houlder.tv_content.setText(followUpInfo.getFollowupResultText() + "");
        }
        if (null == followUpInfo.getFollowupResultVoice()
                || followUpInfo.getFollowupResultVoice().equals("")) {
            houlder.layout_voice.setVisibility(View.GONE);
        } else {
            houlder.layout_voice.setVisibility(View.VISIBLE);
            // The duration is followed by two single quotes, so a value of 12 is shown as 12''.
            houlder.tv_voice.setText(followUpInfo.getFollowupResultVoiceTimes() + "''");
        }
        // The listener is replaced on every bind so the closure captures this position's item, not
        // one from a row's earlier use.
        houlder.iv_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { // 点击播放声音
                // The cast requires the icon's background to be an AnimationDrawable.
                ad = (AnimationDrawable) v.getBackground();
                ad.start(); // 开始动画
                MediaManager.playSound(followUpInfo.getFollowupResultVoice(), new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ad.stop(); // 停止动画
                        // Rewinds to frame 0 so the idle icon always shows the first frame rather
                        // than wherever the animation stopped.
                        ad.selectDrawable(0);
                    }
                });
            }
        });
        houlder.tv_name.setText(followUpInfo.getCreatorName() + "");
        houlder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was last bound; the adapter itself
                // removes nothing from its list.
                CRMDetailsFollowUpFragment.deleteFollowUp(position);
            }
        });

        return convertView;
    }

    /**
     * Holds the child views of one inflated row so findViewById runs only when the row is created.
     */
    class ViewHoulder {
        TextView tv_datetime, tv_content, tv_voice, tv_name, tv_delete;
        LinearLayout layout_voice;
        ImageView iv_voice;
    }
}
