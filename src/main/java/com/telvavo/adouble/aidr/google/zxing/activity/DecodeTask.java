package com.telvavo.adouble.aidr.google.zxing.activity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes one preview frame (NV21: its first width x height bytes are the luminance) and tells
 * the screen's handler what came of it.
 */
final class DecodeTask implements Runnable {
    private final CaptureActivity activity;
    private final byte[] data;
    private final int width;
    private final int height;

    DecodeTask(CaptureActivity activity, byte[] data, int width, int height) {
        this.activity = activity;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result = null;
        try {
            result = activity.reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            activity.reader.reset();
        }
        if (result != null) {
            activity.handler.obtainMessage(CaptureHandler.MSG_DECODED, result.getText()).sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(CaptureHandler.MSG_FAILED);
        }
    }
}
