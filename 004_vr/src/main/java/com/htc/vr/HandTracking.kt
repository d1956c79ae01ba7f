/*
 * One hand tracking frame: each hand's palm position and orientation, the joints of its fingers
 * and, when known, its velocities. A hand that is not tracked is null; a zero timestamp is taken
 * as the time the frame is published.
 */
package com.htc.vr

class HandTracking(val left: Hand? = Hand(), val right: Hand? = Hand(), val timestamp: Long = 0L)

class Hand(
        val thumb: Finger = Finger(),
        val index: Finger = Finger(),
        val middle: Finger = Finger(),
        val ring: Finger = Finger(),
        val pinky: Finger = Finger(),
        val position: Vector3 = Vector3.identity,
        val orientation: Quaternion = Quaternion(),
        var linearVelocity: Vector3? = null,
        var angularVelocity: Vector3? = null)

/** A finger's joints from the lowest to the tip. */
class Finger(
        val joint1: Vector3 = Vector3.identity,
        val joint2: Vector3 = Vector3.identity,
        val joint3: Vector3 = Vector3.identity,
        val tip: Vector3 = Vector3.identity)
