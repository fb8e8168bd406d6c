/*
 * A full-screen pager over the image paths passed in "imagePathUrl", opening at the index given by
 * "position". The position field follows the selected page and is used by the delete button, which
 * removes that image and rebuilds the pager. Leaving by the back button or back key returns the
 * possibly shortened list with result code 3. The activity also ends when the last image is
 * deleted. The list and current index are saved across recreation.
 */
package com.renrelio.activity.work.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelio.R;
import com.renrelio.photo.HackyViewPager;
import com.renrelio.fragment.PhotoFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class PhotoActivity extends FragmentActivity {

	private static final String STATE_POSITION = "STATE_POSITION";

	private Activity activity;
	private LinearLayout layout_back, layout_delete;
	private HackyViewPager viewPager;
	private TextView tv_indicator;
	private Intent intent;
	private List<String> imagePathUrl = new ArrayList<String>();
	/**
	 * Current page index, kept in step by onPageSelected; delete removes the image at this index.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		activity = this;
		x.view().inject(activity);
		layout_back = (LinearLayout) findViewById(R.id.layout_picture_back);
		layout_delete = (LinearLayout) findViewById(R.id.layout_picture_delete);
		viewPager = (HackyViewPager) findViewById(R.id.pic_viewpager);
		tv_indicator = (TextView) findViewById(R.id.pic_indicator);
		intent = getIntent();
		imagePathUrl = (List<String>) intent.getSerializableExtra("imagePathUrl");
		position = intent.getIntExtra("position", 0);
		// Saved state overrides the intent, so images deleted before recreation stay deleted.
		if (savedInstanceState != null) {
			imagePathUrl = (List<String>) savedInstanceState.getSerializable("imagePathUrl");
			position = savedInstanceState.getInt(STATE_POSITION, position);
		}
		ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imagePathUrl);
		viewPager.setAdapter(adapter);
		// The indicator starts at page 1; setCurrentItem below fires onPageSelected and corrects
		// it when the start index is not 0.
		CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
		tv_indicator.setText(text);
		viewPager.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, viewPager.getAdapter().getCount());
				tv_indicator.setText(text);
				position = arg0;
			}
		});
		
		viewPager.setCurrentItem(position);
		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dataIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("imagePathUrl", (Serializable) imagePathUrl);
				dataIntent.putExtras(bundle);
				PhotoActivity.this.setResult(3, dataIntent);
				PhotoActivity.this.finish();
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		layout_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//移除当前的图片
				imagePathUrl.remove(position);
				//判断集合里面还有图片吗？
				if(imagePathUrl.size() == 0){
					Intent dataIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("imagePathUrl", (Serializable) imagePathUrl);
					dataIntent.putExtras(bundle);
					PhotoActivity.this.setResult(3, dataIntent);
					PhotoActivity.this.finish();
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					// Removing the last image moves back one, e.g. three images at index 2,
					// delete, size 2 <= 2, so position becomes 1.
					if(imagePathUrl.size()<=position){
						position--;
					}
					// A fresh adapter makes the pager reload from the shortened list; the pager
					// restarts at 0 and setCurrentItem then fires onPageSelected, which updates
					// the indicator for a nonzero position.
					ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imagePathUrl);
					viewPager.setAdapter(adapter);
					CharSequence text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
					tv_indicator.setText(text);
					viewPager.setCurrentItem(position);
				}
			}
		});
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pager's own current item rather than the position field.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
		outState.putSerializable("imagePathUrl", (Serializable) imagePathUrl);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the list only on key down, so the key release does not trigger a second result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			Intent dataIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("imagePathUrl", (Serializable) imagePathUrl);
			dataIntent.putExtras(bundle);
			PhotoActivity.this.setResult(3, dataIntent);
			PhotoActivity.this.finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one PhotoFragment per path; the state pager adapter keeps saved state for fragments
	 * that are not shown rather than holding all of them.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The same list object the activity deletes from, so getCount reflects removals once the
		 * adapter is rebuilt.
		 */
		List<String> imagePathUrl;

		public ImagePagerAdapter(FragmentManager fm, List<String> imagePathUrl) {
			super(fm);
			this.imagePathUrl = imagePathUrl;
		}

		@Override
		public Fragment getItem(int position) {
			String url = imagePathUrl.get(position);
			return PhotoFragment.newInstance(url);
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages instead of throwing.
			return imagePathUrl == null ? 0 : imagePathUrl.size();
		}
	}
}
