/*
 * Base for a hand tracking provider, paired with its binder in the same way as the gesture base.
 * The binder installs a context on start, and updateData and setRestriction forward to it; both
 * throw IllegalStateException before start or after stop.
 */
package com.htc.vr.component

import android.os.IBinder
import android.os.IInterface

import com.htc.vr.HandTracking

abstract class AbstractHandTracker : IInterface {

    private val mBinder: IBinder by lazy { HandTrackerBinder(this) }

    internal var mContext: HandTrackerContext? = null

    abstract fun onStart(): Boolean
    abstract fun onStop()

    fun updateData(data: HandTracking) {
        val ctx = mContext
        if (ctx != null) {
            if (data.timestamp == 0L) {
                ctx.updateData(data, System.nanoTime())
            } else {
                ctx.updateData(data, data.timestamp)
            }
        } else {
            throw IllegalStateException("not started")
        }
    }

    fun setRestriction(restrict: Boolean) {
        val ctx = mContext
        if (ctx != null) {
            // Publishes a tracking with no hands first; the context drops it if it is already
            // restricted.
            updateData(HandTracking(null, null))
            ctx.setRestriction(restrict)
        } else {
            throw IllegalStateException("not started")
        }
    }

    override fun asBinder() = mBinder
}
