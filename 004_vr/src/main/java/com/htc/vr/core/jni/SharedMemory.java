/*
 * The shared memory a server hands to a component in a bundle, under "sharedMemory".
 */
package com.htc.vr.core.jni;

import android.os.Bundle;

public final class SharedMemory {

    static final String KEY = "sharedMemory";

    final android.os.SharedMemory memory;

    private SharedMemory(android.os.SharedMemory memory) {
        this.memory = memory;
    }

    public static SharedMemory from(Bundle bundle) {
        return new SharedMemory(bundle.getParcelable(KEY));
    }
}
