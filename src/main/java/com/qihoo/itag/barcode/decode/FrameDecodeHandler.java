package com.qihoo.itag.barcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Runs on the decode thread: decodes the luminance plane of a preview frame (NV21, whole frame)
 * and tells the Decoder whether a code was found.
 */
final class FrameDecodeHandler extends Handler {

    final Decoder decoder;
    final MultiFormatReader reader;

    FrameDecodeHandler(Looper looper, Decoder decoder, MultiFormatReader reader) {
        super(looper);
        this.decoder = decoder;
        this.reader = reader;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what != Decoder.DECODE) {
            return;
        }
        int width = message.arg1;
        int height = message.arg2;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource((byte[]) message.obj, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame; the Decoder asks for the next one.
        } finally {
            reader.reset();
        }
        if (result != null) {
            Message.obtain(decoder, Decoder.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            decoder.sendEmptyMessage(Decoder.DECODE_FAILED);
        }
    }
}
