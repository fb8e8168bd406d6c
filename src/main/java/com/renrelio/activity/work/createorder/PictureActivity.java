/*
 * Full-screen pager over a list of image paths, with deletion of the current image and a "n /
 * total" indicator. The list and start position come from the intent, or from the saved state
 * after recreation. The back button, the back key and deleting the last image all return the
 * current list with result code 3. Each deletion rebuilds the adapter on the same list and sets
 * the page again.
 */
package com.renrelio.activity.work.createorder;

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
import com.renrelio.fragment.PhotoFragment;
import com.renrelio.photo.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 
 * 类名称：PictureActivity 
 * 类描述： 图片查看，更改Index
 */
public class PictureActivity extends FragmentActivity {

	private Activity activity;

	private LinearLayout layout_back;
	private LinearLayout layout_delete;

	private static final String STATE_POSITION = "STATE_POSITION";
	private TextView tv_indicator;
	private Intent intent;
	/**
	 * Shared by reference with the adapter, so removals here change what the pager counts and
	 * shows.
	 */
	private ArrayList<String> imagePathList = new ArrayList<String>();
	private HackyViewPager viewPager;
	/**
	 * Tracks the selected page; it is updated by onPageSelected and used as the index to delete.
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
		// On recreation the list saved by onSaveInstanceState is restored as it was, without
		// trimming it again.
		if (savedInstanceState != null) {
			imagePathList = (ArrayList<String>) savedInstanceState
					.getSerializable("imagePathList");
			position = savedInstanceState.getInt(STATE_POSITION, 0);
		} else {
			imagePathList = (ArrayList<String>) intent
					.getSerializableExtra("imagePathList");
			// The last entry of the incoming list is dropped before display, so an incoming list
			// of 4 paths shows 3 pages. An empty incoming list would make this index -1.
			imagePathList.remove(imagePathList.size() - 1);
			position = intent.getIntExtra("position", 0);
		}
		ImagePagerAdapter adapter = new ImagePagerAdapter(
				getSupportFragmentManager(), imagePathList);
		viewPager.setAdapter(adapter);
		// The indicator starts at 1; onPageSelected sets the real number when a different page is
		// selected.
		CharSequence text = getString(R.string.viewpager_indicator, 1,
				viewPager.getAdapter().getCount());
		tv_indicator.setText(text);
		// 更新下标
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						CharSequence text = getString(
								R.string.viewpager_indicator, arg0 + 1,
								viewPager.getAdapter().getCount());
						tv_indicator.setText(text);
						position = arg0;
					}
				});
		viewPager.setCurrentItem(position);
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("imagePathList", imagePathList);
				intent.putExtras(bundle);
				setResult(3, intent);
				finish();
			}
		});
		layout_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the page being viewed; when no images remain, the empty list is returned
				// and the screen closes.
				imagePathList.remove(position);
				if (imagePathList.size() == 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("imagePathList", imagePathList);
					intent.putExtras(bundle);
					setResult(3, intent);
					finish();
				} else {
					// Clamps the position after deleting the last page; for example, with 3 images
					// at index 2, a deletion leaves 2 images and moves to index 1.
					if (imagePathList.size() <= position) {
						position--;
					}
					// A new adapter is set so the pager rebuilds its pages from the shortened list
					// instead of keeping the removed image's fragment.
					ImagePagerAdapter adapter = new ImagePagerAdapter(
							getSupportFragmentManager(), imagePathList);
					viewPager.setAdapter(adapter);
					CharSequence text = getString(R.string.viewpager_indicator,
							1, viewPager.getAdapter().getCount());
					tv_indicator.setText(text);
					viewPager.setCurrentItem(position);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves both values that onCreate reads back when savedInstanceState is not null.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
		outState.putSerializable("imagePathList", imagePathList);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the key press itself, so a matching key-up cannot set the result and finish
		// a second time.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("imagePathList", imagePathList);
			intent.putExtras(bundle);
			setResult(3, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one PhotoFragment per path. Because it extends FragmentStatePagerAdapter, only pages
	 * near the current one keep their fragments, and the rest are saved and removed.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		List<String> imagePathList;

		public ImagePagerAdapter(FragmentManager fm, List<String> imagePathList) {
			super(fm);
			this.imagePathList = imagePathList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages instead of failing.
			return imagePathList == null ? 0 : imagePathList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = imagePathList.get(position);
			return PhotoFragment.newInstance(url);
		}

	}

}
