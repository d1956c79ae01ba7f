/*
 * Connects hand tracking, hand gesture and device profile services from a VR client to native
 * code. On construction it requests each service asynchronously, wraps each hand service in a
 * module that native code drives through start, stop and getBuffer, and hands native each wrapper
 * or profile, keeping the handle it returns. Each module runs its start, stop and release work on
 * its own handler thread and records the start result in a future that native's start blocks on.
 * Activity lifecycle calls pause or resume only modules that native has started, and close frees
 * the native handles before releasing the modules.
 */
package com.htc.vr.sdk

import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import com.htc.vr.DevProfile
import com.htc.vr.HandGestureState
import com.htc.vr.client.Logger
import com.htc.vr.client.VRClient
import com.htc.vr.client.VRDevProfile
import com.htc.vr.client.VRHandGesture
import com.htc.vr.client.VRHandManager
import com.htc.vr.client.VRHandTracking
import com.htc.vr.core.IComponentClient
import java.nio.ByteBuffer
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

/**
 * Event codes passed to pushEvent when a service reports an abnormal state; tracking and gesture
 * use different codes so native can tell them apart.
 */
val Event_HandTracking_Abnormal = 31101
val Event_HandGesture_Abnormal = 31001

class ComponentBridge(val vrClient: VRClient) : AutoCloseable {
    private val TAG = javaClass.simpleName

    /**
     * The state argument is not used: a fresh state object is filled from the remote gesture
     * service and passed to native. Until initHandGesture assigns handGesture, changes are
     * dropped.
     */
    val gestureListener: VRHandGesture.Listener = object : VRHandGesture.Listener {
        override fun onChange(state: HandGestureState) {
            try {
                handGesture?.remote?.let { req ->
                    val localState = HandGestureState()
                    req.getState(localState)
                    nativeSetHandGestureState(localState)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // pushEvent forwards the event to native only while the module's start has completed with
        // true, so reports from an idle module are ignored.
        override fun onAbnormal() {
            try {
                handGesture?.pushEvent(Event_HandGesture_Abnormal, System.nanoTime())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    val trackingListener: VRHandTracking.Listener = object : VRHandTracking.Listener {
        override fun onAbnormal() {
            try {
                handTracking?.pushEvent(Event_HandTracking_Abnormal, System.nanoTime())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Stays 0 until the profile future delivers a profile; close passes whatever it holds, so 0
     * reaches nativeFreeProfile if no profile arrived.
     */
    var profilePtr: Long = 0

    var handTracking: HandTrackingJniModule? = null
    var handTrackingPtr: Long = 0

    var handGesture: HandGestureJniModule? = null
    var handGesturePtr: Long = 0

    init {
        // The death recipient only logs; no module or native handle is released here.
        vrClient.binder.linkToDeath(object : IBinder.DeathRecipient {
            override fun binderDied() {
                Logger.d(TAG + " VRClient is death.")
            }
        }, 0)

        // With no hand manager, neither module is requested and the hand fields keep null and 0.
        vrClient.handManager?.let {
            initHandTracking(it)
            initHandGesture(it)
        }

        vrClient.profileManager?.let {
            // The callback runs on whichever thread completes the future, so profilePtr may be set
            // after construction returns.
            it.acquireFirstAsync()?.thenAccept(object : Consumer<VRDevProfile> {
                override fun accept(prof: VRDevProfile?) {
                    prof?.let {
                        profilePtr = nativeSetProfile(it.load())
                    }
                }
            })
        }
    }

    /**
     * The native handle is stored before handTracking is assigned, so listener callbacks arriving
     * between the two steps still see null and are dropped. The died future only logs.
     */
    private fun initHandTracking(handManager: VRHandManager) {
        handManager.acquireHandTrackingAsync(trackingListener)
                .thenAccept {
                    Logger.d("[$TAG] acquireHandTrackingAsync thenAccept$it")
                    it?.let {
                        Logger.d("[$TAG] acquireHandTrackingAsync thenAccept$it")
                        HandTrackingJniModule(it).let {
                            Logger.d("[$TAG] HandTrackingJniModule apply")
                            handTrackingPtr = nativeSetHandTracking(it)
                            Logger.d("[$TAG] handTrackingPtr=$handTrackingPtr")
                            handTracking = it
                            it.remote.died.thenAccept {
                                Logger.d("[$TAG] HandTracking died")
                            }
                        }
                    }
                }
    }

    /**
     * Same sequence as initHandTracking, applied to the gesture service and its fields.
     */
    private fun initHandGesture(handManger: VRHandManager) {
        handManger.acquireHandGestureAsync(gestureListener)
                .thenAccept {
                    Logger.d("[$TAG] acquireHandGestureAsync thenAccept$it")
                    it?.let {
                        Logger.d("[$TAG] acquireHandGestureAsync thenAccept$it")
                        HandGestureJniModule(it).let {
                            Logger.d("[$TAG] HandGestureJniModule apply")
                            handGesturePtr = nativeSetHandGesture(it)
                            Logger.d("[$TAG] handGesturePtr=$handGesturePtr")
                            handGesture = it
                            it.remote.died.thenAccept {
                                Logger.d("[$TAG] HandGesture died")
                            }
                        }
                    }
                }
    }

    /**
     * Native handles are freed before the modules stop their remote services; a service never
     * acquired passes 0.
     */
    override fun close() {
        nativeFreeHandGesture(handGesturePtr)
        nativeFreeHandTracking(handTrackingPtr)
        nativeFreeProfile(profilePtr)

        handGesture?.close()
        handGesture = null

        handTracking?.close()
        handTracking = null
    }

    /**
     * Each module restarts only if native had started it, so modules native never started stay
     * idle.
     */
    fun onStart() {
        handGesture?.onActivityStart()
        handTracking?.onActivityStart()
    }

    fun onStop() {
        handGesture?.onActivityStop()
        handTracking?.onActivityStop()
    }

    companion object {
        @JvmStatic
        external fun nativePushEvent(ev: Int, ts: Long)
    }

    private external fun nativeSetHandTracking(client: IComponentClient): Long

    private external fun nativeFreeHandTracking(ptr: Long)

    private external fun nativeSetHandGesture(client: IComponentClient): Long

    private external fun nativeFreeHandGesture(ptr: Long)

    private external fun nativeSetHandGestureState(state: HandGestureState)

    private external fun nativeSetProfile(prof: DevProfile): Long

    private external fun nativeFreeProfile(ptr: Long)

    /**
     * The active future means: incomplete while no start attempt has finished, true after a
     * successful start, and false after a failed one. Stopping replaces it with a fresh incomplete
     * future.
     */
    open class JniModuleImpl(private val fnStart: () -> Boolean,
                             private val fnStop: () -> Unit,
                             private val fnGetBuffer: () -> ByteBuffer?,
                             private val abnormalEvent: Int,
                             private val fnRelease: () -> Unit)
        : IComponentClient,
            AutoCloseable {
        private val TAG = javaClass.simpleName

        // Set only from native's start result and cleared by native's stop; the lifecycle methods
        // act only while it is true.
        private var callByNative: Boolean = false

        // The thread is created and started on first use of mHandler, for example the first
        // scheduleStart or close.
        private val mThread by lazy {
            HandlerThread(TAG + "Wrorker").apply {
                start()
            }
        }
        private val mHandler: Handler by lazy {
            Handler(mThread.looper)
        }

        private var active = CompletableFuture<Boolean>()

        // Blocks the calling thread until the handler thread has run fnStart, or until an earlier
        // completed result is reused.
        override fun start(): Boolean {
            callByNative = scheduleStart().get()
            return callByNative
        }

        // Clearing the flag also stops onActivityStart from restarting the module.
        override fun stop() {
            if (callByNative) {
                scheduleStop()
                callByNative = false
            }
        }

        // active.get() blocks until a start attempt finishes; after a stop, active is a new
        // incomplete future, so this waits for the next start.
        override fun getBuffer(): ByteBuffer? = try {
            when (active.get()) {
                true -> fnGetBuffer()
                else -> null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }

        // Stop and release are queued before quitSafely, which lets already queued messages run;
        // join then waits for the thread to finish them.
        override fun close() {
            Logger.d("[$TAG] close +")
            scheduleStop()
            mHandler.post(object : Runnable {
                override fun run() {
                    try {
                        fnRelease()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
            mThread.quitSafely()
            mThread.join()
            Logger.d("[$TAG] close -")
        }

        // If active is already complete when the task runs, fnStart is not called again and the
        // earlier result is returned. An exception from fnStart is recorded as false.
        private fun scheduleStart(): CompletableFuture<Boolean> {
            Logger.d("[$TAG] scheduleStart +")
            mHandler.post(object : Runnable {
                override fun run() {
                    if (active.isDone) {
                        return;
                    }
                    Logger.d("[$TAG] scheduleStart complete + ")
                    try {
                        active.complete(fnStart())
                    } catch (ex: Exception) {
                        active.complete(false)
                        ex.printStackTrace()
                    }
                    Logger.d("[$TAG] scheduleStart complete - ")
                }
            })
            Logger.d("[$TAG] scheduleStart -")
            return active
        }

        // Synchronized on the module so concurrent stops see and replace the same future. If no
        // start has finished, nothing happens; active.get() cannot block here because isDone was
        // checked.
        private fun scheduleStop() {
            synchronized(this, {

                Logger.d("[$TAG] active isDone=${active.isDone}")

                when (active.isDone) {
                    false -> return
                    else -> Unit
                }

                Logger.d("[$TAG] scheduleStop +")
                when (active.get()) {
                    // A failed start gets a fresh future so the next scheduleStart tries fnStart
                    // again; fnStop is not run.
                    false -> {
                        active = CompletableFuture()
                        return@synchronized
                    }
                    else -> {
                        active = CompletableFuture()
                        mHandler.post(object : Runnable {
                            override fun run() {
                                try {
                                    fnStop()
                                } catch (ex: Exception) {
                                    Logger.e("[$TAG]", ex)
                                    ex.printStackTrace()
                                }
                            }
                        })
                    }
                }
                Logger.d("[$TAG] scheduleStop -")
            })
        }

        // A false restart result is passed to pushEvent with this module's abnormal code, but
        // pushEvent forwards it only while active is true.
        fun onActivityStart() {
            if (callByNative) {
                scheduleStart().thenApply {
                    Logger.d("[$TAG] scheduleStart theApply +")
                    if (!it) {
                        Logger.e("[$TAG] restart fail when actvity onStart.")
                        pushEvent(abnormalEvent, System.nanoTime())
                    }
                    Logger.d("[$TAG] scheduleStart thenApply -")
                }
            }
        }

        fun onActivityStop() {
            if (callByNative) {
                scheduleStop()
            }
        }

        // The task runs on the handler thread after any queued start or stop; getNow(false) treats
        // a pending start as inactive. For example, an event queued behind a successful start is
        // forwarded.
        fun pushEvent(event: Int, timestamp: Long) {
            mHandler.post(object : Runnable {
                override fun run() {
                    when (active.getNow(false)) {
                        true -> nativePushEvent(event, timestamp)
                        else -> Unit
                    }
                }
            })
        }
    }

    /**
     * Routes each module step to the remote tracking service, so getBuffer returns that service's
     * buffer.
     */
    class HandTrackingJniModule(val remote: VRHandTracking) :
            JniModuleImpl(fnStart = { remote.start() },
                    fnStop = { remote.stop() },
                    fnGetBuffer = { remote.buffer },
                    abnormalEvent = Event_HandTracking_Abnormal,
                    fnRelease = { remote.release() })

    /**
     * fnGetBuffer always yields null, so getBuffer on a gesture module returns null; gesture data
     * reaches native through nativeSetHandGestureState instead.
     */
    class HandGestureJniModule(val remote: VRHandGesture) :
            JniModuleImpl(fnStart = { remote.start() },
                    fnStop = { remote.stop() },
                    fnGetBuffer = { null },
                    abnormalEvent = Event_HandGesture_Abnormal,
                    fnRelease = { remote.release() })
}
