/*
 * Base for camera back ends: a subclass opens a preview of a requested size, hands each frame with
 * its width, height and format to a VRCameraCallback, and reports frame size and camera
 * intrinsics. startCamera returns one of the CAMERASTATE codes below.
 */
package com.htc.vr.sdk;

import android.content.Context;

public abstract class VRCamera {

    private static final String TAG = "VRCamera";

    public static final int CAMERASTATE_SUCCESS = 0;
    public static final int CAMERASTATE_SERVICE_NOT_FOUND = 1;
    public static final int CAMERASTATE_CONFIGURATION_ERROR = 2;
    public static final int CAMERASTATE_PERMISSION_DENIED = 3;
    public static final int CAMERASTATE_CAN_NOT_LOCK_CAMERA = 4;
    public static final int CAMERASTATE_CAMERA_ACCESS_EXCEPTION = 5;
    public static final int CAMERASTATE_CAN_NOT_FIND_JAVA_CLASS = 6;
    public static final int CAMERASTATE_ALREADY_IN_USE = 7;
    public static final int CAMERASTATE_UNKNOWN = 99;

    protected int mWidth = 0;
    protected int mHeight = 0;

    /**
     * Upper bounds on preview size, available to subclasses when they pick a size.
     */
    protected static final int MAX_PREVIEW_WIDTH = 1920;
    protected static final int MAX_PREVIEW_HEIGHT = 1080;
    protected int mImageFormat;

    public interface VRCameraCallback {
        void onFrameAvailable(final byte[] frame, final int width, final int height, final int format);
    }

    protected VRCameraCallback mCameraCallback = null;
    protected Context mContext;
    protected int suitableWidth;
    protected int suitableHeight;

    /**
     * Absolute difference of two ints, e.g. abs(1280, 1920) and abs(1920, 1280) both give 640.
     */
    protected int abs(int a, int b) {
        return a > b ? a - b : b - a;
    }

    /**
     * A null context fails at once with NullPointerException, so mContext is never null after
     * construction.
     */
    public VRCamera(Context context) {
        if(context == null) {
            throw new NullPointerException("Context is null");
        }
        mContext = context;
    }

    public abstract int startCamera(int width, int height, VRCamera.VRCameraCallback callback);
    public abstract void stopCamera();
    public abstract int getFrameWidth();
    public abstract int getFrameHeight();
    public abstract float[] getCameraIntrinsic();
}
