/*
 * Rewrites one MP4 into another and keeps the source rotation as the output's orientation hint.
 * process reads the rotation, then either copies the samples unchanged when there is neither
 * filter nor overlay, or transcodes. During transcoding the fields carry state between methods:
 * drainEncoder adds both tracks and starts the muxer when the encoder first reports its format.
 * Before writing each video sample it calls writeAudioUntil, which copies audio from a separate
 * extractor up to that sample's time so the two tracks interleave. Each instance serves one call
 * of process.
 */
package com.telvavo.adouble.aidr.weixinrecordeddemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes a processed copy of an MP4 recording for the demo recorder and editor.
 * Without a filter and an overlay the samples are copied as they are. Otherwise the video track is
 * decoded, every frame is drawn through the filter with the overlay on top and encoded again as
 * H.264, and the audio samples are copied beside it. The rotation of the source is kept.
 */
final class VideoProcessor {
    /**
     * Wait for codec buffers, in microseconds: 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * Sample buffers are at least 1 MiB, and larger when a track's maximum input size asks for
     * more.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    private final String srcPath;
    private final String dstPath;

    private MediaExtractor audioExtractor;
    private MediaFormat audioFormat;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    /**
     * Muxer indices, -1 until drainEncoder adds the tracks; audioTrack stays -1 when the source
     * has no audio, which turns writeAudioUntil into a no-op.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Encoded video is written only once this is true, because a muxer cannot take samples before
     * it starts.
     */
    private boolean muxerStarted;
    private int rotation;
    private ByteBuffer audioBuffer;
    private final MediaCodec.BufferInfo encoderInfo = new MediaCodec.BufferInfo();
    private final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();

    private VideoProcessor(String srcPath, String dstPath) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    /**
     * Writes srcPath, processed, to dstPath. overlay is drawn over the whole picture as it is shown
     * (after rotation), scaled to it; filter and overlay may be null.
     */
    static void process(String srcPath, String dstPath, ColorMatrix filter, Bitmap overlay) throws IOException {
        VideoProcessor processor = new VideoProcessor(srcPath, dstPath);
        // Both paths pass the rotation to setOrientationHint, so it is read first.
        processor.rotation = readRotation(srcPath);
        if (filter == null && overlay == null) {
            processor.copy();
        } else {
            processor.transcode(filter, overlay);
        }
    }

    private static int readRotation(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing rotation tag means 0; a non-numeric value throws NumberFormatException.
            return value == null ? 0 : Integer.parseInt(value);
        } finally {
            retriever.release();
        }
    }

    private static int bufferSize(MediaFormat format) {
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            // A 2 MiB maximum input size gives 2 MiB; 512 KiB still gives the 1 MiB minimum.
            return Math.max(DEFAULT_BUFFER_SIZE, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
        }
        return DEFAULT_BUFFER_SIZE;
    }

    /** Copies the audio and video samples unchanged. */
    private void copy() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(srcPath);
        muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Maps each source track index to its muxer track index; -1 marks tracks that are neither
        // audio nor video, which are not selected and so never yield samples.
        int[] tracks = new int[extractor.getTrackCount()];
        int size = DEFAULT_BUFFER_SIZE;
        for (int i = 0; i < tracks.length; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/") || mime.startsWith("audio/")) {
                tracks[i] = muxer.addTrack(format);
                extractor.selectTrack(i);
                // One buffer serves every track, so it takes the largest size that any selected
                // track needs.
                size = Math.max(size, bufferSize(format));
            } else {
                tracks[i] = -1;
            }
        }
        // The orientation hint has to be set before start().
        muxer.setOrientationHint(rotation);
        muxer.start();
        ByteBuffer buffer = ByteBuffer.allocate(size);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int sampleSize;
        // readSampleData returns -1 once every selected track is exhausted, which ends the loop.
        while ((sampleSize = extractor.readSampleData(buffer, 0)) >= 0) {
            // Carries the extractor's sync flag over as the codec key-frame flag, so the muxer
            // marks sync samples.
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            info.set(0, sampleSize, extractor.getSampleTime(), flags);
            muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
            extractor.advance();
        }
        muxer.stop();
        muxer.release();
        extractor.release();
    }

    /** Decodes, draws and encodes the video track; copies the audio track. */
    private void transcode(ColorMatrix filter, Bitmap overlay) throws IOException {
        MediaExtractor videoExtractor = new MediaExtractor();
        videoExtractor.setDataSource(srcPath);
        MediaFormat inputFormat = null;
        // Only the first video track is transcoded.
        for (int i = 0; i < videoExtractor.getTrackCount(); i++) {
            MediaFormat format = videoExtractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                videoExtractor.selectTrack(i);
                inputFormat = format;
                break;
            }
        }
        if (inputFormat == null) {
            videoExtractor.release();
            throw new IOException("no video track in " + srcPath);
        }
        // A second extractor on the same file lets audio be read at its own pace, interleaved by
        // video time, without disturbing the video reads; only its first audio track is used.
        audioExtractor = new MediaExtractor();
        audioExtractor.setDataSource(srcPath);
        for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
            MediaFormat format = audioExtractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                audioExtractor.selectTrack(i);
                audioFormat = format;
                audioBuffer = ByteBuffer.allocate(bufferSize(format));
                break;
            }
        }

        // These are the stored frame dimensions before rotation, and the output keeps them.
        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        MediaCodec decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        // Asks for flexible YUV 4:2:0, so decoded frames can be read as three planes through
        // getOutputImage.
        inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        decoder.configure(inputFormat, null, null, 0);
        decoder.start();

        MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        // Without a source bit rate it uses 5 bits per pixel per second: 1280x720 gives 4,608,000.
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, inputFormat.containsKey(MediaFormat.KEY_BIT_RATE)
                ? inputFormat.getInteger(MediaFormat.KEY_BIT_RATE) : width * height * 5);
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
        // A key frame every second.
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        // The overlay is turned and scaled once, then drawn over every frame.
        Bitmap layer = overlay == null ? null : codedOverlay(overlay, width, height);
        Paint filterPaint = null;
        if (filter != null) {
            filterPaint = new Paint();
            filterPaint.setColorFilter(new ColorMatrixColorFilter(filter));
        }
        // The frame and output bitmaps and the pixel array are allocated once and reused for every
        // frame.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int[] argb = new int[width * height];

        MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean decoderDone = false;
        boolean encoderDone = false;
        // Each pass feeds at most one sample to the decoder, moves at most one decoded frame to
        // the encoder, then drains the encoder; the loop ends when the encoder's end-of-stream
        // reaches drainEncoder.
        while (!encoderDone) {
            if (!inputDone) {
                int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    int size = videoExtractor.readSampleData(decoder.getInputBuffer(index), 0);
                    // At the end of the source, an empty buffer flagged end-of-stream tells the
                    // decoder that no more samples follow.
                    if (size < 0) {
                        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(index, 0, size, videoExtractor.getSampleTime(), 0);
                        videoExtractor.advance();
                    }
                }
            }
            if (!decoderDone) {
                int index = decoder.dequeueOutputBuffer(decoderInfo, TIMEOUT_US);
                if (index >= 0) {
                    boolean end = (decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // A buffer may carry only the end-of-stream flag and no picture; such a buffer
                    // is released without encoding.
                    if (decoderInfo.size > 0) {
                        Image image = decoder.getOutputImage(index);
                        yuvToArgb(image, argb, width, height);
                        image.close();
                        frame.setPixels(argb, 0, width, 0, 0, width, height);
                        // The decoded frame goes through the filter into output, the overlay is
                        // drawn on top, and the result is read back into argb for conversion.
                        canvas.drawBitmap(frame, 0, 0, filterPaint);
                        if (layer != null) {
                            canvas.drawBitmap(layer, 0, 0, null);
                        }
                        output.getPixels(argb, 0, width, 0, 0, width, height);
                        int input = dequeueEncoderInput();
                        Image encoderImage = encoder.getInputImage(input);
                        argbToYuv(argb, encoderImage, width, height);
                        // The size given is that of a 4:2:0 frame, width*height*3/2: 1,382,400
                        // bytes for 1280x720.
                        encoder.queueInputBuffer(input, 0, width * height * 3 / 2, decoderInfo.presentationTimeUs, 0);
                    }
                    decoder.releaseOutputBuffer(index, false);
                    if (end) {
                        // After the last frame, an empty input flagged end-of-stream with the last
                        // timestamp lets the encoder flush.
                        int input = dequeueEncoderInput();
                        encoder.queueInputBuffer(input, 0, 0, decoderInfo.presentationTimeUs,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        decoderDone = true;
                    }
                }
            }
            // Once every frame is in, wait on the encoder instead of polling it.
            encoderDone = drainEncoder(decoderDone ? TIMEOUT_US : 0);
        }
        // Audio after the last video timestamp is written once the video is finished.
        writeAudioUntil(Long.MAX_VALUE);

        decoder.stop();
        decoder.release();
        encoder.stop();
        encoder.release();
        muxer.stop();
        muxer.release();
        videoExtractor.release();
        audioExtractor.release();
        frame.recycle();
        output.recycle();
        if (layer != null) {
            layer.recycle();
        }
    }

    /** Waits for a free encoder input, draining its output meanwhile. */
    private int dequeueEncoderInput() {
        int index;
        while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            // Draining while waiting frees encoder output, which can be what holds the encoder's
            // inputs back.
            drainEncoder(0);
        }
        return index;
    }

    /**
     * Moves what the encoder has ready into the muxer, starting the muxer once the encoder's
     * format is known. Returns true at the end of the stream.
     */
    private boolean drainEncoder(long timeoutUs) {
        while (true) {
            int index = encoder.dequeueOutputBuffer(encoderInfo, timeoutUs);
            // Nothing is ready, so control goes back to the caller. Other negative status codes
            // loop round to dequeue again.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The encoder's format is known only at this point, and a muxer takes no tracks
                // after start(), so the audio track is added here too before starting.
                videoTrack = muxer.addTrack(encoder.getOutputFormat());
                if (audioFormat != null) {
                    audioTrack = muxer.addTrack(audioFormat);
                }
                muxer.setOrientationHint(rotation);
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data already reached the muxer through the output format, so
                    // this buffer is released without writing.
                    encoderInfo.size = 0;
                }
                if (encoderInfo.size > 0 && muxerStarted) {
                    // Audio up to this video timestamp goes in first, which keeps the file
                    // interleaved by time.
                    writeAudioUntil(encoderInfo.presentationTimeUs);
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    data.position(encoderInfo.offset);
                    data.limit(encoderInfo.offset + encoderInfo.size);
                    muxer.writeSampleData(videoTrack, data, encoderInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                // The end-of-stream flag may come with the last frame or on an empty buffer; in
                // both cases the buffer is released first.
                if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return true;
                }
            }
        }
    }

    /** Copies the audio samples up to timeUs, so both tracks go into the file side by side. */
    private void writeAudioUntil(long timeUs) {
        if (audioTrack < 0) {
            return;
        }
        // getSampleTime returns -1 when the track is exhausted, which ends the loop.
        while (audioExtractor.getSampleTime() >= 0 && audioExtractor.getSampleTime() <= timeUs) {
            int size = audioExtractor.readSampleData(audioBuffer, 0);
            audioInfo.set(0, size, audioExtractor.getSampleTime(), 0);
            muxer.writeSampleData(audioTrack, audioBuffer, audioInfo);
            audioExtractor.advance();
        }
    }

    /**
     * The overlay as a width x height picture in the stored (unrotated) orientation of the frames:
     * scaled to the shown picture, then turned back by the rotation.
     */
    private Bitmap codedOverlay(Bitmap overlay, int width, int height) {
        // At 90 or 270 degrees the shown picture has its width and height swapped.
        boolean turned = rotation == 90 || rotation == 270;
        float shownWidth = turned ? height : width;
        float shownHeight = turned ? width : height;
        Matrix matrix = new Matrix();
        matrix.setScale(shownWidth / overlay.getWidth(), shownHeight / overlay.getHeight());
        matrix.postRotate(-rotation);
        RectF bounds = new RectF(0, 0, overlay.getWidth(), overlay.getHeight());
        matrix.mapRect(bounds);
        // Example: stored 1280x720, rotation 90, overlay 360x640. The scale is 2, giving 720x1280;
        // rotating by -90 maps it to x 0..1280 and y -720..0; translating by (0, 720) lands it on
        // the 1280x720 layer.
        matrix.postTranslate(-bounds.left, -bounds.top);
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(layer).drawBitmap(overlay, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return layer;
    }

    private static int clamp(int value) {
        // Keeps a colour channel within 0..255.
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** YUV 4:2:0 (BT.601, video range) to ARGB. */
    private static void yuvToArgb(Image image, int[] argb, int width, int height) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int yRow = planes[0].getRowStride();
        int yPixel = planes[0].getPixelStride();
        int uRow = planes[1].getRowStride();
        int uPixel = planes[1].getPixelStride();
        int vRow = planes[2].getRowStride();
        int vPixel = planes[2].getPixelStride();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Uses integer BT.601 coefficients scaled by 256, with +128 for rounding before
                // the shift. Each 2x2 block shares one U and one V sample, found by halving x and
                // y, and the strides allow planar or interleaved chroma. Y 235, U 128, V 128 gives
                // c 219 and r = g = b = 255.
                int c = (yBuffer.get(y * yRow + x * yPixel) & 0xff) - 16;
                int d = (uBuffer.get((y / 2) * uRow + (x / 2) * uPixel) & 0xff) - 128;
                int e = (vBuffer.get((y / 2) * vRow + (x / 2) * vPixel) & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    /** ARGB to YUV 4:2:0 (BT.601, video range); each chroma sample takes its block's top-left pixel. */
    private static void argbToYuv(int[] argb, Image image, int width, int height) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int yRow = planes[0].getRowStride();
        int yPixel = planes[0].getPixelStride();
        int uRow = planes[1].getRowStride();
        int uPixel = planes[1].getPixelStride();
        int vRow = planes[2].getRowStride();
        int vPixel = planes[2].getPixelStride();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = argb[y * width + x];
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;
                // White (255, 255, 255) gives Y ((220*255 + 128) >> 8) + 16 = 235.
                yBuffer.put(y * yRow + x * yPixel, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if ((y & 1) == 0 && (x & 1) == 0) {
                    uBuffer.put((y / 2) * uRow + (x / 2) * uPixel, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    vBuffer.put((y / 2) * vRow + (x / 2) * vPixel, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
    }
}
