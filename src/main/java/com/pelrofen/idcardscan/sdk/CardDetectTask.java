package com.pelrofen.idcardscan.sdk;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import com.pelrofen.nativelib.IDCardScan;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Looks for a card in one preview frame (NV21) and reads it. A card that is read is saved as a
 * JPEG in the image folder and handed to the screen; otherwise the screen learns whether a
 * border was seen and sends the next frame.
 */
final class CardDetectTask implements Runnable {
    private static final String TAG = "CardDetectTask";
    /** Detection mode passed to detectBorder: a single card in the frame. */
    private static final int MODE = 0;

    private final ISCardScanActivity activity;
    private final byte[] yuv;
    private final int width;
    private final int height;

    CardDetectTask(ISCardScanActivity activity, byte[] yuv, int width, int height) {
        this.activity = activity;
        this.yuv = yuv;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The card has to fill at least half of the frame's short side, as the drawn frame asks.
        int[] rect = activity.sdk.detectBorder(yuv, width, height, ImageFormat.NV21,
                Math.max(width, height), Math.min(width, height) / 2, MODE);
        if (rect == null) {
            activity.handler.obtainMessage(CardScanHandler.MSG_FRAME_DONE, 0, 0).sendToTarget();
            return;
        }
        String[] fields = IDCardScan.RecognizeCard(yuv, width, height, ImageFormat.NV21, rect);
        if (fields == null || fields.length < 4) {
            activity.handler.obtainMessage(CardScanHandler.MSG_FRAME_DONE, 1, 0).sendToTarget();
            return;
        }
        ResultData result = new ResultData("front".equals(fields[0]), fields[1], fields[2], fields[3]);
        saveImage();
        activity.handler.obtainMessage(CardScanHandler.MSG_RESULT, result).sendToTarget();
    }

    private void saveImage() {
        if (activity.imageFolder == null) {
            return;
        }
        try {
            File folder = new File(activity.imageFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            FileOutputStream stream = new FileOutputStream(new File(folder, "idcard.jpg"));
            new YuvImage(yuv, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 90, stream);
            stream.close();
        } catch (Exception e) {
            Log.e(TAG, "card image not saved", e);
        }
    }
}
