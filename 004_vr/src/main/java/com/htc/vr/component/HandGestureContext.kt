/*
 * Publishes hand gesture states into a lock-free buffer over shared memory and tells the receiver
 * when a gesture changes. The binder creates it at start. updateData serializes each state into a
 * FlatBuffer, copies it into the one reusable snapshot and commits it, then compares the gesture
 * values with the cached last state. Once restricted, updates are logged and dropped.
 */
package com.htc.vr.component

import android.os.Bundle
import android.os.ResultReceiver

import com.google.flatbuffers.FlatBufferBuilder
import com.htc.vr.HandGestureState
import com.htc.vr.core.Logger
import com.htc.vr.core.ResultConstant
import com.htc.vr.core.jni.LockFreeBuffer
import com.htc.vr.core.jni.SharedMemory
import com.htc.vr.fbs.RawHandGestureState

/**
 * it is created while [HandGestureBinder] starts with sharedMemory
 *
 * to submit data via [updateData].
 */
class HandGestureContext(val receiver: ResultReceiver, shmem: SharedMemory): AutoCloseable {

    /**
     * Holds a single region whose size is maxDataSize.
     */
    val lockFreeBuffer: LockFreeBuffer
    private val mSnapshot: LockFreeBuffer.Snapshot

    private var cache: HandGestureState = HandGestureState()

    private var mRestrict = false

    init {
        val maxSize = maxDataSize
        lockFreeBuffer = LockFreeBuffer.create(shmem, intArrayOf(maxSize))

        // Prefills the snapshot with a default state at timestamp 1; this write is not committed
        // here.
        lockFreeBuffer.createSnapshot().also {
            val builder = getBufferBuilder(cache, 1L)
            it.byteBuffer.apply {
                position(0)
                put(builder.dataBuffer())
            }
        }.let { mSnapshot = it }
    }

    fun updateData(data: HandGestureState, nanoTime: Long) {
        if (mRestrict) {
            Logger.e("HandTracking is restricted")
            return
        }

        val builder = getBufferBuilder(data, nanoTime)
        mSnapshot.apply {
            byteBuffer.apply {
                position(0)
                put(builder.dataBuffer())
            }
        }.commit()

        // Only a change in either hand's gesture value triggers a send; a change in timestamp
        // alone is written without notice. Because the cache starts as a default state, a first
        // update with default values sends nothing.
        if (cache.right.value != data.right.value
                || cache.left.value != data.left.value) {
            val code = ResultConstant.HandGesture.changed
            val bundle = Bundle().apply {
                putLong("timestamp", nanoTime)
            }

            receiver.send(code, bundle)
        }
        cache = data
    }

    fun setRestriction(restrict: Boolean) {
        if (mRestrict == restrict) {
            return
        }
        // Writes a default state with timestamp 0 while still unrestricted, so it gets through
        // before later updates are dropped.
        if (restrict) {
            updateData(HandGestureState(), 0L)
        }
        mRestrict = restrict
    }

    override fun close() {
        lockFreeBuffer.close()
    }

    companion object {

        private fun getBufferBuilder(data: HandGestureState, nanoTime: Long): FlatBufferBuilder {
            val builder = FlatBufferBuilder()
            builder.clear()

            RawHandGestureState.startRawHandGestureState(builder)

            RawHandGestureState.addTimestamp(builder, nanoTime)
            RawHandGestureState.addRight(builder, data.right.value)
            RawHandGestureState.addLeft(builder, data.left.value)
            builder.finish(RawHandGestureState.endRawHandGestureState(builder))

            return builder
        }

        /**
         * Recomputed on each access by serializing a default state and sizing it with
         * LockFreeBuffer.calculateSize.
         */
        val maxDataSize: Int
            get() {
                val builder= getBufferBuilder(HandGestureState(), 1L)
                val maxBuffer = builder.dataBuffer()
                val maxSize = LockFreeBuffer.calculateSize(maxBuffer.remaining())
                Logger.i("HandGesture maxSize $maxSize")
                return maxSize.toInt()
            }
    }
}
