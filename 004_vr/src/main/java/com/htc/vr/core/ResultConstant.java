/*
 * Result codes that a component sends to the server's ResultReceiver.
 */
package com.htc.vr.core;

public final class ResultConstant {

    private ResultConstant() {
    }

    public static final class HandGesture {
        /** A hand's gesture changed; the bundle holds its "timestamp". */
        public static final int changed = 1;

        private HandGesture() {
        }
    }
}
