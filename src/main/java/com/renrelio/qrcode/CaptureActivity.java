/*
 * Scans QR codes from the live camera preview and hands the decoded text back to the calling
 * activity. onCreate limits the shared reader to QR codes and registers for surface events.
 * onResume opens the camera, and surfaceCreated starts the preview once both the camera and a
 * valid surface exist, in whichever order they appear. Each preview frame is decoded in
 * onPreviewFrame. The first hit sets RESULT_OK with the text under "codedContent" and finishes;
 * onPause releases the camera, so every resume reopens it.
 */
package com.renrelio.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renrelio.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：读取相机预览帧，用 ZXing 识别二维码，把内容放在 "codedContent" 里返回给调用者。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	@ViewInject(R.id.preview_view)
	private SurfaceView surfaceView;
	@ViewInject(R.id.capture_imageview_back)
	private ImageView iv_back;

	private Camera camera;
	/**
	 * Reused for every frame: the hints from onCreate must be set before the first
	 * decodeWithState, and the reader is reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		x.view().inject(this);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are searched for; other barcode formats in view are ignored.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		surfaceView.getHolder().addCallback(this);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Throws RuntimeException when the camera cannot be opened, for example when another
			// app holds it. The activity then closes without calling setResult, so the caller gets
			// RESULT_CANCELED.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
			finish();
		}
		if (camera != null) {
			camera.setPreviewCallback(this);
			// When the surface already exists, surfaceCreated will not fire again, so it is called
			// here to start the preview.
			if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
				surfaceCreated(surfaceView.getHolder());
			}
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is detached before stopping and releasing, so no frame is delivered for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				finish();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Each preview frame (NV21: the luminance plane first) is searched for a QR code; the first one found ends the scan. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames can still arrive after a result has been set and finish called; those are
		// dropped.
		if (data == null || isFinishing()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The luminance plane of an NV21 frame is width*height bytes, e.g. 307200 for 640x480; a
		// shorter buffer cannot hold it.
		if (data.length < size.width * size.height) {
			return;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			// A ReaderException means this frame held no readable code, and the scan waits for the
			// next frame.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			// Runs on success and failure alike, so the next frame starts with cleared reader
			// state.
			reader.reset();
		}
		Intent intent = new Intent();
		intent.putExtra("codedContent", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}
}
