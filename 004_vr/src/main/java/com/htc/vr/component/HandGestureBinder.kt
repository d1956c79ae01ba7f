/*
 * Binder side of the gesture service: start wraps the shared memory from the bundle in a new
 * context before calling onStart, so the subclass can publish at once, and stop calls onStop
 * before closing and clearing that context.
 */
package com.htc.vr.component

import android.os.Bundle
import android.os.ResultReceiver

import com.htc.vr.core.Logger
import com.htc.vr.core.jni.SharedMemory

class HandGestureBinder(private val iface: AbstractHandGesture) : IVRHandGesture.Stub() {
    override fun getVersion(): Int {
        return 3001094
    }

    override fun getMaxDataSize(): Int {
        return HandGestureContext.maxDataSize
    }

    override fun start(receiver: ResultReceiver, bundle: Bundle): Boolean {
        Logger.i("Hand Gesture _VESION is 3.1.94 [Wed Mar 25 09:03:39 CST 2020]")
        iface.mContext = HandGestureContext(receiver, SharedMemory.from(bundle))
        return iface.onStart()
    }

    override fun stop() {
        Logger.i("stop")
        iface.onStop()
        iface.mContext?.close()
        iface.mContext = null
    }

    override fun getLockFreeBuffer(): Bundle? {
        // Null when not started, since stop clears the context.
        return iface.mContext?.lockFreeBuffer?.toBundle()
    }
}
