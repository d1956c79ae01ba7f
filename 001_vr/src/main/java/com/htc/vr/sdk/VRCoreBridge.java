package com.htc.vr.sdk;

import android.app.Activity;
import android.os.ParcelFileDescriptor;
import android.util.Log;

/**
 * Java side of the native VR client. The decorator tells it the activity's lifecycle and, once
 * the server is connected, gives it the Actions through which native code asks the server for its
 * connection: makeConnection blocks until setActions has supplied them.
 */
public class VRCoreBridge {
    private static final String TAG = "VRCoreBridge";
    private static Actions sActions;
    private static final Object sActionsLock = new Object();

    public interface Actions {
        ParcelFileDescriptor makeConnection();
    }

    private static native void nativeActivityCreate(Activity activity);
    private static native void nativeActivityResume();
    private static native void nativeActivityPause();

    public static void setActions(Actions actions) {
        Log.d(TAG, "setActions");
        synchronized (sActionsLock) {
            sActions = actions;
            sActionsLock.notifyAll();
        }
    }

    public static void notifyActivityCreate(Activity activity) {
        nativeActivityCreate(activity);
    }

    public static void notifyActivityResume() {
        nativeActivityResume();
    }

    public static void notifyActivityPause() {
        nativeActivityPause();
    }

    /**
     * Called by native code: the server connection as a detached file descriptor, or -1.
     */
    private static int makeConnection() {
        synchronized (sActionsLock) {
            while (sActions == null) {
                try {
                    sActionsLock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        ParcelFileDescriptor pfd = sActions.makeConnection();
        return pfd != null ? pfd.detachFd() : -1;
    }
}
