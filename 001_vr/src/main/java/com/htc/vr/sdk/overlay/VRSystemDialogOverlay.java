/*
 * Turns VR ray and button input into Android touch and hover events for a dialog view hosted in an
 * overlay, and shows, hides, places and sizes that overlay through the service manager. onRayEvent
 * converts each device's ray into view pixels and stores them in that device's MultiTouchEvent
 * record. It then sends hover or drag events, tracks the hit view for the gaze dwell timer, and
 * notifies ray listeners. onButtonEvent reads the same record to send down and up events, becoming
 * pointer down and up when two devices are held, after filtering quick repeats. showOverlay
 * attaches and measures the view before sizing the overlay, then replays the last ray position;
 * hideOverlay resets that state.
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
import java.util.List;
import java.util.Map;

/**
 * Overlay object for system dialog.
 */
public class VRSystemDialogOverlay extends VROverlay {
	private final String TAG = "VRSystemDialogOverlay";

    /**
     * Dwell timer for the HMD ray (device index -1). onRayEvent starts and stops it as the hit
     * view changes, and the listeners set in the constructor turn its progress into gaze
     * percentages and its trigger into a synthetic press and release.
     */
    protected VRGaze mGaze = new VRGaze();
    /**
     * Receives button events that arrive while the device's pointer has no in-view position (x or
     * y is -1), instead of those events becoming touches.
     */
    private OnOutOfBoundButtonEventListener mOnOutOfBoundButtonEventListener;

    /**
     * Listens for button events when out of bound.
     */
    public interface OnOutOfBoundButtonEventListener {

        /**
         * Callback method occurs when user triggers the overlay out of bound.
         * @param type {@link VREventType}
         * @param inputId {@link VRInputId}
         * @param deviceIndex The device index related to the trigger event whose inputId is declared. -1 is HMD. 0 is controller 0. 1 is controller 1.
         */
        void onOutOfBoundButtonEvent(VREventType type, VRInputId inputId, int deviceIndex);
    }

    /**
     * State of the last button event that passed the repeat filter. isButtonRepeatedly compares
     * against it, and onButtonEvent updates it only after an event is let through.
     */
    private long mLastButtonEventTime = System.nanoTime();
    private VRInputId mLastInputId = null;
    private VREventType mLastEventType = null;
    private int mLastDeviceIndex = -1;
    /**
     * Device index that last got a hover enter; -2 means no device, since -1 is the HMD.
     * showOverlay replays the last ray position for this index.
     */
    private int mFocusDeviceIndex = -2;

    public void setOnOutOfBoundButtonEventListener(OnOutOfBoundButtonEventListener l) {

        mOnOutOfBoundButtonEventListener = l;
    }
    /**
     * Do NOT use it.
     */
    /* package */ VRSystemDialogOverlay(IVROverlayServiceManager serviceManager, VROverlayService service, VROverlayParams params) {
        super(serviceManager, service, params);

        Log.d(TAG, "VRSystemDialogOverlay()");

        // Dwell progress goes to the activity callback, but sendGazePercentage reports 0 instead
        // once the timer has stopped.
        mGaze.setInProgressListener(new VRGaze.InProgressListener() {
			@Override
			public void inProgress(int percentage) {

				sendGazePercentage(percentage);
			}
        });

        mGaze.setOnTriggerListener(new VRGaze.OnTriggerListener() {

			@Override
			public void onTrigger() {

				// Runs on the UI thread and waits for it, then feeds a press and a release of the
				// first input id in the active trigger flags through onButtonEvent as the HMD
				// (-1), so gaze clicks take the same path as real buttons. With gaze trigger type
				// 2 or an empty flag set nothing is sent.
				mService.runOnUiThreadSync(new Runnable() {

					@Override
					public void run() {

						// User flags win when non-zero; 0 means unset and falls back to the
						// default flags. onButtonEvent uses the same rule.
						int triggerIdFlags = mUserSetTriggerIdFlags!=0 ? mUserSetTriggerIdFlags:mDefaultTriggerIdFlags;
						List<VRInputId> inputIds = VRInputId.getInputIdsFromFlags(triggerIdFlags);
			            if (inputIds.size()>0 && mService.mGazeTriggerType!=2) {
			                onButtonEvent(VREventType.ButtonPressed, inputIds.get(0), -1);
			                onButtonEvent(VREventType.ButtonUnpressed, inputIds.get(0), -1);
			            }
					}
				});
			}
		});
    }

    // in nanoseconds.
    private final int mFilterSameEventInMs = 100 * 1000000;


    @Override
    protected void onVROverlayResume() {

    	super.onVROverlayResume();

        // Dropping every per-device record means each pointer is rebuilt by its next onRayEvent;
        // until then onButtonEvent finds no record for that device and drops its buttons.
        mMultiTouchEvents.clear();

        if (mOverlayViewRoot!=null) {

        	Log.d(TAG, "onVROverlayResume()"
            		+ " mService.mServiceName = "+ mService.mServiceName);

        	addOverlayView(mOverlayViewRoot);
        }
    }

    @Override
    protected void onVROverlayPause() {
        super.onVROverlayPause();

        // Remove overlay view from system dialog overlay window when
        // onPause().
        if (mOverlayViewRoot!=null) {

        	Log.d(TAG, "onVROverlayPause()"
            		+ " mService.mServiceName = "+ mService.mServiceName);

            // The root view leaves the overlay window while paused and is added back by
            // onVROverlayResume.
            removeOverlayView(mOverlayViewRoot);
        }
    }

    @Override
    protected void onVROverlayDestroy() {
        super.onVROverlayDestroy();

        if (mOverlayViewRoot!=null) {

        	Log.d(TAG, "onVROverlayDestroy()"
            		+ " mService.mServiceName = "+ mService.mServiceName);

            removeOverlayView(mOverlayViewRoot);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clean view.
        if (mOverlayViewRoot!=null) {

        	removeOverlayView(mOverlayViewRoot);
        }
    }

    /**
     * Names only the three hover and three single-pointer actions; pointer down and up variants
     * and anything else log as Unknown.
     */
    private String getActionName(int action) {
    	String name = "Unknown";
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                name = "ACTION_HOVER_ENTER";
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                name = "ACTION_HOVER_EXIT";
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                name = "ACTION_HOVER_MOVE";
                break;
            case MotionEvent.ACTION_DOWN:
                name = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                name = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                name = "ACTION_MOVE";
                break;
        }
        return name;
    }

    /**
     * Resets each record to the no-position state without removing it. The next in-bounds ray for
     * a device is again a hover enter, and its buttons go to the out-of-bound listener until a ray
     * arrives.
     */
    private void clearMultiTouchEvent() {

    	for (MultiTouchEvent event : mMultiTouchEvents) {

    		event.mPointerCoord.x = -1f;
    		event.mPointerCoord.y = -1f;
            event.mButtonPressed = false;
            event.mHoverFirstEnter = true;
            event.mIsOutOfBoundary = false;
		}
    }

    /**
     * Linear search by device index; null when no ray event has created a record for that index
     * yet.
     */
    private MultiTouchEvent getMultiTouchEvent(int deviceIndex) {

    	for (MultiTouchEvent e : mMultiTouchEvents) {

    		if (e.getDeviceIndex() == deviceIndex) {

				return e;
			}
		}
    	return null;
    }

    /**
     * Counts devices whose button is held; this becomes the pointer count of the synthesized touch
     * event.
     */
    private int getMultiTouchCount() {

    	int count = 0;

    	for (MultiTouchEvent m : mMultiTouchEvents) {

    		if (m.mButtonPressed) {

				count++;
			}
		}
    	return count;
    }

    /**
     * Builds one MotionEvent holding every held pointer, stores it in e.event and dispatches it to
     * vg. Callers mark e as held before sending down or move, and clear the mark only after up, so
     * e is always among the counted pointers. Down time and event time are both the current
     * uptime.
     */
    private boolean dispatchMultiTouchEvent(MultiTouchEvent e, View vg) {

		long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        int touchCount = getMultiTouchCount();

        int action = e.mAction;

        // MotionEvent only supports
        // 2 pointers
        // properties and coords for now.
        MotionEvent.PointerProperties[] ptrPrty = new MotionEvent.PointerProperties[touchCount];
        MotionEvent.PointerCoords[] ptrCrd = new MotionEvent.PointerCoords[touchCount];

        if (touchCount>1) {

        	// when there are 2 controllers.

        	// assign index 0 for Controller 0 (left-hand controller).
        	// assgin index 1 for Controller 1 (right-hand controller).
        	int otherSlot = 0;
        	// Pointer ids double as array slots. The other held pointer keeps id 0, and any other
        	// id it has becomes 1. e takes the opposite slot, so the two never collide. Example:
        	// the first device was pressed alone and got id 0; when a second device presses, the
        	// first stays in slot 0, e gets id 1, and the action becomes 261.
        	for (MultiTouchEvent me : mMultiTouchEvents) {

        		// Only the other pressed entry is placed here; e takes the remaining slot below.
        		if (me == e || !me.mButtonPressed) {

        			continue;
        		}
        		if (me.mPointerProperty.id!=0) {

            		me.mPointerProperty.id = 1;
            	}
        		otherSlot = me.mPointerProperty.id;
        		me.mPointerCoord.size = 1;
        		me.mPointerCoord.pressure = 1;
        		ptrPrty[me.mPointerProperty.id] = me.mPointerProperty;
	            ptrCrd[me.mPointerProperty.id] = me.mPointerCoord;
			}
        	e.mPointerProperty.id = 1 - otherSlot;
        	e.mPointerCoord.size = 1;
        	e.mPointerCoord.pressure = 1;
        	ptrPrty[e.mPointerProperty.id] = e.mPointerProperty;
        	ptrCrd[e.mPointerProperty.id] = e.mPointerCoord;

        	// With two pressed pointers a DOWN becomes ACTION_POINTER_DOWN carrying the pressing
        	// pointer's id in bits 8 to 15: 5 for id 0 and 261 for id 1. An UP becomes
        	// ACTION_POINTER_UP carrying the releasing pointer's id: 6 for id 0 and 262 for id 1.
        	if (action==MotionEvent.ACTION_DOWN) {

        		// touch count is 2.
        		// second pointer goes down.
        		action = MotionEvent.ACTION_POINTER_DOWN + (MotionEvent.ACTION_POINTER_INDEX_MASK & (e.mPointerProperty.id << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        	} else if (action==MotionEvent.ACTION_UP) {
        		// one of the pressed pointers goes up.
            	action = MotionEvent.ACTION_POINTER_UP + (MotionEvent.ACTION_POINTER_INDEX_MASK & (e.mPointerProperty.id << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            }
        } else {

        	// A lone pointer whose id was cleared on its last release restarts at id 0. An id it
        	// still holds is kept, but the pointer always goes in slot 0.
        	if (e.mPointerProperty.id==-1) {

            	e.mPointerProperty.id = 0;
            }
        	e.mPointerCoord.size = 1;
        	e.mPointerCoord.pressure = 1;
        	ptrPrty[0] = e.mPointerProperty;
            ptrCrd[0] = e.mPointerCoord;
        }

        // Initialize the motion event with the pressed touch points: the pointer
        // data (i.e. which id does it have) and the touch event data
        // (i.e. where is this event occurred and how large is the touched area).
        e.event = MotionEvent.obtain(
            downTime, // downTime
            eventTime, // eventTime
            action, // action
            touchCount, // pointerCount (touch poinst count), you need to sync P: PointerProperty
            ptrPrty, // pointerProperties
            ptrCrd, // pointerCoords
            0, // metaState
            0, // buttonState, don't care
            1, // xPrecision: The precision of the X coordinate being reported.
            1, // yPrecision: The precision of the Y coordinate being reported.
            0, // deviceId
            0, // edgeFlags (0: normal)
            InputDevice.SOURCE_TOUCHSCREEN, // source
            0 // flags
        );

        // Returns whether the view tree handled the event; the calls in onButtonEvent and
        // onRayEvent ignore the result.
        boolean res = vg.dispatchTouchEvent(e.event);

        if (action!= MotionEvent.ACTION_MOVE) {

        	Log.d(TAG, "dispatchMultiTouchEvent()"
            		+ " event.event = "+ e.event);
        }

        return res;
	}

    private boolean dispatchTouchEvent(int action, float ex, float ey, View vg) {

    	if (action!= MotionEvent.ACTION_MOVE) {

    		Log.d(TAG, "dispatchTouchEvent()"
            		+ " action = "+ getActionName(action)
            		+ " x = "+ ex
            		+ " y = "+ ey
            		+ " vg = "+ vg);
    	}

        MotionEvent motionEvent = MotionEvent.obtain(
        		SystemClock.uptimeMillis(), // downTime
        		SystemClock.uptimeMillis(), // eventTime
        		action, // action
        		ex, // x
        		ey, // y
        		0 // metaState
        );

        motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);

        return vg.dispatchTouchEvent(motionEvent);
    }


    /**
     * Hover actions go through generic motion dispatch rather than touch dispatch, as a single
     * pointer at (ex, ey) with a touchscreen source.
     */
    private boolean dispatchGenericMotionEvent(int action, float ex, float ey, View vg) {

    	if (action!= MotionEvent.ACTION_HOVER_MOVE) {

    		Log.d(TAG, "dispatchGenericMotionEvent()"
            		+ " action = "+ getActionName(action)
            		+ " x = "+ ex
            		+ " y = "+ ey
            		+ " vg = "+ vg);
    	}

    	MotionEvent motionEvent = MotionEvent.obtain(
        		SystemClock.uptimeMillis(), // downTime
        		SystemClock.uptimeMillis(), // eventTime
        		action, // action
        		ex, // x
        		ey, // y
        		0 // metaState
        );

        motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);

        return vg.dispatchGenericMotionEvent(motionEvent);
    }

    /**
     * The repeated button event checker.
     *
     * @param currentType was {@link VREventType#ButtonPressed} or {@link VREventType#ButtonUnpressed}
     * @param currentInputId {@link VRInputId}
     * @return true if repeated button event within {@link #mFilterSameEventInMs} nanoseconds.
     */
    private boolean isButtonRepeatedly(VREventType currentType, VRInputId currentInputId, int currentDeviceIndex) {

        // With no earlier accepted event, or a null input id, nothing counts as a repeat.
        // Otherwise the type, input id and device index must all match the last accepted event
        // within 100 ms. Example: a press at t followed by an identical press at t+60 ms is
        // dropped, while a release at t+60 ms passes because its type differs.
        if (mLastInputId!=null && currentInputId!=null) {

        	long diff = System.nanoTime() - mLastButtonEventTime;
            float diffMs = (diff/1000000f);

			if (currentType==mLastEventType
					&& currentInputId==mLastInputId
					&& mLastDeviceIndex==currentDeviceIndex
			        && diff<mFilterSameEventInMs) {

				Log.d(TAG, "isButtonRepeatedly()"
		        		+ " same input id = "+ currentInputId
		        		+ " in "+ diffMs +"ms");

				return true;
			}
        } else {

        	return false; // let it passed since it's first case
        }
        return false;
    }

    @Override
    protected synchronized void onButtonEvent(VREventType type, VRInputId inputId, int deviceIndex) {

    	// Ignored until showOverlay has set a view, and while the overlay is hidden.
    	if (mOverlayView==null) {

    		return;
    	}

    	if (!mShown) {

    		Log.d(TAG, "onButtonEvent()"
            		+ " mService.mServiceName = "+ mService.mServiceName
            		+ " hided");
    		return;
    	}

    	// In interaction mode 2 with gaze trigger type 1, only HMD events are kept. In any other
    	// trigger type, controller events are moved onto index -1, so they press at the HMD
    	// pointer's position.
    	if (mService.mInteractionMode==2) {

    		// in the hybrid mode:
    		// when using gaze, use HMD only.
    		// otherwise map controller events to the HMD index.

    		if (mService.mGazeTriggerType==1) {

    			if (deviceIndex != -1) {

					return;
				}
    		} else {

    			if (deviceIndex != -1) {

					deviceIndex = -1;
				}
    		}
    	}

    	// A record exists only after onRayEvent has seen this device, so a button before any ray
    	// from it is logged and dropped.
    	MultiTouchEvent event = getMultiTouchEvent(deviceIndex);

    	if (event == null) {
			// error handle.
    		Log.w(TAG, "onButtonEvent()"
            		+ " event is null!"
            		+ " deviceIndex = "+ deviceIndex
            		+ " mMultiTouchEvents.size() = "+ mMultiTouchEvents.size()
            	);

    		for (MultiTouchEvent e : mMultiTouchEvents) {

        		Log.w(TAG, "onButtonEvent()"
                		+ " event is null!"
                		+ " e = "+ e
                	);
    		}

    		return;
    	}

    	// A -1 in either coordinate means the pointer is off the view. The event goes to the
    	// out-of-bound listener, skipping both the repeat filter and touch dispatch.
    	if (event.mPointerCoord.x==-1 || event.mPointerCoord.y==-1) {

    		Log.d(TAG, "onButtonEvent()"
            		+ " invalid x,y"
            		);

    		// still needs to send events out.
            if (mOnOutOfBoundButtonEventListener!=null) {

                mOnOutOfBoundButtonEventListener.onOutOfBoundButtonEvent(type, inputId, deviceIndex);
            }
    		return;
    	}

    	// button event filter
    	boolean isButtonRepeatedly = isButtonRepeatedly(type, inputId, deviceIndex);
        if (isButtonRepeatedly==true) {

            Log.d(TAG, "onButtonEvent()"
            		+ " filter event"
		            + " inputId = "+ inputId
		            + ", due to repeat in 50ms."
		            );
            return;
        }


        // record last button event.
        mLastButtonEventTime = System.nanoTime();
        mLastInputId = inputId;
        mLastEventType = type;
        mLastDeviceIndex = deviceIndex;

        int triggerIdFlags = mUserSetTriggerIdFlags!=0 ? mUserSetTriggerIdFlags:mDefaultTriggerIdFlags;

        Log.d(TAG, "onButtonEvent()"
        		+ " mServiceName = "+ mService.mServiceName
	            + " type = "+ type
	            + " inputId = "+ inputId
	            + " triggerIdFlags = "+ Integer.toString(triggerIdFlags,2)
	            + " mViewX = "+ event.mPointerCoord.x
	            + " mViewY = "+ event.mPointerCoord.y
		        );


        ViewGroup vg = (ViewGroup)mOverlayView;

        try {
        	// Only input ids in the trigger flags become touches; other ids still reach the click
        	// listeners below. A press marks the record held before dispatch so it counts as a
        	// pointer. A release dispatches while still held, then clears the id so the next press
        	// picks a fresh slot.
        	if (VRInputId.containInputIdFlag(triggerIdFlags, inputId)) {

	            VREventType _type = VREventType.values()[type.ordinal()];

	            switch (_type) {
	            case ButtonPressed:

	            	event.mButtonPressed = true;
	            	event.mAction = MotionEvent.ACTION_DOWN;
	            	dispatchMultiTouchEvent(event, vg);
	                break;
	            case ButtonUnpressed:

	            	event.mAction = MotionEvent.ACTION_UP;
	            	dispatchMultiTouchEvent(event, vg);

	            	event.mPointerProperty.id = -1; // invalidate the id;
	            	event.mButtonPressed = false;

	                break;

	            default:
	            	break;
	            }
	        }
        } catch (Exception e) {

        	Log.d(TAG, "onButtonEvent() e = "+ e);
        }

        // Listeners are matched against this device's hit view. mHitViewMap holds one entry, for
        // whichever device sent the latest ray event.
        View hitView = mHitViewMap.get(deviceIndex);

        // dispatch event for each listener.
        Iterator<Map.Entry<View, OnRayEventListener>> it = overlayOnRayEventListenerMap.entrySet().iterator();
        while (it.hasNext()) {

        	// A listener that throws is removed through the iterator, which keeps the iteration
        	// valid.
        	Map.Entry<View, OnRayEventListener> pair = it.next();
            OnRayEventListener listener = pair.getValue();
            View v = pair.getKey();
            if (v == hitView && listener != null) {

            	try {
        			listener.onRayClick(v, type, inputId);
				} catch (Exception e) {
					// The OnRayEventListener cannot be found. It's removed.
	                it.remove();

	                Log.d(TAG, "onButtonEvent() e = "+ e);
				}
            }
        }
    }

    @Override
    protected synchronized void onRayEvent(int id, float rayX, float rayY, int deviceIndex) {

    	// An id of -1 is accepted for any overlay; any other id must be this overlay's.
    	if (id != -1 && getOverlayId() != id) {

    		return;
    	}

    	if (mOverlayView==null) {

    		return;
    	}

    	ViewGroup vg = (ViewGroup)mOverlayView;

    	mRayX = rayX;
    	mRayY = rayY;

    	// ray pointer to view offset.
    	mViewX = rayX!=-1 ? (vg.getMeasuredWidth() * rayX):-1;
        mViewY = rayY!=-1 ? (vg.getMeasuredHeight() - vg.getMeasuredHeight() * rayY):-1;


        MultiTouchEvent event = getMultiTouchEvent(deviceIndex);

        if (event != null) {

        	event.mPointerCoord.x = mViewX;
        	event.mPointerCoord.y = mViewY;
        } else {

        	// Records are created on first sight for the HMD (-1) and for controllers (0 and up).
        	// Lower indexes, such as the -2 that showOverlay may replay, get no record and stop at
        	// the warning below.
        	if (deviceIndex>=-1) {

        		mMultiTouchEvents.add(new MultiTouchEvent(mViewX, mViewY, deviceIndex));

        		event = getMultiTouchEvent(deviceIndex);
			}
        }

        if (event == null) {

        	Log.w(TAG, "onRayEvent()"
		    		+ " cannot find deviceIndex = "+ deviceIndex
        			);
        	return;
        }

        event.mIsOutOfBoundary = false;

        // check pointer is in the boundary or not.
        if (rayX ==-1 && rayY ==-1) {

        	event.mIsOutOfBoundary = true;
        }

        // Enable the root view in system dialog overlay so the
        // events can be dispatched to its children.
        vg.setEnabled(true);

        // send pointer move/hover event only no button pressed.
        if (!event.mButtonPressed) {

        	// Per-device hover states: the first in-bounds ray after creation or an exit sends
        	// hover enter and marks this device as focused. An out-of-bounds ray sends hover exit
        	// and clears the focus. Any later in-bounds ray sends hover move.
        	if (!event.mIsOutOfBoundary
        			&& event.mHoverFirstEnter) {

        		event.mAction = MotionEvent.ACTION_HOVER_ENTER;
        		event.mHoverFirstEnter = false;
        		mFocusDeviceIndex = deviceIndex;
        	} else if (event.mIsOutOfBoundary) {

        		event.mAction = MotionEvent.ACTION_HOVER_EXIT;
        		event.mHoverFirstEnter = true;
        		mFocusDeviceIndex = -2;
            } else {
            	event.mAction = MotionEvent.ACTION_HOVER_MOVE;
            }

        	dispatchGenericMotionEvent(event.mAction, event.mPointerCoord.x, event.mPointerCoord.y, vg);

        } else {
        	// special case with gesture
        	// the button is pressed currently.
        	// keep send move event to simulate.
        	// and send up event to stop.

        	event.mAction = MotionEvent.ACTION_MOVE;
        	// While the button is held, ray motion becomes a touch move carrying every held
        	// pointer, so drags follow the ray until the release sends up.
        	dispatchMultiTouchEvent(event, vg);
        }

        // search the next hit view.
        mPreHitView = mHitView;
        // The previous hit view is kept so the listener loop below can send out to it.
        mHitView = getHoverView(vg);

        // for debug only.
        if (mHitView!=null)
            Log.d(TAG, "onRayEvent()"
                    + " mServiceName = "+ mService.mServiceName
                    + " x = "+ rayX
                    + " y = "+ rayY
                    + " mHitView = "+ mHitView);

        mHitViewMap.clear();
        mHitViewMap.put(deviceIndex, mHitView);

        // The dwell timer runs only for the HMD when trigger type 2 has not turned gaze off.
        // Moving onto a different view restarts it, and staying on the same view lets it continue.
        // In any other case, including a controller ray, a running timer stops if there was a
        // previous hit view.
        if (mHitView!=null
        		&& deviceIndex==-1
        		&& mService.mGazeTriggerType!=2 // don't need gaze.
        		) {

            if (mHitView != mPreHitView && mGaze.isTimerStart()) {

            	mGaze.stopTimer();
            }

            if (!mGaze.isTimerStart()) {

            	mGaze.startTimer();
            }
        } else {

            if (mPreHitView != null && mGaze.isTimerStart()) {

                mGaze.stopTimer();
            }
        }

        // dispatch event for each listener.
        Iterator<Map.Entry<View, OnRayEventListener>> it = overlayOnRayEventListenerMap.entrySet().iterator();
        // Every ray event sends in and hover to the hit view's listener, not only when the hit
        // view changes. Out goes to the previous hit view's listener, but only when it differs
        // from the current one.
        while (it.hasNext()) {

        	Map.Entry<View, OnRayEventListener> pair = it.next();
            OnRayEventListener listener = pair.getValue();
            View v = pair.getKey();

            if (listener != null) {

            	try {

            		if (v == mHitView) {

                		listener.onRayIn(v);
                        listener.onRayHover(v, mViewX, mViewY);
                	} else if (v == mPreHitView) {

                		listener.onRayOut(v);
                	}
				} catch (Exception e) {
					// The OnRayEventListener cannot be found. It's removed.
	                it.remove();

	                Log.d(TAG, "onRayEvent() e = "+ e);
				}
            }
        }
    }

    @Override
    protected VROverlayError sendOverlayView(View view) {

    	// The service renders the view to a bitmap for this overlay id; without a service the
    	// overlay counts as unavailable.
    	VROverlayError error = VROverlayError.OverlayUnavailable;

    	if (mService==null) {

    		return error;
    	}

    	return mService.sendViewBitmap(view, getOverlayId());
    }


    public VROverlayError setOverlayPose(double[] matrix) {

        VROverlayError error = VROverlayError.OverlayUnavailable;

        if (!isOverlayAvailable()) {

            return error;
        }

        // Exactly seven values are needed. The first four are checked as a quaternion within [-1,
        // 1], and the remaining three are passed on unchecked.
        if (matrix.length != 7) {

        	error = VROverlayError.InvalidParameter;
        	return error;
        }

        for (int i=0; i< 4; i++) { // check quaternion

        	double temp = matrix[i];
        	if (temp < -1 || temp > 1) {

        		error = VROverlayError.InvalidParameter;
        		return error;
        	}
        }

        try {
            // A remote failure is logged, and OverlayUnavailable is returned.
            error = mServiceManager.setOverlayPose(overlayId, matrix);
        } catch (RemoteException e) {
            Log.d(TAG, "setOverlayAbsolutePosition() e = " + e);
        }
        return error;
    }

    public VROverlayError setOverlayAbsolutePosition(double[] matrix) {

        VROverlayError error = VROverlayError.OverlayUnavailable;

        if (!isOverlayAvailable()) {

            return error;
        }

        try {
            // Unlike setOverlayPose, the matrix is sent as given with no local checks;
            // setOverlayFixedPosition below works the same way.
            error = mServiceManager.setOverlayAbsolutePosition(overlayId, matrix);
        } catch (RemoteException e) {
            Log.d(TAG, "setOverlayAbsolutePosition() e = " + e);
        }
        return error;
    }

    public VROverlayError setOverlayFixedPosition(double[] matrix) {

        VROverlayError error = VROverlayError.OverlayUnavailable;

        if (!isOverlayAvailable()) {

            return error;
        }

        try {
            error = mServiceManager.setOverlayFixedPosition(overlayId, matrix);
        } catch (RemoteException e) {
            Log.d(TAG, "setOverlayFixedPosition() e = " + e);
        }
        return error;
    }

    /**
     * Releases focus, hides the overlay remotely, then resets the local input state, so a later
     * showOverlay starts with no held pointers, hit views or focused device. Returns the hide
     * call's result, or the focus call's result if hide throws.
     */
    public synchronized VROverlayError hideOverlay() {

        VROverlayError error = VROverlayError.OverlayUnavailable;

        Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") Begin");

        if (!isOverlayAvailable()) {

            return error;
        }

        try {

            // teardown should align with bringup.
            error = mServiceManager.setOverlayFocus(false);
        } catch (RemoteException e) {
            Log.d(TAG, "setOverlayFocus(id=" + getOverlayId() + ") e = " + e);
        }

        try {

            // set to invisible.
            error = mServiceManager.hideOverlay(overlayId);
        } catch (RemoteException e) {
            Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") e = " + e);
        }

        // clean up.
        removeOverlayView(mOverlayViewRoot);

        clearMultiTouchEvent();

        mViewX = -1;
        mViewY = -1;
        mRayX = -1;
        mRayY = -1;
        mPreHitView = null;
        mHitView = null;
        mHitViewMap.clear();
        mShown = false;
        mFocusDeviceIndex = -2;

        Log.d(TAG, "hideOverlay(id=" + getOverlayId() + ") End");

        return error;
    }

    public synchronized VROverlayError showOverlay(View view) {

        VROverlayError error = VROverlayError.OverlayUnavailable;

        Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") Begin");

        if (!isOverlayAvailable()) {

            return VROverlayError.OverlayUnavailable;
        }

        if (view == null) {

            return VROverlayError.InvalidParameter;
        }

        Log.d(TAG, "showOverlay(id=" + getOverlayId() + ")"
    		+ " mService.mServiceName = "+ mService.mServiceName);

        // Set before the UI runnable, which reads it.
        mOverlayView = view;

        // Blocks until the UI thread has finished, so the root is measured before the size ratios
        // below read it. The view is first detached from any earlier parent, because Android
        // refuses to add a view that already has one.
        mService.runOnUiThreadSync(new Runnable() {
			@Override
			public void run() {

                 mOverlayViewRoot.removeAllViews();

                 // detach expired view if ever
                 if (mOverlayView.getParent() != null) {
                     ((ViewGroup)mOverlayView.getParent()).removeView(mOverlayView);
                 }

                 mOverlayViewRoot.addView(mOverlayView);
                 mOverlayViewRoot.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                         View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                 addOverlayView(mOverlayViewRoot);
			}
		});

        // if developers set the size with API setOverlayWidth(), use it.
        // else derive from view.
        // so an overlay view must set layout/measured width and height if ever.
        float ratioX = mWidthRatio>0? mWidthRatio:(mOverlayViewRoot.getMeasuredWidth()/1440f);
        float ratioY = mHeightRatio>0? mHeightRatio:(mOverlayViewRoot.getMeasuredHeight()/1440f);

        try {
            mServiceManager.setOverlayWidth(overlayId, ratioX);
            mServiceManager.setOverlayHeight(overlayId, ratioY);
            error = mServiceManager.setOverlayFocus(true);
        } catch (RemoteException e) {
            Log.d(TAG, "setOverlayFocus(id=" + getOverlayId() + ") e = " + e);
        }


        // Focus is requested on every call, but the show call and one pre-draw pass run only when
        // the overlay is not already showing.
        boolean isShow = isOverlayShow();

        if (!isShow) {

        	try {

            	error = mServiceManager.showOverlay(overlayId);

                mOverlayPreDrawListener.onPreDraw();

            } catch (RemoteException e) {
                Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") e = " + e);
            }
		}

        // Marking the overlay shown before the replay lets button events through. Clearing the hit
        // view makes the replay treat the current view as newly hit.
        mShown = true;

        mHitView = null;
        mHitViewMap.clear();

        float preX = mRayX;
        float preY = mRayY;
        int preIndex = mFocusDeviceIndex;

        // Replays the last ray position for the focused device, so hover resumes without the
        // pointer moving. After hideOverlay the saved values are -1 and -2, so no record matches
        // and the replay ends at the missing-record warning.
        onRayEvent(overlayId, preX, preY, preIndex); // restore last touch position.

        Log.d(TAG, "showOverlay(id=" + getOverlayId() + ") End");

        return error;
    }

    /**
     * Send the ray pointer action percentage to the current overlay user.
     *
     * @param percentage
     */
    private void sendGazePercentage(final int percentage) {

        // Sends the real percentage only while the dwell timer runs; otherwise it reports 0, so
        // late progress after a stop never shows. A remote failure is dropped without logging.
        try {

        	IVROverlayActivityCallback activityCallback = mServiceManager.getActivityCallback();

        	if (activityCallback!=null) {

        		if (mGaze.isTimerStart()) {

        			activityCallback.setGazePercentage(percentage);
        		} else {

        			if (percentage!=0) {

        				Log.d(TAG, "But VRGaze(mGaze) is stopped. So send zero CP:"+ percentage);
        			}
        			activityCallback.setGazePercentage(0);
        		}
        	}
        } catch (RemoteException e) {


        }
    }

    private VROverlayError setOverlayFocus(boolean b) {

        VROverlayError error = VROverlayError.OverlayUnavailable;

        if (mServiceManager==null) {


            return error;
        }

        try {
            error = mServiceManager.setOverlayFocus(b);
        } catch (RemoteException e) {
            Log.d(TAG,"setOverlayFocus() e = " + e);
        }
        return error;
    }

    public VROverlayError setOverlayInputType(VRInputId input) {

        VROverlayError error = VROverlayError.None;

        // We do not allow the overlay to intercept event with VRInputId.System
        if (input == VRInputId.System) {

            return VROverlayError.InvalidParameter;
        }

        if (input != null) {

            mUserSetTriggerIdFlags = VRInputId.getInputIdFlag(input); // use the given.
            Log.i(TAG, "setOverlayInputType() mUserSetTriggerIdFlags = "+ mUserSetTriggerIdFlags);
        } else {

            error = VROverlayError.InvalidParameter;
        }
        return error;
    }

    public VROverlayError setOverlayInputFlags(int flags) {

        VROverlayError error = VROverlayError.None;

        // Any value up to 127 is stored as given. Storing 0 brings back the default trigger flags,
        // because the flag choice treats 0 as unset.
        if (flags <= 127) {

            mUserSetTriggerIdFlags = flags;
            Log.i(TAG, "setOverlayInputFlags() mUserSetTriggerIdFlags = "+ mUserSetTriggerIdFlags);
        } else {

        	Log.i(TAG, "setOverlayInputFlags() InvalidParameter");

            error = VROverlayError.InvalidParameter;
        }
        return error;
    }

    public VROverlayError setShadowAlpha(float alpha) {

        VROverlayError error = VROverlayError.OverlayUnavailable;

        if (!isOverlayAvailable()) {

            return error;
        }

        // Alpha must lie within [0, 1]; anything else is rejected before the remote call.
        if (alpha < 0 || alpha > 1) {

        	error = VROverlayError.InvalidParameter;
        	return error;
        }

        try {
        	error = mServiceManager.setShadowAlpha(alpha);
        } catch (RemoteException e) {
        	Log.d(TAG, "setShadowAlpha() e = " + e);
        }

        return error;
    }

}
