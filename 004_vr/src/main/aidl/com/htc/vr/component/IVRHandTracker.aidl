package com.htc.vr.component;

import android.os.Bundle;
import android.os.ResultReceiver;

interface IVRHandTracker {
    int getVersion();
    int getMaxDataSize();
    boolean start(in ResultReceiver receiver, in Bundle bundle);
    void stop();
    Bundle getLockFreeBuffer();
}
