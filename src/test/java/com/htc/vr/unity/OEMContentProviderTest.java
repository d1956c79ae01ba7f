/*
 * Round-trips interaction and gaze trigger rows through OEMContentProvider: a row never written
 * reads null, and each written string reads back unchanged.
 */
package com.htc.vr.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.StandIns;

@RunWith(RobolectricTestRunner.class)
public class OEMContentProviderTest {
    @Test
    public void interactionAndGazeTriggerRowsRoundTrip() {
        StandIns.install();
        OEMContentProvider rows = new OEMContentProvider();
        rows.setContext(RuntimeEnvironment.getApplication());
        rows.writeInteractionModeValue("2");
        assertNull(rows.readGazeTriggerModeValue());

        rows.writeGazeTriggerModeValue("1");

        assertEquals("2", rows.readInteractionModeValue());
        assertEquals("1", rows.readGazeTriggerModeValue());
    }
}
