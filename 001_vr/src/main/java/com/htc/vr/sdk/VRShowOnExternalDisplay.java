/*
 * Mirrors VR rendering onto a presentation-category external display. show builds a SurfaceView
 * and hosts it in a VRPresentation on the display chosen by findExternalDisplay. Once the surface
 * has a size, it is registered with the native layer as a virtual display of the requested mirror
 * type, and it is removed again when the surface is destroyed. showBlank manages a separate
 * presentation with no content, which clear() leaves alone.
 */
package com.htc.vr.sdk;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * VRShowOnExternalDisplay mirrors the VR content onto an external presentation display.<br><br>
 *
 */
public class VRShowOnExternalDisplay {
    private final String TAG = "VRShowOnExternalDisplay";
    private Context mContext;
    /**
     * Only findExternalDisplay sets this, and it is never reset to null here, so a later search
     * that matches nothing keeps the earlier display.
     */
    private Display mExternalDisplay;
    private SurfaceView mSurfaceView;
    private VRPresentation mPresentation;
    /**
     * Holds the last value passed to show, whether or not a presentation actually appeared.
     */
    private boolean mShowing;
    /**
     * Only showBlank creates and dismisses this presentation, independently of mPresentation.
     */
    private VRPresentation mBlankPresentation;

    /**
     * Initialize the {@link VRShowOnExternalDisplay}.<br><br>
     *
     * @param context the activity context.
     */
    public VRShowOnExternalDisplay(Context context) {
        mContext = context;
        mPresentation = null;
        mExternalDisplay = null;
        mSurfaceView = null;
        mShowing = false;
        mBlankPresentation = null;
    }

    private void setExternalDisplay(Display display) {
        mExternalDisplay = display;
    }

    /**
     * get the current showing status.
     *
     * @return show status is true or false.
     */
    public boolean isShow() {
        return mShowing;
    }

    /**
     * Show on external display.
     *
     * @param show show status.
     */
    public void show(boolean show) {
        // Defaults to MIRROR_SCREEN_DISTORTED_MONO, which is 2 in VRPlatform.
        show(show, VRPlatform.MIRROR_SCREEN_DISTORTED_MONO);
    }

    /**
     * Show on external display.
     *
     * @param show show status.
     * @param type mirror screen type include off , stereo, mono and distort.
     */
    public void show(boolean show, int type) {
        mShowing = show;
        // Copied into a final local so the anonymous surface callback can capture it.
        final int mirror_screen_type = type;
        if (show) {
            Log.d(TAG, "Start showing on external display");
            mSurfaceView = new SurfaceView(mContext);
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                // Native virtual display id; it stays 0 until surfaceChanged runs, and any id of 0
                // or below counts as failure.
                int index = 0;

                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    // Registration waits for surfaceChanged, when the surface has its format and
                    // size; a non-positive id tears the presentation down through clear().
                    index = VRPlatform.nativeVirtualDisplayAdd(surfaceHolder.getSurface(), mirror_screen_type);
                    if (index <= 0) {
                        clear();
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    // Skipped when registration failed, so an id of 0 or below never reaches the
                    // native remove call.
                    if (index > 0) {
                        VRPlatform.nativeVirtualDisplayRemove(index);
                    }
                }
            });

            findExternalDisplay();

            if (mExternalDisplay != null) {
                // Dismisses any earlier mirror presentation before a new one is built, so two are
                // not left on the display.
                if (mPresentation != null) {
                    mPresentation.dismiss();
                    mPresentation = null;
                }

                mPresentation = new VRPresentation(mContext, mExternalDisplay, mSurfaceView);
                try {
                    mPresentation.show();
                    Log.d(TAG, "Presentation show");
                } catch (WindowManager.InvalidDisplayException ex) {
                    Log.d(TAG, "Fail to presentation show");
                }
            } else {
                Log.d(TAG, "No external display exist.");
                clear();
            }
        } else {
            Log.d(TAG, "Stop showing on external display");
            clear();
        }
    }

    /**
     * Show a presentation without content on the external screen.
     *
     * @param show true to show the blank presentation, false to dismiss it.
     */
    public void showBlank(boolean show) {
        if (show) {
            // Returns early so a second blank presentation is not layered on the first.
            if (mBlankPresentation != null) {
                Log.d(TAG, "Blank presentation already show");
                return;
            }

            findExternalDisplay();

            if (mExternalDisplay != null) {
                // A null view gives a presentation with no content.
                mBlankPresentation = new VRPresentation(mContext, mExternalDisplay, null);
                try {
                    mBlankPresentation.show();
                    Log.d(TAG, "Blank presentation show");
                } catch (WindowManager.InvalidDisplayException ex) {
                    Log.d(TAG, "Fail to blank presentation show");
                }
            }
        } else {
            if (mBlankPresentation != null) {
                mBlankPresentation.dismiss();
                mBlankPresentation = null;
            }

            Log.d(TAG, "Stop showing blank on external display");
        }
    }

    private void findExternalDisplay() {
        DisplayManager displayManager = (DisplayManager)mContext.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

        if (displays.length > 0) {
            for (Display temp : displays) {
                Log.d(TAG, "find presentation display: " + temp.getName());
                // Names containing "Overlay" or "HDMI" are skipped, and each other display
                // overwrites the previous choice, so the last one wins: for displays A, HDMI 1, B
                // the result is B.
                if (!temp.getName().contains("Overlay") && !temp.getName().contains("HDMI")) {
                    setExternalDisplay(temp);
                } else {
                    Log.d(TAG, "skip display: " + temp.getName());
                }
            }
        }
    }

    /**
     * Releases only the mirror presentation and its view; the blank presentation and the chosen
     * display are kept.
     */
    private void clear() {
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
        }

        if (mSurfaceView != null) {
            mSurfaceView = null;
        }
    }
}
