/* Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves: own code.
 * A ListView whose rows carry the menu that the SwipeMenuCreator makes: a swipe to the left on a row shows its
 * menu beside the row, a swipe to the right hides it, and a tap on a menu button calls the OnMenuItemClickListener
 * with the row's position in the given adapter (headers not counted) and the button's index. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private ListAdapter inner;
	private MenuAdapter wrapper;
	private int openPosition = -1;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		inner = adapter;
		wrapper = adapter == null ? null : new MenuAdapter();
		super.setAdapter(wrapper);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			float slop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY) && inner != null
					&& downPosition >= 0 && downPosition < inner.getCount()) {
				// A swipe is judged only when the finger lifts, by how far it moved overall, and
				// the row opens or closes at once; the library instead drags the row with the
				// finger.
				openPosition = dx < 0 ? downPosition : -1;
				wrapper.notifyDataSetChanged();
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Each row: the app's row view and, beside it, the row's menu (shown while the row is swiped open). */
	private class MenuAdapter extends android.widget.BaseAdapter {

		MenuAdapter() {
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() == MenuAdapter.class
					? (LinearLayout) convertView : null;
			View content = inner.getView(position, row == null ? null : row.getChildAt(0), parent);
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setTag(MenuAdapter.class);
				row.setOrientation(LinearLayout.HORIZONTAL);
			}
			row.removeAllViews();
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			final SwipeMenu menu = new SwipeMenu(getContext());
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.title);
				if (item.titleSize > 0) {
					button.setTextSize(item.titleSize);
				}
				button.setTextColor(item.titleColor);
				if (item.background != null) {
					button.setBackgroundDrawable(item.background);
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openPosition = -1;
						if (menuItemClickListener != null) {
							menuItemClickListener.onMenuItemClick(position, menu, index);
						}
						notifyDataSetChanged();
					}
				});
				// Buttons here only switch between visible and gone, while the library slides the
				// menu into view with an animation.
				button.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
				row.addView(button, new LinearLayout.LayoutParams(item.width > 0 ? item.width
						: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			return row;
		}
	}
}
