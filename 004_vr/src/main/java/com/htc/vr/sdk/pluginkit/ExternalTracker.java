/*
 * Base class for external tracker devices, adding a tracker type and work area to the common
 * config. Subclasses supply the config, which is converted into the driver holder each time it is
 * requested.
 */
package com.htc.vr.sdk.pluginkit;

import com.htc.vr.core.nano.DeviceConfigure;

public abstract class ExternalTracker extends VRDevice {
    public static class Config extends VRDevice.Config {
        public int trackerType;
        public long workArea;
    }

    @Override
    public abstract Config setupConfig();

    @Override
    VRDeviceStub newStub() {
        return new VRDeviceStub(this, mService.getPackageInfo());
    }

    @Override
    void getConfigure(DeviceConfigure holder) {

        // setupConfig is called again on every request, not cached.
        Config config = setupConfig();

        Convert.configure(holder,config);
    }
}
