/*
 * Publishes hand tracking frames into a lock-free buffer over shared memory. updateData serializes
 * each frame into a FlatBuffer that holds a timestamp and an optional table per hand, then copies
 * it into the one reusable snapshot and commits it. Unlike the gesture context, it sends nothing
 * to the receiver. Restriction writes an empty frame and then drops all later updates.
 */
package com.htc.vr.component

import android.os.ResultReceiver

import com.google.flatbuffers.FlatBufferBuilder
import com.htc.vr.Finger
import com.htc.vr.Hand
import com.htc.vr.HandTracking
import com.htc.vr.Vector3
import com.htc.vr.core.Logger
import com.htc.vr.core.jni.LockFreeBuffer
import com.htc.vr.core.jni.SharedMemory
import com.htc.vr.fbs.RawHand
import com.htc.vr.fbs.RawHandTracking
import com.htc.vr.writeRaw

/**
 * it is created while [HandTrackerBinder] starts with sharedMemory
 *
 * to submit data via [updateData].
 */
class HandTrackerContext(val receiver: ResultReceiver, shmem: SharedMemory): AutoCloseable {

    internal val lockFreeBuffer: LockFreeBuffer
    private val mSnapshot: LockFreeBuffer.Snapshot

    private var mRestrict = false

    init {
        val maxSize = maxDataSize
        lockFreeBuffer = LockFreeBuffer.create(shmem, intArrayOf(maxSize))
        // Unlike the gesture context, the snapshot is not prefilled before the first update.
        mSnapshot = lockFreeBuffer.createSnapshot()
    }

    fun updateData(data: HandTracking, nanoTime: Long) {
        if (mRestrict) {
            Logger.e("HandTracking is restricted")
            return
        }
        mSnapshot.apply {
            val builder = getBufferBuilder(data, nanoTime)
            byteBuffer.apply {
                position(0)
                put(builder.dataBuffer())
            }
        }.commit()
    }

    fun setRestriction(restrict: Boolean) {
        if (mRestrict == restrict) {
            return
        }
        if (restrict) {
            // Writes a frame with both hands null and timestamp 0 before the flag blocks further
            // updates.
            updateData(HandTracking(null, null, 0L), 0L)
        }
        mRestrict = restrict
    }

    override fun close() {
        lockFreeBuffer.close()
    }

    companion object {

        /**
         * Both bone vectors are finished before any hand table starts, because a FlatBuffers
         * builder cannot nest object construction. A null hand yields null offsets, and its field
         * is left out.
         */
        private fun getBufferBuilder(data: HandTracking, nanoTime: Long): FlatBufferBuilder {
            val builder = FlatBufferBuilder()
            builder.clear()
            val leftBones = createBonesFbs(builder, data.left)
            val rightBones = createBonesFbs(builder, data.right)
            val leftHnad = createHandFbs(builder, data.left, leftBones)
            val rightHnad = createHandFbs(builder, data.right, rightBones)

            RawHandTracking.startRawHandTracking(builder)
            RawHandTracking.addTimestamp(builder, nanoTime)
            leftHnad?.let { RawHandTracking.addLeft(builder, it) }
            rightHnad?.let { RawHandTracking.addRight(builder, it) }
            builder.finish(RawHandTracking.endRawHandTracking(builder))

            return builder
        }

        //
        // tip -> joint3 -> joint2 -> joint1(lowest)
        //
        private fun createFingerFbs(builder: FlatBufferBuilder, finger: Finger) {
            // FlatBuffers builds vectors back to front, so joint1, written last, ends up first
            // within the finger.
            writeRaw(finger.tip, builder)
            writeRaw(finger.joint3, builder)
            writeRaw(finger.joint2, builder)
            writeRaw(finger.joint1, builder)
        }

        //
        // pinky -> ring -> middle -> index -> thumb (lowest) + palm(lowest, alone)
        //
        private fun createBonesFbs(builder: FlatBufferBuilder, hand: Hand?): Int? = builder.run {
            hand?.run {
                // Five fingers of four joints plus the palm give the 21 elements declared. Because
                // the builder prepends, element 0 is the palm and the thumb follows.
                RawHand.startBonesVector(builder, 21)

                createFingerFbs(builder, pinky)
                createFingerFbs(builder, ring)
                createFingerFbs(builder, middle)
                createFingerFbs(builder, index)
                createFingerFbs(builder, thumb)

                writeRaw(position, builder) // palm
                endVector()
            }
        }

        private fun createHandFbs(builder: FlatBufferBuilder,
                                  hand: Hand?,
                                  bones: Int?): Int? = builder.run {
            hand?.run {
                // Orientation is always written. Velocities are added only when non-null, and
                // bones only when a vector was built.
                RawHand.startRawHand(builder)

                bones?.let { RawHand.addBones(builder, it) }

                RawHand.addOrientation(builder, writeRaw(orientation, builder))
                linearVelocity?.run { RawHand.addLinearVel(builder, writeRaw(this, builder)) }
                angularVelocity?.run { RawHand.addAngularVel(builder, writeRaw(this,builder)) }

                RawHand.endRawHand(builder)
            }
        }

        val maxDataSize: Int
            get() {
                // Sets both velocities on each hand so the optional velocity fields are included
                // in the sized frame; the safe calls skip a null hand.
                val data = HandTracking()
                data.left?.angularVelocity = Vector3.identity
                data.left?.linearVelocity = Vector3.identity
                data.right?.angularVelocity = Vector3.identity
                data.right?.linearVelocity = Vector3.identity

                val builder= getBufferBuilder(data, 1L)
                val maxBuffer = builder.dataBuffer()
                val maxSize = LockFreeBuffer.calculateSize(maxBuffer.remaining())
                Logger.i("HandTracker maxSize $maxSize")
                return maxSize.toInt()
            }
    }
}
