package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * VRPlatform<br>
 *
 * The platform is a abstract class that provides several basic functions such
 * as gamepad events for its subclass to implement the functions.<br><br>
 *
 * Note: Do not invoke any public functions in this class directly unless this
 * class said so, even though those functions are public.
 *
 */
@SuppressWarnings("deprecation")
public abstract class VRPlatform {
    private final String TAG = "VRPlatform";
    /**
     * The Miracast screen status defines shut down the mirror screen.
     * @see #registerMirrorScreenSettingCallback(VRMiracastConnector.Callback)
     */
    public static final int MIRROR_SCREEN_OFF = -1;

    /**
     * The Miracast screen status defines mirror stereo screen.
     * @see #registerMirrorScreenSettingCallback(VRMiracastConnector.Callback)
     */
    public static final int MIRROR_SCREEN_STEREO = 0;

    /**
     * The Miracast screen status defines mirror mono screen.
     * @see #registerMirrorScreenSettingCallback(VRMiracastConnector.Callback)
     */
    public static final int MIRROR_SCREEN_MONO = 1;

    /**
     * The Miracast screen status defines distorted mirror mono screen.
     * @see #registerMirrorScreenSettingCallback(VRMiracastConnector.Callback)
     */
    public static final int MIRROR_SCREEN_DISTORTED_MONO = 2;

    /**
     * Screenshot request code: send the bitmap through the decorator.
     */
    private static final int REQUEST_SCREENSHOT_BITMAP = 0;

    /**
     * Screenshot request code: save the bitmap to Pictures/Screenshots.
     */
    private static final int REQUEST_SCREENSHOT_FILE = 1;

    protected Context mContext;                                               // Activity
    protected VRActivityDecorator mDecorator; // Adaptor
    private VRVrModeService mVrModeService = null;
    protected VRConfigServiceConnector mConfigServiceConnector = null;
    private VRMiracastConnector mMiracastConnector = null;
    /**
     * This is static, so it is shared by every VRPlatform instance. It holds the value from the
     * most recent onCreate that read the manifest successfully, and true before any has.
     */
    private static boolean mShowLoadingLogo = true;
    protected static String mVRPlatformType = "unknown";
    private boolean mNativeSDKInited = false;
    protected VRBaseServiceConnector mConnector = null;

    /**
     * Init pointer of BaseOverlay and Apploader
     *
     * @param assetManager the pointer of asset manager
     * @return Status code is >= 0 if it is ok.
     */
    private native int nativeOverlayInit(AssetManager assetManager);

    /**
     * release pointer of BaseOverlay
     * @return Status code is >= 0 if it is ok.
     */
    private native int nativeOverlayOnDestroy();

    /**
     * Resume Overlay system
     */
    protected native int nativeOverlayOnResume();

    /**
     * Pause Overlay system
     */
    protected native int nativeOverlayOnPause();

    /***************************************************************
     * public static native int nativeCreateOverlay(int overlayFlag)
     **************************************************************/
    /**
     * Create a new overlay, which is invisible by default.
     * <p>
     *
     * The overlayFlag is defined below.<br><br>
     * <ul>
     *      <li> #SYSTEM: Default effect is running for Steam or Viveport content.</li>
     *      <li> #SYSTEM_AR_PPI: AR PPI image is running on OpticalSeeThroughBarrel.</li>
     *      <li> #APP: no Default effect is running.</li>
     * </ul>
     * @param overlayFlag The flag of overlay type.
     * @return Overlay id(Status code is less than 0 if an error occurs)
     */
    public static native int nativeCreateOverlay(int overlayFlag);

    /***************************************************************
     * public static native int nativeRecreateOverlay(int overlayID, int overlayFlag)
     **************************************************************/
    /**
     * Create a new overlay with give overlayID, which overlay type is configured by overlayFlag.
     * <p>
     * The overlayFlag is defined by #SYSTEM, #APP.<br><br>
     * @param overlayID The overlay id.
     * @param overlayFlag The flag of overlay type.
     * @return Overlay id(Status code is less than 0 if an error occurs)
     */
    public static native int nativeRecreateOverlay(int overlayID, int overlayFlag);

    /**
     * Returns if native dashboard is created or not.
     *
     * @return True if it's created, false otherwise.
     */
    public static native boolean nativeIsNativeDashboardCreated();

    /**
     * Destroy the overlay.<br><br>
     * NOTE:After the overlay is destroyed, it will still use the resources in the overlay when showing the overlay, and its behavior is undefined.
     * <p>
     * @param overlayId Overlay id
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeDestroyOverlay(int overlayId);

    /**
     * Return the next available unique serial number for System overlay.
     * <p>
     * @return serial number or error code when error occurs during the process
     */
    public static native int nativeGetNextDashboardSerialNumber();

    /**
     * Set System overlay durations.
     * @param timeout Timeout of each system overlay queue element in milliseconds. Ignore when timeout is 0
     * <p>
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeSetSystemOverlayDuration(int timeout);

    /**************************************************************************
     * public static native int nativeSetDashboardPose(double[] pose);
     *************************************************************************/
    /**
     * Set the position of dashboard overlay in tracking space.
     * <p>
     * <ul>
     * <li>The direction of positive X axis is toward the right;</li>
     * <li>&nbsp;&nbsp;&nbsp;&nbsp; The direction of positive Y axis is upward;</li>
     * <li>&nbsp;&nbsp;&nbsp;&nbsp; The direction of positive Z axis is forward;</li>
     * </ul>
     * @param pose 3x4 matrix by hmd init pose as origin multiple coordinate's pose matrix
     * <p>
     * @return status code is non-negative if it is ok.
     */
    public static native int nativeSetDashboardPose(double[] pose);

    /********************************************************************************
     * public static native int nativeSetOverlayColor(int id, float r, float g, float b);
     *******************************************************************************/
    /**
     * Set the color of the overlay by given size which is [0.0f, 1.0f]
     * @param overlayId overlay id
     * @param red       red color value
     * @param green     green color value
     * @param blue      blue color value
     * @return          status code is non-negative if it is ok.
     */
    public static native int nativeSetOverlayColor(int overlayId, float red, float green, float blue);

    /**
     * Gets the red, green, and blue color of an overlay
     * @param overlayId overlay id
     * @return      red, green, and blue color values
     */
    public static native float[] nativeGetOverlayColor(int overlayId);

    /********************************************************************************
     * public static native int nativeSetOverlayAlpha(int id, float alpha);
     *******************************************************************************/
    /**
     * Sets the alpha associated with an overlay from [0, 1.0]
     * @param overlayId overlay id
     * @param alpha     alpha value
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeSetOverlayAlpha(int overlayId, float alpha);

    /**
     * Gets the alpha associated with an overlay
     * @param overlayId overlay id
     * @return current alpha value
     */
    public static native float nativeGetOverlayAlpha(int overlayId);


    /**************************************************************************
     * public static native int nativeSetOverlayPose(int id, double[] transform);
     *************************************************************************/
    /**
     * Set the position of an overlay, note, position include rotation.
     * <p>
     * <ul>
     * <li>The direction of positive X axis is toward the right;</li>
     * <li>&nbsp;&nbsp;&nbsp;&nbsp; The direction of positive Y axis is upward;</li>
     * <li>&nbsp;&nbsp;&nbsp;&nbsp; The direction of positive Z axis is forward;</li>
     * </ul>
     * @param overlayId overlay id
     * @param transform 3x4 matrix by hmd init pose as origin multiple coordinate's pose matrix
     * <p>
     * @return status code is non-negative if it is ok.
     */
    public static native int nativeSetOverlayPose(int overlayId, double[] transform);

    /**
     * Specifies the mode with which we should render an overlay.  Render model poses will contain the transformation to apply to the overlay for rendering.
     * @param    overlayId overlay id
     * @param    transform 3x4 matrix by hmd init pose as origin multiple coordinate's pose matrix.
     * @return   status code is non-negative if it is ok.
     */
    public static native int nativeSetOverlayTransformAbsolute(int overlayId, double[] transform);

    public static native int nativeSetOverlayTransformTrackedDeviceRelative(int overlayId, double[] transform);

    /**
     * Return the relative transform from the tracked device to an overlay
     * @param overlayId overlay id
     * @return overlay transform
     */
    public static native float[] nativeGetOverlayTransformTrackedDeviceRelative(int overlayId);

    /**
     * Returns the transform type of an overlay.
     * @param overlayId overlay id
     * @return overlay transform type int value
     */
    public static native int nativeGetOverlayTransformType(int overlayId);

    /*********************************************************************
     * public static native int nativeShowOverlay(int id);
     ********************************************************************/
    /**
     * Display an overlay.<br>
     *
     * NOTE: Only App-Level overlay can be shown once there are only Android app activities in the global Z space. Otherwise, the App-Level overlay will not be shown and
     * will stay in the queue
     * <p>
     *
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeShowOverlay(int overlayId);

    /*********************************************************************
     * public static native int nativeHideOverlay(int id);
     ********************************************************************/
    /**
     * Hide an overlay.
     * <p>
     *
     * @return status code is non-negative if it is ok.
     */
    public static native int nativeHideOverlay(int overlayId);

    /**
     * Returns true if the overlay is visible
     * @param    overlayId overlay id
     * @return   true if the overlay is visible, false otherwise.
     */
    public static native boolean nativeIsOverlayShow(int overlayId);

    /**
     * Return the next available unique serial number for given overlay
     * <p>
     *
     * Note: Valid serial number shall be positive integer. In case of error, return value shall be negative int to indicate the type of error.<br><br>
     *
     * @param overlayId Overlay id
     * @return Serial number or an error code when error occurs during the process.
     */
    public static native int nativeGetNextSerialNumber(int overlayId);

    /**
     * Return the total count of registered overlay queue element.
     * Note: Valid count shall be greater or equal to 0. In case of error, return value shall be negative int to indicate the type of error.<br><br>
     *
     * @return Count of registered overlay queue element
     */
    public static native int nativeGetTotalCountInQueue();

    /**
     * Returns if dashboard is already shown or not.
     *
     * @return True if it's already shown, false otherwise.
     */
    public static native boolean nativeIsDashboardShown();

    /*********************************************************************
     * public static native int nativeShowDashboard();
     ********************************************************************/
    /**
     * Display dashboard (hover/long home)
     * <p>
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeShowDashboard();

    /*********************************************************************
     * public static native int nativeHideDashboard();
     ********************************************************************/
    /**
     * Hide dashboard (hover/long home)
     * <p>
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeHideDashboard();

    /*********************************************************************
     * public static native int nativeSetOverlayFocus(boolean);
     ********************************************************************/
    /**
     * Focus on overlay.
     * <p>
     * The DashBoard would be hidden when overlay focus is true. <br>
     * The DashBoard would be displayed when overlay focus is false.
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeSetOverlayFocus(boolean focus);

    /**************************************************************************
     * public static native int nativeGazeBitmap(Bitmap);
     * <p>
     * ************************************************************************/
    /**
     * Refresh gaze bitmap with new bitmap; if bitmap is null, it will reset bitmap to default.<br><br>
     * @param bitmap Bitmap to be set
     * @return      Status code is non-negative if it is ok.
     */
    public static native int nativeGazeBitmap(Bitmap bitmap);

    /**
     * Refresh loading bitmap with new bitmap. If this is not set, loading display will show default image.
     * <p>
     * @param bmp Bitmap to be set
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeLoadingBitmap(Bitmap bmp);

    /**************************************************************************
     * public static native int nativeSetOverlay(int id, Bitmap bmp);
     **************************************************************************/
    /**
     * Sets the bitmap image of an overlay, id must be greater than 0
     * <p>
     * Note: Overlay texture is upside down after set overlay, so when use canvas to draw the overlay, do Matrix::preScale(1.0f, -1.0f)<br><br>
     * @param overlayId overlay id
     * @param bmp       Bitmap to be set
     * @return          Status code is non-negative if it is ok.
     */
    public static native int nativeSetOverlay(int overlayId, Bitmap bmp);

    /**************************************************************************
     * public static native void nativeRemoveOverlaySerialNumber(int id, int serialnumber);
     **************************************************************************/
    /**
     * Remove an element from the queue of App-Level overlay
     * <p>
     * @param overlayId      Overlay id
     * @param serialNumber      Serial number
     */
    public static native void nativeRemoveOverlaySerialNumber(int overlayId, int serialNumber);

    public static native int nativeWaitSetOverlay(int id, Bitmap bmp, int serial_number);

    /**************************************************************************
     * public static native int nativeSetDashboard(Bitmap bmp);
     *************************************************************************/
    /**
     * Set the bitmap image of System overlay
     * <p>
     * @param bmp Bitmap to be set
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeSetDashboard(Bitmap bmp);

    /**************************************************************************
     * public static native void nativeRemoveDashboardSerialNumber(int serialnumber);
     **************************************************************************/
    /**
     * Remove an element from the queue of System overlay
     * @param    serialNumber   Serial number
     */
    public static native void nativeRemoveDashboardSerialNumber(int serialNumber);

    /**************************************************************************
     * public static native int nativeWaitSetDashboard(Bitmap bmp, int serial_number);
     **************************************************************************/
    /**
     * Update system overlay by given serial number
     * <p>
     * Note: It will first wait system overlay to be available by given serial number then the update is applied.<br><br>
     *
     * @param bmp Bitmap to be set
     * @param serialNumber Serial number to be used to check system overlay if they have the same serial number
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeWaitSetDashboard(Bitmap bmp, int serialNumber);

    /**
     * Reset coordinate
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeResetZeroPose();

    /**
     * Shows controller's shadow (such as mouse's shadow on desktop).
     * NOTE: Enable shadow display on center screen only.
     * <p>
     * @param trackedDeviceIndex   The index of controller. Only support left/right controller.
     * @param shown                The flag of shadow image's display status.
     * <p>
     * @return Status code is non-negative if it is ok.
     */
    public static native int nativeSetShowShadow(int trackedDeviceIndex, boolean shown);

    /**
     * Set data for chaperone. After you set data, it will take effect instantly.
     * @param groundBitmap Bitmap data for ground shadow.
     * @param boundaryBitmap Bitmap data for boundary vertical panel.
     * @param playWidth Width of the playable space as meter.
     * @param playDepth Depth of the playable space as meter.
     * @param playfieldWidthMeters Width of the playable space as meter.
     */
    public static native void nativeCustomizeChaperone(Bitmap groundBitmap, Bitmap boundaryBitmap, float playWidth, float playDepth, float playfieldWidthMeters);

    /**
     * Set how the controller location relative to the tracking reference.
     *
     * @param x             The lateral position value.
     * @param y             The vertical position value.
     * @param z             The forward/backward position value.
     */
    public static native void nativeSetControllerTranslation(float x, float y, float z);

    /**
     * Set controller beam color from near end(linear factor = 1) to far end(linear factor = 0).
     *
     * NOTE: You can call this function to change gradient color.
     * New color will applied on next frame.
     *
     * @param red       The red value. Range from 0 to 1.
     * @param green     The green value. Range from 0 to 1.
     * @param blue      The blue value. Range from 0 to 1.
     * @param alpha     The alpha value.
     */
    public static native void nativeSetControllerBeamStartColor(float red, float green, float blue, float alpha);

    /**
     * Set controller beam width from near end(linear factor = 1) to far end(linear factor = 0).
     *
     * NOTE: This value |width| range from 0 to 1,
     * the lager |width| value is the more narrow of the beam in the end.
     *
     * @param widthStart    Begin width of the ray near the origin point.
     * @param widthEnd      End width of the ray near the far end.
     */
    public static native void nativeSetControllerBeamWidth(float widthStart, float widthEnd);

    /**
     * Set controller beam attribute in an array
     *
     * @param beamAttribute The beam attribute include start and end width, start and end color, whether use color gradient or not.
     */
    public static native void nativeSetControllerBeamAttribute(float[] beamAttribute);

    /**
     * Set controller beam attribute in #nativeSetControllerBeamAttributeClass
     *
     * @param beamAttribute The beam attribute include start and end width, start and end color, whether use color gradient or not.
     */
    public static native void nativeSetControllerBeamAttributeClass(VRConfigServiceConnector.ControllerBeamAttribute beamAttribute);

    /**
     * Set controller point attribute in an array
     *
     * NOTE: You can call this function to change controller's point appearance.
     * New switch will apply on next frame.
     *
     * @param pointAttribute The point attribute List include point size, point texture, whether use blending or not
     */
    public static native void nativeSetControllerPointAttribute(float[] pointAttribute);

    /**
     * Set controller point attribute in #nativeSetControllerPointAttributeClass
     *
     * @param pointAttribute The point attribute List include point size, point texture, whether use blending or not
     */
    public static native void nativeSetControllerPointAttributeClass(VRConfigServiceConnector.ControllerPointAttribute pointAttribute);

    /**
     * Set controller's hand arm model attribute in an array
     *
     * NOTE: You can call this function to change controller arm model.
     * New switch will apply on next frame.
     *
     * @param armModelAttribute   The armModelAttribute attribute List includes position, quaternion.
     * @param nArmSize            The size of model attribute.
     */
    public static native void nativeSetControllerArmModeAttribute(float[] armModelAttribute, int nArmSize);

    /**
     * Set controller arm model attribute in #nativeSetControllerArmModeAttributeClass
     *
     * @param armModelAttribute   The armModelAttribute attribute List includes position, quaternion.
     */
    public static native void nativeSetControllerArmModeAttributeClass(VRConfigServiceConnector.ControllerArmModelAttribute armModelAttribute);

    /**
     * Set overlay attribute
     */
    public static native void nativeSetOverlayAttributeClass(VRConfigServiceConnector.OverlayAttribute oa);

    /*********************************************************************
     * public static native int nativeSetShadowAlpha(float alpha);
     ********************************************************************/
    /**
     * Sets the transparency value of shadow
     * <p>
     * @return status code is non-negative if it is ok.
     */
    public static native int nativeSetShadowAlpha(float alpha);

    /*********************************************************************
     * public static native int nativeSetOverlaySize(int overlayId, float size);
     ********************************************************************/
    /**
     * Sets the size of an overlay, measured in meters.
     * <p>
     * @param overlayId  overlay id
     * @param size       size measured in meters
     * @return status code is non-negative if it is ok.
     */
    public static native int nativeSetOverlaySize(int overlayId, float size);

    /*********************************************************************
     * public static native int nativeSetOverlayWidth(int overlayId, float width);
     ********************************************************************/
    /**
     * Sets the width of an overlay, measured in meters.
     * <p>
     * @param overlayId  overlay id
     * @param width      width measured in meters
     * @return status code is non-negative if it is ok.
     */
    public static native int nativeSetOverlayWidth(int overlayId, float width);

    /*********************************************************************
     * public static native int nativeSetOverlayHeight(int overlayId, float height);
     ********************************************************************/
    /**
     * Sets the height of an overlay, measured in meters.
     * <p>
     * @param overlayId  overlay id
     * @param height     height measured in meters
     * @return status code is non-negative if it is ok.
     */
    public static native int nativeSetOverlayHeight(int overlayId, float height);

    /**
     * private native boolean nativeScreenshotInit();
     ********************************************************************/
    /**
     * Initialize native object for screen capture
     * <p>
     * @return true if it is ok.
     */
    private native boolean nativeScreenshotInit();

    /**
     * private native boolean nativeTakeScreenshotAsync(int requestCode, int type);
     ********************************************************************/
    /**
     * Take screenshot asynchronously. The result is delivered to {@link #onScreenshotResult(int, Bitmap)}
     * with the given request code.<br><br>
     *
     * @param requestCode REQUEST_SCREENSHOT_BITMAP or REQUEST_SCREENSHOT_FILE
     * @param type screenshot type
     * @return Will return false if any error occurs.
     */
    private native boolean nativeTakeScreenshotAsync(int requestCode, int type);

    /**
     * Add virtual display for output
     * <p>
     *
     * @param surface The surface to render content to
     * @param id 0 - MIRROR_SCREEN_STEREO; 1 - MIRROR_SCREEN_MONO;  2 - MIRROR_SCREEN_DISTORTED_MONO
     * @return An unique identifier of added virtual display. Can be used for remove virtual display.
     */
    public static native int nativeVirtualDisplayAdd(Surface surface, int id);

    /**
     * Remove virtual display
     * <p>
     *
     * @param id The index of virtual display
     */
    public static native void nativeVirtualDisplayRemove(int id);

    /**
     * Get settings from system
     * <p>
     *
     * @param key The key of the setting
     * @return The value of the setting
     */
    public static native String nativeGetSetting(String key);

    /**
     * Set watch dog config to core
     * <p>
     * @param config The config of the watch dog
     */
    public static native void nativeSetWatchDogConfig(VRConfigServiceConnector.WatchDogConfig config);

    /**
     * Set performance config to core
     * <p>
     * @param config The config of the performance
     */
    public static native void nativeSetPerformanceAttribute(VRConfigServiceConnector.PerformanceConfigAttribute config);

    /**
     * Set stencil mesh config to core
     * <p>
     * @param config The config of the stencil mesh
     */
    public static native void nativeSetStencilMeshAttribute(VRConfigServiceConnector.StencilMeshConfigAttribute config);

    // JNI bridge done

    public VRPlatform(Context ctx, VRActivityDecorator decorator) {
        // Only the config and Miracast connectors are created here. mConnector stays null until a
        // subclass sets it, and mVrModeService is created lazily by getVrModeService.
        mContext = ctx;
        mDecorator = decorator;
        Log.d(TAG, "Constructor");

        // Both connectors are always non-null after construction.
        // registerMirrorScreenSettingCallback relies on this and does not check.
        mConfigServiceConnector = new VRConfigServiceConnector(mDecorator);
        mMiracastConnector = new VRMiracastConnector(mDecorator);
    }

    /**
     * The activity is being created. When a vr activity is being created, besides the creation of itself,
     * the platform should be created synchronously by setting global services for overlay or gamepad or anything else.<br><br>
     *
     * @param savedInstanceState If there is a problem with the saved data,
     *                           it should be null. Otherwise it should be an actual saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // The overlay and screenshot natives are initialized only when a subclass has assigned
        // mConnector before onCreate. Without a connector, later overlay and screenshot calls run
        // against an uninitialized native side. The status codes are not checked.
        if (mConnector != null) {
            // mContext is cast to Activity here and below, so the constructor's Context must be an
            // Activity or onCreate throws ClassCastException.
            mConnector.onCreate((Activity) mContext, savedInstanceState);
            nativeOverlayInit(mContext.getAssets());
            nativeScreenshotInit();
        }

        if (mConfigServiceConnector != null) {
            mConfigServiceConnector.onCreate((Activity)mContext, savedInstanceState);
        }

        if (mMiracastConnector != null) {
            mMiracastConnector.onCreate((Activity)mContext, savedInstanceState);
        }

        // The application meta-data key read here is "loadingLogo", defaulting to true. If the
        // manifest has no meta-data block, appInfo.metaData is null and getBoolean throws; the
        // catch below then leaves mShowLoadingLogo at its current value.
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            mShowLoadingLogo = bundle.getBoolean("loadingLogo", true);
        } catch(Exception e) {
            Log.e(TAG, "Exception when read 'showLogoImage' meta-data from AndroidManifest.xml");
        }
    }

    /**
     * The activity is becoming visible.
     */
    public abstract void onStart();

    /**
     * The activity is about to become visible.
     */
    public void onResume() {
        Log.d(TAG, "onResume");
        // Only the config and Miracast connectors follow the activity lifecycle here. mConnector
        // is not resumed.
        if (mConfigServiceConnector != null) {
            mConfigServiceConnector.onVRActivityResume();
        }

        if (mMiracastConnector != null) {
            mMiracastConnector.onVRActivityResume();
        }
    }

    /**
     * The activity is about to be paused.
     */
    public void onPause() {
        Log.d(TAG, "onPause");
        // mConnector is not paused here. triggerClientPause handles it together with the native
        // overlay.
        if (mConfigServiceConnector != null) {
            mConfigServiceConnector.onVRActivityPause();
        }

        if (mMiracastConnector != null) {
            mMiracastConnector.onVRActivityPause();
        }
    }

    /**
     * The activity is no longer visible.
     */
    public abstract void onStop();

    /**
     * The activity is about to be destroyed. Before the destruction of itself,
     * the platform should be destroyed synchronously.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Only the config and Miracast connectors are released. The overlay connector and native
        // overlay are released in onOverlayDestroy.
        if (mConfigServiceConnector != null) {
            mConfigServiceConnector.onDestroy();
        }

        if (mMiracastConnector != null) {
            mMiracastConnector.onDestroy();
        }
    }

    /**
     * This releases what onCreate set up for the overlay: first the connector, then the native
     * overlay. onDestroy does neither. mConnector is not cleared, so calling this twice repeats
     * both steps.
     */
    public void onOverlayDestroy() {
        Log.d(TAG, "onOverlayDestroy");
        if (mConnector != null) {
            Log.d(TAG, "releasing mConnector");
            mConnector.onDestroy();
            Log.d(TAG, "releasing nativeOverlayOnDestroy");
            nativeOverlayOnDestroy();
        }
        Log.d(TAG, "onOverlayDestroy End");
    }

    /**
     * The operating system asks the activity to trim its memory footprint.
     */
    public abstract void onLowMemory();

    /**
     * Called when the window focus of the activity changes.
     *
     * @param hasFocus Whether the window of this activity has focus.
     */
    public abstract void onWindowFocusChanged(boolean hasFocus);

    /**
     * Called when a key event is dispatched to the activity.
     *
     * @param event The key event.
     * @return True if this event was consumed.
     */
    public abstract boolean dispatchKeyEvent(KeyEvent event);

    /**
     * Called when a key is pressed down in the activity.
     *
     * @param keyCode The value in event.getKeyCode().
     * @param event   Description of the key event.
     * @return If you handled the event, return true. If you want to allow the
     * event to be handled by the next receiver, return false.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Set the presented view to the platform.
     *
     * @param view The presented view.
     */
    public abstract void setPresentView(View view);

    /**
     * Close the VR activity.
     */
    public abstract void closeVrActivity();

    /**
     * VR environment verify done.
     *
     * @param isDeviceConnected If HMD device is connected or not.
     */
    public void onVrEnvironmentVerifyCompleted(boolean isDeviceConnected) {
        // The config connector is notified before the overlay connector.
        Log.d(TAG, "onVrEnvironmentVerifyCompleted");
        if (mConfigServiceConnector != null) {
            mConfigServiceConnector.onVrEnvironmentVerifyCompleted(isDeviceConnected);
        }

        if (mConnector != null) {
            mConnector.onVrEnvironmentVerifyCompleted(isDeviceConnected);
        }
    }

    /**
     * Get the context.
     *
     * @return context
     */
    protected Context getContext() {
        // This returns mContext whether or not it is null, so callers must handle null.
        if (mContext != null) {
            return mContext;
        } else {
            return null;
        }
    }

    /**
     * The service is created on first call with the current context and decorator, then reused for
     * the life of this platform.
     */
    public VRVrModeService getVrModeService() {
        if (mVrModeService == null) {
            mVrModeService = new VRVrModeService(mContext, mDecorator);
        }
        return mVrModeService;
    }

    public abstract void setUsingRenderBaseActivity(boolean isUsingRenderAsGLSurface);

    /**
     * Client Demo should override this function in VRPlatform,
     * because each client's render is different
     */
    public void onButtonEvent(int triggerType, int buttonId) {
        // Input, ray, mode and overlay events are dropped while mConnector is null.
        if (mConnector != null) {
            mConnector.onButtonEvent(triggerType, buttonId);
        }
    }

    /**
     * Client Demo should override this function in VRPlatform,
     * because each client's render is different
     */
    public void onButtonEvent(int triggerType, int buttonId, int deviceIndex) {
        if (mConnector != null) {
            mConnector.onButtonEvent(triggerType, buttonId, deviceIndex);
        }
    }

    /**
     * Client Demo should override this function in VRPlatform,
     * because each client's render is different
     */
    public void onRayEvent(int action, float x, float y, int deviceIndex) {
        if (mConnector != null) {
            mConnector.onRayEvent(action, x, y, deviceIndex);
        }
    }

    public void onInteractionModeChange(int mode) {
        if (mConnector != null) {
            mConnector.onInteractionModeChange(mode);
        }
    }

    public void onGazeTriggerChange(int type) {
        if (mConnector != null) {
            mConnector.onGazeTriggerChange(type);
        }
    }

    public void onOverlayShow(int overlayID) {
        Log.d(TAG, "VRActivity::onOverlayShow(int overlayId) overlayId=" + overlayID);
        if (mConnector != null) {
            mConnector.onOverlayShow(overlayID);
        }
    }

    public void onOverlayDismiss(int overlayID) {
        Log.d(TAG, "VRActivity::onOverlayDismiss(int overlayId) overlayId=" + overlayID);
        if (mConnector != null) {
            mConnector.onOverlayDismiss(overlayID);
        }
    }

    /**
     * Forwards the overlay resume event to the connector.
     */
    public void onVROverlayResume() {
        Log.d(TAG, "onVROverlayResume()");
        if (mConnector != null) {
            mConnector.onVROverlayResume();
        }
    }

    /**
     * Client Demo should override triggerClientReady function in VRPlatform,
     * because each client's render is different.
     */
    public void triggerClientReady() {
        // The order is: the overlay connector, then the config connector, then Miracast, and
        // finally the one-time interaction-mode push.
        Log.d(TAG, "triggerClientReady()");
        if (mConnector != null) {
            mConnector.triggerClientReady();
        }

        if (mConfigServiceConnector != null) {
            mConfigServiceConnector.triggerClientReady();
        }

        if (mMiracastConnector != null) {
            mMiracastConnector.triggerClientReady();
        }

        // The interaction mode and gaze trigger type are pushed to the connector only on the first
        // call per instance. The flag is set even when mConnector is null, in which case
        // notifyInteractionMode only logs a warning and never runs again.
        if (!mNativeSDKInited) {
            notifyInteractionMode();
            mNativeSDKInited = true;
        }
    }

    /**
     * This pauses the connector before the native overlay. onPause does not do this, so pausing
     * the overlay depends on this call.
     */
    public void triggerClientPause() {
        Log.d(TAG, "triggerClientPause()");
        if (mConnector != null) {
            mConnector.onVRActivityPause();
            nativeOverlayOnPause();
        }
    }

    /**
     * Call this method if you want to know if HMD device's tracking is lost.
     * @param isLost The parameter should be true if HMD device's tracking is lost.
     */
    public void onHMDLostTracking(boolean isLost) {
        Log.d(TAG, "onHMDLostTracking()");
        if (mConnector != null) {
            mConnector.onHMDLostTracking(isLost);
        }
    }

    /**
     * Call this method if you want to know the trigger id is changed.
     * @param triggerID The changed trigger id.
     */
    public void onDefaultTriggerIdChanged(int triggerID) {
        if (mConnector != null) {
            mConnector.onDefaultTriggerIdChanged(triggerID);
        }
    }

    /**
     * This returns the entry map built by ZipFileUtils from the controller model asset for this
     * id. It returns null if the decorator has no descriptor or reading throws IOException.
     */
    public HashMap<String, byte[]> getControllerModel(int id) {
        AssetFileDescriptor afd = mDecorator.getControllerModelFileDescriptor(id);
        if (afd != null) {
            try {
                FileInputStream fis = afd.createInputStream();
                ZipFileUtils zipFile = new ZipFileUtils(fis);
                return zipFile.fileMap;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Notifies the connector of the current interaction mode and gaze trigger type.
     */
    private void notifyInteractionMode() {
        Log.d(TAG, "notifyInteractionMode()");
        if (mConnector != null) {
            // Current values are read from the native bridge so the connector starts in sync,
            // before any change events arrive.
            mConnector.onInteractionModeChange(VRJniBridge.nativeGetInteractionMode());
            mConnector.onGazeTriggerChange(VRJniBridge.nativeGetGazeTriggerType());
        } else {
            Log.w(TAG, "The object of mConnector should not be null.");
        }
    }

    /**
     * Get the platform type.
     * <p>
     * @return String of platform type, "unknown" by default.
     */
    public static String getPlatformType() {
        // This is static and shared by all instances. It stays "unknown" unless a subclass assigns
        // mVRPlatformType.
        return mVRPlatformType;
    }

    /**
     * Get Miracast screen setting.<br>
     * <br>
     * @param callback The callback used to get Miracast screen setting. The status value will be one of #MIRROR_SCREEN_OFF .. #MIRROR_SCREEN_DISTORTED_MONO.
     * <br>
     * @see #MIRROR_SCREEN_OFF
     * @see #MIRROR_SCREEN_STEREO
     * @see #MIRROR_SCREEN_MONO
     * @see #MIRROR_SCREEN_DISTORTED_MONO
     * @see #takeScreenshot(int)
     */
    public void registerMirrorScreenSettingCallback(VRMiracastConnector.Callback callback) {
        // mMiracastConnector is set in the constructor, so this never sees null.
        mMiracastConnector.registerCallback(callback);
    }

    /**
     * Will be used by demo to check if loading logo image is implemented.<br>
     * <br>
     * @return If loading logo image is implemented, true is returned. Otherwise false is returned.
     */
    public static boolean showLoadingLogo() {
        // This reflects the static flag that the last onCreate read from the manifest.
        return mShowLoadingLogo;
    }

    /**
     * Take screenshot. This API collects multiple layers' screen capture before rendering.<br><br>
     *
     * NOTE: onScreenshotResult() will be called with the bitmap if this method returns successfully.<br>
     *
     * @return true if this method is going to work. false means this method will not work and screenshot operation will be cancelled.
     *
     * @see #onScreenshotResult(int, Bitmap)
     */
    public boolean takeScreenshot(int type) {
        // REQUEST_SCREENSHOT_BITMAP makes onScreenshotResult hand the bitmap to the decorator. A
        // false return means onScreenshotResult will not be called for this request.
        return nativeTakeScreenshotAsync(REQUEST_SCREENSHOT_BITMAP, type);
    }

    /**
     * Take screenshot for UT; the result is saved to a file.<br>
     *
     * NOTE:
     *
     * 1. For UT compatibility, do not change it's behavior.
     *
     * @return true if this method is going to work. false means this method will not work and screenshot operation will be cancelled.
     *
     * @see #onScreenshotResult(int, Bitmap)
     */
    protected boolean takeScreenshotForUT() {
        // The type is always 0 here. REQUEST_SCREENSHOT_FILE makes onScreenshotResult save a PNG
        // under Pictures/Screenshots and broadcast its path.
        return nativeTakeScreenshotAsync(REQUEST_SCREENSHOT_FILE, 0);
    }

    /**
     * This function will be called for supplying the screen capture bitmap.<br>
     *
     * The bitmap is either sent through the decorator or saved to Pictures/Screenshots,
     * depending on the request code.
     * <p>
     *
     * @param id  The request code of the screenshot.
     * @param bmp The screenshot of View.
     */
    public void onScreenshotResult(int id, Bitmap bmp) {
        if (bmp == null) {
            return;
        }

        // The request code given to nativeTakeScreenshotAsync chooses the route. Any other id is
        // dropped silently, like a null bitmap.
        if (id == REQUEST_SCREENSHOT_BITMAP) {
            mDecorator.sendScreenshot(bmp);
        } else if (id == REQUEST_SCREENSHOT_FILE) {
            // Names have one-second resolution in the default locale and time zone, for example
            // "Screenshot_" + 8 date digits + "-" + 6 time digits + ".png". Two results within the
            // same second write to the same file.
            SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
            String _sdr = makeScreenshotsPath();
            String _sn = "Screenshot_" + _sdf.format(new Date()) + ".png";
            File _sf = new File(_sdr, _sn);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(_sf);
                // PNG is lossless, so the quality argument 100 has no effect.
                if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    Log.d(TAG, "Error writing file: " + _sf.getPath());
                    return;
                }
                fos.close();
            } catch (FileNotFoundException e) {
                Log.d(TAG, "File not found: " + e.getMessage());
                return;
            } catch (IOException e) {
                Log.d(TAG, "Error accessing file: " + e.getMessage());
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.d(TAG, "Error closing file: " + e.getMessage());
                    }
                }
            }

            // The broadcast is sent only after the file was written and closed.
            Intent intent = new Intent("com.htc.ACTION_SCREENSHOT_SAVED");
            intent.setType("image/png");
            intent.putExtra("file_location", _sf.getPath());
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * The returned path always ends with "/". It is returned even when mkdirs fails.
     */
    private String makeScreenshotsPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
