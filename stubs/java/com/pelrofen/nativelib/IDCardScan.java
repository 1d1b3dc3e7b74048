/*
 * Stand-in for the ID-card scanner's native library (a device-side SDK, not served by any
 * registry). Its key check refuses every key, so no engine is ever started: nothing is detected
 * and nothing is recognised.
 */
package com.pelrofen.nativelib;

import android.content.Context;

public class IDCardScan {
    /** Key check codes: 0 ok, -1 bad key, -2 app error, -3 expired. */
    private static final int BAD_KEY = -1;

    /** Checks the key and starts the engine; every key is refused. */
    public static int InitEngine(Context context, String key) {
        return BAD_KEY;
    }

    /**
     * Looks for a card's border in a preview frame; fills rect (4 corners, x then y) and returns
     * > 0 when one is found. No engine runs, so none is found.
     */
    public static int DetectCard(byte[] yuv, int width, int height, int format, int maxImageSideLength,
                                 int minCardSideLength, int mode, int[] rect) {
        return 0;
    }

    /**
     * Reads the card inside rect: {side ("front" or "back"), id number, name, birthday
     * ("yyyy年MM月dd日")}, or null when nothing is read. No engine runs, so nothing is read.
     */
    public static String[] RecognizeCard(byte[] yuv, int width, int height, int format, int[] rect) {
        return null;
    }

    public static void ReleaseMemory() {
    }
}
