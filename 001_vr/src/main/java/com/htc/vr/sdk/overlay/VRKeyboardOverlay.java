/*
 * Runs a VR keyboard overlay that maps ray hits onto its Android view tree, turning them into
 * hover enter, move and exit events, and lets gaze select a key. When the device index is -1,
 * hovering a view starts a VRGaze timer; its progress goes to the activity callback and its
 * trigger fires a Trigger button-unpressed event on the UI thread. showOverlay attaches the given
 * view under mOverlayViewRoot on the UI thread, asks the service manager to show the overlay and
 * runs the pre-draw listener, while hideOverlay and the pause and destroy hooks detach the root.
 * Ray and key events are also passed to registered listeners, and a listener that throws is
 * dropped.
 */
package com.htc.vr.sdk.overlay;

import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.htc.vr.sdk.VREventType;
import com.htc.vr.sdk.VRInputId;

import java.util.Iterator;
import java.util.Map;

/**	Overlays used by VR keyboard.
 *  
 *  It extends from VROverlay. VRKeyboardOverlay is different from normal VROverlay because of using gaze as select feature.
 */

public class VRKeyboardOverlay extends VROverlay {
    
    private final String TAG = "VRKeyboardOverlay";
    
    /**
     * Wires the gaze timer: progress percentages go to the activity callback, and completion is
     * delivered as a button event.
     */
    VRKeyboardOverlay(IVROverlayServiceManager serviceManager, VROverlayService service, VROverlayParams params) {
        super(serviceManager, service, params);
        mGaze.setInProgressListener(new VRGaze.InProgressListener() {
            @Override
            public void inProgress(int percentage) {
                sendGazePercentage(percentage);
            }
            
        });
        mGaze.setOnTriggerListener(new VRGaze.OnTriggerListener() {
            @Override
            public void onTrigger() {
                // Runs synchronously on the UI thread, because onButtonEvent touches views; gaze
                // selection is reported as a Trigger release.
                mService.runOnUiThreadSync(new Runnable() {
                    @Override
                    public void run() {
                        onButtonEvent(VREventType.ButtonUnpressed, VRInputId.Trigger, -1);
                    }
                    
                });                
            }
            
        });
    }    

    /**
     * Re-attaches the root view on resume, mirroring its removal on pause.
     */
    @Override
    protected void onVROverlayResume() {
        super.onVROverlayResume();
        if (mOverlayViewRoot != null) {
            Log.d(TAG, "onVROverlayResume() mService.mServiceName = " + mService.mServiceName);
            addOverlayView(mOverlayViewRoot);
        }
    }
    
    @Override
    protected void onVROverlayPause() {
        super.onVROverlayPause();
        if (mOverlayViewRoot != null) {
            Log.d(TAG, "onVROverlayPause() mService.mServiceName = " + mService.mServiceName);
            removeOverlayView(mOverlayViewRoot);
        }
    }
    
    @Override
    protected void onVROverlayDestroy() {
        super.onVROverlayDestroy();
        if (mOverlayViewRoot != null) {
            Log.d(TAG, "onVROverlayDestroy() mService.mServiceName = " + mService.mServiceName);
            removeOverlayView(mOverlayViewRoot);
        }
    }      

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOverlayViewRoot != null) {
            removeOverlayView(mOverlayViewRoot);
        }
    }

    /**
     * x and y are fractions of the overlay's measured size; for example x 0.25 on an
     * 800-pixel-wide view gives newViewX 200. Each call updates the hit view, sends hover events
     * to the old and new views, drives the gaze timer for device -1 and then notifies ray
     * listeners.
     */
    @Override
    protected void onRayEvent(int overlayId, float x, float y, int deviceIndex) {
        
        // An overlayId of -1 is accepted by every overlay; any other id must match this overlay.
        if (overlayId != -1 && getOverlayId() != overlayId) {
            return;
        }

        if (mOverlayView == null) {
            return;
        }

        // Reset to -1 on every ray event.
        mKeyboardViewX = -1.0f;
        mKeyboardViewY = -1.0f;
        
        float newViewX = x * mOverlayView.getMeasuredWidth();
        float newViewY = y * mOverlayView.getMeasuredHeight();

        View view = null;
        // The previous hit is saved before the lookup so a change of hit view can be detected
        // below.
        mPreHitView = mHitView;
        view = getHitView(newViewX, newViewY);
        mHitView = view;

        // Cleared on every event, so the map only ever holds the latest device's hit.
        mHitViewMap.clear();
        mHitViewMap.put(deviceIndex, mHitView);
        
        View hitView = mHitViewMap.get(deviceIndex); 

        if (mHitView != null) {

            // touchX is newViewX minus the hit view's relative left; with left 100 and newViewX
            // 200, touchX is 100.
            float routeX = getRelativeLeft(mHitView);
            float routeY = getRelativeTop(mHitView);

            // touchY is measured from the hit view's bottom edge counted from the overlay bottom.
            // Overlay height 600, view top 400, view height 100 gives helperY 100, so newViewY 150
            // becomes touchY 50.
            float helperY = (float) mOverlayView.getMeasuredHeight();

            helperY = helperY - routeY;
            helperY = helperY - mHitView.getHeight();

            float touchX = newViewX - routeX;
            float touchY = newViewY - helperY;

            // On a change of hit view, the old view loses focus and hover and gets HOVER_EXIT at
            // -1, -1. For gaze input the timer is stopped here so it can restart on the new view
            // below.
            if (mHitView != mPreHitView) {

                if (mPreHitView != null) {
                    mPreHitView.setFocusable(false);
                    mPreHitView.setFocusableInTouchMode(false);
                    mPreHitView.requestFocus();
                    mPreHitView.setHovered(false);
                    
                    MotionEvent preEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
                            MotionEvent.ACTION_HOVER_EXIT, -1.0f, -1.0f, 0);
                    preEvent.setSource(InputDevice.SOURCE_MOUSE);
                    mPreHitView.dispatchGenericMotionEvent(preEvent);
                }

                if (deviceIndex == -1) {
                    if (mGaze.isTimerStart()) {
                        mGaze.stopTimer();
                    }                    
                }

            } else {
                
                // HOVER_MOVE carries the pixel touchX and touchY, as HOVER_ENTER does.
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
                        MotionEvent.ACTION_HOVER_MOVE, touchX, touchY, 0);
                event.setSource(InputDevice.SOURCE_MOUSE);
                mHitView.dispatchGenericMotionEvent(event);
            }

            // A view not yet hovered, usually the newly hit one, gains focus and hover and gets
            // HOVER_ENTER, so after a change it receives exit on the old view first and then enter
            // on this one.
            if (!mHitView.isHovered()) {

                mHitView.setFocusable(true);
                mHitView.setFocusableInTouchMode(true);
                mHitView.requestFocus();
                mHitView.setHovered(true);

                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
                        MotionEvent.ACTION_HOVER_ENTER, touchX, touchY, 0);
                event.setSource(InputDevice.SOURCE_MOUSE);
                mHitView.dispatchGenericMotionEvent(event);

                // gaze selection only applies when no controller is used
                if (deviceIndex == -1) {
                    // Starting only when stopped keeps the timer running while gaze stays on the
                    // same view.
                    if (!mGaze.isTimerStart()) {
                        mGaze.startTimer();
                    }                    
                }
                
            }
                        
        } else if (mPreHitView != null) {

            // The ray hits no view now, so the previous view is cleared and gets HOVER_EXIT, and
            // gaze selection is cancelled.
            mPreHitView.setFocusable(false);
            mPreHitView.setFocusableInTouchMode(false);
            mPreHitView.requestFocus();
            mPreHitView.setHovered(false);
            
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
                    MotionEvent.ACTION_HOVER_EXIT, -1.0f, -1.0f, 0);
            event.setSource(InputDevice.SOURCE_MOUSE);
            mPreHitView.dispatchGenericMotionEvent(event);

            if (deviceIndex == -1) {
                if (mGaze.isTimerStart()) {
                    mGaze.stopTimer();
                }                    
            }            
        }

        // The hit view gets onRayIn and onRayHover with the overlay-level pixel coordinates, not
        // touchX and touchY. Because the hit view is tested first, a view that stays hit gets
        // onRayIn on every event and never onRayOut.
        @SuppressWarnings("rawtypes")
        Iterator iterator = overlayOnRayEventListenerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, OnRayEventListener> entry = (Map.Entry<View, OnRayEventListener>)iterator.next();
            View uiView = entry.getKey();
            OnRayEventListener listener = entry.getValue();
            if (listener == null) {
                continue;
            }
            try {
                if (uiView == mHitView) {
                    listener.onRayIn(uiView);
                    listener.onRayHover(uiView, newViewX, newViewY);
                } else if (uiView == mPreHitView) { 
                    listener.onRayOut(uiView);
                }
            } catch (Exception e) {
                // Removed through the iterator so the loop can go on; one throw drops that
                // listener for good.
                iterator.remove();
                Log.d(TAG, "onRayEvent() e = " + e);
            }
        }

    }
    
    /**
     * Sends the bitmap through the owning service with this overlay's id, or returns
     * OverlayUnavailable when there is no service.
     */
    @Override
    protected VROverlayError sendOverlayView(View overlayView) {
        
        VROverlayError error = VROverlayError.OverlayUnavailable;
        
        if (mService == null) {
            return error;
        }

        error = mService.sendViewBitmap(overlayView, getOverlayId());

        return error;        
    }

    /**
     * The error stays OverlayUnavailable when the remote call throws.
     */
    public VROverlayError setOverlayAbsolutePosition(double[] position) {        
        VROverlayError error = VROverlayError.OverlayUnavailable;

        if (!isOverlayAvailable()) {
            return error;
        }

        try {
            error = mServiceManager.setOverlayAbsolutePosition(overlayId, position);
        } catch (RemoteException e) {
            Log.d(TAG, "setOverlayAbsolutePosition() e = " + e);
        }
        
        return error;

    }
    
    /**
     * The root view is removed even when the remote hide call throws.
     */
    public VROverlayError hideOverlay() {
     
        VROverlayError error = VROverlayError.OverlayUnavailable;
        
        Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") Begin");

        if (!isOverlayAvailable()) {
            return error;
        }

        try {                
            error = mServiceManager.hideOverlay(overlayId);
        } catch (RemoteException e) {
            Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") e = " + e);
        }

        removeOverlayView(mOverlayViewRoot);

        Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") End");

        return error;
    }
    
    public VROverlayError showOverlay(final View view) {

        VROverlayError error = VROverlayError.OverlayUnavailable;

        Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") Begin");

        if (!isOverlayAvailable()) {
            return VROverlayError.OverlayUnavailable;
        }

        if (view == null) {            
            return VROverlayError.InvalidParameter;
        }

        Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") mService.mServiceName = " + mService.mServiceName);
        // Set before the UI-thread runnable, which reads this field.
        mOverlayView = view;
                
        mService.runOnUiThreadSync(new Runnable() {
            @Override
            public void run() {                          
                                
                // The view is detached from any previous parent first, since an Android view can
                // have only one parent and addView would throw otherwise.
                mOverlayViewRoot.removeAllViews();
                
                if (mOverlayView.getParent() != null) {
                    ((ViewGroup) mOverlayView.getParent()).removeView(mOverlayView);
                }
                
                mOverlayViewRoot.addView(mOverlayView);           

                addOverlayView(mOverlayViewRoot);

            }
        });
                    
        try {                
            // Runs only after the synchronous UI-thread block has added the root view.
            error = mServiceManager.showOverlay(overlayId);
        } catch (RemoteException e) {
            Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") e = " + e);
        }

        // Called directly here rather than waiting for the view tree's own pre-draw pass.
        mOverlayPreDrawListener.onPreDraw();

        Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") End");

        return error;
    }
    
    /**
     * A RemoteException is swallowed, so that percentage update is simply lost.
     */
    private void sendGazePercentage(int percentage) {
        try {
            IVROverlayActivityCallback callback = mServiceManager.getActivityCallback();
            if (callback != null) {
                callback.setGazePercentage(percentage);
            }
        } catch (RemoteException e) {
        }
    }    

    /**
     * Passes the key codes to every registered keyboard listener and always returns None, even
     * when a listener throws and is removed.
     */
    public VROverlayError sendKeyboardViewKeyCode(int primaryCode, int[] keyCodes) {
        @SuppressWarnings("rawtypes")
        Iterator iterator = overlayOnKeyboardEventListenerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<View, OnKeyboardEventListener> entry = (Map.Entry<View, OnKeyboardEventListener>)iterator.next();
            OnKeyboardEventListener listener = entry.getValue();
            if (listener == null) {
                continue;
            }
            try {
                listener.onKey(primaryCode, keyCodes);
            } catch (Exception e) {
                iterator.remove();
                Log.d(TAG, "sendKeyboardViewKeyCode() e = " + e);
            }
        }
        return VROverlayError.None;
    }
    
    /**
     * Field initializers run before the constructor body, so the gaze listeners set there see a
     * non-null instance.
     */
    private VRGaze mGaze = new VRGaze(); 
    
}
