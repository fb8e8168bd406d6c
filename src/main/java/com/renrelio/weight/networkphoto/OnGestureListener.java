/*
 * Callbacks for drag distances, fling start points and velocities, and scale factors about a focus
 * point.
 */
package com.renrelio.weight.networkphoto;

public interface OnGestureListener {

	public abstract void onDrag(float dx, float dy);

	public abstract void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public abstract void onScale(float scaleFactor, float px, float py);
}
