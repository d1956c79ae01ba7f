/*
 * Takes VrRecordAgent through prepare, start, pause, resume and stop, and checks the virtual
 * displays it opens on the shadowed VRPlatform and the movie file it finally writes.
 */
package com.htc.vr.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.htc.vr.sdk.VRPlatform;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.StandIns;
import stubs.runtime.ShadowVRPlatform;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVRPlatform.class)
public class VrRecordAgentTest {
    @Test
    public void recorderEncodesTheNativeVirtualDisplayIntoMovies() throws Exception {
        StandIns.install();
        File movies = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
        VrRecordAgent agent = new VrRecordAgent();
        agent.setVideoSize(640, 360);
        agent.prepare(RuntimeEnvironment.getApplication());
        agent.start(VRPlatform.MIRROR_SCREEN_MONO);
        // Displays are keyed by number, so the first is 1 and the one resume opens is 2; element 1
        // of each entry holds the mirror mode.
        assertEquals(VRPlatform.MIRROR_SCREEN_MONO, ShadowVRPlatform.virtualDisplays.get(1)[1]);

        agent.pause();
        assertTrue(ShadowVRPlatform.virtualDisplays.isEmpty());
        agent.resume();
        assertEquals(VRPlatform.MIRROR_SCREEN_MONO, ShadowVRPlatform.virtualDisplays.get(2)[1]);

        agent.stop();
        assertTrue(ShadowVRPlatform.virtualDisplays.isEmpty());
        // Waits at most 200 × 10 ms for a file to appear, whose name must carry 8 digits, a dash,
        // 6 digits and .mp4.
        for (int i = 0; i < 200 && movies.list().length == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(movies.list()[0].matches("Record_\\d{8}-\\d{6}\\.mp4"));
        agent.reset();
    }
}
