/*
 * Plays voice clips through one static MediaPlayer shared by the whole app. playSound reuses it
 * via reset, which stops any current clip. pause and resume track a flag so resume only continues
 * a clip that pause stopped. release frees the player, and the next playSound creates a new one.
 */
package com.renrelio.weight;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放语音：同一时间只放一段，页面暂停时暂停，离开时释放
 */
public class MediaManager {
	private static MediaPlayer mediaPlayer;
	private static boolean isPause;

	public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			// reset returns the player to idle, stopping the previous clip so a new data source
			// can be set.
			mediaPlayer.reset();
		}
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setDataSource(filePath);
			// Prepares synchronously, blocking the caller until the file is ready.
			mediaPlayer.prepare();
			mediaPlayer.start();
			isPause = false;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the completion listener still runs, so a caller waiting for the end of
			// playback is told it is over.
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mediaPlayer);
			}
		}
	}

	public static void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			isPause = true;
		}
	}

	public static void resume() {
		// Continues only after pause(); a clip that ended or was never started is not replayed.
		if (mediaPlayer != null && isPause) {
			mediaPlayer.start();
			isPause = false;
		}
	}

	public static void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
