/*
 * Passes each camera frame to the decode thread as a DECODE message: arg1 and arg2 carry the
 * preview width and height, and obj carries the frame's byte array.
 */
package com.qihoo.itag.barcode.decode;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame, with its size, to the decode thread.
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {

    final Handler decodeHandler;

    PreviewFrameCallback(Handler decodeHandler) {
        this.decodeHandler = decodeHandler;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.obtainMessage(Decoder.DECODE, size.width, size.height, data).sendToTarget();
    }
}
