/*
 * Repeats volume steps on the music stream while a volume button is held, sending each step on to
 * the device decorator as a button value. StartTimerTask replaces any running timer with a new one
 * and Cancel stops it; the single-step methods change the volume once without a timer.
 */
package com.htc.vr.sdk.pluginkit;

import android.media.AudioManager;

import java.util.Timer;
import java.util.TimerTask;

class VolumeModule {
    /**
     * Timer.schedule reads these as milliseconds, so the first repeat comes after 500 ms and later
     * ones every 200 ms.
     */
    private static final int TIMER_DELAY_SEC = 500;
    private static final int TIMER_CYCLE_SEC = 200;
    private Timer mTimer;
    private TimerTask mTimerTask;

    private AudioManager mAudioManager;
    private VRDeviceDecorator mDecorator;

    public VolumeModule(AudioManager am, VRDeviceDecorator decorator) {
        mAudioManager = am;
        mDecorator = decorator;
    }

    public void Cancel() {
        Logger.Log("VolumeModule, Cancel Timer");
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void StartTimerTask(final int devId, final int type, final int channel, final long ticks) {
        Logger.Log(3, "StartTimerTask(): First, force cancel TimerTask!");
        // Cancelling first keeps at most one timer running, so a second press does not double the
        // repeat rate.
        Cancel();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                // Channel 7 raises and channel 8 lowers; with any other channel every tick does
                // nothing until Cancel.
                if (channel == 7) {
                    Logger.Log(3, "devId(" + devId + "), Volume button(" + channel
                            + ") pressed(" + type + "), TimerTask(): volume up (continuously)");
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                    // The same type and ticks captured at start are sent on every repeat.
                    mDecorator.sendButtonValue(devId, type, channel, ticks);
                } else if (channel == 8) {
                    Logger.Log(3, "devId(" + devId + "), Volume button(" + channel
                            + ") pressed(" + type + "), TimerTask(): volume down (continuously)");
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                    mDecorator.sendButtonValue(devId, type, channel, ticks);
                }
            }
        };

        mTimer.schedule(mTimerTask, TIMER_DELAY_SEC, TIMER_CYCLE_SEC);
    }

    public void adjustStreamVolumeUp() {
        // Passing 0 sets no AudioManager flags.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
    }

    public void adjustStreamVolumeDown() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);

    }

}
