/*
 * Tracks display vsync through Choreographer frame callbacks and passes each vsync's time and a
 * running frame count to native code. init() reads the app vsync offset and the refresh rate and
 * hands the rate to initNative. startinvalOnVsync posts the first callback, each doFrame reposts
 * itself, and stopinvalOnVsync removes it and clears the last time stamp so the next interval is
 * not measured across the gap. getVsyncCycleTime exposes the measured interval in milliseconds.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.util.Log;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

public class VRDispVsync implements Choreographer.FrameCallback  {
    private static final String TAG = "VRDispVsync";

    public native boolean setVsyncTimer(double vsync_duration, long frameid);
    public native void initNative(float refreshrate);
    public native void shutdownNative();

    // app context
    private Context mCtx = null;

    // frame count
    private long mInvocationCount = 0;

    // refresh rate
    private float mRefreshRate = 0;

    // last time stamp in nano second.
    private long mLastFrameTimeNanos = 0;

    // vsync cycle time in nano second.
    private float mVsyncCycleTimeNanos = 1.67E07f;

    // vsync offset in nano second.
    private long appVsyncOffset = 0;

    /**
     * Bound on the frame count: doFrame wraps the count from 10,000,001 back to 1, so reported
     * counts stay in 1 to 10,000,000.
     */
    public static long MAX_FRAME_COUNT = 10000000L;

    public VRDispVsync(Context ctx) {
        mCtx = ctx;
        Log.d(TAG, "VRDispVsync()");
    }

    /**
     * The cycle time is measured only when a previous stamp exists, so the first frame after a
     * start keeps the prior value (initially 1.67E07 ns, about 60 Hz). Example: stamps 100,000,000
     * and 116,600,000 give 16,600,000 ns.
     */
    @Override
    public void doFrame(long frameTimeNanos) {

        // compute how long a vsync occurs in nanos second.
        if(mLastFrameTimeNanos != 0) {
            mVsyncCycleTimeNanos = frameTimeNanos - mLastFrameTimeNanos;
        }

        // record current vsync timing
        mLastFrameTimeNanos = frameTimeNanos;

        ++mInvocationCount;
        if(mInvocationCount > MAX_FRAME_COUNT) {
            mInvocationCount = 1;
        }

        // reset to retrigger doFrame() call back.
        Choreographer.getInstance().postFrameCallback(this);

        // take app vsync offset into consider.
        frameTimeNanos -= appVsyncOffset;

        // set vsync interrupt time and count 
        setVsyncTimer(frameTimeNanos, mInvocationCount);
    }

    /**
     * Returns 0 when the window manager or default display is missing, so doFrame then passes raw
     * frame times.
     */
    private long getAppVsyncOffset() {
        WindowManager wmg = (WindowManager)mCtx.getSystemService(Context.WINDOW_SERVICE);
        if (null == wmg) {
            Log.w(TAG, "getAppVsyncOffset() WindowManager is null. ");
            return 0;
        }

        // get default display
        Display disp = wmg.getDefaultDisplay();
        if (null == disp) {
            Log.w(TAG, "getAppVsyncOffset() disp is null. ");
            return 0;
        }

        return disp.getAppVsyncOffsetNanos();
    }

    public void init() {
        appVsyncOffset = getAppVsyncOffset();
        GetDispRefreshRate();
        initNative(mRefreshRate);
    }

    public void clean() {
        shutdownNative();
    }

    // stop call back
    public void stopinvalOnVsync() {
        Log.d(TAG, "stopinvalOnVsync() ");
        Choreographer.getInstance().removeFrameCallback(this);
        mLastFrameTimeNanos = 0;
    }

    // start call back
    public void startinvalOnVsync() {
        Choreographer.getInstance().postFrameCallback(this);

        Log.d(TAG, "startinvalOnVsync()");
    }

    /**
     * Caches the first nonzero rate. Until a display is found it returns 0, which init() then
     * passes to initNative.
     */
    private float GetDispRefreshRate() {

        // already retrieve before
        if (mRefreshRate != 0) {
            return mRefreshRate;
        }

        if (null == mCtx) {
            Log.w(TAG, "GetDispRefreshRate() mCtx is null. ");
            return mRefreshRate;
        }

        WindowManager wmg = (WindowManager)mCtx.getSystemService(Context.WINDOW_SERVICE);
        if (null == wmg) {
            Log.w(TAG, "GetDispRefreshRate() WindowManager is null. ");
            return mRefreshRate;
        }

        // get default display
        Display disp = wmg.getDefaultDisplay();
        if (null == disp) {
            Log.w(TAG, "GetDispRefreshRate() disp is null. ");
            return mRefreshRate;
        }

        mRefreshRate = disp.getRefreshRate();
        Log.d(TAG, "GetDispRefreshRate() rate: " + mRefreshRate);
        return mRefreshRate;
    }

    /**
     * Converts nanoseconds to milliseconds, e.g. the default 1.67E07 ns gives 16.7.
     */
    public double getVsyncCycleTime() {
        return mVsyncCycleTimeNanos / (1000.0 * 1000.0);
    }

}
