/*
 * Handles a dashboard overlay pinned to DEFAULT_ID_DASHBOARD, whose content is registered with the
 * service as a dashboard tab. Lifecycle callbacks attach mOverlayViewRoot on resume and detach it
 * on pause and destroy. showOverlay swaps the caller's view into that root on the UI thread and
 * then asks the service manager to show the overlay.
 */
package com.htc.vr.sdk.overlay;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;

public class VRDashboardOverlay extends VROverlay {
  private final String TAG = "VRDashboardOverlay";
  
  VRDashboardOverlay(IVROverlayServiceManager iOverlayServiceManager, VROverlayService service, VROverlayParams params) {
    super(iOverlayServiceManager, service, params);
  }
  
  @Override
  protected boolean genOverlay() {
    // Both generation paths fix the id to the dashboard id and report success.
    overlayId = DEFAULT_ID_DASHBOARD;
    return true;
  }
  
  @Override
  protected boolean regenOverlay(int id) {
    overlayId = DEFAULT_ID_DASHBOARD;
    return true;
  }
  
  /* (non-Javadoc)
   * @see com.htc.vr.sdk.overlay.VROverlay#onVROverlayResume()
   */
  @Override
  protected void onVROverlayResume() {
    super.onVROverlayResume();
    if (mOverlayViewRoot != null) {
      addOverlayView(mOverlayViewRoot);
    }
  }

  /* (non-Javadoc)
   * @see com.htc.vr.sdk.overlay.VROverlay#onVROverlayPause()
   */
  @Override
  protected void onVROverlayPause() {
    super.onVROverlayPause();
    if (mOverlayViewRoot != null) {
      removeOverlayView(mOverlayViewRoot);
    }
  }

  /* (non-Javadoc)
   * @see com.htc.vr.sdk.overlay.VROverlay#onVROverlayDestroy()
   */
  @Override
  protected void onVROverlayDestroy() {
    super.onVROverlayDestroy();
    if (mOverlayViewRoot != null) {
      removeOverlayView(mOverlayViewRoot);
    }
  }

  /* (non-Javadoc)
   * @see com.htc.vr.sdk.overlay.VROverlay#onDestroy()
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mOverlayViewRoot != null) {
      removeOverlayView(mOverlayViewRoot);
    }
  }
  
  /* (non-Javadoc)
   * @see com.htc.vr.sdk.overlay.VROverlay#sendOverlayView(android.view.View)
   */
  @Override
  protected VROverlayError sendOverlayView(View overlayView) {
    if (mService == null) {
      return VROverlayError.OverlayUnavailable;
    }   
    // The view is registered as a dashboard tab under this overlay's id.
    return mService.addDashboardTab(overlayView, getOverlayId());
  } 
  
  public VROverlayError showOverlay(View overlayView) {
    VROverlayError error = VROverlayError.OverlayUnavailable;
    if (!isOverlayAvailable()) {
      return error;
    }     
    // The view is added without being detached from an earlier parent, so it must not already have
    // one, or addView throws IllegalStateException.
    mOverlayView = overlayView;
    mService.runOnUiThreadSync(new Runnable() {
      @Override
      public void run() {
        mOverlayViewRoot.removeAllViews();
        mOverlayViewRoot.addView(mOverlayView);
        addOverlayView(mOverlayViewRoot);
      }
    });    
    try {
      error = mServiceManager.showOverlay(overlayId);
    } catch (RemoteException e) {
      Log.d(TAG, "showOverlay() e = " + e);
    }
    // The pre-draw listener runs after the show request, whatever its result.
    mOverlayPreDrawListener.onPreDraw();
    return error;    
  }  
}
