/*
 * Drives an ImageView's image matrix from touch gestures. The matrix it sets is baseMatrix, which
 * fits the drawable centered in the padded view, followed by suppMatrix, which holds the user's
 * zoom and pan; apply rebuilds drawMatrix from the two. A platform GestureDetector handles single
 * and double taps, and the nested ScaleDragDetector handles pinch and one-finger drag, calling
 * back into onScale and onDrag. Zoom stays between 1x and 3x of the fitted size.
 */
package com.renrelio.photo;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.renrelio.weight.networkphoto.GestureDetector;
import com.renrelio.weight.networkphoto.OnGestureListener;

/**
 * 让一个 ImageView 可以双指缩放、拖动、双击放大／还原；单击回调 OnPhotoTapListener，
 * 坐标为点在图片上的相对位置（0～1），点在图片外时为 -1。
 */
public class PhotoViewAttacher1 implements View.OnTouchListener, OnGestureListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher1(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDragDetector = new ScaleDragDetector(imageView);
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (photoTapListener != null) {
							RectF rect = getDisplayRect();
							// A tap becomes a fraction of the displayed image: if the image is
							// drawn from x 100 to 500, a tap at x 300 reports (300-100)/400 = 0.5.
							if (rect != null && rect.contains(e.getX(), e.getY())) {
								photoTapListener.onPhotoTap(PhotoViewAttacher1.this.imageView,
										(e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
							} else {
								photoTapListener.onPhotoTap(PhotoViewAttacher1.this.imageView, -1, -1);
							}
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Below 2x the target is 2x, otherwise 1x; at 2.5x the target is 1, so
						// onScale receives 1/2.5 = 0.4.
						float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
						onScale(target / getScale(), e.getX(), e.getY());
						return true;
					}
				});
		// Runs from the constructor, possibly before layout; a view with zero size leaves
		// baseMatrix as identity until update is called again.
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/** 图片换了或控件大小变了以后调用：图片重新居中适应控件，缩放还原。 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0) {
			// CENTER keeps the aspect ratio: a 400x200 image in a 200x200 view scales by 0.5 to
			// 200x100 and shifts down 50 to center it.
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
		}
		suppMatrix.reset();
		apply();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both detectors see every event, and returning true claims the gesture so the later MOVE
		// and UP events keep arriving.
		tapDetector.onTouchEvent(event);
		scaleDragDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Panning works only while zoomed in; at 1x, drag deltas are ignored and the image stays
		// fitted.
		if (getScale() > MIN_SCALE) {
			suppMatrix.postTranslate(dx, dy);
			apply();
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// 松手后图片停在拖到的位置
	}

	@Override
	public void onScale(float scaleFactor, float px, float py) {
		// Clamps the result to 1 through 3: at 2.5x a pinch factor of 1.5 would give 3.75, so the
		// target becomes 3 and the applied factor is 3/2.5 = 1.2.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * scaleFactor));
		float factor = target / getScale();
		suppMatrix.postScale(factor, factor, px, py);
		// Reaching the minimum clears any pan as well, snapping the image back to its fitted
		// position.
		if (target == MIN_SCALE) {
			suppMatrix.reset();
		}
		apply();
	}

	private float getScale() {
		// Every scaling uses equal x and y factors and translation leaves this entry alone, so the
		// x scale is the zoom level relative to the fit.
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void apply() {
		// Base comes first, then the user's zoom and pan, so pinch focus points and drag deltas
		// act in view coordinates.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/** 双指缩放和单指拖动，报告给 OnGestureListener。 */
	private static class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector scaleDetector;
		private OnGestureListener listener;
		private float lastX;
		private float lastY;
		private boolean dragging;

		ScaleDragDetector(View view) {
			scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			scaleDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				dragging = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Drag is reported only for a single pointer outside a pinch; lastX and lastY
				// still update below, so the first drag step after a pinch does not jump.
				if (dragging && !isScaling() && ev.getPointerCount() == 1) {
					listener.onDrag(ev.getX() - lastX, ev.getY() - lastY);
				}
				lastX = ev.getX();
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
			default:
				break;
			}
			return true;
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}
	}
}
