/*
 * Contact-list letter index with # first and then A to Z, drawn in equal float-height cells. A
 * touch maps its height to a cell; a new cell updates choose, calls the listener and shows the
 * letter in the dialog TextView. UP or CANCEL clears the selection and hides it. Every touch event
 * triggers a redraw so the highlight follows choose.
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

/** 通讯录右边的字母条：按住一个字母时在中间的文本框显示它并通知监听者 */
public class SideBar1 extends View {

	/** 触摸的字母变化时回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Row order for both drawing and touch lookup; # sits in the top row.
	 */
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView dialog;
	private int choose = -1;

	public SideBar1(Context context) {
		super(context);
	}

	public SideBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView dialog) {
		this.dialog = dialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Float division keeps the rows evenly spread: 540 px gives 20 px cells, and text 14 px at
		// 0.7 of a cell.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.max(cell * 0.7f, 1f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xff) : Color.rgb(0x66, 0x66, 0x66));
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits a fifth of a cell above the cell's bottom, e.g. 16 for row 0 with
			// 20 px cells.
			canvas.drawText(LETTERS[i], x, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// y = 300 on a 540 px bar gives 15, the letter O, since # takes row 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// CANCEL is handled like UP, so an interrupted gesture also hides the letter.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (dialog != null) {
				dialog.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (dialog != null) {
				dialog.setText(LETTERS[index]);
				dialog.setVisibility(View.VISIBLE);
			}
		}
		// Redraws on every event, including moves that changed nothing.
		invalidate();
		return true;
	}
}
