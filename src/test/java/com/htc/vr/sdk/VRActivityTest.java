/*
 * Drives VRActivity through its lifecycle against the VRService and OEM customization objects that
 * StandIns.install() provides, and checks what the activity registers with the server, what it
 * shows, and what it does with keys and touches. Each test starts from a controller that has not
 * been created and moves the lifecycle only as far as it needs. It then idles the main looper so
 * posted work runs before it asserts. Results are read from the VRService's fields and call log,
 * the ShadowVRActivity statics and the OEM service.
 */
package com.htc.vr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.htc.vr.R;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import host.StandIns;
import stubs.oem.VRCustomizedOEMService;
import stubs.runtime.ShadowVRActivity;
import stubs.runtime.ShadowVRPlatform;
import stubs.server.VRService;
import stubs.system.ShadowVrModeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVRActivity.class, ShadowVrModeActivity.class, ShadowVRPlatform.class, ShadowVRPlatform.Wvr.class})
public class VRActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VRService server;
    private ActivityController<VRActivity> controller;
    private VRActivity activity;

    @Before
    public void setUp() {
        // StandIns.install() runs first so tests can preset server fields such as minApi or config
        // before the activity binds; the activity is built here but not created.
        StandIns.install();
        server = StandIns.vrService;
        controller = Robolectric.buildActivity(VRActivity.class);
        activity = controller.get();
    }

    // Runs the tasks already due on the main looper without advancing its clock, so delayed posts
    // such as the 5000 ms finish stay pending.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles after resume so the work the activity posts while binding and registering has run
    // before the test asserts.
    private void resume() {
        controller.create().start().resume();
        idle();
    }

    @Test
    public void registersWithTheServerReplaysAndFollowsItsStateAndLetsGoOnDestroy() {
        resume();
        Bundle info = server.clientInfo;
        assertEquals("2.1.8", info.getString("buildVersion"));
        assertFalse(info.getBoolean("validate"));
        assertTrue(info.containsKey("APILevel"));
        assertEquals(app.getPackageName(), info.<ApplicationInfo>getParcelable("applicationInfo").packageName);
        assertEquals(VRActivity.class.getName(), info.<ActivityInfo>getParcelable("activityInfo").name);
        assertTrue(server.started && server.resumed && server.focused);

        controller.pause();
        assertFalse(server.focused);
        controller.stop();
        assertFalse(server.resumed);
        int bound = shadowOf(app).getBoundServiceConnections().size();
        controller.destroy();
        assertEquals(List.of("stopServer", "unregisterClient"),
                server.log.subList(server.log.size() - 2, server.log.size()));
        assertNull(server.client);
        assertTrue(shadowOf(app).getBoundServiceConnections().size() < bound);
    }

    private void assertErrorScreen(String message) {
        assertEquals(message, ((TextView) activity.findViewById(R.id.left)).getText().toString());
        assertEquals(message, ((TextView) activity.findViewById(R.id.right)).getText().toString());
    }

    @Test
    public void aServerWithoutApi1ShowsTheErrorAndFinishesAfter5s() {
        // Levels 2 to 3 exclude level 1, so create alone shows the error with both bounds and
        // registers no client. Finishing waits 5000 ms: it has not happened at 4900 ms and is done
        // after 100 ms more.
        server.minApi = 2;
        server.maxApi = 3;
        controller.create();
        idle();
        assertErrorScreen("Api1 is not supported by the server: min=2 max=3");
        assertNull(server.client);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedBindShowsTheErrorUntilTheActivityFinishes() {
        // bindService to this component now fails, and the bind error stays up through the 5000 ms
        // until the activity is finishing.
        shadowOf(app).declareComponentUnbindable(VRService.COMPONENT);
        resume();
        assertErrorScreen("Could not bind VRService");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertErrorScreen("Could not bind VRService");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverReadyDimsAndTurnsOnVrModeAndFinishActivityFinishes() throws Exception {
        // With dimScreen set, readiness drops brightness below 0.1. finishActivity arrives through
        // the client binder, so the looper must idle before isFinishing turns true.
        server.dimScreen = true;
        resume();
        assertTrue(activity.getWindow().getAttributes().screenBrightness < 0.1f);
        assertEquals(VRService.LISTENER, ((ShadowVrModeActivity) shadowOf(activity)).vrModeListener);
        server.client.finishActivity();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vrModeWithTheListenerNotEnabledShowsTheConfiguredDialog() {
        // The enabled-listeners setting is written without the server's listener. The hint splits
        // on &&: part one becomes the title and part three the message, the dialog cannot be
        // cancelled, and no VR mode listener is set.
        Settings.Secure.putString(app.getContentResolver(), ShadowVrModeActivity.ENABLED_VR_LISTENERS, "");
        server.config.put("wavevr_service", "{\"show_enable_notify\": true, \"navigate_to_VR_helper\": false}");
        server.config.put("enableWaveVRServiceTextHint", "Enable VR&&Turn on the VR listener&&Open the VR settings");
        resume();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Enable VR", shadowOf(dialog).getTitle().toString());
        assertEquals("Open the VR settings", shadowOf(dialog).getMessage().toString());
        assertNull(((ShadowVrModeActivity) shadowOf(activity)).vrModeListener);
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void volumeKeysAreConsumedAndStepTheMusicVolume() {
        resume();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        for (int i = 0; i < 2; i++) {
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    // Pair i of fractions becomes pointer id i at that share of the display's width and height.
    // Each event is followed by 300 ms of looper time so the handling it schedules runs.
    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i] * activity.getWindowManager().getDefaultDisplay().getWidth();
            coords[i].y = xy[2 * i + 1] * activity.getWindowManager().getDefaultDisplay().getHeight();
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 1, 1, 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void assertOffset(float x, float y) {
        // The 1e-4 tolerance absorbs float rounding in the recorded offset.
        assertEquals(x, ShadowVRActivity.viewportOffset[0], 1e-4f);
        assertEquals(y, ShadowVRActivity.viewportOffset[1], 1e-4f);
    }

    @Test
    public void oneAndTwoFingerTouchesMoveTheViewport() {
        resume();
        touch(MotionEvent.ACTION_DOWN, 0.55f, 0.6f);
        assertOffset(0.05f, -0.1f);
        touch(MotionEvent.ACTION_MOVE, 0.55f, 0.65f);
        assertOffset(0.05f, -0.15f);
        touch(MotionEvent.ACTION_UP, 0.55f, 0.65f);

        touch(MotionEvent.ACTION_DOWN, 0.45f, 0.5f);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.45f, 0.5f, 0.55f, 0.6f);
        assertOffset(0f, -0.05f);
        touch(MotionEvent.ACTION_UP, 0.45f, 0.5f);

        touch(MotionEvent.ACTION_DOWN, 0.1f, 0.5f);
        assertOffset(0f, 0f);
    }

    @Test
    public void theOemGetsItsScreenshotAndHeldVolumeKeysSaveOne() throws Exception {
        resume();
        VRCustomizedOEMService oem = StandIns.oemCustomization;
        // The request returns true at once, but the bitmap, at full display width, arrives only
        // after the looper idles.
        assertTrue(oem.requestScreenshot(0));
        idle();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, oem.screenshot.getWidth());

        // Holding both volume keys down, never released, for 3 s saves a PNG named Screenshot_
        // followed by eight digits, a dash and six digits in Pictures/Screenshots. The save is
        // announced by a broadcast carrying file_location.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent saved = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.htc.ACTION_SCREENSHOT_SAVED".equals(i.getAction())).findFirst().get();
        File file = new File(saved.getStringExtra("file_location"));
        assertTrue(file.length() > 0);
        assertTrue(file.getName().matches("Screenshot_\\d{8}-\\d{6}\\.png"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Screenshots"), file.getParentFile());

        // Pausing drops the OEM service's client.
        controller.pause();
        assertNull(oem.client);
    }
}
