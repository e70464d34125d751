/*
 * Restarts the Decoder when it runs, and does nothing if onPause has already stopped and cleared
 * it.
 */
package com.qihoo.itag.barcode;

final class RestartDecodeTask implements Runnable {

    final BarcodeActivity activity;

    RestartDecodeTask(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.decodeHandler != null) {
            this.activity.decodeHandler.restart();
        }
    }
}
