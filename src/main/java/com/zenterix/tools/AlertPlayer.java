/*
 * Plays a short alert sound from a raw resource and can also vibrate. The constructor calls load,
 * which checks the ringer mode and builds one prepared MediaPlayer; play starts it, and vibrates
 * for 500 ms when vibration is enabled. The player rewinds when it completes, is rebuilt after
 * most errors, and is freed by close.
 */
package com.zenterix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class AlertPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

	private static final String TAG = AlertPlayer.class.getSimpleName();

	private final Activity activity;

	private boolean soundEnabled = true;

	private boolean vibrateEnabled = false;

	private MediaPlayer player;

	private boolean soundOn;

	private int resId;

	public AlertPlayer(Activity act, int resId) {
		this.activity = act;
		this.player = null;
		this.resId = resId;
		load(resId);
	}

	/**
	 * Returns null for a negative id, or when reading or preparing the resource fails, in which
	 * case the half-built player is released first. The descriptor may be closed as soon as
	 * setDataSource returns.
	 */
	private MediaPlayer createPlayer(Context context, int resId) {
		if (resId < 0) {
			return null;
		} else {
			MediaPlayer mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			try {
				AssetFileDescriptor file = context.getResources().openRawResourceFd(resId);
				try {
					mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				} finally {
					file.close();
				}

				mediaPlayer.setVolume(1.0f, 1.0f);
				mediaPlayer.prepare();
				return mediaPlayer;
			} catch (IOException ioe) {
				Log.w(TAG, ioe);
				mediaPlayer.release();
				return null;
			}
		}
	}

	/**
	 * Sound is allowed only if it is enabled and the ringer is in normal mode, so silent and
	 * vibrate modes mute the alert.
	 */
	private static boolean isSoundAllowed(boolean soundEnabled, Context activity) {
		if (soundEnabled) {
			AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				soundEnabled = false;
			}
		}
		return soundEnabled;
	}

	public synchronized void play() {
		if (soundOn && player != null) {
			player.start();
		}
		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}
	}

	/**
	 * soundOn is recomputed on each call, but a player is built only when none exists, so
	 * setSoundEnabled takes effect on the next load.
	 */
	public synchronized void load(int resId) {
		soundOn = isSoundAllowed(soundEnabled, activity);
		if (soundOn) {
			if (player == null) {
				activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				player = createPlayer(activity, resId);
			}
		}
	}

	public void setSoundEnabled(boolean b) {
		this.soundEnabled = b;
	}

	public void setVibrateEnabled(boolean vibrateEnabled) {
		this.vibrateEnabled = vibrateEnabled;
	}

	@Override
	public synchronized void close() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Rewinding here lets the next play() start from the beginning of the sound.
		player.seekTo(0);
	}

	/**
	 * Returning true marks the error as handled. For any error other than a dead media server, the
	 * player is rebuilt from the resource id given to the constructor.
	 */
	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int arg2) {
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			activity.finish();
		} else {
			mp.release();
			player = null;
			load(resId);
		}
		return true;
	}
}
