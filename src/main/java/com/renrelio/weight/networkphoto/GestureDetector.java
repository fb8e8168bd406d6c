/*
 * Contract for a touch gesture recognizer: it takes MotionEvents, tells whether scaling is under
 * way, and accepts an OnGestureListener.
 */
package com.renrelio.weight.networkphoto;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
