/*
 * Lets the user pick a follow-up method from five labels and returns the choice to the caller. The
 * current code arrives as the extra "followupMethod", and setFollowUpMethod turns it into one flag
 * per row in booleans. The inner adapter shares that list and the label list, and it shows a check
 * image only on the flagged row. Tapping a row converts its position back to a code and sends it
 * back with result code 1 under the same extra name, then finishes with a slide animation.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 回访方式
 */
public class FollowUpWayActivity extends BaseActivity {
	@ViewInject(R.id.lv_follow_up_way)
	private ListView lv_way;
	
	private Activity activity;
	private Intent intent;
	private FollowUpWayAdapter adapter;
	private List<Boolean> booleans = new ArrayList<>(); 
	private List<String> list = new ArrayList<>();
	private String followupMethod = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_up_way);
		activity = this;
		x.view().inject(activity);
		initView();
	}

	private void initView(){
		setOnTitle(getResources().getString(R.string.followup_method), true);
		setHideRight(true);
		intent = getIntent();
		// Replaces the default "-1" with the caller's code, which setFollowUpMethod reads below to
		// build the row flags.
		followupMethod = intent.getStringExtra("followupMethod");
		lv_way.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 4 is "other", whose code is "-1"; rows 0 to 3 use their position as the
				// code, so tapping row 2 (QQ) returns "2".
				if(position == 4){
					followupMethod = "-1";
				}else {
					followupMethod = position+"";
				}
				setFollowUpMethod();
				Intent intent = new Intent();
				intent.putExtra("followupMethod", followupMethod);
				// The caller reads the choice in onActivityResult, under result code 1 and the
				// extra "followupMethod".
				FollowUpWayActivity.this.setResult(1, intent);
				
				finish();
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		// The label order must match the codes used by setFollowUpMethod and the click handler:
		// phone 0, SMS 1, QQ 2, WeChat 3, other -1.
		list.add(getResources().getString(R.string.phone));
		list.add(getResources().getString(R.string.sms));
		list.add(getResources().getString(R.string.qq));
		list.add(getResources().getString(R.string.weixin));
		list.add(getResources().getString(R.string.other));
		// The flags must be built before the adapter is created, because the adapter reads
		// booleans by index for each row.
		setFollowUpMethod();
		adapter = new FollowUpWayAdapter(activity, booleans, list);
		lv_way.setAdapter(adapter);
	}
	
	@Override
	public void setBack() {
		super.setBack();
		finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Appends five flags with true at the current code's row, codes 0 to 3 at their own index and
	 * "-1" at index 4; for "3" the list becomes false, false, false, true, false. An unknown code
	 * adds nothing.
	 */
	private void setFollowUpMethod(){
		if(followupMethod.equals("0")){
			booleans.add(true);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
		}else if(followupMethod.equals("1")){
			booleans.add(false);
			booleans.add(true);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
		}else if(followupMethod.equals("2")){
			booleans.add(false);
			booleans.add(false);
			booleans.add(true);
			booleans.add(false);
			booleans.add(false);
		}else if(followupMethod.equals("3")){
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(true);
			booleans.add(false);
		}else if(followupMethod.equals("-1")){
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(false);
			booleans.add(true);
		}
	}
	
	/**
	 * Holds references to the activity's own lists rather than copies; the row count comes from
	 * the labels.
	 */
	class FollowUpWayAdapter extends BaseAdapter{
		private Context context;
		private List<Boolean> booleans;
		private List<String> list;
		private ViewHoulder houlder;
		
		public FollowUpWayAdapter(Context context,List<Boolean> booleans, List<String> list){
			this.context = context;
			this.booleans = booleans;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given, and keeps its two child views in
			// a tagged holder so reused rows skip the findViewById lookups.
			if(convertView == null){
				houlder = new ViewHoulder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_follow_up_way, null);
				houlder.imageView = (ImageView) convertView.findViewById(R.id.iv_lv_item_follow_up_way);
				houlder.textView = (TextView) convertView.findViewById(R.id.tv_lv_item_follow_up_way);
				convertView.setTag(houlder);
			}else {
				houlder = (ViewHoulder) convertView.getTag();
			}
			// A recycled row may still show the previous row's check, so visibility is set on both
			// branches.
			if(booleans.get(position)){
				houlder.imageView.setVisibility(View.VISIBLE);
			}else {
				houlder.imageView.setVisibility(View.GONE);
			}
			houlder.textView.setText(list.get(position)+"");
			return convertView;
		}
		class ViewHoulder{
			ImageView imageView;
			TextView textView;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit as setBack: finish, slide out, then pass the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
