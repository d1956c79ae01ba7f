/*
 * Both hands' gestures at one time; a zero timestamp is taken as the time the state is published.
 */
package com.htc.vr

class HandGestureState(val left: Gesture = Gesture(), val right: Gesture = Gesture(), val timestamp: Long = 0L) {

    /** A hand's gesture, as the number the server knows it by. */
    data class Gesture(val value: Int = 0)
}
