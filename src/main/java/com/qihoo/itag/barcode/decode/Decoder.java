/*
 * Main-thread Handler that drives a decode loop with FrameDecodeHandler on a background
 * HandlerThread. restart asks CameraManager for one preview frame, PreviewFrameCallback posts that
 * frame to the decode thread, and the decode thread replies with DECODE_SUCCEEDED or
 * DECODE_FAILED. A failure requests the next frame. A success clears running and hands the Result
 * to the activity, so no more frames are taken until restart is called. The running flag is the
 * state that gates this loop.
 */
package com.qihoo.itag.barcode.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.qihoo.itag.barcode.BarcodeActivity;
import com.qihoo.itag.barcode.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * 在主线程上收解码结果：预览帧在 DecodeThread 上用 zxing 解码，识别出的 Result 交给
 * BarcodeActivity.handleDecodeResult，之后不再取帧，直到 restart()。
 */
public final class Decoder extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;

    private final BarcodeActivity activity;
    private final HandlerThread decodeThread;
    private final PreviewFrameCallback previewCallback;
    private boolean running;

    /**
     * decodeFormats 为空时只识别二维码；characterSet 为 null 时由 zxing 自行判断。
     */
    public Decoder(BarcodeActivity activity, Vector decodeFormats, String characterSet) {
        // Binding to the main looper makes handleMessage, and therefore the activity callback, run
        // on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        this.decodeThread = new HandlerThread("DecodeThread");
        this.decodeThread.start();
        // The reader is built once and used only on the decode thread, through FrameDecodeHandler.
        this.previewCallback = new PreviewFrameCallback(new FrameDecodeHandler(decodeThread.getLooper(), this, reader));
        // CameraManager.init must have run before construction, because restart calls
        // CameraManager.get() straight away.
        restart();
    }

    @Override
    public void handleMessage(Message message) {
        // Results that arrive after stop() are dropped.
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            // running is cleared before the callback, so a late DECODE_FAILED or a second success
            // is ignored until restart.
            running = false;
            activity.handleDecodeResult((Result) message.obj);
        } else if (message.what == DECODE_FAILED) {
            CameraManager.get().requestPreviewFrame(previewCallback);
        }
    }

    /**
     * 重新开始取帧解码。
     */
    public void restart() {
        if (!running) {
            running = true;
            CameraManager.get().requestPreviewFrame(previewCallback);
            activity.drawViewfinder();
        }
    }

    /**
     * 停止解码并结束解码线程；之后不能再 restart。
     */
    public void stop() {
        running = false;
        decodeThread.quit();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
