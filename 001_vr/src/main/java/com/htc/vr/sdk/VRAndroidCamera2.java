/*
 * startCamera checks the request, picks a camera, and then blocks the caller for up to
 * OPEN_TIMEOUT_MS while openCamera completes on a private HandlerThread. Once the device opens,
 * startSession builds the reader and a repeating preview on that same thread, and each frame is
 * converted and delivered there. stopCamera releases the session, the device, the reader and the
 * thread, and it is also the cleanup path for every failure in startCamera. The size and intrinsic
 * queries read the camera characteristics anew on each call and need no open camera. mCamera and
 * mReader are written both on the caller's thread and on the camera thread.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Camera source built on the camera2 API, used from API level 22. It opens the first back-facing
 * camera (or the first camera), streams YUV_420_888 frames of the requested size through an
 * ImageReader on its own thread, and passes each frame to the callback as NV21 bytes, the format
 * the legacy source delivers. Methods return VRCamera.CAMERASTATE_* codes.
 */
public class VRAndroidCamera2 extends VRCamera {
    private static final String TAG = "VRAndroidCamera2";
    /**
     * How long startCamera waits for onOpened, onDisconnected or onError before it gives up with
     * CAMERASTATE_CAN_NOT_LOCK_CAMERA.
     */
    private static final long OPEN_TIMEOUT_MS = 3000;

    private CameraManager mManager;
    private HandlerThread mThread;
    private Handler mHandler;
    private CameraDevice mCamera;
    private CameraCaptureSession mSession;
    private ImageReader mReader;

    public VRAndroidCamera2(Context context) {
        super(context);
    }

    /**
     * Also sets mManager, which getOutputSizes and getCameraIntrinsic then rely on, so it must run
     * before them. Returns the first camera whose facing is back, else the first id listed, else
     * null when no camera is listed.
     */
    private String findCameraId() throws CameraAccessException {
        mManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        String[] ids = mManager.getCameraIdList();
        for (String id : ids) {
            Integer facing = mManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            // A camera that reports no facing is skipped instead of being unboxed.
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        return ids.length > 0 ? ids[0] : null;
    }

    private Size[] getOutputSizes(String id) throws CameraAccessException {
        StreamConfigurationMap map = mManager.getCameraCharacteristics(id)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Either the map or its list of sizes may be null. Both cases become an empty array, so
        // callers can iterate and search without checks.
        Size[] sizes = (map == null) ? null : map.getOutputSizes(ImageFormat.YUV_420_888);
        return (sizes == null) ? new Size[0] : sizes;
    }

    @Override
    public int startCamera(int width, int height, VRCameraCallback callback) {
        Log.i(TAG, String.format("startCamera, width = %d, height =%d", width, height));
        // A non-null mCamera means an earlier start succeeded and stopCamera has not run since.
        if (mCamera != null) {
            return CAMERASTATE_ALREADY_IN_USE;
        }
        // Rejects sizes that are zero, negative or above the preview limits before the camera
        // service is touched.
        if (width <= 0 || height <= 0 || width > MAX_PREVIEW_WIDTH || height > MAX_PREVIEW_HEIGHT) {
            return CAMERASTATE_CONFIGURATION_ERROR;
        }
        try {
            String id = findCameraId();
            if (id == null) {
                return CAMERASTATE_SERVICE_NOT_FOUND;
            }
            // Size.equals compares width and height, so only an exact YUV_420_888 output size
            // passes. For example, 1280x720 is rejected when the camera lists only 1280x960 and
            // 640x480.
            if (!Arrays.asList(getOutputSizes(id)).contains(new Size(width, height))) {
                Log.w(TAG, String.format("Preview size invalid, width = %d, height =%d", width, height));
                return CAMERASTATE_CONFIGURATION_ERROR;
            }
            mCameraCallback = callback;
            mWidth = width;
            mHeight = height;
            // Frames arrive as YUV_420_888 but pass through toNV21 before delivery, so the format
            // reported to the callback is NV21.
            mImageFormat = ImageFormat.NV21;
            // The open callbacks, the reader listener and the repeating request all run on this
            // thread, so frames are never delivered on the caller's thread.
            mThread = new HandlerThread("VRCamera2");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());

            // Counted down by whichever of the three callbacks fires first, which releases the
            // await below.
            final CountDownLatch opened = new CountDownLatch(1);
            mManager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    mCamera = camera;
                    // The session is requested before the latch is released, but it is configured
                    // later and asynchronously. A SUCCESS return therefore does not mean frames
                    // are already flowing.
                    startSession();
                    opened.countDown();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    // mCamera stays null on this path, and the check after await turns that into
                    // CAMERASTATE_CAN_NOT_LOCK_CAMERA.
                    camera.close();
                    opened.countDown();
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.w(TAG, "Camera error " + error);
                    camera.close();
                    opened.countDown();
                }
            }, mHandler);
            // A timeout and an open that ended in disconnect or error both land here. stopCamera
            // then quits the thread and closes anything partly opened.
            if (!opened.await(OPEN_TIMEOUT_MS, TimeUnit.MILLISECONDS) || mCamera == null) {
                stopCamera();
                return CAMERASTATE_CAN_NOT_LOCK_CAMERA;
            }
            return CAMERASTATE_SUCCESS;
        } catch (SecurityException e) {
            stopCamera();
            return CAMERASTATE_PERMISSION_DENIED;
        } catch (CameraAccessException e) {
            stopCamera();
            return CAMERASTATE_CAMERA_ACCESS_EXCEPTION;
        } catch (InterruptedException e) {
            stopCamera();
            return CAMERASTATE_UNKNOWN;
        }
    }

    /**
     * Runs on the camera thread once the device is open: a repeating preview into the reader.
     */
    private void startSession() {
        // Two buffers are enough because acquireLatestImage drops older frames instead of queueing
        // them.
        mReader = ImageReader.newInstance(mWidth, mHeight, ImageFormat.YUV_420_888, 2);
        mReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // acquireLatestImage skips to the newest frame, closing older ones, and returns
                // null when none is ready.
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                byte[] frame = toNV21(image);
                // The image is closed right after copying, so the reader's buffer is free again
                // before the callback runs. The callback gets its own byte array.
                image.close();
                if (mCameraCallback != null) {
                    mCameraCallback.onFrameAvailable(frame, mWidth, mHeight, mImageFormat);
                }
            }
        }, mHandler);
        // Kept here, since stopCamera may clear the fields before the session is configured.
        final CameraDevice camera = mCamera;
        final Surface target = mReader.getSurface();
        try {
            // The reader's surface is the only output, so every captured frame reaches
            // onImageAvailable.
            camera.createCaptureSession(Arrays.asList(target),
                    new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mSession = session;
                    try {
                        CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(target);
                        // A null capture callback, because only the frames are used, not the
                        // per-capture results.
                        session.setRepeatingRequest(builder.build(), null, mHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        Log.w(TAG, "Error on preview request: " + e.getMessage());
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    // No frames will arrive in this case. The device stays open until stopCamera.
                    Log.w(TAG, "Camera session configuration failed");
                }
            }, mHandler);
        } catch (CameraAccessException e) {
            Log.w(TAG, "Error on capture session: " + e.getMessage());
        }
    }

    /**
     * Copies pixel by pixel using each plane's row and pixel strides, so it handles both packed
     * and interleaved chroma planes. The output is the full Y plane followed by V,U pairs at
     * quarter resolution. For a 4x2 image that is 8 Y bytes, then V0 U0 V1 U1: 12 bytes, which
     * equals w*h*3/2.
     */
    private byte[] toNV21(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] out = new byte[w * h * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        int pos = 0;
        ByteBuffer y = planes[0].getBuffer();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                out[pos++] = y.get(row * planes[0].getRowStride() + col * planes[0].getPixelStride());
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        // YUV_420_888 subsamples chroma by two in each direction, giving h/2 rows of w/2 samples.
        // NV21 puts V before U in each pair.
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                out[pos++] = v.get(row * planes[2].getRowStride() + col * planes[2].getPixelStride());
                out[pos++] = u.get(row * planes[1].getRowStride() + col * planes[1].getPixelStride());
            }
        }
        return out;
    }

    @Override
    public void stopCamera() {
        // Each field is nulled once it is released, so a second call, or a call after a failed
        // start, skips the parts already gone.
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        if (mReader != null) {
            // Closed on the camera thread, so a frame it is converting keeps its planes.
            mHandler.post(mReader::close);
            mReader = null;
        }
        if (mThread != null) {
            // quitSafely lets messages already posted, including the reader close above, run
            // before the looper stops.
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }

    /**
     * Picks the output size whose height is closest to DEFAULT_HEIGHT; the earlier one wins a tie.
     * Returns false when no camera or size can be read.
     */
    private boolean querySuitableSize() {
        try {
            String id = findCameraId();
            if (id == null) {
                return false;
            }
            // MAX_VALUE means no size has been seen yet. It survives the loop only when the list
            // is empty, and that case returns false with suitableWidth and suitableHeight
            // unchanged.
            int smallestDiff = Integer.MAX_VALUE;
            for (Size size : getOutputSizes(id)) {
                if (abs(size.getHeight(), VRAndroidCamera.DEFAULT_HEIGHT) < smallestDiff) {
                    smallestDiff = abs(size.getHeight(), VRAndroidCamera.DEFAULT_HEIGHT);
                    suitableWidth = size.getWidth();
                    suitableHeight = size.getHeight();
                }
            }
            return smallestDiff != Integer.MAX_VALUE;
        } catch (CameraAccessException e) {
            Log.w(TAG, "Preview size query failure: " + e.getMessage());
            return false;
        }
    }

    @Override
    public int getFrameWidth() {
        // Each call runs the query again, so a camera that cannot be read gives INVALID_FRAMESIZE
        // even if an earlier call succeeded.
        return querySuitableSize() ? suitableWidth : VRAndroidCamera.INVALID_FRAMESIZE;
    }

    @Override
    public int getFrameHeight() {
        return querySuitableSize() ? suitableHeight : VRAndroidCamera.INVALID_FRAMESIZE;
    }

    /**
     * The lens calibration [fx, fy, cx, cy, s], or null where the camera does not report it or the
     * API level, below 23, has no such key.
     */
    @Override
    public float[] getCameraIntrinsic() {
        try {
            // findCameraId also sets mManager, which the lookup below needs.
            String id = findCameraId();
            return (id == null || Build.VERSION.SDK_INT < 23) ? null
                    : mManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION);
        } catch (CameraAccessException e) {
            return null;
        }
    }
}
