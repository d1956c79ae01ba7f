/*
 * Binder stub serving the application's registered services: the first getServices call takes the
 * list, and the lazy cache returns it afterward, so the one-time take never throws.
 */
package com.htc.vr.component

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import com.htc.vr.core.IVRComponentHook
import com.htc.vr.core.VRComponentConfiguration

class VRComponentHook internal constructor(context: Context) : IVRComponentHook.Stub() {

    private val mContext = context.applicationContext
    /**
     * Construction fails with ClassCastException unless the application subclasses
     * VRComponentApplication.
     */
    private val mApplication : VRComponentApplication = mContext as VRComponentApplication
    private var mConfig: VRComponentConfiguration? = null

    fun attachComponentConfiguration(bundle: Bundle) {
        mConfig = VRComponentConfiguration.from(bundle)
    }

    private val mServices : List<IBinder> by lazy { mApplication.takeServices() }
    override fun getServices(): List<IBinder> {
        return mServices
    }
}
