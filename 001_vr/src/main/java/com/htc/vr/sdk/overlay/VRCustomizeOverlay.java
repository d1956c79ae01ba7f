/*
 * Manages an overlay whose content view is handed to the overlay service, with its look and
 * placement set through remote calls to mServiceManager keyed by overlayId. Lifecycle callbacks
 * attach mOverlayViewRoot on resume and detach it on pause and destroy. showOverlay puts the
 * caller's view into that root on the UI thread, measures it, reports its size as ratios and asks
 * the service to show it; hideOverlay asks the service to hide it and detaches the root. Every
 * public setter and getter checks isOverlayAvailable first and turns a RemoteException into a
 * logged default or error result rather than an exception.
 */
package com.htc.vr.sdk.overlay;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class VRCustomizeOverlay extends VROverlay {
  private final String TAG = "VRCustomizeOverlay";

  VRCustomizeOverlay(IVROverlayServiceManager iOverlayServiceManager, VROverlayService service, VROverlayParams params) {
    super(iOverlayServiceManager, service, params);
  }

  /* (non-Javadoc)
   * @see com.htc.vr.sdk.overlay.VROverlay#onVROverlayResume()
   */
  @Override
  protected void onVROverlayResume() {
    // The base resume runs first; then the root is attached again, pairing with its removal on
    // pause.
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
    // Without a service there is nothing to send to; otherwise the view is passed to
    // sendViewBitmap together with this overlay's id.
    if (mService == null) {
      return VROverlayError.OverlayUnavailable;
    }
    return  mService.sendViewBitmap(overlayView, getOverlayId());
  }
  
  /**
   * Set the frame overlay color
   * 
   * @param r the red for frame overlay color
   * @param g the green for frame overlay color
   * @param b the blue for frame overlay color
   * @return {@link VROverlayError}
   */
  public VROverlayError setBlendOverlayColor(float r, float g, float b) {
    VROverlayError error = VROverlayError.OverlayUnavailable;
    if (!isOverlayAvailable()) {
      return  error;
    }
    // Availability is checked first, so an unavailable overlay reports OverlayUnavailable even for
    // out-of-range input. Each channel must lie in 0.0 to 1.0 inclusive, so a red value of 1.2
    // gives RequestFailed without any remote call.
    if (r < 0.0f || r > 1.0f || 
        g < 0.0f || g > 1.0f ||
        b < 0.0f || b > 1.0f) {
      error = VROverlayError.RequestFailed;
      return error;
    }    
    try {
      // If the remote call throws, the error stays OverlayUnavailable.
      error = mServiceManager.setBlendOverlayColor(overlayId, r, g, b);
    } catch (RemoteException e) {
      Log.d(TAG, "setBlendOverlayColor() e = " + e);
    }
    return error;
  }   
  
  /**
   * Get the frame overlay color
   * 
   * @return {@link VROverlayBlendColor}, null on error
   */
  public VROverlayBlendColor getBlendOverlayColor() {
    VROverlayBlendColor blendColor = new VROverlayBlendColor();
    if (!isOverlayAvailable()) {
      blendColor.setError();
      return null;
    }          
    try {
      float[] color = mServiceManager.getBlendOverlayColor(overlayId);
      // The service marks a failed read with -1.0 in any channel, and that case returns null, as a
      // null array does. Only the first three entries are read.
      if (color == null || 
          color[0] == -1.0f ||
          color[1] == -1.0f ||
          color[2] == -1.0f) {
        blendColor.setError();
        return null;
      } else {
        blendColor.setRed(color[0]);
        blendColor.setGreen(color[1]);
        blendColor.setBlue(color[2]);
      }
    } catch (RemoteException e) {
      // A RemoteException is only logged, and the object is still returned with no channels set
      // here.
      Log.d(TAG, "getBlendOverlayColor() e = " + e);
    }
    return blendColor;
  }      
  
  /**
   * Set the frame overlay alpha
   * 
   * @param alpha The range is 0.0 to 1.0
   * @return {@link VROverlayError}
   */
  public VROverlayError setBlendOverlayAlpha(float alpha) {
    VROverlayError error = VROverlayError.OverlayUnavailable;
    if (!isOverlayAvailable()) {
      return  error;
    }    
    if (alpha < 0.0f || alpha > 1.0f) {
      error = VROverlayError.RequestFailed;
      return error;
    }   
    try {
      error = mServiceManager.setBlendOverlayAlpha(overlayId, alpha);
    } catch (RemoteException e) {
      Log.d(TAG, "setBlendOverlayAlpha() e = " + e);
    }
    return error;
  }     
    
  /**
   * Get the frame overlay alpha
   * 
   * @return the alpha, -1: error
   */
  public float getBlendOverlayAlpha() {
    // -1 is returned both for an unavailable overlay and for a failed remote call.
    float alpha = -1.0f;
    if (!isOverlayAvailable()) {
      return  alpha;
    }    
    try {
      alpha = mServiceManager.getBlendOverlayAlpha(overlayId);
    } catch (RemoteException e) {
      Log.d(TAG, "getBlendOverlayAlpha() e = " + e);
    }
    return alpha; 
  }        
   
  /**
   * Set the overlay position
   * 
   * @param position the overlay position
   * @return {@link VROverlayError}
   */
  public VROverlayError setOverlayPose(double[] position) {
    VROverlayError error = VROverlayError.OverlayUnavailable;
    if (!isOverlayAvailable()) {
      return  error;
    } 
    // The pose must hold exactly seven values; any other length returns InvalidParameter without a
    // remote call.
    if (position.length != 7) {
      error = VROverlayError.InvalidParameter;
      return  error;
    }
    try {      
      error = mServiceManager.setOverlayPose(overlayId, position);
    } catch (RemoteException e) {
      Log.d(TAG, "setOverlayPose() e = " + e);
    }    
    return error;
  }    
  
  /**
   * Set the absolute position
   * @param position
   * @return {@link VROverlayError}
   */
  public VROverlayError setOverlayAbsolutePosition(double[] position) {
    VROverlayError error = VROverlayError.OverlayUnavailable;
    if (!isOverlayAvailable()) {
      return  error;
    }
    try {      
      // Unlike setOverlayPose, this array is forwarded without a length check, as is the
      // fixed-position array below.
      error = mServiceManager.setOverlayAbsolutePosition(overlayId, position);
    } catch (RemoteException e) {
      Log.d(TAG, "setOverlayAbsolutePosition() e = " + e);
    }    
    return error;
  }      
  
  /**
   * Set the fixed position
   * @param position
   * @return {@link VROverlayError}
   */
  public VROverlayError setOverlayFixedPosition(double[] position) {
    VROverlayError error = VROverlayError.OverlayUnavailable;
    if (!isOverlayAvailable()) {
      return  error;
    }
    try {      
      error = mServiceManager.setOverlayFixedPosition(overlayId, position);
    } catch (RemoteException e) {
      Log.d(TAG, "setOverlayFixedPosition() e = " + e);
    }    
    return error;
  }     
   
  /**
   * Get the fixed position
   * @return {@link VROverlayPosition}
   */
  public VROverlayPosition getOverlayFixedPosition() {
    VROverlayPosition overlayPosition = new VROverlayPosition();
    if (!isOverlayAvailable()) {
      overlayPosition.setError();
      return  overlayPosition;
    }
    try {
      // transform type 2 is fixed
      if (mServiceManager.getOverlayTransformType(overlayId) == 2) {
        // Only the first three floats are copied, into X, Y and Z; a null array marks the result
        // as an error.
        float[] fixedPosition = mServiceManager.getOverlayFixedPosition(overlayId);
        if (fixedPosition == null) {
          overlayPosition.setError();
        } else {
          overlayPosition.X = fixedPosition[0];
          overlayPosition.Y = fixedPosition[1];
          overlayPosition.Z = fixedPosition[2];
        }
      } else {
        // Any other transform type, absolute included, has no fixed position and is reported as an
        // error.
        overlayPosition.setError();
      }
    } catch (RemoteException e) {
      Log.d(TAG, "getOverlayFixedPosition() e = " + e);  
      // Unlike the other getters, a RemoteException here also marks the result as an error.
      overlayPosition.setError();
    }    
    return  overlayPosition;
  }      
  
  /**
   * Get the transform type
   * @return {@link VROverlayTransformType}
   */
  public VROverlayTransformType getOverlayTransformType() {
    VROverlayTransformType type = VROverlayTransformType.None;
    if (!isOverlayAvailable()) {
      return  type;
    }
    try {
      // Codes 1 and 2 map to Absolute and Fixed. Any other code calls setError on None, and a
      // RemoteException leaves None as it is.
      int ret = mServiceManager.getOverlayTransformType(overlayId);
      if (ret == 1) {  // absolute
        type = VROverlayTransformType.Absolute;
      } else if (ret == 2) { // fixed
        type = VROverlayTransformType.Fixed;
      } else {
        type.setError();
      }
    } catch (RemoteException e) {
      Log.d(TAG, "getOverlayTransformType() e = " + e);
    }
    return type;
  }        
  
  /**
   * Synchronized together with showOverlay, so a show and a hide on the same object do not
   * interleave.
   */
  public synchronized VROverlayError hideOverlay() {
    VROverlayError error = VROverlayError.OverlayUnavailable;
    Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") Begin");
    if (!isOverlayAvailable()) {
      return  error;
    } 
    try {
      error = mServiceManager.hideOverlay(overlayId);
    } catch (RemoteException e) {
      Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") e = " + e);
    } 
    // The root is detached even when the remote hide failed or threw.
    removeOverlayView(mOverlayViewRoot);
    Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") End");
    return error; 
  }
  
  public synchronized VROverlayError showOverlay(View overlayView) {
    VROverlayError error = VROverlayError.OverlayUnavailable; 
    Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") Begin");
    if (!isOverlayAvailable()) {
      return error;
    } 
    if (overlayView == null) {
      return VROverlayError.InvalidParameter;
    }    
    Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") mService.mServiceName = " + mService.mServiceName);
    // Kept in the shared field because the UI-thread runnable reads it.
    mOverlayView = overlayView; 
    mService.runOnUiThreadSync(new Runnable() {
      @Override
      public void run() {
        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // the root is emptied and the view is detached from any earlier parent first.
        mOverlayViewRoot.removeAllViews();
        if (mOverlayView.getParent() != null) {
          ViewGroup p = (ViewGroup) mOverlayView.getParent();
          p.removeView(mOverlayView);
        }         
        mOverlayViewRoot.addView(mOverlayView);
        // UNSPECIFIED lets the root take its content's preferred size, which supplies the measured
        // width and height used for the ratios below.
        mOverlayViewRoot.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addOverlayView(mOverlayViewRoot);
      }
    });         
    // A positive preset ratio wins; otherwise the measured pixels are divided by 1440, so a view
    // 720 pixels wide gives 0.5.
    float width = mWidthRatio > 0.0f ? mWidthRatio : ((float) mOverlayViewRoot.getMeasuredWidth() / 1440.0f);
    float height = mHeightRatio > 0.0f ? mHeightRatio : ((float) mOverlayViewRoot.getMeasuredHeight() / 1440.0f);
    // Width and height are sent before the show request. If any call throws, the remaining calls
    // are skipped and error stays OverlayUnavailable.
    try { 
      // tell system overlay width
      mServiceManager.setOverlayWidth(overlayId, width);      
      // tell system overlay height
      mServiceManager.setOverlayHeight(overlayId, height); 
      // tell system to show overlay
      error = mServiceManager.showOverlay(overlayId);  
    } catch (RemoteException e) {
      Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") e = " + e);
    }
    // The pre-draw listener runs whatever the show result was.
    mOverlayPreDrawListener.onPreDraw();
    Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") End");
    return error;    
  }
}
