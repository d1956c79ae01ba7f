/*
 * The configuration a server hands to a component, kept as the bundle it came in.
 */
package com.htc.vr.core;

import android.os.Bundle;

public final class VRComponentConfiguration {

    private final Bundle mBundle;

    private VRComponentConfiguration(Bundle bundle) {
        mBundle = bundle;
    }

    public static VRComponentConfiguration from(Bundle bundle) {
        return new VRComponentConfiguration(bundle);
    }
}
