package com.htc.vr.sdk.tools;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.htc.vr.sdk.VRPlatform;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 *  Wrapper : Simple to use this VR Recorder
 *
 *  Usage:
 *
 * 1. Common Method:
 *      new VrRecordAgent()
 *      prepare(Context)        - create
 *      start(int)              - only once time
 *      pause()                     responsible for Home key pressed
 *      resume()                    responsible for onResume()
 *      stop()                      responsible for onDestory()
 *      reset()                     run before your property goes to initial state
 *
 * 2. Set Optional Properties, must run after new Instance:
 *      setOutputFileName(String)
 *      setVideoSize(int width, int height),
 *      setBitRate(int bitrate)
 *
 */

public class VrRecordAgent {

    /**
     * Logs under VideoRecorder's tag, not this class's.
     */
    private final static String TAG = VideoRecorder.class.getSimpleName();
    /**
     * 8 * 1024 * 1024 = 8,388,608 bits per second.
     */
    private final static int BIT_RATE = 8 * 1024 * 1024;    // 8Mbps (default)

    /**
     * Handle returned by nativeVirtualDisplayAdd. A value above 0 means a virtual display is
     * attached; 0 means none is.
     */
    private int mIndex;
    private int mBitRate;
    private int mMirrorType;
    private String mFileName;
    private int mOutputWidth;
    private int mOutputHeight;

    private VideoRecorder mRecorder;

    /**
    * Constructor: after new Instance, call reset(), which will set property to default.
    */
    public VrRecordAgent() {
        // Set before reset(), because reset() calls stop(), which reads mIndex.
        mIndex = 0;
        reset();
    }


    /**
     * responsible for Creating
     */
    private void setupEnv(Context context) {
        int width = 0;
        int height = 0;
        // Both sizes must be positive. Otherwise half of the target display is used, e.g.
        // 1920x1080 gives 960x540.
        if (mOutputWidth > 0 && mOutputHeight > 0) {
            width = mOutputWidth;
            height = mOutputHeight;
        } else {
            Display display = getTargetDisplay(context);
            width = display.getWidth() / 2;
            height = display.getHeight() / 2;
        }

        String outputPath = null;
        // A null or empty name falls back to a timestamped name. A custom name gets no extension
        // added.
        if (mFileName == null || mFileName.isEmpty()) {
            outputPath = getCapturePath();
        } else {
            outputPath = getOutputPath(mFileName);
        }

        int bitrate = BIT_RATE;
        // Zero or negative values keep the default rate.
        if (mBitRate > 0) {
            bitrate = mBitRate;
        }

        mMirrorType = 0;
        mRecorder = new VideoRecorder(width, height, bitrate, outputPath);
        mRecorder.prepare();
    }

    private Display getTargetDisplay(Context context) {
        DisplayManager displaymgr = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] presDisplay = displaymgr.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // A presentation display whose name contains "Overlay" or "HDMI" is preferred. Otherwise
        // the default display is used.
        if (presDisplay.length > 0) {
            for (Display display : presDisplay) {
                if (display.getName().contains("Overlay") || display.getName().contains("HDMI")) {
                    return display;
                }
            }
        }

        WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowMgr.getDefaultDisplay();
    }

    private String getCapturePath() {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        GregorianCalendar now = new GregorianCalendar();
        // The name has one-second resolution, so two recordings started in the same second get the
        // same path.
        String defaultName = String.format("Record_%s.mp4", dateTimeFormat.format(now.getTime()));
        return getOutputPath(defaultName);
    }

    private String getOutputPath(String name) {
        return String.format("%s/%s/%s",
                Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_MOVIES, name);
    }

    /**
     * set optional output file name with .mp4 (if not set use timestamp).
     */
    public void setOutputFileName(String name) {
        mFileName = name;
    }

    /**
     * set optional video size for recording (if not set use half of the target display size).
     * NOTE: must run after new Instance
     */
    public void setVideoSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * set optional bit rate (not necessary)
     * NOTE: must run after new Instance
     */
    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    /**
     * To create Recorder
     * NOTE: must run after set Property after new Instance
     */
    public void prepare(Context context) {
        // Does nothing while a recorder exists. Settings changed afterwards take effect only after
        // stop() or reset() and a new prepare().
        if (mRecorder != null) {
            return;
        }

        setupEnv(context);
    }

    /**
     * To create VirtualDisplay and Start Recorder.
     */
    public void start(int mirrorType) {
        if (mIndex > 0) {
            return;
        }

        if (mRecorder == null) {
            return;
        }

        Surface surface = mRecorder.getInputSurface();
        mIndex = VRPlatform.nativeVirtualDisplayAdd(surface, mirrorType);
        // The recorder thread starts only when the native call returns a positive handle.
        // Otherwise mIndex stays at or below 0 and nothing records.
        if (mIndex > 0) {
            mRecorder.start();
            mMirrorType = mirrorType;
        }
    }

    /**
     * Home key Pressed, no longer need VirtualDisplay
     */
    public void pause() {
        if (mIndex <= 0) {
            return;
        }

        if (mRecorder == null) {
            return;
        }

        // Only the virtual display is detached. The recorder thread keeps running and resume()
        // reattaches the same surface with the saved mirror type.
        VRPlatform.nativeVirtualDisplayRemove(mIndex);
        mIndex = 0;
    }

    /**
     * Resume to get next VirtualDisplay
     */
    public void resume() {
        if (mIndex > 0) {
            return;
        }

        if (mRecorder == null) {
            return;
        }

        Surface surface = mRecorder.getInputSurface();
        mIndex = VRPlatform.nativeVirtualDisplayAdd(surface, mMirrorType);
    }

    /**
     * Stop & Remove VirtualDisplay
     */
    public void stop() {
        if (mIndex > 0) {
            // remove VrDisp and its related Recorders
            if (mRecorder != null) {
                VRPlatform.nativeVirtualDisplayRemove(mIndex);
            }
            mIndex = 0;
        }

        if (mRecorder != null) {
            // quit() only sets a flag. The recorder thread releases the encoder and muxer itself
            // when it leaves its loop. Dropping the reference lets the next prepare() build a new
            // recorder.
            mRecorder.quit();
            mRecorder = null;
        }
    }

    /**
     * Reset all Property (file name, width, height, bitrate)
     */
    public void reset() {
        // Stops any recording in progress before the properties go back to their defaults.
        stop();

        mFileName = null;
        mOutputWidth = 0;
        mOutputHeight = 0;
        mBitRate = 0;
    }
}
