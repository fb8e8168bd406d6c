/*
 * A press-to-talk button. Touch down starts a MediaRecorder writing an AMR-NB file with a random
 * name under cache/voice. Touch up stops it and passes the elapsed seconds and the file path to
 * the listener. A cancelled gesture, or a recorder that failed to start or stop, reports nothing.
 * The recorder, path and start time carry state from down to up.
 */
package com.renrelio.weight;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话：按下开始用 MediaRecorder 录音，松开结束，把时长（秒）和文件路径交给监听者
 */
public class AudioRecordTextView extends TextView {

	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	private AudioFinishRecorderListener listener;
	private MediaRecorder mediaRecorder;
	private String filePath;
	private long startTime;

	public AudioRecordTextView(Context context) {
		super(context);
	}

	public AudioRecordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for DOWN is what makes the view receive the later UP or CANCEL; moves go
		// to TextView.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			return true;
		case MotionEvent.ACTION_UP:
			stop(true);
			return true;
		case MotionEvent.ACTION_CANCEL:
			stop(false);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void start() {
		File dir = new File(getContext().getCacheDir(), "voice");
		dir.mkdirs();
		// A random UUID gives each recording its own file; mkdirs does nothing if the folder
		// exists.
		filePath = new File(dir, UUID.randomUUID() + ".amr").getAbsolutePath();
		try {
			mediaRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, output format, encoder, output file,
			// prepare, start.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(filePath);
			mediaRecorder.prepare();
			mediaRecorder.start();
			// Taken after start, so the duration counts only actual recording.
			startTime = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, such as a missing microphone permission, the recorder is released and
			// cleared, so the coming stop does nothing.
			if (mediaRecorder != null) {
				mediaRecorder.release();
			}
			mediaRecorder = null;
		}
	}

	private void stop(boolean finished) {
		if (mediaRecorder == null) {
			return;
		}
		// Milliseconds to seconds: 2350 ms gives 2.35.
		float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
		try {
			// stop throws when no valid audio was captured, for example after a very short press;
			// that recording is then not reported.
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			finished = false;
		}
		// Released whether or not stop succeeded, freeing the microphone.
		mediaRecorder.release();
		mediaRecorder = null;
		if (finished && listener != null) {
			listener.onFinished(seconds, filePath);
		}
	}
}
