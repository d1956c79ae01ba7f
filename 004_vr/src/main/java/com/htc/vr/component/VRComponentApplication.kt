/*
 * Collects binders registered at startup and hands the list out once; after takeServices nulls the
 * field, any further addService or takeServices throws IllegalStateException.
 */
package com.htc.vr.component

import android.app.Application
import android.os.IBinder
import android.os.IInterface

abstract class VRComponentApplication : Application() {

    private var mServiceList: MutableList<IBinder>? = mutableListOf()

    companion object {
        // Runs once during class initialization, loading the native library before any instance
        // exists.
        init {
            System.loadLibrary("vrcore_component")
        }
    }

    @Synchronized
    fun addService(service: IBinder) {
        mServiceList?.add(service)
                ?: throw IllegalStateException("addService() should be called during onCreate()")
    }

    fun addService(service: IInterface) {
        addService(service.asBinder())
    }

    @Synchronized
    internal fun takeServices(): List<IBinder> {
        return mServiceList?.also { mServiceList = null }
                ?: throw IllegalStateException("list already been taken")
    }
}
