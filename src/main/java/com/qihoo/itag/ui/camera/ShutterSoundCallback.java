package com.qihoo.itag.ui.camera;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays a beep at the shutter moment of each capture.
 */
final class ShutterSoundCallback implements Camera.ShutterCallback {
    final CameraActivity activity;

    ShutterSoundCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShutter() {
        // The ToneGenerator is created lazily on the first shutter and kept on the activity, so
        // later shots reuse it; 100 is the top of its 0–100 volume range.
        if (this.activity.mToneGenerator == null) {
            this.activity.mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        }
        this.activity.mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
    }
}
