/*
 * Shows a grid of seven picture tiles, each pairing a title with a drawable, and shows a short
 * toast with the tapped tile's position. onCreate builds PictureAdapter from the parallel titles
 * and images arrays, which wraps each pair in an ImageInfo. getView inflates each tile once, sizes
 * it to a square based on screen width, picks a background by groups of three positions, and keeps
 * its child views in a Houlder stored in the view's tag so recycled views skip the lookups.
 */
package com.renrelio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.utils.AppUtils;
import com.renrelio.utils.To;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestWork extends BaseActivity {

	private Activity activity;
	private String[] titles = { "pic1", "pic2", "pic3", "pic4", "pic5", "pic6",
			"pic7" };
	/**
	 * Its length sets how many tiles there are; titles must have at least as many entries, because
	 * the adapter reads titles[i] for every index of this array.
	 */
	private int[] images = { R.drawable.xiaoshoukaidan,
			R.drawable.shigongpaidan, R.drawable.saletongji,
			R.drawable.saleopportunity, R.drawable.rizhi,
			R.drawable.qiandao, R.drawable.notice };
	PictureAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a);
		activity = this;
		GridView gv = (GridView) this.findViewById(R.id.gv);
		adapter = new PictureAdapter(titles, images);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener()  
        {  
  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id)  
            {  
            // The position is zero-based, so the first tile shows "0".
            To.showShort(activity,position+"");
            }  
        });  

	}

	class PictureAdapter extends BaseAdapter {

		private List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
		/**
		 * Reassigned on every getView call, so it only ever refers to the holder of the view
		 * currently being bound.
		 */
		Houlder houlder;

		public PictureAdapter(String[] titles, int[] images) {
			for (int i = 0; i < images.length; i++) {
				ImageInfo picture = new ImageInfo(titles[i], images[i]);
				imageInfos.add(picture);
			}
		}

		@Override
		public int getCount() {
			return imageInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return imageInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				houlder = new Houlder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.a_lv, null);
				houlder.layout = (LinearLayout) convertView
						.findViewById(R.id.a_lv_la);
				houlder.imageView = (ImageView) convertView
						.findViewById(R.id.a_lv_iv);
				houlder.textView = (TextView) convertView
						.findViewById(R.id.a_lv_tv);
				LinearLayout.LayoutParams secondromtwoBgParams = (LinearLayout.LayoutParams) houlder.layout
						.getLayoutParams();
				// Multiplying before dividing keeps integer precision; on a 720 px wide screen
				// each side is 720 * 11 / 72 = 110 px.
				secondromtwoBgParams.height = AppUtils.getScreenWidth(activity)
						* 11 / 72;
				secondromtwoBgParams.width = AppUtils.getScreenWidth(activity) * 11
						/ 72;
				houlder.layout.setLayoutParams(secondromtwoBgParams);
				convertView.setTag(houlder);
			} else {
				// A recycled view already has the holder set on it below, so its children need no
				// new lookups.
				houlder = (Houlder) convertView.getTag();
			}
			// Positions 0–2 get shape one, 3–5 shape two, 6–8 shape three and 9–11 shape four;
			// with seven tiles, position 6 gets shape three, and any position above 11 keeps
			// whatever background the recycled view had.
			if (position <= 2) {
				houlder.layout.setBackgroundResource(R.drawable.work_shape_one);
			} else if (position <= 5 && position >= 3) {
				houlder.layout.setBackgroundResource(R.drawable.work_shape_two);
			} else if (position <= 8 && position >= 6) {
				houlder.layout
						.setBackgroundResource(R.drawable.work_shape_three);
			} else if (position <= 11 && position >= 9) {
				houlder.layout.setBackgroundResource(R.drawable.work_shape_four);
			}
			houlder.imageView.setBackgroundResource(imageInfos
					.get(position).getImageId());
			houlder.textView.setText(imageInfos.get(position).getTitle()
					+ "");

			return convertView;
		}

		class Houlder {
			LinearLayout layout;
			ImageView imageView;
			TextView textView;
		}
	}

	class ImageInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		private int imageId;

		public ImageInfo(String title, int imageId) {
			this.title = title;
			this.imageId = imageId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}


	}

}
