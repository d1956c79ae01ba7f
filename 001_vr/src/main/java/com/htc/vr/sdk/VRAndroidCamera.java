/*
 * Implements VRCamera on the legacy android.hardware.Camera API. startCamera opens the default
 * camera, checks the requested preview size against the supported list and applies it, then
 * attaches an off-screen SurfaceTexture as the preview target. It also registers this object as
 * the preview callback, so each frame is forwarded to the VRCameraCallback with the stored width,
 * height and format. stopCamera releases the camera and the texture, and finalize calls it as a
 * last resort. getFrameWidth and getFrameHeight share one query that opens a temporary camera,
 * picks the supported size whose height is nearest DEFAULT_HEIGHT, and caches the result.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class VRAndroidCamera extends VRCamera implements Camera.PreviewCallback {
    private static final String TAG = "VRAndroidCamera";
    /**
     * Null means no camera is open; startCamera uses this to refuse a second start.
     */
    Camera mCamera;
    SurfaceTexture mCameraTexture;    //A camera texture will be used to receive camera frames
    static final int DEFAULT_HEIGHT = 720;
    static final int INVALID_FRAMESIZE = -1;
    /**
     * Starting difference for the size search, larger than any real height gap, so the first
     * supported size is always taken before later ones compete.
     */
    static final int FRAME_DIFF_MAXIMUM = 99999;

    /**
     * Set only after a successful query, so a failed query is retried on the next getFrameWidth or
     * getFrameHeight call.
     */
    private boolean bQuerySize = false;
    public VRAndroidCamera(Context cx) {
        super(cx);
    }

    /**
     * Returns 0 on success. Returns 2 for negative sizes, sizes above 1920x1080, sizes that are
     * not exactly one of the supported preview sizes, or parameters the camera rejects. The
     * matched size is then applied as the preview size.
     */
    private int setCameraParams(int width, int height) {
        int ret = 0;   //VR_NO_ERROR;

        // The do/while(false) block lets each failed check break straight to the single return
        // with ret already set.
        do {
            if (width < 0 || height < 0) {
                ret = 2;   //VR_ERROR_INVALID_PARAM;
                break;
            }

            //TODO Check other limitation
            if (width > MAX_PREVIEW_WIDTH || height > MAX_PREVIEW_HEIGHT) {
                ret = 2;   //VR_ERROR_INVALID_PARAM;
                break;
            }

            Camera.Parameters parms = mCamera.getParameters();

            // The requested size must be one of the supported preview sizes
            boolean bMatched = false;
            List<android.hardware.Camera.Size> mSizeList;
            mSizeList = parms.getSupportedPreviewSizes();
            // The loop always walks the whole list; the bMatched guard only keeps the first match
            // from being logged twice.
            for (int i = 0; i < mSizeList.size(); i ++) {
                android.hardware.Camera.Size size = mSizeList.get(i);
                if (!bMatched && size.width == width && size.height == height) {
                    Log.v(TAG, String.format("Support size [%d], width = %d, height =%d matched",
                            i, size.width, size.height));
                    bMatched = true;
                }
            }

            if (!bMatched) {
                Log.w(TAG, String.format("Preview size invalid, width = %d, height =%d",
                        width, height));
                ret = 2;   //VR_ERROR_INVALID_PARAM;
                break;
            }

            parms.setRecordingHint(true);
            parms.setVideoStabilization(false);

            //Assign size
            parms.setPreviewSize(width, height);
            // These fields are what onPreviewFrame reports alongside each frame's bytes.
            mWidth = width;
            mHeight = height;
            // The format is read back rather than set, so frames arrive in the camera's default
            // preview format.
            mImageFormat = parms.getPreviewFormat();

            try {
                mCamera.setParameters(parms);
            } catch (RuntimeException exception) {
                Log.d(TAG, "Error on set camera parameter: " + exception.getMessage());
                ret = 2;    //ServiceCamera::android::VR_ERROR_INVALID_PARAM;
                break;
            }

            Log.v(TAG, String.format("mWidth = %d, mHeight =%d",
                    mWidth, mHeight));
        } while (false);

        return ret;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames from any other Camera instance are dropped, because the stored size and format
        // would not describe them.
        if (camera == mCamera) {
            Log.v(TAG, String.format("Send data from onPreviewFrame with width = %d, height =%d, format =%d",
                    mWidth, mHeight, mImageFormat));
            mCameraCallback.onFrameAvailable(data, mWidth, mHeight, mImageFormat);
        } else {
            Log.w(TAG, String.format("invalid camera, width = %d, height =%d",
                    mWidth, mHeight));
        }
    }

    @Override
    public int startCamera(int width, int height, VRCameraCallback cb) {
        Log.i(TAG, String.format("startCamera, width = %d, height =%d",
                width, height));
        int ret = 0;    //VR_NO_ERROR;
        // Only a fresh start is handled; while a camera is already open the call returns the
        // can-not-open code without touching it.
        if (null == mCamera) {
            mCameraCallback = cb;

            //  Dummy SurfaceTexture
            mCameraTexture = new SurfaceTexture(123);
            if (null == mCameraTexture) {
                return 99;  //VR_ERROR_NO_MEMORY;
            }

            try {
                mCamera = Camera.open();
            } catch (RuntimeException exception) {
                Log.d(TAG, "Error on open camera: " + exception.getMessage());
                // stopCamera also releases the texture created above, leaving the object clean for
                // another startCamera attempt.
                stopCamera();
                return 7;   //ServiceCamera::android::VR_ERROR_CAN_NOT_OPEN
            }

            if (null == mCamera) {
                stopCamera();
                return 1; //ServiceCamera::android::VR_ERROR_NOT_FOUND;
            }

            // Any configuration failure releases everything and is returned unchanged to the
            // caller.
            ret = setCameraParams(width, height);
            if (ret != 0) {
                Log.w(TAG, String.format("Camera configuration setting fail, ret = %d",
                        ret));
                stopCamera();
                return ret;
            }
            /*
             * Try to setPreviewTexture.
             */
            try {
                mCamera.setPreviewTexture(mCameraTexture);
            } catch (IOException exception) {
                Log.d(TAG, "Error on setPreviewTexture: " + exception.getMessage());
                stopCamera();
                return 5;   //ServiceCamera::android::VR_ERROR_NO_MEDIA;
            }

            // The callback is registered before startPreview so the first frame already reaches
            // onPreviewFrame.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } else {
            return 7;   //ServiceCamera::android::VR_ERROR_CAN_NOT_OPEN
        }

        return ret;
    }

    @Override
    public void stopCamera() {
        if (mCamera != null) {
            // Clearing the callback before stopPreview and release ensures no frame is delivered
            // to this object after the camera is gone.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mCameraTexture != null) {
            mCameraTexture.release();
            mCameraTexture = null;
        }
    }

    @Override
    protected void finalize()
    {
        stopCamera();
    }

    /**
     * Opens a temporary camera and chooses the supported preview size with the smallest
     * abs(size.height, DEFAULT_HEIGHT). The strict < keeps the earlier entry on ties. The result
     * is stored in suitableWidth and suitableHeight.
     */
    private int getSuitableSize() {
        int ret = 0;
        do {
            // Once a size has been found it is reused without opening the camera again.
            if (bQuerySize) {
                break;
            }

            //  Open camera to query the suitable preview size
            Camera tmpCamera;
            try {
                // Camera.open() may throw when the camera is busy and returns null when no
                // back-facing camera exists; both cases are handled below.
                tmpCamera = Camera.open();
            } catch (RuntimeException exception) {
                Log.d(TAG, "Error on open camera: " + exception.getMessage());
                return 7;   //ServiceCamera::android::VR_ERROR_CAN_NOT_OPEN
            }

            if (null == tmpCamera) {
                ret = 1; //ServiceCamera::android::VR_ERROR_NOT_FOUND;
                break;
            }

            int smallestDiffHeight = FRAME_DIFF_MAXIMUM;
            Camera.Parameters parms = tmpCamera.getParameters();
            List<android.hardware.Camera.Size> mSizeList;
            mSizeList = parms.getSupportedPreviewSizes();
            for (int i = 0; i < mSizeList.size(); i ++) {
                android.hardware.Camera.Size size = mSizeList.get(i);
                Log.v(TAG, String.format("Support size [%d], width = %d, height =%d",
                        i, size.width, size.height));
                int stretchSize = abs(size.height, DEFAULT_HEIGHT);
                // Only a strictly smaller difference replaces the current choice, so the size
                // picked depends on the order of the supported list when distances tie.
                if (stretchSize < smallestDiffHeight) {
                    suitableHeight = size.height;
                    suitableWidth = size.width;
                    smallestDiffHeight = stretchSize;
                }
            }

            Log.v(TAG, String.format("Support size width = %d, height =%d matched",
                    suitableWidth, suitableHeight));
            // Released right away so it cannot block the Camera.open in startCamera.
            tmpCamera.release();
            tmpCamera = null;
            bQuerySize = true;
        } while (false);

        return ret;
    }

    @Override
    public int getFrameWidth() {
        // Both getters run the same cached query, so whichever is called first does the camera
        // work for both.
        int ret = getSuitableSize();
        if (ret != 0) {
            Log.w(TAG, String.format("Preview size query failure, ret =%d",
                    ret));
            // A failed query is reported as -1 instead of a size.
            return INVALID_FRAMESIZE;
        } else {
            Log.i(TAG, String.format("Camera2 Preview width =%d",
                    suitableWidth));
        }
        return suitableWidth;
    }

    @Override
    public int getFrameHeight() {
        int ret = getSuitableSize();
        if (ret != 0) {
            Log.w(TAG, String.format("Preview size query failure, ret =%d",
                    ret));
            return INVALID_FRAMESIZE;
        } else {
            Log.i(TAG, String.format("Camera2 Preview height =%d",
                    suitableHeight));
        }
        return suitableHeight;
    }

    @Override
    public float[] getCameraIntrinsic() {
        // No intrinsic parameters are available from this implementation, so callers always
        // receive null.
        return null;
    }
}
