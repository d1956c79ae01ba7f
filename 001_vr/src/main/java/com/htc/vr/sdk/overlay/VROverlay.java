/*
 * Manages one VR overlay for a VROverlayService. The constructor attaches a hidden FrameLayout
 * root to the window manager and registers the service's event callback, and genOverlay or
 * regenOverlay then obtain the overlayId that every later remote call needs. Ray events carry
 * normalized coordinates, which are scaled into overlay-view pixels and matched against clickable
 * descendants to pick a hit view. That hit view then receives synthetic hover events and
 * OnRayEventListener callbacks, and button events click or touch it. A pre-draw listener hands the
 * root view to sendOverlayView while the service's activity is resumed.
 */
package com.htc.vr.sdk.overlay;

import android.app.Service;
import android.graphics.PixelFormat;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.htc.vr.sdk.VREventType;
import com.htc.vr.sdk.VRInputId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Public abstract implementation for overlay functions management. 
 * <p>
 * <strong>Features are defined in VROverlay:</strong>
 * <ol type="1">
 * <li>{@link VROverlay#setParams(VROverlayParams)}
 * <li>{@link VROverlay#getParams()}
 * <li>{@link VROverlay#setOverlayOnRayEventListener(View, OnRayEventListener)} 
 * </ol>
 */
public abstract class VROverlay {
	private final String TAG = "VROverlay";
	/**
	 * -1 means no overlay. genOverlay and regenOverlay set it, onVROverlayPause resets it, and
	 * isOverlayAvailable gates every remote call on it.
	 */
	protected int overlayId = -1;
	protected IVROverlayServiceManager mServiceManager = null;
	protected VROverlayParams params = null;
	protected VROverlayService mService;
	protected ViewGroup mOverlayViewRoot = null;
	protected View mOverlayView = null;
	
	/**
	 * Bitmask of input ids that may click the hit view. onDefaultTriggerIdChanged only ORs more
	 * bits in, and the mask is consulted only while mUserSetTriggerIdFlags is 0.
	 */
	protected int mDefaultTriggerIdFlags = 112;
	
	/**
	 * When non-zero, this mask replaces the default mask entirely rather than adding to it.
	 */
	protected int mUserSetTriggerIdFlags = 0;
	
	/**
	 * Fractions of the hit view's measured size, with y counted from the view's bottom. isViewHit
	 * writes them only for keyboard overlays, and -1 means no position has been recorded yet.
	 */
	protected float mKeyboardViewX = -1;
	protected float mKeyboardViewY = -1;
	
	protected float mViewX = -1;
	protected float mViewY = -1;
	
	protected List<MultiTouchEvent> mMultiTouchEvents = new ArrayList<MultiTouchEvent>();
	
	/**
	 * Per-device pointer state. A new instance starts as ACTION_DOWN with hover-first-enter set,
	 * pointer id -1, a finger tool type, the given ratios as coordinates, and pressure and size of
	 * 1.
	 */
	class MultiTouchEvent{
		
		public int getDeviceIndex() {
			return mDeviceIndex;
		}
		
		MultiTouchEvent(float ratioX,float ratioY, int deviceIndex) {
			mDeviceIndex = deviceIndex;
			mAction = MotionEvent.ACTION_DOWN;
			mHoverFirstEnter = true;
			mButtonPressed = false;
			mIsOutOfBoundary = false;
			event = null;
			mPointerProperty.id = -1;
			mPointerProperty.toolType = MotionEvent.TOOL_TYPE_FINGER;
			mPointerCoord.x =  ratioX;
			mPointerCoord.y =  ratioY;
			mPointerCoord.pressure = 1;
			mPointerCoord.size = 1;
		}
		
		MotionEvent.PointerCoords mPointerCoord = new MotionEvent.PointerCoords();
		MotionEvent.PointerProperties mPointerProperty = new MotionEvent.PointerProperties();	
		int mAction;
		MotionEvent event;
		boolean mHoverFirstEnter;
		boolean mButtonPressed;
		boolean mIsOutOfBoundary;
		private int mDeviceIndex;
		
		@Override
		public String toString() {
			return  "mDeviceIndex = " + mDeviceIndex +
					" mAction = " + mAction +
					" mHoverFirstEnter = " + mHoverFirstEnter + 
					" mButtonPressed = " + mButtonPressed + 
					" mIsOutOfBoundary = " + mIsOutOfBoundary + 
					" mPointerProperty.id = " + mPointerProperty.id + 
					" mPointerCoord.x = " + mPointerCoord.x + 
					" mPointerCoord.y = " + mPointerCoord.y + " event = " + event;
		}
	}
	
	protected float mRayX = -1;
	protected float mRayY = -1;
	
	protected boolean mShown = false;
	/**
	 * Last ratios the service accepted. They stay -1 until setOverlayWidth or setOverlayHeight
	 * returns None.
	 */
	protected float mWidthRatio = -1;
	protected float mHeightRatio = -1;

	/**
	 * onRayEvent moves the old hit into mPreHitView before computing the new one. The pair decides
	 * between hover enter, move and exit, and between onRayIn and onRayOut.
	 */
	protected View mHitView = null;
	protected View mPreHitView = null;
	
	/**
	 * Hit views keyed by device index, read by the three-argument onButtonEvent; a missing entry
	 * means the button event does nothing.
	 */
	protected HashMap<Integer, View> mHitViewMap = new HashMap<Integer, View>();
	
	/**
	 * Listeners are keyed by view identity, one per view. A listener that throws during a ray or
	 * button callback is removed from its map.
	 */
	protected HashMap<View, OnRayEventListener> overlayOnRayEventListenerMap = new HashMap<View, OnRayEventListener >();
	protected HashMap<View, OnKeyboardEventListener> overlayOnKeyboardEventListenerMap = new HashMap<View, OnKeyboardEventListener>();
	
	/**
	 * Listen on View ray event change
	 * see {@link VROverlay#setOverlayOnRayEventListener(View, OnRayEventListener)}
	 */
	public interface OnRayEventListener{
		/** 
		 * Callback invoked when cursor is in the view
		 * @param v The current hit view
		 */
		void onRayIn(View v);
		
		/** 
		 * Callback invoked when cursor move on the view
		 * @param v The current hit view
		 */
		void onRayHover(View v, float x, float y);
		
		/** 
		 * Callback invoked when cursor is out the view
		 * @param v The current out view
		 */
		void onRayOut(View v);
		
		/** 
		 * Callback invoked when VRInputId is clicked on the view
		 * @param v The current clicked view
		 * @param type {@link VREventType}
		 * @param inputId {@link VRInputId}
		 */
		void onRayClick(View v, VREventType type, VRInputId inputId);
	}
	
	/**
	 * Listen on keyboard event 
	 */
	public interface OnKeyboardEventListener{
		/** 
		 * Callback invoked when key clicked
		 * @param keyCode :the key code value, could be find in KeyEvent.java
		 * @param inputSpans, the InputWord span[0] start index, span[1] end index.
		 */
		void onKey(int keyCode, int[] inputSpans);
	}
	
	public final static int DEFAULT_ID_DASHBOARD = 0;
	
	public final static int MODE_TYPE_SYSTEMDEFAULT = 1;
	public final static int MODE_TYPE_GAZE = 2;
	public final static int MODE_TYPE_CONTROLLER = 3;
	
	public final static int TRIGGER_TYPE_TIMEOUT = 1;
	public final static int TRIGGER_TYPE_BUTTON = 2;
	public final static int TRIGGER_TYPE_TIMEOUT_BUTTON = 3;
	
	
	
	/**
	 * Each null argument is rejected with a NullPointerException before any state is set. The root
	 * is added to the window manager before the callback is registered, and a registration failure
	 * is only logged.
	 */
	protected VROverlay(IVROverlayServiceManager manager, VROverlayService service, VROverlayParams params ) {
		Log.d(TAG, "VROverlay()" );
		if (manager == null) {
			Log.d(TAG, "VROverlay() IVROverlayServiceManager is null" );
			throw new NullPointerException("IVROverlayServiceManager is null");
		}
		
		if (service == null) {
			Log.d(TAG, "VROverlay() VROverlayService is null" );
			throw new NullPointerException("VROverlayService is null");
		}
		
		if (params == null) {
			Log.d(TAG, "VROverlay() VROverlayParams is null" );
			throw new NullPointerException("VROverlayParams is null");
		}
		
		mServiceManager = manager;
		mService = service;
		
		this.params = params;
		
		mOverlayViewRoot = new FrameLayout(mService);
		
		addWindowManagerView(mOverlayViewRoot);
		
		registerEventCallback();
	}
	
	protected void onVROverlayResume() {
	}
	
	/**
	 * Forgetting the id makes isOverlayAvailable false, so size, show and delete calls return
	 * OverlayUnavailable or false until an overlay is generated again.
	 */
	protected void onVROverlayPause() {
		Log.d(TAG, "onVROverlayPause set overlayId = -1" );
		overlayId = -1;
	}
	
	protected void onVROverlayDestroy() {
		
	}
	
	/**
	 * Only the ray listener map is cleared; keyboard listeners stay registered.
	 */
	protected void onDestroy() {
		unregisterEventCallback();
		overlayOnRayEventListenerMap.clear();
	}
	
	/**
	 * The pre-draw listener logs a null result as an unreadable bitmap and passes a result with
	 * errors to mService.onPreDrawError.
	 */
	protected VROverlayError sendOverlayView(View view){
		return VROverlayError.None;
	}
	
    protected void onDefaultTriggerIdChanged(VRInputId inputId) {
		Log.d(TAG, "onDefaultTriggerIdChanged inputId = " + inputId);
		
		// Flags accumulate with OR; nothing in this class clears a default bit once it is set.
		mDefaultTriggerIdFlags |= VRInputId.getInputIdFlag(inputId);
	}
	
    /**
     * Uses the single mHitView left by the last ray event. A click happens only on ButtonUnpressed
     * from an input in the active mask, but the hit view's listener gets onRayClick for every
     * event type and input.
     */
    protected void onButtonEvent(VREventType type, VRInputId inputId) {
		View hitView = mHitView;
		int inputIdValue = mDefaultTriggerIdFlags;
		if (mUserSetTriggerIdFlags != 0) {
			inputIdValue = mUserSetTriggerIdFlags;
		}
		
		if (hitView != null) {	
			try {
				if(VRInputId.containInputIdFlag(inputIdValue, inputId)){
					switch (VREventType.values()[type.ordinal()]) {
					case ButtonUnpressed:
						hitView.performClick();
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "onButtonEvent() e = " + e);
			}
			
			// An explicit iterator lets it.remove drop a throwing listener mid-loop without a
			// ConcurrentModificationException.
			for (Iterator<Map.Entry<View, OnRayEventListener>> it = overlayOnRayEventListenerMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry<View, OnRayEventListener> entry = it.next();
				View v = entry.getKey();
				if (v == hitView) {
					final OnRayEventListener mOnRayEventListener = entry.getValue();
					if (mOnRayEventListener != null) {
						try {
							mOnRayEventListener.onRayClick(v, type, inputId);
						} catch (Exception e) {
							it.remove();
							Log.d(TAG, "onButtonEvent() e = " + e);
						}
					}
				}
			}
		}
		
	}
    
	/**
	 * Uses the hit view of the given device. For keyboard positions, ButtonPressed sends
	 * ACTION_DOWN, and ButtonUnpressed sends ACTION_UP and then performClick. Example: fractions
	 * 0.25 and 0.2 on a 400x100 view give a touch at x 100 and y (1-0.2)*100 = 80, which turns the
	 * bottom-up fraction into top-down pixels.
	 */
	protected void onButtonEvent(VREventType type, VRInputId inputId, int deviceIndex) {
		View hitView = mHitViewMap.get(deviceIndex);
		MotionEvent event = null;
		// The same mask choice as the two-argument overload: the user mask wins whenever it is
		// non-zero.
		int inputIdValue  = mUserSetTriggerIdFlags != 0 ? mUserSetTriggerIdFlags : mDefaultTriggerIdFlags;
		if (hitView != null) {	
			try {
				if(VRInputId.containInputIdFlag(inputIdValue, inputId)){
					switch (VREventType.values()[type.ordinal()]) {
					case ButtonUnpressed:
						if(mKeyboardViewX != -1 && mKeyboardViewY != -1) {
							event = MotionEvent.obtain(
						                SystemClock.uptimeMillis(),
						                SystemClock.uptimeMillis(),
						                MotionEvent.ACTION_UP,
						                mKeyboardViewX * hitView.getMeasuredWidth(),
						                (1 - mKeyboardViewY) * hitView.getMeasuredHeight(),
						                0);
							event.setSource(InputDevice.SOURCE_MOUSE);
							hitView.dispatchTouchEvent(event);
						}
						hitView.performClick();
						break;
					case ButtonPressed:
						if(mKeyboardViewX != -1 && mKeyboardViewY != -1) {
							event = MotionEvent.obtain(
					                SystemClock.uptimeMillis(),
					                SystemClock.uptimeMillis(),
					                MotionEvent.ACTION_DOWN,
					                mKeyboardViewX * hitView.getMeasuredWidth(),
					                (1 - mKeyboardViewY) * hitView.getMeasuredHeight(),
					                0);
							event.setSource(InputDevice.SOURCE_MOUSE);
							hitView.dispatchTouchEvent(event);
						}
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "onButtonEvent() e = " + e);
			} 
			
			for (Iterator<Map.Entry<View, OnRayEventListener>> it = overlayOnRayEventListenerMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry<View, OnRayEventListener> entry = it.next();
				View v = entry.getKey();
				if (v == hitView) {
					final OnRayEventListener mOnRayEventListener = entry.getValue();
					if (mOnRayEventListener != null) {
						try {
							mOnRayEventListener.onRayClick(v, type, inputId);
						} catch (Exception e) {
							it.remove();
							Log.d(TAG, "onButtonEvent() e = " + e);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * An overlayId of -1 matches any overlay; any other id must equal ours. Ratios are scaled by
	 * the overlay view's measured size. Example: 0.5 and 0.25 on an 800x600 view give 400 and 150.
	 */
	protected void onRayEvent(int overlayId, float ratioX, float ratioY, int deviceIndex) {	
		if (overlayId != -1 && getOverlayId() != overlayId) {
			return;
		}
		
		if (mOverlayView == null) {
			return;
		}
		
		float viewX = ratioX * mOverlayView.getMeasuredWidth();
		float viewY = ratioY * mOverlayView.getMeasuredHeight();
		// Dashboard tabs scale by the dashboard size held by the service, and only once both of
		// its dimensions are known.
		if (mService.getDashboardServiceCallback() != null && isDashboardTab()
				&& mService.dashboardHeight != -1 && mService.dashboardWidth != -1) {
			viewX = ratioX * mService.dashboardWidth;
			viewY = ratioY * mService.dashboardHeight;
		}
		
		mPreHitView = mHitView;		
		mHitView = getHitView(viewX, viewY);
		

		if (mHitView != null) {
			float deltaX = getRelativeLeft(mHitView);
			// Overlay coordinates grow upward from the bottom edge. deltaY is the gap from the
			// overlay's bottom to the hit view's bottom. Example: overlay 600 high, view top 100,
			// view height 50 gives deltaY 450.
			float deltaY = mOverlayView.getMeasuredHeight() - getRelativeTop(mHitView) - mHitView.getHeight();
			float x = viewX - deltaX;
			float y = viewY - deltaY;
			// On a change of hit view, focus, hover and the exit event for the previous view all
			// happen only when the new view is not already hovered. If it is, the previous view
			// keeps its hover state.
			if (mHitView != mPreHitView) {
				if (!mHitView.isHovered()) {
					mHitView.setFocusable(true);
					mHitView.setFocusableInTouchMode(true);
					mHitView.requestFocus();
					mHitView.setHovered(true);
					MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_HOVER_ENTER, x, y, 0);
					event.setSource(InputDevice.SOURCE_MOUSE);
					mHitView.dispatchGenericMotionEvent(event);
					
					if (mPreHitView != null) {
						mPreHitView.setFocusable(false);
						mPreHitView.setFocusableInTouchMode(false);
						mPreHitView.requestFocus();
						mPreHitView.setHovered(false);
						event = MotionEvent.obtain(SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(), MotionEvent.ACTION_HOVER_EXIT, -1, -1, 0);
						event.setSource(InputDevice.SOURCE_MOUSE);
						mPreHitView.dispatchGenericMotionEvent(event);
					}
				}
			} else {
				
				// Same view as last time, so only a hover move is sent, in coordinates local to
				// the view.
				MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_HOVER_MOVE, x, y, 0);
				event.setSource(InputDevice.SOURCE_MOUSE);
				mHitView.dispatchGenericMotionEvent(event);
			}

		} else {			
			// No clickable view is hit, so the previous one, if any, loses focus and hover and
			// gets an exit event.
			if (mPreHitView != null) {
				mPreHitView.setFocusable(false);
				mPreHitView.setFocusableInTouchMode(false);
				mPreHitView.requestFocus();
				mPreHitView.setHovered(false);
				
				MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_HOVER_EXIT, -1, -1, 0);
				event.setSource(InputDevice.SOURCE_MOUSE);
				mPreHitView.dispatchGenericMotionEvent(event);
				
			}
		}

		// The hit view's listener gets onRayIn and onRayHover on every ray event, not just on
		// entry, with overlay-space viewX and viewY rather than local coordinates. The previous
		// view gets onRayOut only when it differs from the hit view.
		for (Iterator<Map.Entry<View, OnRayEventListener>> it = overlayOnRayEventListenerMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<View, OnRayEventListener> entry = it.next();
			View v = entry.getKey();
			final OnRayEventListener rayEventListener = entry.getValue();
			if (rayEventListener != null) {
				try {
					if (v == mHitView) {
						rayEventListener.onRayIn(v);
						rayEventListener.onRayHover(v, viewX, viewY);
					} else if (v == mPreHitView) {
						rayEventListener.onRayOut(v);
					}
				} catch (Exception e) {
					it.remove();
					Log.d(TAG, "onRayEvent() e = " + e);
				}
			}
		} 
	
	}
	
	/**
	 * put replaces any listener already set for the same view.
	 */
	void setOverlayOnRayEventListener(View v, OnRayEventListener l ) {
		overlayOnRayEventListenerMap.put(v,l);
	}
	
	/**
	 * Sets the {@link VROverlayParams} to a VR overlay. It will override the original VROverlayParams.
	 * 
	 * @param params
	 *            {@link VROverlayParams}
	 */
	protected void setParams(VROverlayParams params) {
		this.params = params;
	}
	
	/**
	 * Gets the {@link VROverlayParams} that has been set.
	 * 
	 * @return {@link VROverlayParams}
	 */
	protected VROverlayParams getParams() {
		return params;
	}
	
	protected void setOverlayView(View view) {
		mOverlayView = view;
	}
	
	protected View getOverlayView() {
		return mOverlayView;
	}
	
	protected boolean isDashboardTab() {
		if (params != null && params.getVROverlayType().getType() == VROverlayType.TYPE_DASHBOARD_TAB) {
			return true;
		}
		return false;
	}
	
	protected int getOverlayId() {
		return overlayId;
	}
	
	/**
	 * Both a service manager and a generated overlay id are required.
	 */
	protected boolean isOverlayAvailable() {
		if (mServiceManager == null) {
			return false;
		}
		if (overlayId == -1) {
			return false;
		}
		return true;
	}
	
	protected boolean genOverlay() {
		// Resetting first means a RemoteException leaves the id at -1. A successful call returns
		// true with whatever id the service gave back.
		overlayId = -1;
		if (mServiceManager == null) {
			return false;
		}
		try {
			int type = params.getVROverlayType().getType();
			// some overlay types are generated as another type on the service side
			if (type == 7) {
				type = 2;
			}
			if (type == 8) {
				type = 5;
			}
			if (type == 9) {
				type = 2;
			}
			overlayId = mServiceManager.genOverlayWithName(mService.mServiceName, type);
		} catch (RemoteException e) {
			Log.d(TAG, "genOverlay() e = " + e);
			return false;
		}
		Log.d(TAG, "genOverlay() overlayId =  " + overlayId);
		return true;
	}
	
	protected boolean regenOverlay(int preOverlayId) {
		overlayId = -1;
		if (mServiceManager == null) {
			return false;
		}
		try {
			// Unlike genOverlay, the overlay type is passed through without remapping.
			overlayId = mServiceManager.regenOverlay(preOverlayId, params.getVROverlayType().getType());
		} catch (RemoteException e) {
			Log.d(TAG, "regenOverlay() e = " + e);
			return false;
		}
		Log.d(TAG, "regenOverlay() overlayId =  " + overlayId);
		return true;
	}
	
	/**
	 * Registration is keyed by the service name, so unregisterEventCallback only needs that name.
	 */
	private boolean registerEventCallback() {
		boolean res = false;
		try {
			mServiceManager.registerEventCallback(mService.mServiceName, mService.mOverlayEventCallback);
			res = true;
		} catch (RemoteException e) {
			Log.d(TAG, "registerEventCallback e = " + e);
		}
		
		return res;
	}
	
	private boolean unregisterEventCallback() {
		boolean res = false;
		try {
			mServiceManager.unRegisterEventCallback(mService.mServiceName);
			res = true;
		} catch (RemoteException e) {
			Log.d(TAG, "unregisterEventCallback e = " + e);
		}
		
		return res;
	}
	
	/**
	 * Delete the current overlay.
	 * <p>
	 * {@link VROverlayError#None} will be return if succeed.
	 * 
	 * @return {@link VROverlayError}
	 */
	protected VROverlayError delOverlay() {
		// The root view leaves the window manager before the service is asked to delete the
		// overlay. A RemoteException therefore still removes the view but returns
		// OverlayUnavailable.
		VROverlayError error = VROverlayError.OverlayUnavailable;
		if (!isOverlayAvailable()) {
			return error;
		}

		removeWindowManagerView(mOverlayViewRoot);
		
		try {
			error = mServiceManager.delOverlay(overlayId);
		} catch (RemoteException e) {
			Log.d(TAG, "delOverlay() e = " + e);
		}

		return error;
	}
	
	public void setOverlayOnKeyboardEventListener(View v, OnKeyboardEventListener l) {
		overlayOnKeyboardEventListenerMap.put(v,l);
	}
	
	/**
	 * @return 
	 * <p>
	 * DEFAULT: false
	 */
	public boolean isOverlayShow() {
		// Returns false both when no overlay exists and when the remote query fails.
		boolean res = false;
		if (!isOverlayAvailable()) {
			return res;
		}
		
		try {
			res = mServiceManager.isOverlayShow(overlayId);
		} catch (RemoteException e) {
			Log.d(TAG, "isOverlayShow() e = " + e);
		}
		
		return res;
	}
	
	/**
	 * Written by mRunnable on the UI thread and read by addWindowManagerView right after the
	 * synchronous run.
	 */
	private boolean mAddViewDone = false;
	
	/**
	 * Returning false cancels the current draw pass once the service is destroyed. Otherwise
	 * sendOverlayView runs synchronously on the UI thread, only while the activity is in
	 * ON_RESUME, and drawing always proceeds.
	 */
	ViewTreeObserver.OnPreDrawListener mOverlayPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		
		@Override
		public boolean onPreDraw() {
			if(mService.isDestroyed()) {
				return false;
			}
				
			mService.runOnUiThreadSync(new Runnable() {
				
				@Override
				public void run() {
					if (mService.vrActivityStatus == VRActivityStatus.ON_RESUME && mOverlayViewRoot != null) {
						VROverlayError error = VROverlayError.OverlayUnavailable;
						error = VROverlay.this.sendOverlayView(mOverlayViewRoot);
						
						if (error == null) {
							Log.d(TAG, "onPreDraw() error = null, Could not read bitmap blob?");
						} else if (error.hasErrors()){
							mService.onPreDrawError(error);
						}
					}	
				}
			});
			return true;
		}
	};
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			Log.d(TAG, "addWindowManagerView() mService.mServiceName = " + mService.mServiceName );
			// Builds a transparent, wrap-content, toast-type window that takes no touch or focus
			// and may lay out beyond screen limits. The root starts GONE.
			WindowManager windowManager = (WindowManager) mService.getSystemService(Service.WINDOW_SERVICE);
			
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
			lp.verticalMargin = -10f;
			lp.gravity = Gravity.TOP;
			mOverlayViewRoot.setVisibility(View.GONE);
			try {
				Log.d(TAG, "windowManager.addView()" );
				windowManager.addView(mOverlayViewRoot, lp);
				// Records success so addWindowManagerView knows whether to try again.
				mAddViewDone = true;
			} catch (Exception e) {
				Log.d(TAG, "windowManager.addView() e = " + e );
				mAddViewDone = false;
			}
		}
	};
	
	/**
	 * The argument is only null-checked; the runnable always adds mOverlayViewRoot. If the
	 * synchronous attempt fails, the same runnable is handed to runOnUiThreadAsync with 3000.
	 */
	void addWindowManagerView(View view) {
		if(mService != null && view != null){
			mService.runOnUiThreadSync(mRunnable);
			if (!mAddViewDone) {
				Log.d(TAG, "addWindowManagerView() mAddViewDone = " + mAddViewDone);
				mService.runOnUiThreadAsync(mRunnable, 3000);
			}
		}
	}
	
	/**
	 * Removal runs synchronously on the UI thread; a failure is logged and otherwise ignored.
	 */
	private void removeWindowManagerView(final View oldView) {
		if(mService != null && oldView != null){
			mService.runOnUiThreadSync(new Runnable() {
		
				@Override
				public void run() {
					WindowManager windowManager = (WindowManager) mService.getSystemService(Service.WINDOW_SERVICE);
					Log.d(TAG, "removeWindowManagerView() oldView = " + oldView);
					Log.d(TAG, "removeWindowManagerView() oldView.getWindowToken() = " + oldView.getWindowToken());
					try {
						windowManager.removeViewImmediate(oldView);
					} catch (Exception e) {
						Log.d(TAG, "removeWindowManagerView() e = " + e);
						return;
					}
				}
			});
		}
	}
	
	void addOverlayView(View view) {
		Log.d(TAG, "addOverlayView() mService.mServiceName = " + mService.mServiceName );
		ViewTreeObserver vto = view.getViewTreeObserver();
		if(vto.isAlive()) {
			// Removing before adding keeps repeated calls from registering the listener twice on
			// the same observer.
			vto.removeOnPreDrawListener(mOverlayPreDrawListener);
	        vto.addOnPreDrawListener(mOverlayPreDrawListener);
		}
	}
	
	void removeOverlayView(View view) {
		Log.d(TAG, "removeOverlayView() mService.mServiceName = " + mService.mServiceName );
		ViewTreeObserver vto = view.getViewTreeObserver();
		if(vto.isAlive()) {
			vto.removeOnPreDrawListener(mOverlayPreDrawListener);
		}
	}
	
	public VROverlayError setOverlaySize(float ratio) {
		VROverlayError error = VROverlayError.OverlayUnavailable;
		if (!isOverlayAvailable()) {
			return error;
		}
		
		try {
			// Unlike the width and height setters, the accepted ratio is not cached.
			error = mServiceManager.setOverlaySize(overlayId, ratio);
		} catch (RemoteException e) {
			Log.d(TAG, "setShadowAlpha() e = " + e);
		}
		return error;
	}
	
	/**
	 * set overlay width ratio
	 */
	public VROverlayError setOverlayWidth(float ratio) {
		VROverlayError error = VROverlayError.OverlayUnavailable;
		if (!isOverlayAvailable()) {
			return error;
		}
		
		try {
			error = mServiceManager.setOverlayWidth(overlayId, ratio);
		} catch (RemoteException e) {
			Log.d(TAG, "setOverlayWidth() e = " + e);
		}
		// The ratio is cached only when the service reports success.
		if(error == VROverlayError.None)
		{
			mWidthRatio = ratio;
		}
		return error;
	}	
	
	/**
	 * set overlay height ratio
	 */
	public VROverlayError setOverlayHeight(float ratio) {
		VROverlayError error = VROverlayError.OverlayUnavailable;
		if (!isOverlayAvailable()) {
			return error;
		}
		
		try {
			error = mServiceManager.setOverlayHeight(overlayId, ratio);
		} catch (RemoteException e) {
			Log.d(TAG, "setOverlayHeight() e = " + e);
		}
		if(error == VROverlayError.None)
		{
			mHeightRatio = ratio;
		}
		return error;
	}
	
	/**
	 * Returns the first clickable view in getAllChildren order that contains the point. A
	 * clickable group comes before its children in that order, so it wins over them. Stopping at
	 * the first hit also leaves the keyboard fractions for that view.
	 */
	protected View getHitView(float x, float y) {
		View view = null;
		if (mOverlayView == null) {
			return view;
		}
		
		ArrayList<View> listView = getAllChildren(mOverlayView);
		for (View v : listView) {
			if (v.isClickable()) {
				if (isViewHit(v, x, y)) {
					view = v;
					break;
				}
			}
		}
		
       return view;
	}
	
    /**
     * Returns the first view in the same order that is both hovered and clickable, or null for a
     * null group.
     */
    protected View getHoverView(ViewGroup vg) {
        if (vg == null) {
            return null;
        }

        ArrayList<View> listView = getAllChildren(vg);
        for (View view : listView) {
            if (view.isHovered()) {
            	if (view.isClickable()) {
            		return view;
            	}
            }
        }

        return null;
    }
	
	/**
	 * A leaf yields a list holding only itself. A group yields itself before each child's subtree,
	 * and an empty group yields an empty list. Example: a group with leaves a and b yields [group,
	 * a, group, b].
	 */
	protected ArrayList<View> getAllChildren(View v) {
	    if (!(v instanceof ViewGroup)) {
	        ArrayList<View> viewArrayList = new ArrayList<View>();
	        viewArrayList.add(v);
	        return viewArrayList;
	    } 
	    ArrayList<View> result = new ArrayList<View>(); 
	    ViewGroup vg = (ViewGroup) v;
	    for (int i = 0; i < vg.getChildCount(); i++) {
	        View child = vg.getChildAt(i);
	        ArrayList<View> viewArrayList = new ArrayList<View>();
	        viewArrayList.add(v);
	        viewArrayList.addAll(getAllChildren(child));
	        result.addAll(viewArrayList);
	    }
	    return result; 
	}
	
	protected boolean isViewHit(View view, float x, float y) {
		boolean res = false;
		if (mOverlayView == null) {
			return res;
		}
		
		// top is measured upward from the overlay's bottom edge, the same space onRayEvent uses.
		int left = getRelativeLeft(view);
		int top = mOverlayView.getMeasuredHeight() - getRelativeTop(view) - view.getHeight();
		
		// For dashboard tabs, the service's overlay offset shifts the box, and no view is hit
		// until both offsets are known.
		if (mService.getDashboardServiceCallback() != null && isDashboardTab()) {
			if (mService.overlayLeft == -1 || mService.overlayBottom == -1) {
				return res;
			}
			left += mService.overlayLeft;
			top += mService.overlayBottom;
		}

		int right = left + view.getWidth();
		int bottom = top + view.getHeight();
		
		// Strict comparisons mean a point exactly on an edge misses. Example: left 100, width 50
		// hits x 101 to 149 but not 100 or 150.
		if (x > left && x < right && y > top && y < bottom) {
			res = true;
			if (params != null  && params.getVROverlayType().getType() == VROverlayType.TYPE_KEYBOARDOVERLAY) {
				// Fractions of the view's measured size, with y from the view's bottom. Example: y
				// 130 with top 100 and height 60 gives 0.5.
				mKeyboardViewX = (x - left)/view.getMeasuredWidth();
				mKeyboardViewY = (y - top)/view.getMeasuredHeight();
			}
		}

		
		return res;
	}
	
	/**
	 * Sums getLeft up the parent chain until the parent is null or the root view. Example: a child
	 * at left 10 inside a group at left 30 gives 40.
	 */
	protected int getRelativeLeft(View v) {
		if (v.getParent() == null || v.getParent() == v.getRootView()) {
			return v.getLeft();
		}
		return v.getLeft() + getRelativeLeft((View) v.getParent());
	}
	
	/**
	 * Sums getTop up the parent chain in the same way as getRelativeLeft.
	 */
	protected int getRelativeTop(View v) {
		if (v.getParent() == null || v.getParent() == v.getRootView()) {
			return v.getTop();
		}
		return v.getTop() + getRelativeTop((View) v.getParent());
	}
}
