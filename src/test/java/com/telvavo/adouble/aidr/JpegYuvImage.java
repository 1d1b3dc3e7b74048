/*
 * Stands in for YuvImage.compressToJpeg under Robolectric: each pixel of the requested rectangle
 * is converted from NV21 to RGB into a BufferedImage, which ImageIO encodes before the bytes go to
 * the caller's stream.
 */
package com.telvavo.adouble.aidr;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The device's JPEG encoder behind YuvImage.compressToJpeg, which is native code that Robolectric
 * leaves out (it writes nothing there). This one encodes the NV21 frame with the JVM's JPEG
 * writer.
 */
@Implements(YuvImage.class)
public class JpegYuvImage {
    /**
     * Robolectric injects the YuvImage this shadow serves; its data, size and format are read from
     * it.
     */
    @RealObject
    private YuvImage realImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // Other formats get false and no bytes are written.
        if (realImage.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        int width = realImage.getWidth();
        int height = realImage.getHeight();
        byte[] nv21 = realImage.getYuvData();
        BufferedImage image = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int row = rectangle.top; row < rectangle.bottom; row++) {
            for (int col = rectangle.left; col < rectangle.right; col++) {
                int y = nv21[row * width + col] & 0xff;
                // NV21 holds all luma first, then one interleaved V,U pair per 2x2 block, so the
                // chroma row is row/2 and the column rounds down to even; e.g. width 4, height 2,
                // row 1, col 3 gives 8 + 0 + 2 = 10.
                int uv = width * height + (row / 2) * width + (col & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                // Full-range BT.601 with each channel clamped to 0..255; e.g. y 250 and v 100 give
                // red 390.2, stored as 255.
                int r = clamp(y + 1.402 * v);
                int g = clamp(y - 0.344 * u - 0.714 * v);
                int b = clamp(y + 1.772 * u);
                image.setRGB(col - rectangle.left, row - rectangle.top, (r << 16) | (g << 8) | b);
            }
        }
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            // Encoding into a buffer first means a failed ImageIO write leaves the caller's stream
            // untouched.
            stream.write(jpeg.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
