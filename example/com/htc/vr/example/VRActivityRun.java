/*
 * Steps an ExampleVRActivity through create, start and resume, then pause, stop and destroy, and
 * reads the server's recorded state after each stage. In between, it sends a volume-up key pair
 * and a touch, then reads the music volume and ShadowVRActivity's viewport offset. Every lifecycle
 * step, and the touch, is followed by idle() before anything is printed.
 */
package com.htc.vr.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.StandIns;
import stubs.runtime.ShadowVRActivity;
import stubs.server.VRService;

/**
 * The host's part for a VR app's activity: takes ExampleVRActivity through its lifecycle against
 * the VR server's stand-in, presses volume up, touches the screen, and prints what the server and
 * the activity saw.
 */
final class VRActivityRun {
    private VRActivityRun() {
    }

    static void run() {
        VRService server = StandIns.vrService;
        ActivityController<ExampleVRActivity> controller = Robolectric.buildActivity(ExampleVRActivity.class);
        // buildActivity runs no lifecycle, so the instance exists before create.
        ExampleVRActivity activity = controller.get();

        // create runs on its own so the print can show the client registered before start.
        controller.create();
        idle();
        System.out.println("vr activity: created: server has client " + (server.client != null) + " with " + server.clientInfo);
        controller.start().resume();
        idle();
        System.out.println("vr activity: resumed: server started=" + server.started + " resumed=" + server.resumed
                + " focused=" + server.focused + "; VR mode listener "
                + ((ShadowVRActivity) shadowOf(activity)).vrModeListener);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from a known volume of 5 makes the change caused by the key press readable.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A down followed by an up forms one full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        System.out.println("vr activity: volume up: music volume " + before + " -> "
                + audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        long now = SystemClock.uptimeMillis();
        // The touch sits at 55% of the width and 60% of the height; on a 1000 by 2000 display that
        // is (550, 1200).
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                width * 0.55f, height * 0.6f, 0));
        idle();
        // viewportOffset is static on the shadow and is read after idle(), so the touch has taken
        // effect.
        float[] offset = ShadowVRActivity.viewportOffset;
        System.out.println("vr activity: touch at (" + width * 0.55f + ", " + height * 0.6f + ") of " + width + "x" + height
                + ": viewport offset (" + offset[0] + ", " + offset[1] + ")");
        // The UP at the same point ends the gesture that the DOWN began.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                width * 0.55f, height * 0.6f, 0));

        // The activity is paused and stopped before destroy, so the stopped state prints on its
        // own line.
        controller.pause().stop();
        idle();
        System.out.println("vr activity: stopped: server resumed=" + server.resumed + " focused=" + server.focused);
        controller.destroy();
        idle();
        System.out.println("vr activity: destroyed: server has client " + (server.client != null) + "; the server saw "
                + server.log);
    }

    private static void idle() {
        // Runs only the tasks due now; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
