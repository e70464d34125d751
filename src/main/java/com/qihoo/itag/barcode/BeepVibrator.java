/*
 * Plays a short beep and a 200 ms vibration for each accepted scan, using one enum instance shared
 * by every BarcodeActivity. BarcodeActivity calls prepare in onResume and release in onPause;
 * playBeepAndVibrate relies on prepare having run. The beep plays only when the ringer is in
 * normal mode and the sound loaded, while prepare always turns vibration on.
 */
package com.qihoo.itag.barcode;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.qihoo.itag.R;

import java.io.IOException;

enum BeepVibrator {

    INSTANCE;

    /**
     * Rewinds the player after each beep so the next start plays the sound from its beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new CompletionSeekListener(this);
    private boolean beepEnabled;
    private boolean vibrateEnabled;
    private MediaPlayer mediaPlayer;


    final void prepare(Activity activity) {
        this.beepEnabled = true;
        this.vibrateEnabled = true;
        // Only beep when the ringer is in normal mode.
        if (((AudioManager) activity.getSystemService("audio")).getRingerMode() != 2) {
            this.beepEnabled = false;
        }
        // A player left over from an earlier prepare is kept rather than reloaded. If loading
        // fails, mediaPlayer is set to null, which silences the beep but leaves vibration on.
        if ((this.beepEnabled) && (this.mediaPlayer == null)) {
            activity.setVolumeControlStream(3);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.setOnCompletionListener(this.completionListener);
            AssetFileDescriptor afd = activity.getResources().openRawResourceFd(R.raw.beep);
            try {
                this.mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                afd.close();
                this.mediaPlayer.setVolume(0.1F, 0.1F);
                this.mediaPlayer.prepare();
            } catch (IOException e) {
                this.mediaPlayer = null;
            }
        }
    }

    final void playBeepAndVibrate(Activity activity) {
        if ((this.beepEnabled) && (this.mediaPlayer != null)) {
            this.mediaPlayer.start();
        }
        if (this.vibrateEnabled) {
            ((Vibrator) activity.getSystemService("vibrator")).vibrate(200L);
        }
    }

    /**
     * Nulling the player after release lets the next prepare build a fresh one.
     */
    final void release() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
