/*
 * Permission dialog overlay that turns ray hits and controller buttons into Android touch, hover
 * and click events on the views of its overlay layout and notifies the registered ray listeners.
 * onRayEvent maps the normalized hit point to pixels, finds the view under it, stores that view as
 * the only entry of mHitViewMap under the reporting device index, and moves hover and focus from
 * the previous view to the new one. onButtonEvent later looks up that view by device index and,
 * when the button is among the enabled trigger flags, sends touch down or up plus a click.
 * Listeners that throw are removed from the shared listener map.
 */
package com.htc.vr.sdk.overlay;

import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.htc.vr.sdk.VREventType;
import com.htc.vr.sdk.VRInputId;

import java.util.Iterator;
import java.util.Map;

public class VRPermissionOverlay extends VRSystemDialogOverlay {
    private final String TAG = "VRPermissionOverlay";

    /**
     * Constructor
     * @param svm - IVROverlayServiceManager
     * @param params - VROverlayParams
     */
    VRPermissionOverlay(IVROverlayServiceManager svm, VROverlayService service, VROverlayParams params) {
        super(svm, service, params);
        Log.d(TAG, "VRPermissionOverlay()");
    }

    @Override
    protected void onButtonEvent(VREventType type, VRInputId inputIds, int id) {
        // The view comes from the latest onRayEvent call; because that call keeps a single device
        // index in the map, a button from any other device gets null and nothing is dispatched.
        View hitView = mHitViewMap.get(id);
        int flags = 0;

        // A nonzero user mask replaces the default mask entirely; zero means the user set nothing.
        if (mUserSetTriggerIdFlags != 0) {
            flags = mUserSetTriggerIdFlags;
        } else {
            flags = mDefaultTriggerIdFlags;
        }

        Log.d(TAG, "onButtonEvent() mServiceName = " + mService.mServiceName);
        Log.d(TAG, "onButtonEvent() type = " + type);
        Log.d(TAG, "onButtonEvent() inputId = " + inputIds);
        Log.d(TAG, "onButtonEvent() deviceIndex = " + id);
        Log.d(TAG, "onButtonEvent() hitView = " + hitView);
        Log.d(TAG, "onButtonEvent() triggerIdFlags = " + Integer.toString(flags, 16));

        if (hitView != null) {
            try {
                if (VRInputId.containInputIdFlag(flags, inputIds)) {
                    // dispatch event
                    VREventType event = VREventType.values()[type.ordinal()];

                    switch (event) {
                        case ButtonPressed:
                            // A value of -1 in either coordinate means no stored position, so no
                            // touch is sent. Y is flipped against the view height: with
                            // mKeyboardViewX 0.25 and mKeyboardViewY 0.25 on a 400 by 200 view,
                            // the touch lands at x 100, y (1 - 0.25) * 200 = 150.
                            if (mKeyboardViewX != -1.0F && mKeyboardViewY != -1.0F) {
                                // dispatch trigger down event
                                MotionEvent down = MotionEvent.obtain(
                                        SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_DOWN,
                                        mKeyboardViewX * hitView.getMeasuredWidth(),
                                        (1.0F - mKeyboardViewY) * hitView.getMeasuredHeight(),
                                        0);
                                down.setSource(InputDevice.SOURCE_MOUSE);
                                hitView.dispatchTouchEvent(down);
                            }
                            break;

                        case ButtonUnpressed:
                            // dispatch trigger up event
                            if (mKeyboardViewX != -1.0F && mKeyboardViewY != -1.0F) {
                                MotionEvent up = MotionEvent.obtain(
                                        SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_UP,
                                        mKeyboardViewX * hitView.getMeasuredWidth(),
                                        (1.0F - mKeyboardViewY) * hitView.getMeasuredHeight(),
                                        0);
                                up.setSource(InputDevice.SOURCE_MOUSE);
                                hitView.dispatchTouchEvent(up);
                            }

                            // The click runs on every release of an enabled button, whether or not
                            // an up touch was sent.
                            hitView.performClick();
                            break;
                    }
                }
            } catch (Exception ex) {
                // A failure while dispatching is only logged, and the listener pass below still
                // runs.
                Log.d(TAG, "onButtonEvent() e = " + ex);
            }

            // Only the listener keyed by the hit view gets onRayClick, for presses and releases
            // alike and regardless of the trigger mask; one that throws is removed through the
            // iterator so the loop can go on without a ConcurrentModificationException.
            for (Iterator<Map.Entry<View, OnRayEventListener>> entryIt = overlayOnRayEventListenerMap.entrySet().iterator();
                 entryIt.hasNext();) {

                Map.Entry<View, OnRayEventListener> entry = entryIt.next();
                View v = entry.getKey();

                if (v == hitView) {
                    OnRayEventListener listener = entry.getValue();

                    if (listener != null) {
                        try {
                            listener.onRayClick(v, type, inputIds);
                        } catch (Exception e) {
                            entryIt.remove();

                            Log.d(TAG, "onButtonEvent() e = " + e);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onRayEvent(int overlayId, float x, float y, int id) {
        // An overlay id of -1 reaches every overlay; any other id must match this overlay.
        if(overlayId != -1 && getOverlayId() != overlayId) {
            return;
        }

        if (mOverlayView == null) {
            return;
        }

        float xAxis;
        // x and y are fractions of the overlay's measured size, and -1 marks a ray that left the
        // overlay, mapped to pixel 0; for example x 0.5 on an 800-pixel-wide overlay gives 400.
        if (x != -1) {
            xAxis = mOverlayView.getMeasuredWidth() * x;
        } else {
            // Set to zero when gazing object is out.
            xAxis = 0;
        }

        float yAxis;
        if (y != -1) {
            yAxis = mOverlayView.getMeasuredHeight()* y;
        } else {
            // Set to zero when gazing object is out.
            yAxis = 0;
        }

        // The old hit view is kept so that hover exit and onRayOut can target the view the ray
        // just left.
        mPreHitView = mHitView;
        mHitView = getHitView(xAxis, yAxis);

        // in this case we only use the last device index
        mHitViewMap.clear();
        mHitViewMap.put(id, mHitView);

        Log.d(TAG, "onRayEvent() mHitView = " + mHitView);

        // dispatch generic motion event
        if(mHitView != null) {
            float relatedLeft = getRelativeLeft(mHitView);
            // Converts the view's top offset into its bottom edge's distance from the overlay
            // bottom, so relatedY counts up from the view's bottom: with overlay height 1000, view
            // top 200 and height 100, relatedTop is 700, and yAxis 750 gives relatedY 50.
            float relatedTop = mOverlayView.getMeasuredHeight() - getRelativeTop(mHitView) - mHitView.getHeight();
            float relatedX = xAxis - relatedLeft;
            float relatedY = yAxis - relatedTop;

            // On a change of view the old one loses focus and hover and gets HOVER_EXIT at (-1,
            // -1), and the new view receives no HOVER_MOVE on this call, only the enter event
            // below.
            if (mHitView != mPreHitView) {
                if (mPreHitView != null) {
                    mPreHitView.setFocusable(false);
                    mPreHitView.setFocusableInTouchMode(false);
                    mPreHitView.requestFocus();
                    mPreHitView.setHovered(false);

                    MotionEvent hoverExit = MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_HOVER_EXIT,
                            -1.0F,
                            -1.0F,
                            0);

                    hoverExit.setSource(InputDevice.SOURCE_MOUSE);
                    mPreHitView.dispatchGenericMotionEvent(hoverExit);
                }

                // Device index -1 drives the gaze timer, which stops when the ray leaves a view
                // and restarts in the enter branch below.
                if (id == -1) {
                    if (mGaze.isTimerStart()) mGaze.stopTimer();
                }
            } else {
                MotionEvent hoverMove = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_HOVER_MOVE,
                        relatedX,
                        relatedY,
                        0);

                hoverMove.setSource(InputDevice.SOURCE_MOUSE);
                mHitView.dispatchGenericMotionEvent(hoverMove);
            }

            // The hovered flag set here makes the enter run once per view; later calls on the same
            // view only send HOVER_MOVE. The timer is started only if it is not already running.
            if (!mHitView.isHovered()) {
                mHitView.setFocusable(true);
                mHitView.setFocusableInTouchMode(true);
                mHitView.requestFocus();
                mHitView.setHovered(true);

                MotionEvent hoverEnter = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_HOVER_ENTER,
                        relatedX,
                        relatedY,
                        0);

                hoverEnter.setSource(InputDevice.SOURCE_MOUSE);
                mHitView.dispatchGenericMotionEvent(hoverEnter);

                if (id == -1) {
                    if (!mGaze.isTimerStart()) mGaze.startTimer();
                }
            }
        } else if (mPreHitView != null) {
            // The ray now hits nothing but was on a view before, so that view gets the same exit
            // steps as a change of view.
            mPreHitView.setFocusable(false);
            mPreHitView.setFocusableInTouchMode(false);
            mPreHitView.requestFocus();
            mPreHitView.setHovered(false);

            MotionEvent hoverExit = MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_HOVER_EXIT,
                    -1.0F,
                    -1.0F,
                    0);

            hoverExit.setSource(InputDevice.SOURCE_MOUSE);
            mPreHitView.dispatchGenericMotionEvent(hoverExit);

            if (id == -1) {
                if (mGaze.isTimerStart()) mGaze.stopTimer();
            }
        }

        // dispatch RayIn/RayOut/RayHover listeners
        for (Iterator<Map.Entry<View, OnRayEventListener>> entryIt = overlayOnRayEventListenerMap.entrySet().iterator();
             entryIt.hasNext();) {

            Map.Entry<View, OnRayEventListener> entry = entryIt.next();
            View v = entry.getKey();
            OnRayEventListener listener = entry.getValue();

            if (listener != null) {
                try {
                    // onRayIn and onRayHover fire on every call while the ray stays on a view, not
                    // only on entry, and onRayOut fires only when the previous view differs from
                    // the current one.
                    if(v == mHitView) {
                        listener.onRayIn(v);
                        listener.onRayHover(v, xAxis, yAxis);
                    } else if (v == mPreHitView) {
                        listener.onRayOut(v);
                    }
                } catch (Exception e) {
                    // A listener that throws is dropped, so it receives no further ray events.
                    entryIt.remove();

                    Log.d(TAG, "onRayEvent() e = " + e);
                }
            }
        }
    }
}
