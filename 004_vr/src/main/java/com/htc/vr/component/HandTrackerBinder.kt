/*
 * Binder side of the tracker service, mirroring the gesture binder: start builds a context from
 * the shared memory in the bundle before onStart, so the subclass can publish at once, and stop
 * runs onStop before closing the context and clearing it.
 */
package com.htc.vr.component

import android.os.Bundle
import android.os.ResultReceiver

import com.htc.vr.core.Logger
import com.htc.vr.core.jni.SharedMemory

class HandTrackerBinder(private val iface: AbstractHandTracker) : IVRHandTracker.Stub() {

    override fun getVersion(): Int {
        return 3001094
    }

    override fun getMaxDataSize(): Int {
        return HandTrackerContext.maxDataSize
    }

    override fun start(receiver: ResultReceiver, bundle: Bundle): Boolean {
        Logger.i("Hand Tracker _VESION is 3.1.94 [Wed Mar 25 09:03:39 CST 2020]")
        iface.mContext = HandTrackerContext(receiver, SharedMemory.from(bundle))
        return iface.onStart()
    }

    override fun stop() {
        Logger.i("stop")
        iface.onStop()
        iface.mContext?.close()
        iface.mContext = null
    }

    override fun getLockFreeBuffer(): Bundle? {
        return iface.mContext?.lockFreeBuffer?.toBundle()
    }
}
