/*
 * Plays a one-shot alarm for the loss screen, chosen by ring-stream volume: at zero it vibrates
 * for two seconds, otherwise it plays a bundled MP3 asset on the ring stream. One shared instance
 * holds the player and a vibrating flag. VibrationStopTask clears the flag and
 * PlaybackCompletionListener releases the player, so each path can fire again only after the
 * previous one ends.
 */
package com.qihoo.itag.ui.loss;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.qihoo.itag.MainApplication;
import common.log.Logger;

import java.io.IOException;

public final class AlarmPlayer {
	private static AlarmPlayer instance;
	/**
	 * Ring-stream volume, read again on each playAlarm call; only zero versus non-zero decides the
	 * path.
	 */
	int                        currentVolume;
	AudioManager               audioManager;
	MediaPlayer                mediaPlayer;
	boolean                    isVibrating   = false;
	private boolean            vibrationPending = false;
	private Context            context;

	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public synchronized static AlarmPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmPlayer(context);
		}
		return instance;
	}

	private AlarmPlayer(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public final void playAlarm() {
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		if (currentVolume == 0) {
			// Ringer is silent: vibrate instead of playing the alarm sound
			if (isVibrating)
				return;
			else
				isVibrating = true;
			
			final Vibrator vibrator = (Vibrator) MainApplication.getInstance().getAppContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			// The stop task is scheduled before vibrating, so the flag is cleared after 2000 ms
			// even if vibrate throws.
			MainApplication.mainHandler.postDelayed(new VibrationStopTask(this, vibrator), 2000L);
			try {
				vibrator.vibrate(2000L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// A non-null player means a playback is still running, so a repeat call does nothing
			// until completion releases it.
			if(mediaPlayer==null){
				mediaPlayer = new MediaPlayer();
				try {
					AssetFileDescriptor afd = MainApplication.getInstance().getAppContext().getAssets().openFd("alarm.mp3");
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());	
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.setLooping(false);
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
			}
		}
		Logger.log("stream", "==============streamVolume:" + currentVolume);
	}
	
	/**
	 * Only stream type 1, the value PlaybackCompletionListener passes, releases the player;
	 * nulling it lets the next playAlarm build a new one.
	 */
	public final void stopPlayer(int streamType) {
		if ((streamType == 1) && (mediaPlayer != null)) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
