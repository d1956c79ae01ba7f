/*
 * Bound service that builds one VRComponentHook in onCreate, which the system runs before onBind,
 * and returns that same hook to every binding client.
 */
package com.htc.vr.component

import android.app.Service
import android.content.Intent
import android.os.IBinder

internal class VRComponentHookService : Service() {

    private lateinit var mComponentHook : VRComponentHook

    override fun onCreate() {
        super.onCreate()
        mComponentHook = VRComponentHook(this)
    }

    override fun onBind(intent: Intent?): IBinder {
        return mComponentHook
    }
}
