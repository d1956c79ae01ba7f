package com.htc.vr.sdk;

import android.os.Process;

class VRMain implements Runnable
{
    // Main thread function.
    public void run()
    {
        // Elevate thread priority to help scheduling
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY );

        // Start native rendering with the activity arguments
        RenderBase.nativeInit(RenderBase.mSingleton.getArguments());
    }
}
