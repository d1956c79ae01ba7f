/*
 * Base for a hand gesture provider. The binder, made lazily for asBinder, drives onStart and
 * onStop and installs the context that updateData and setRestriction forward to. Calling either
 * method with no context throws IllegalStateException.
 */
package com.htc.vr.component

import android.os.IBinder
import android.os.IInterface

import com.htc.vr.HandGestureState

abstract class AbstractHandGesture : IInterface {

    private val mBinder: IBinder by lazy { HandGestureBinder(this) }

    internal var mContext: HandGestureContext? = null

    abstract fun onStart(): Boolean
    abstract fun onStop()

    fun updateData(data: HandGestureState) {
        val ctx = mContext
        if (ctx != null) {
            // A zero timestamp counts as unset, so the current System.nanoTime() is used instead.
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
            ctx.setRestriction(restrict)
        } else {
            throw IllegalStateException("not started")
        }
    }

    override fun asBinder() = mBinder
}
