/*
 * Encodes whatever is drawn onto an encoder input Surface as H.264 and writes it to an MP4 file on
 * a background thread. prepare() must run before getInputSurface() and start(), because it
 * configures and starts the MediaCodec with a surface input. run() then opens a MediaMuxer at
 * outputPath and polls encoder output until quit() is called. The first format-change result adds
 * the single video track and starts the muxer, and each later encoded buffer is written to that
 * track. release() runs in finally and frees the encoder, surface and muxer however the loop ends.
 */
package com.htc.vr.sdk.tools;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fields set by prepare() on the caller's thread are read by run() after Thread.start(), which
 * makes those writes visible to the recorder thread.
 */
public class VideoRecorder extends Thread {

    private final static String TAG = VideoRecorder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video Coding
    private static final int FRAME_RATE = 30;               // default frame rate
    private static final int IFRAME_INTERVAL = 10;          // default interval for I-frame
    private static final int TIMEOUT_US = 10000;            // default timeout in microsecond

    private int width;
    private int height;
    private int bitrate;
    private String outputPath;

    private Surface surface;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Stays -1 until handleFormatChange stores the muxer's track; samples are written only after
     * isMuxerStarted is true.
     */
    private int trackIndex;
    private boolean isMuxerStarted;
    /**
     * Atomic because quit() is called from another thread while recordLoop polls it; isRecording()
     * returns its negation, so a recorder that was never started also reports true.
     */
    private AtomicBoolean quit;

    public VideoRecorder(int _width, int _height, int _bitrate, String _outputPath) {
        super(TAG);
        isMuxerStarted = false;
        trackIndex = -1;
        quit = new AtomicBoolean(false);
        bufferInfo = new MediaCodec.BufferInfo();

        width = _width;
        height = _height;
        bitrate = _bitrate;
        outputPath = _outputPath;
    }

    public final void quit() {
        quit.set(true);
    }

    public void prepare() {
        try {
            prepareEncoder();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void run() {
        try {
            // An IOException here still passes through finally, so release() frees the encoder and
            // surface even though muxer stays null.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            recordLoop();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            release();
        }
    }

    private void recordLoop() {
        while (!quit.get()) {
            // Waits up to TIMEOUT_US for output and returns a buffer index >= 0 or a negative
            // INFO_ code; other negative codes match no branch and the loop simply polls again.
            int result = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (result == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // for the first time we got the output format.
                handleFormatChange();
            } else if (result == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // wait a loop
                try {
                    // Interruption is ignored, so only quit() ends the loop.
                    sleep(10);
                } catch (InterruptedException e) {
                    // donothing
                }
            } else if (result >= 0) {
                // The track is added only on INFO_OUTPUT_FORMAT_CHANGED, and data arriving before
                // it aborts run() via this exception.
                if (!isMuxerStarted) {
                    throw new IllegalStateException("MediaMuxer dose not call addTrack(format) ");
                }
                // encode to file
                handleEncordedData(result);
                // release buffer
                encoder.releaseOutputBuffer(result, false);
            }
        }
    }

    /**
     * Codec-config buffers are skipped because the muxer already received that data through the
     * format passed to addTrack; e.g. a 30-byte buffer flagged CODEC_CONFIG gets size 0,
     * encodedData becomes null and nothing is written.
     */
    private void handleEncordedData(int index) {
        ByteBuffer encodedData = encoder.getOutputBuffer(index);
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }

        if (bufferInfo.size == 0) {
            encodedData = null;
        }

        if (encodedData != null) {
            // Position and limit restrict the buffer to the valid bytes, e.g. offset 0 and size
            // 4096 expose bytes 0 to 4095.
            encodedData.position(bufferInfo.offset);
            encodedData.limit(bufferInfo.offset + bufferInfo.size);
            muxer.writeSampleData(trackIndex, encodedData, bufferInfo);       // write encoded data to muxer
        }
    }

    private void handleFormatChange() {
        // MediaMuxer accepts addTrack only before start(), so a second format change is rejected
        // here.
        if (isMuxerStarted) {
            throw new IllegalStateException("output format already changed!");
        }

        MediaFormat newFormat = encoder.getOutputFormat();
        Log.i(TAG, "format changed: " + newFormat.toString());
        trackIndex = muxer.addTrack(newFormat);
        muxer.start();
        isMuxerStarted = true;
    }

    private void prepareEncoder() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // Surface colour format means frames come from the Surface created below instead of from
        // queued input buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        Log.d(TAG, "created video format: " + format);

        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // Must follow configure() and precede start(), as MediaCodec requires.
        surface = encoder.createInputSurface();
        encoder.start();
    }

    public Surface getInputSurface() {
        return surface;
    }

    public boolean isRecording() {
        return !quit.get();
    }

    /**
     * Each field is nulled after freeing, so a repeated call skips it; stop() throws
     * IllegalStateException when the muxer never started, which is caught so release() still runs.
     */
    private void release() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (muxer != null) {
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
                // ignore, the muxer is released below anyway
            }

            muxer.release();
            muxer = null;
        }
    }
}
