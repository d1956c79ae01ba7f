/*
 * Runs a dwell countdown on a worker thread: startTimer creates the thread and stopTimer
 * interrupts it and clears it. mTimer is the shared state, guarded by the instance lock. The
 * worker checks that it is still the current timer before each report and before triggering, so a
 * stopped or replaced thread stays silent.
 */
package com.htc.vr.sdk.overlay;

/**
 * Gaze dwell timer: once started it reports the dwell as 0 to 100 percent to its progress
 * listener, from its own thread, and fires its trigger listener at 100. Stopping it reports 0.
 */
public class VRGaze {

    /** Time from start to trigger, in milliseconds. */
    private static final int DWELL_MS = 1000;

    public interface InProgressListener {
        void inProgress(int percentage);
    }

    public interface OnTriggerListener {
        void onTrigger();
    }

    private InProgressListener mInProgressListener = null;
    private OnTriggerListener mOnTriggerListener = null;
    private Thread mTimer = null;

    public VRGaze() {
    }

    public void setInProgressListener(InProgressListener l) {
        mInProgressListener = l;
    }

    public void setOnTriggerListener(OnTriggerListener l) {
        mOnTriggerListener = l;
    }

    public synchronized boolean isTimerStart() {
        return mTimer != null;
    }

    public synchronized void startTimer() {
        // A start while a timer runs is ignored, so the dwell is not restarted.
        if (mTimer != null) return;
        mTimer = new Thread(new Runnable() {
            @Override
            public void run() {
                dwell(Thread.currentThread());
            }
        }, "VRGaze");
        mTimer.start();
    }

    /**
     * The reset to 0 is sent outside the lock, on the caller's thread, and only if a timer was
     * running.
     */
    public void stopTimer() {
        synchronized (this) {
            if (mTimer == null) return;
            mTimer.interrupt();
            mTimer = null;
        }
        if (mInProgressListener != null) mInProgressListener.inProgress(0);
    }

    private synchronized boolean isCurrent(Thread timer) {
        return mTimer == timer;
    }

    /**
     * Reports 0, 1, … 100 and sleeps 10 ms after each step below 100. That makes 100 sleeps, so
     * the trigger comes about 1000 ms after start. An interrupt ends the loop with no trigger.
     */
    private void dwell(Thread timer) {
        for (int percentage = 0; percentage <= 100; percentage++) {
            if (!isCurrent(timer)) return;
            if (mInProgressListener != null) mInProgressListener.inProgress(percentage);
            if (percentage == 100) break;
            try {
                Thread.sleep(DWELL_MS / 100);
            } catch (InterruptedException e) {
                return;
            }
        }
        // mTimer is cleared under the lock before the trigger fires, so the trigger listener can
        // call startTimer again. The identity check means a stop that raced with the last step is
        // not followed by a trigger.
        synchronized (this) {
            if (mTimer != timer) return;
            mTimer = null;
        }
        if (mOnTriggerListener != null) mOnTriggerListener.onTrigger();
    }
}
