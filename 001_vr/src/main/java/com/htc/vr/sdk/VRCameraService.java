/*
 * Wraps one VRCamera and forwards its preview frames to native code, tagged with the handle of the
 * caller that started the camera. The camera is created lazily on first use and chosen by API
 * level. The alreadyInUse flag lets only one start succeed until a stop, and stopCamera(handle)
 * stops only for the owner's handle. initNative is called in the constructor, and shutdownNative
 * is called by clean() after it stops the camera.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class VRCameraService {

    private static final String TAG = "VRCameraService";
    private static Context mContext = null;

    private VRCamera mVRCamera = null;
    private int screenWidth, screenHeight;
    private long mHandle;

    public native void onCameraFrameAvailable(final byte[] frame, final int width, final int height, final long handle, final int format);
    public native void initNative();
    public native void shutdownNative();
    private int  mPreviewWidth;
    private int  mPreviewHeight;
    private boolean alreadyInUse;
    private boolean stopCameraWhilePause;

    private static VRCameraService mVRCameraService = null;

    public VRCameraService(Context context) {
        Log.v(TAG, "VRCameraService ctor");
        if(context != mContext) {
            mContext = context;
        }
        alreadyInUse = false;
        stopCameraWhilePause = false;
        initNative();
    }

    public void clean() {
        stopCamera();
        shutdownNative();
    }

    /**
     * Reads mHandle at each frame, so every frame carries the handle of the current owner rather
     * than the one set when this callback was created.
     */
    private VRCamera.VRCameraCallback mCallback = new VRCamera.VRCameraCallback() {
        @Override
        public void onFrameAvailable(final byte[] frame, final int width, final int height, final int format) {
            onCameraFrameAvailable(frame, width, height, mHandle, format);
        }
    };

    public int startCamera(int width, int height, long handle) {
        // A refused start (ALREADY_IN_USE) leaves the handle of the camera's owner, which a later
        // stopCamera(handle) is compared with.
        if(!alreadyInUse) {
            mHandle = handle;
        }

        mPreviewWidth = width;
        mPreviewHeight = height;

        return startCamera(mPreviewWidth, mPreviewHeight, mCallback);
    }

    /**
     * Refuses at once while the camera runs. Otherwise it creates the camera if needed and reports
     * UNKNOWN when none could be made. It marks the camera in use only when the back end returns
     * SUCCESS, so a failed start leaves the service free for another try.
     */
    private int startCamera(int width, int height, VRCamera.VRCameraCallback cb) {

        Log.d(TAG, String.format("startCamera, width = %d, height =%d", width, height));
        if(alreadyInUse) {
            return VRCamera.CAMERASTATE_ALREADY_IN_USE;
        }

        if(mVRCamera == null) {
            getCameraInstance();
        }

        int ret = VRCamera.CAMERASTATE_SUCCESS;
        if(mVRCamera == null) {
            ret = VRCamera.CAMERASTATE_UNKNOWN;
        } else {
            ret = mVRCamera.startCamera(width, height, cb);
        }

        if(ret == VRCamera.CAMERASTATE_SUCCESS) {
            alreadyInUse = true;
        } else {
            alreadyInUse = false;
        }
        Log.d(TAG, String.format("startCamera, ret is %d", ret));
        return ret;
    }

    /**
     * mHandle starts at 0, so before any start a call with handle 0 matches and stops. Any other
     * mismatch is refused with PERMISSION_DENIED and leaves the camera as it was.
     */
    public int stopCamera(long handle) {
        if(handle == mHandle) {
            stopCamera();
            return VRCamera.CAMERASTATE_SUCCESS;
        } else {
            Log.w(TAG, String.format("Attending to use invalid handle (%d) to stop camera, skip it!", handle));
            return VRCamera.CAMERASTATE_PERMISSION_DENIED;
        }
    }
    private void stopCamera() {

        if(mVRCamera == null) {
            getCameraInstance();
        }

        if(mVRCamera!=null) {
            mVRCamera.stopCamera();
        }

        alreadyInUse = false;

        // After stopping, native code receives an empty frame with zero size, handle 0 and format
        // 0.
        onCameraFrameAvailable(new byte[]{}, 0, 0, 0L, 0);

    }

    /**
     * Returns the back end's current width, or the last value read (0 at first) when no camera can
     * be created.
     */
    public int getFrameWidth() {

        if(mVRCamera == null) {
            getCameraInstance();
        }

        if(mVRCamera!=null) {
            screenWidth = mVRCamera.getFrameWidth();
        }
        Log.i(TAG, String.format("getFrameWidth return frame width = %d", screenWidth));
        return screenWidth;
    }

    public int getFrameHeight() {

        if(mVRCamera == null) {
            getCameraInstance();
        }

        if(mVRCamera!=null) {
            screenHeight = mVRCamera.getFrameHeight();
        }
        Log.i(TAG, String.format("getFrameHeight return frame width = %d", screenHeight));
        return screenHeight;
    }

    public float[] getCameraIntrinsic() {
        if(mVRCamera == null) {
            getCameraInstance();
        }

        // Null when no camera could be created.
        return (mVRCamera == null)? null : mVRCamera.getCameraIntrinsic();
    }

    /**
     * Build.VERSION.SDK_INT 22 or higher selects VRAndroidCamera2, and lower selects
     * VRAndroidCamera. A null context yields null and leaves mVRCamera unset, so a later call
     * tries again.
     */
    private VRCamera getCameraInstance() {
        if(mVRCamera==null) {
            if(mContext==null) {
                Log.e(TAG, String.format("Context is null, cant create camera instance"));
                return null;
            } else {
                Log.i(TAG, String.format("API Level is %d, create Camera instance and get suitable size", Build.VERSION.SDK_INT));
                if (Build.VERSION.SDK_INT >= 22) {
                    mVRCamera  = new VRAndroidCamera2(mContext);
                } else {
                    mVRCamera  = new VRAndroidCamera(mContext);
                }
            }
        }

        return mVRCamera;
    }

    /**
     * Stops only a running camera, and records that it was stopped during pause.
     */
    public void onPause() {
        Log.v(TAG, "onPause");
        if(alreadyInUse) {
            stopCamera();
            stopCameraWhilePause = true;
        }
    }
    public void onResume() {
    }
}
