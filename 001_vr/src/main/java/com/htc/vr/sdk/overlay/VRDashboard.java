/*
 * Handles a dashboard overlay that always uses the fixed DEFAULT_ID_DASHBOARD id instead of
 * generating one, and whose content is handed to a VRDashboardService rather than sent as a view
 * bitmap. Lifecycle callbacks attach mOverlayViewRoot on resume and detach it on pause and
 * destroy. showOverlay places the caller's view in that root on the UI thread, runs the pre-draw
 * listener and then asks the service manager to show the overlay; hideOverlay asks it to hide and
 * detaches the root.
 */
package com.htc.vr.sdk.overlay;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class VRDashboard extends VROverlay {
  private final String TAG = "VRDashboard";
  
  VRDashboard(IVROverlayServiceManager iOverlayServiceManager, VROverlayService service, VROverlayParams params) {
    super(iOverlayServiceManager, service, params);
  }
  
  /* (non-Javadoc)
   * @see com.htc.vr.sdk.overlay.VROverlay#genOverlay()
   */
  @Override
  protected boolean genOverlay() {
    // Every instance gets the same id, and generation always reports success.
    overlayId = DEFAULT_ID_DASHBOARD;
    return true;
  }
  
  /* (non-Javadoc)
   * @see com.htc.vr.sdk.overlay.VROverlay#regenOverlay(int)
   */
  @Override
  protected boolean regenOverlay(int overlyId) {
    // Regeneration ignores the requested id and keeps the dashboard id.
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
      Log.d(TAG, "onVROverlayResume() mService.mServiceName = " + mService.mServiceName);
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
      Log.d(TAG, "onVROverlayPause() mService.mServiceName = " + mService.mServiceName);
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
      Log.d(TAG, "onVROverlayDestroy() mService.mServiceName = " + mService.mServiceName);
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
    Log.d(TAG, "sendOverlayView(id=" + getOverlayId() + ") Begin");
    if (mService == null) {
      return VROverlayError.OverlayUnavailable;
    } 
    // The service must be a VRDashboardService; any other type makes this cast throw
    // ClassCastException.
    VRDashboardService ds = (VRDashboardService)mService;
    if (ds == null) {
      return VROverlayError.OverlayUnavailable;
    }
    Log.d(TAG, "sendOverlayView(id=" + getOverlayId() + ") End");
    // The shared root container is passed rather than the overlayView argument, so the service
    // receives whatever showOverlay last placed in it.
    return  ds.setDashboardView(mOverlayViewRoot);
  }
  
  public VROverlayError hideOverlay() {
    VROverlayError error = VROverlayError.OverlayUnavailable;  
    Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") Begin");
    if (!isOverlayAvailable()) {
      return error;
    }
    try {
      // tell system to hide overlay
      error = mServiceManager.hideOverlay(overlayId);
    } catch (RemoteException e) {
      Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") e = " + e);
    }
    // The root is detached whether or not the remote hide succeeded.
    removeOverlayView(mOverlayViewRoot);
    Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") End");
    return error;
  } 
 
  /**
   * The view is attached and the pre-draw listener runs, then the service is asked to show the
   * overlay and its result is returned.
   */
  public VROverlayError showOverlay(View overlayView) {
    VROverlayError error = VROverlayError.OverlayUnavailable;
    Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") Begin");
    if (!isOverlayAvailable()) {
      return VROverlayError.OverlayUnavailable;
    }     
    if (overlayView == null) {
      return VROverlayError.InvalidParameter;
    }    
    mOverlayView = overlayView;
    mService.runOnUiThreadSync(new Runnable() {
      @Override
      public void run() {
        mOverlayViewRoot.removeAllViews();
        // A view can have only one parent, so it is detached from any earlier one before being
        // added.
        if (mOverlayView.getParent() != null) {
          ViewGroup p = (ViewGroup) mOverlayView.getParent();
          p.removeView(mOverlayView);
        }        
        mOverlayViewRoot.addView(mOverlayView);
        addOverlayView(mOverlayViewRoot);
      }
    });   
    // No measuring or size report happens here. The pre-draw listener runs before the show
    // request, so it runs even when that request later fails.
    mOverlayPreDrawListener.onPreDraw();
    try {
      // tell system to show overlay
      error = mServiceManager.showOverlay(overlayId);
    } catch (RemoteException e) {
      Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") e = " + e);
    }
    Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") End");
    return error;    
  }  
}
