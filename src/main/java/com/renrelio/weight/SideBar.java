/*
 * Vertical index bar of letters in equal rows, A to Z then #. onDraw paints each row and
 * highlights the one in choose. dispatchTouchEvent maps the touch height to a row, and when the
 * row changes it notifies the listener and shows the letter in the TextView from setTextView.
 * Lifting the finger clears the highlight and hides that TextView. choose is the only state shared
 * between touch handling and drawing.
 */
package com.renrelio.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：A-Z 和 #，按住或滑动时回调所触字母，并在 setTextView 给的 TextView 中放大显示。
 */
public class SideBar extends View {

	/**
	 * Array order is row order for both drawing and touch mapping; being public and static, a
	 * change here affects every bar.
	 */
	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no row highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 显示当前字母的浮层 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: 540 px over 27 letters gives 20 px rows, and any remainder is left
		// empty at the bottom.
		int singleHeight = height / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setAntiAlias(true);
			// Two thirds of the row, at least 10: a 20 px row gives 13.
			paint.setTextSize(Math.max(10, singleHeight * 2 / 3));
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			// drawText takes a baseline, placed at the bottom of row i.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
			// reset clears color, size and anti-aliasing too, which is why all three are set again
			// on each pass.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// Fraction of the height times the row count: y = 300 on a 540 px bar gives 15, the letter
		// P.
		final int c = (int) (y / getHeight() * b.length);
		// Lifting the finger clears the highlight and hides the floating letter.
		if (action == MotionEvent.ACTION_UP) {
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (oldChoose != c && c >= 0 && c < b.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		// Consumes every event so the bar keeps receiving the rest of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
