/*
 * The vector and rotation of the hand models, and their raw FlatBuffers structs. Each writeRaw
 * writes its struct inline at the builder's current place and returns its offset.
 */
package com.htc.vr

import com.google.flatbuffers.FlatBufferBuilder
import com.htc.vr.fbs.RawQuaternion
import com.htc.vr.fbs.RawVector3

data class Vector3(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f) {
    companion object {
        /** The zero vector. */
        @JvmField
        val identity = Vector3()
    }
}

/** A rotation as a unit quaternion; the default is no rotation. */
data class Quaternion(val x: Float = 0f, val y: Float = 0f, val z: Float = 0f, val w: Float = 1f)

fun writeRaw(vector: Vector3, builder: FlatBufferBuilder): Int =
        RawVector3.createRawVector3(builder, vector.x, vector.y, vector.z)

fun writeRaw(rotation: Quaternion, builder: FlatBufferBuilder): Int =
        RawQuaternion.createRawQuaternion(builder, rotation.x, rotation.y, rotation.z, rotation.w)
