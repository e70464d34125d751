/*
 * Rewinds the beep player to position zero whenever playback completes, so each later start()
 * plays the sound from its beginning.
 */
package com.qihoo.itag.barcode;

import android.media.MediaPlayer;

final class CompletionSeekListener implements MediaPlayer.OnCompletionListener {
    
    final BeepVibrator owner;
    
    CompletionSeekListener(BeepVibrator owner){
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
