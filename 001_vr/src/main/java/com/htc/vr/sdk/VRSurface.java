/*
 * Hosts the SurfaceView shown on the headset and relays its lifecycle to the static state and
 * native hooks of RenderBase. surfaceChanged maps the Android pixel format to a numeric code,
 * records the size and reports the resize. It then drops sizes that contradict a requested
 * portrait or landscape orientation, unless the surface is near square. For accepted sizes it
 * marks the surface ready, notifies the native side, starts the render and listener threads once,
 * and resumes. surfaceDestroyed pauses before clearing readiness, and these callbacks assume
 * RenderBase.mSingleton and RenderBase.mActivity are already set.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
* @details The surface viewed in the HMD is SurfaceView of this class.
*/
class VRSurface extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Static, so every instance shares one display; surfaceChanged reads its refresh rate and
     * rotation.
     */
    protected static Display mDisplay;
    /**
     * Static size of the last reported surface; it starts at 1 by 1 until surfaceChanged stores
     * the real values that the orientation check compares.
     */
    protected static float mWidth, mHeight;

    public VRSurface(Context context) {
        super(context);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        // Prefer the display RenderBase links to, and fall back to the default display so mDisplay
        // is non-null when surfaceChanged calls getRefreshRate.
        mDisplay = RenderBase.mSingleton.getLinkDisplay();
        if (mDisplay == null)  {
            mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }

        mWidth  = 1;
        mHeight = 1;
    }

    /**
     * Takes focus again after a resume, as the constructor does, so the view keeps receiving key
     * and touch input.
     */
    public void handleResume() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public Surface getNativeSurface() {
        return getHolder().getSurface();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("WVR_renderbase", "surfaceCreated()");
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("WVR_renderbase", "surfaceDestroyed()");

        // Call this *before* setting mIsSurfaceReady to 'false'
        RenderBase.handlePause();
        // Readiness is cleared before the native destroy callbacks run, the reverse of
        // surfaceChanged, which sets it before its native calls.
        RenderBase.mIsSurfaceReady = false;
        RenderBase.onNativeSurfaceDestroyed();
        RenderBase.nativeSurfaceDestroyed();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("WVR_renderbase", "surfaceChanged()");
        // Formats with no case that assigns a code, such as A_8, LA_88, L_8 and unknown values,
        // keep this default.
        int sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565 by default
        switch (format) {
            case PixelFormat.A_8:
                Log.v("WVR_renderbase", "pixel format A_8");
                break;
            case PixelFormat.LA_88:
                Log.v("WVR_renderbase", "pixel format LA_88");
                break;
            case PixelFormat.L_8:
                Log.v("WVR_renderbase", "pixel format L_8");
                break;
            case PixelFormat.RGBA_4444:
                Log.v("WVR_renderbase", "pixel format RGBA_4444");
                sdlFormat = 0x15421002; // SDL_PIXELFORMAT_RGBA4444
                break;
            case PixelFormat.RGBA_5551:
                Log.v("WVR_renderbase", "pixel format RGBA_5551");
                sdlFormat = 0x15441002; // SDL_PIXELFORMAT_RGBA5551
                break;
            case PixelFormat.RGBA_8888:
                Log.v("WVR_renderbase", "pixel format RGBA_8888");
                sdlFormat = 0x16462004; // SDL_PIXELFORMAT_RGBA8888
                break;
            case PixelFormat.RGBX_8888:
                Log.v("WVR_renderbase", "pixel format RGBX_8888");
                sdlFormat = 0x16261804; // SDL_PIXELFORMAT_RGBX8888
                break;
            case PixelFormat.RGB_332:
                Log.v("WVR_renderbase", "pixel format RGB_332");
                sdlFormat = 0x14110801; // SDL_PIXELFORMAT_RGB332
                break;
            case PixelFormat.RGB_565:
                Log.v("WVR_renderbase", "pixel format RGB_565");
                sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565
                break;
            case PixelFormat.RGB_888:
                Log.v("WVR_renderbase", "pixel format RGB_888");
                sdlFormat = 0x16161804; // SDL_PIXELFORMAT_RGB888
                break;
            default:
                Log.v("WVR_renderbase", "pixel format unknown " + format);
                break;
        }

        mWidth = width;
        mHeight = height;
        // The resize is reported before the orientation filter, so the native side sees every
        // size, including ones skipped below.
        RenderBase.onNativeResize(width, height, sdlFormat, mDisplay.getRefreshRate());
        Log.v("WVR_renderbase", "Window size: " + width + "x" + height);

        boolean shouldSkip = false;
        // Skip a surface size that doesn't match the requested orientation.
        int orientation = RenderBase.mActivity.getRequestedOrientation();
        Log.i("WVR_renderbase", "requestedOrientation: " + orientation);
        Log.i("WVR_renderbase", "rotation: " + mDisplay.getRotation());
        // Example: with portrait requested, a 1920x1080 surface has width greater than height and
        // becomes a skip candidate; orientation values other than portrait and landscape never
        // skip.
        if ((orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) ||
            (orientation == ActivityInfo.SCREEN_ORIENTATION_LOCKED)) {
           shouldSkip = false; // Never skip.
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
           if (mWidth > mHeight) shouldSkip = true;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
           if (mWidth < mHeight) shouldSkip = true;
        } else { shouldSkip = false; }

        /** Somes devices can run in square resolution, like 720x720.
          * In such kind of aspect-ratio, we should NOT skip resolution to apply.
          * So we set a threshold to check if the aspect-ratio is too large.
          * If the aspect-ratio isn't big, we don't skip. */
        if (shouldSkip) {
            double shortSide = Math.min(mWidth, mHeight);
            double longSide = Math.max(mWidth, mHeight);
            // Example: 1920x1080 gives about 1.78, so it stays skipped; 720x720 gives 1.0 and
            // 1000x900 gives about 1.11, both below 1.2, so they are applied.
            double aspectRatio = longSide / shortSide;
            if (aspectRatio < 1.2) {
                Log.v("WVR_renderbase", "Don't skip on such aspect-ratio. Could be a square resolution.");
                shouldSkip = false;
            }
        }

        if (shouldSkip) {
            Log.v("WVR_renderbase", "Skip .. Surface is not ready.");
            return;
        }

        // While paused with no thread started, return before marking the surface ready or calling
        // the native hooks.
        if (RenderBase.mIsInPause && RenderBase.mVRThread == null) {
            Log.i("WVR_renderbase", "mIsInPause is true, invalid state, ignore surfaceChanged flow.");
            return;
        }

        // The JNI related functions must be called after mIsSurfaceReady is set as true.
        RenderBase.mIsSurfaceReady = true;
        RenderBase.onNativeSurfaceChanged();
        RenderBase.nativeSurfaceChanged();

        // Threads start only while mVRThread is null, so later size changes reuse them. VRMain
        // runs on VRThread; the listener waits for it to end and then calls handleNativeExit
        // unless the exit began on the Java side. Exceptions from join are swallowed so the
        // finally block still runs.
        if (RenderBase.mSingleton.getCustomContextSurfaceType() == RenderBase.NO_CUSTOM_CONTEXTSURFACE_TYPE &&
            RenderBase.mVRThread == null) {
            Log.v("WVR_renderbase", "mCustomContextSurfaceType is 0, create thread in WVR java layer!");
            final Thread vrThread = new Thread(new VRMain(), "VRThread");
            vrThread.start();
            // mVRThread holds the listener thread, not the VRMain thread, and it is this field
            // being non-null that the checks above test.
            RenderBase.mVRThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        vrThread.join();

                    } catch (Exception e) {}
                    finally {
                        if (!RenderBase.mExitCalledFromJava) {
                            RenderBase.handleNativeExit();
                        }
                    }
                }
            }, "VRThreadListener");
            RenderBase.mVRThread.start();
        }

        // Since mIsSurfaceReady was set true just above, the two branches together resume whenever
        // mHasFocus is true, paused or not.
        if (RenderBase.mHasFocus && !RenderBase.mIsPaused) {
            RenderBase.handleResume();
        } else if (RenderBase.mIsPaused &&
                RenderBase.mIsSurfaceReady && RenderBase.mHasFocus) {
            RenderBase.handleResume();
        }
    }
}
