/*
 * Releases the alarm player when its sound finishes, passing stream type 1, the only value
 * AlarmPlayer.stopPlayer acts on, so the next alarm creates a fresh player.
 */
package com.qihoo.itag.ui.loss;

import android.media.MediaPlayer;

import common.log.Logger;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final AlarmPlayer owner;
	final int streamType;

	PlaybackCompletionListener(AlarmPlayer owner) {
		this.owner = owner;
		streamType = 1;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		Logger.log("stream", "==============onCompletion:" + streamType);
		owner.stopPlayer(streamType);
	}
}
