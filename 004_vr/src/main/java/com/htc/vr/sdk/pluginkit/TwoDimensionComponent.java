/*
 * Turns the analog position samples of a two-axis input into virtual direction-button presses and
 * swipe events. setupComponent must run first: it picks which input id (16 or 18) to track and
 * sets the sample limit, minimum swipe length and edge area that later checks read. While the
 * input is touched, setupAnalogAxis keeps the latest position and appends each sample to
 * mSwipePoints. setBtnPressedByPosition and isBtnUnpressed map the stored position to a virtual
 * button and latch it until release. setSwipeEvent classifies the whole recorded trajectory as a
 * swipe, then empties it for the next gesture.
 */
package com.htc.vr.sdk.pluginkit;

import android.util.Log;

import com.htc.vr.core.nano.PointF;
import com.htc.vr.core.nano.VREvent;
import com.htc.vr.core.nano.VREvent_Controller;
import com.htc.vr.core.nano.VREvent_Data;

import java.util.Vector;

/**
 * This class is a component class for the handling two-dimensional input.
 */
class TwoDimensionComponent {
	private static final String TAG = "TwoDimensionComponent";
	/**
	 * Half-width of the central dead zone: a position must pass ±0.4 on an axis to count as a
	 * direction, and a swipe origin must lie strictly inside it on both axes.
	 */
	private final static float BUTTON_CENTER_GAP = 0.4f;
	private final static float VALID_SWIPE_DISTANCE = 0.2f;
	private final static float THUMBSTICK_VALID_SWIPE_DISTANCE = 0.8f;
	private final static float THUMBSTICK_VALID_TRIGGER_AREA = 0.8f;
	private final static float HORIZONTAL_SWIPE_SLOPE = 1.0f;
	private final static float VERTICAL_SWIPE_SLOPE = 1.0f;
	/**
	 * Maximum sample counts a trajectory may hold and still count as a swipe; longer traces are
	 * rejected.
	 */
	private final static int SIZE_OF_SWIPE_POINT = 30;
	private final static int SIZE_OF_THUMBSTICK_SWIPE_POINT = 180;
	private final static int INVALID_DEVICE = -1;

	/**
	 * Virtual button latched by setBtnPressedByPosition, or INVALID_DEVICE when none is held;
	 * isBtnUnpressed clears it.
	 */
	private int mPressedBtn = INVALID_DEVICE;
	/**
	 * Upper bound on recorded samples for a valid swipe; set by setupComponent and zero until
	 * then.
	 */
	private int swipePoint;
	/**
	 * Trajectory of the current touch, appended by setupAnalogAxis and emptied by setSwipeEvent;
	 * isStartedFromOrigin reads its first element.
	 */
	private Vector mSwipePoints = new Vector<>();
	private PointF mTouchpadAxis = new PointF();
	private boolean mIsVirtualDpadSupported;
	/**
	 * Input id whose samples are tracked: 16, 18, or INVALID_DEVICE when setupComponent chose
	 * none.
	 */
	public int mInputId;
	public int mPresVirBtn;
	private float swipeDistance;
	/**
	 * Absolute coordinate beyond which getSwipeEndPoint treats a sample as touching an edge.
	 */
	private float edgeTriggerArea;

	/**
	 * Constructor
	 */
	public TwoDimensionComponent() {
		mInputId = INVALID_DEVICE;
		mIsVirtualDpadSupported = true;
	}

	/**
	 * Set boolean to decide if dpad(virtual buttons) is supported or not.
	 *
	 * @param isSupported True supports, false prohibits.
	 */
	public synchronized void isSupportVirtualDpad(boolean isSupported) {
		mIsVirtualDpadSupported = isSupported;
		Log.i(TAG, "isVirtualDpadSupported = " + mIsVirtualDpadSupported);
	}

	/**
	 * Setup the two-dimensional input related component(Virtual trackpad or thumbstick).
	 *
	 * @param config Device's configuration.
	 */
	public synchronized void setupComponent(TrackedDevice.Config config) {
		// A config that disables the dpad overrides an earlier isSupportVirtualDpad(true). Nothing
		// below then runs, and mInputId keeps its value.
		if(config.disableVirtualDpad)
			mIsVirtualDpadSupported = false;

		if (mIsVirtualDpadSupported && config.analogType != null) {
			// Count the inputs whose analog type is 1 and remember the last one
			int numOfButtons = 0;
			int deviceId = 0;
			// Only ids 0 to 31 are examined. With several matches, deviceId ends as the highest
			// matching id.
			for (int i = 0; i < 32; i++) {
				Integer attrValue = config.analogType.get(i);
				if (attrValue != null && config.analogType.get(i) == 1) {
					numOfButtons++;
					deviceId = i;
				}
			}

			// Set input device id
			if (numOfButtons == 1) {
				// A single matching input is adopted only if it is 16 or 18; any other id leaves
				// mInputId unchanged.
				if (deviceId == 16) {
					mInputId = 16;
				} else if (deviceId == 18) {
					mInputId = 18;
				}
			} else if (numOfButtons > 1) {
				// With several matches, the configured preferred id wins if it too has analog type
				// 1; otherwise the highest match is used. For example, matches at 16 and 18 with
				// preference 16 give 16.
				if ((config.analogType.get(config.supportVirDpadSwipeInputId) != null) &&
					(config.analogType.get(config.supportVirDpadSwipeInputId) == 1)) {
					mInputId = config.supportVirDpadSwipeInputId;
				} else {
					mInputId = deviceId;
				}
			}

			// Setup parameters for virtual trackpad
			switch (mInputId) {
				case INVALID_DEVICE: // No input
					swipePoint = SIZE_OF_SWIPE_POINT;
					swipeDistance = VALID_SWIPE_DISTANCE;
					break;
				case 16:
					swipePoint = SIZE_OF_SWIPE_POINT;
					swipeDistance = VALID_SWIPE_DISTANCE;
					break;
				case 18:
					swipePoint = SIZE_OF_THUMBSTICK_SWIPE_POINT;
					swipeDistance = THUMBSTICK_VALID_SWIPE_DISTANCE;
					edgeTriggerArea = THUMBSTICK_VALID_TRIGGER_AREA;
					break;
				// Other ids keep whatever swipePoint and swipeDistance held before, which start at
				// zero.
				default: // Invalid input id
					break;
			}

			// If self-defined value for virtual trackpad is valid
			if (config.maxSwipePoint != 0) {
				swipePoint = config.maxSwipePoint;
				Log.i(TAG, "Swipe points = " + config.maxSwipePoint);
			}

			if (config.minSwipeLength != 0.0f) {
				swipeDistance = config.minSwipeLength;
				Log.i(TAG, "Swipe distance = " + config.minSwipeLength);
			}

			if (config.edgeTriggerArea != 0.0f) {
				edgeTriggerArea = config.edgeTriggerArea;
				Log.i(TAG, "Swipe side trigger area = " + config.edgeTriggerArea);
			}
		}
	}

	/**
	 * To get information of axis of thumbstick or touchpad.
	 *
	 * @param axis      Two dimension vector of touchpad of thumbstick
	 * @param isTouched Whether the trackpad or thumbstick is being touched or not.
	 */
	public void setupAnalogAxis(PointF axis, boolean isTouched) {
		// Samples are ignored until an input id has been chosen. The latest position is always
		// stored, but only touched samples join the trajectory.
		if (mInputId != INVALID_DEVICE) {
			mTouchpadAxis.x = axis.x;
			mTouchpadAxis.y = axis.y;
			if (isTouched) {
				mSwipePoints.addElement(axis);
			}
		}
	}

	/**
	 * Calculate the virtual button id based on two dimension vector inputs of thumbstick or touchpad.
	 *
	 * @param x X axis value of thumbstick or touchpad.
	 * @param y Y axis value of thumbstick or touchpad.
	 * @param btnNumber Button id returned when no virtual button matches.
	 * @return Button id.
	 */
	public int getVirtualButtonId(float x, float y, int btnNumber) {
		// Falls back to btnNumber when the point is inside the ±0.4 dead zone on its dominant axis
		// or lies exactly on a diagonal.
		int btnId = btnNumber;
		float slope = 0;
		if (x != 0 && y != 0)
			slope = y / x;

		// Each branch needs the dominant axis past the gap and the slope to put the point in that
		// direction's quarter. For example, (0.6, 0.3) has slope 0.5 and gives 5, and (-0.5, 0.7)
		// has slope -1.4 and gives 4. (0.5, 0.5) matches no branch and returns btnNumber.
		if (x < -BUTTON_CENTER_GAP && (y == 0 || (y > 0 && slope > -1) || (y < 0 && slope < 1))) {
			//LEFT
			btnId = 3;
		} else if (y > BUTTON_CENTER_GAP && (x == 0 || (x > 0 && slope > 1) || (x < 0 && slope < -1))) {
			//UP
			btnId = 4;
		} else if (x > BUTTON_CENTER_GAP && (y == 0 || (y > 0 && slope < 1) || (y < 0 && slope > -1))) {
			//RIGHT
			btnId = 5;
		} else if (y < -BUTTON_CENTER_GAP && (x == 0 || (x > 0 && slope < -1) || (x < 0 && slope > 1))) {
			//DOWN
			btnId = 6;
		}
		Logger.Log(Log.DEBUG, "getVirtualButtonId, axis = (" + x + "," + y + "), slope = " +
				   slope + ", btnId = " + btnId);
		return btnId;
	}

	/**
	 * Same quarter test as getVirtualButtonId, but a direction counts only when the current
	 * trajectory began inside the central dead zone. Pushing from an already tilted position
	 * therefore returns btnNumber.
	 */
	public int getThumbstickButtonId(float x, float y, int btnNumber) {
		int btnId = btnNumber;
		float slope = 0;
		if (x != 0 && y != 0)
			slope = y / x;

		if ((x < -BUTTON_CENTER_GAP) && (y == 0 || (y > 0 && slope > -1) || (y < 0 && slope < 1))
				&& isStartedFromOrigin()) {
			//LEFT
			btnId = 3;
		} else if ((y > BUTTON_CENTER_GAP) && (x == 0 || (x > 0 && slope > 1) || (x < 0 && slope < -1))
				&& isStartedFromOrigin()) {
			//UP
			btnId = 4;
		} else if ((x > BUTTON_CENTER_GAP) && (y == 0 || (y > 0 && slope < 1) || (y < 0 && slope > -1))
				&& isStartedFromOrigin()) {
			//RIGHT
			btnId = 5;
		} else if ((y < -BUTTON_CENTER_GAP) && (x == 0 || (x > 0 && slope < -1) || (x < 0 && slope > 1))
				&& isStartedFromOrigin()) {
			//DOWN
			btnId = 6;
		}
		Logger.Log(Log.DEBUG, "getVirtualButtonId, mThumbstickAxis = (" + x + "," + y + "), slope" +
				   " = " + slope + ", btnId = " + btnId);

		return btnId;
	}

	/**
	 * Check the motion of swipe on trackpad surface.
	 *
	 * @param swipePoints Recorded trajectory of analog input.
	 * @return Swipe motion (up, down, left or right), or -1 if there is no valid swipe.
	 */
	public synchronized int checkSwipeMotion(Vector swipePoints) {
		int motion = -1;
		float swipeSlope = 0;
		PointF swipeStart, swipeEnd;
		boolean validPath = false;
		PointF diff = new PointF();
		PointF swipeDist = new PointF();

		// Traces longer than swipePoint are not swipes: with the default 30, a 31-sample trace
		// returns -1. An empty trace also returns -1.
		if ((swipePoints.size() > swipePoint) || (swipePoints.isEmpty())) {
			if (swipePoints.size() > swipePoint) {
				Log.i(TAG, "Invalid Swipe: Too many swipe points!");
			}
			return motion;
		}
		// Only the first and last samples decide the direction; the samples between matter only
		// through checkSwipePath.
		swipeStart = (PointF) swipePoints.elementAt(0);
		swipeEnd = (PointF) swipePoints.elementAt(swipePoints.size() - 1);
		diff.x = swipeStart.x - swipeEnd.x;
		diff.y = swipeStart.y - swipeEnd.y;
		swipeDist.x = Math.abs(diff.x);
		swipeDist.y = Math.abs(diff.y);

		// Calculate swipe slope
		if (diff.x == 0 && diff.y != 0)
			swipeSlope = 100;
		else if (diff.x != 0 && diff.y == 0)
			swipeSlope = 0.001f;
		else if (diff.x == 0 && diff.y == 0) {
			Log.i(TAG, "Invalid Swipe Path (diff.x == 0.0f, diff.y == 0.0f)!");
			return motion;
		} else
			swipeSlope = diff.y / diff.x;

		// Check the validity of swipe motions
		if ((swipeSlope > -HORIZONTAL_SWIPE_SLOPE && swipeSlope <= 0) ||
			(swipeSlope < HORIZONTAL_SWIPE_SLOPE && swipeSlope >= 0)) {
			validPath = checkSwipePath(swipePoints, HORIZONTAL_SWIPE_SLOPE);
			// 30014 when x grows, 30015 when it shrinks. A distance below swipeDistance leaves -1.
			if (swipeStart.x < swipeEnd.x && swipeDist.x >= swipeDistance) {
				if (validPath) {
					motion = 30014;
				}
			} else if (swipeStart.x > swipeEnd.x && swipeDist.x >= swipeDistance) {
				if (validPath) {
					motion = 30015;
				}
			}
			if (swipeDist.x < swipeDistance) {
				Log.i(TAG, "Invalid Swipe Path (Hori. swipe distance  " + swipeDist.x + " < " + swipeDistance + ")!");
			}
		} else if ((swipeSlope <= -VERTICAL_SWIPE_SLOPE && swipeSlope <= 0) ||
				   (swipeSlope >= VERTICAL_SWIPE_SLOPE && swipeSlope >= 0)) {
			validPath = checkSwipePath(swipePoints, VERTICAL_SWIPE_SLOPE);
			// 30016 when y grows, 30017 when it shrinks.
			if (swipeStart.y < swipeEnd.y && swipeDist.y >= swipeDistance) {
				if (validPath) {
					motion = 30016;
				}
			} else if (swipeStart.y > swipeEnd.y && swipeDist.y >= swipeDistance) {
				if (validPath) {
					motion = 30017;
				}
			}
			if (swipeDist.y < swipeDistance) {
				Log.i(TAG, "Invalid Swipe Path (Vert. swipe distance " + swipeDist.y + " < " + swipeDistance + ")!");
			}
		} else {
			Log.i(TAG, "Invalid Swipe Path (slope = " + swipeSlope + ")!");
		}

		// Show debug messages
		if (motion == -1) {
			Log.i(TAG, "Swipe motion = " + motion + ", mSwipePoints(Size=" + swipePoints.size() + "):");
			for (int i = 0; i < swipePoints.size(); i++) {
				Log.i(TAG, " [" + i + "] (" + ((PointF) (swipePoints.elementAt(i))).x +
					  ", " + ((PointF) (swipePoints.elementAt(i))).y + ")");
			}
		} else {
			Log.d(TAG, "Swipe motion = " + motion);
		}
		return motion;
	}

	/**
	 * Check the motion of thumbstick.
	 *
	 * @param swipePoints Recorded trajectory of analog input.
	 * @return motion of swipe
	 */
	public synchronized int checkThumbstickSwipeMotion(Vector swipePoints) {
		int motion = -1;
		float swipeSlope = 0;
		PointF swipeStart, swipeEnd;
		boolean validPath = false;
		PointF diff = new PointF();
		PointF swipeDist = new PointF();

		if ((swipePoints.size() > swipePoint) || (swipePoints.isEmpty())) {
			if (swipePoints.size() > swipePoint) {
				Log.i(TAG, "Invalid Swipe: Too many swipe points!");
			}
			return motion;
		}

		// Unlike checkSwipeMotion, the end is the extreme edge sample chosen by getSwipeEndPoint,
		// not the last sample. If no edge was reached it is (0, 0), so a trace starting at (0, 0)
		// returns -1 as a zero movement.
		swipeEnd = getSwipeEndPoint(swipePoints);
		swipeStart = (PointF) swipePoints.elementAt(0);

		diff.x = swipeStart.x - swipeEnd.x;
		diff.y = swipeStart.y - swipeEnd.y;
		swipeDist.x = Math.abs(diff.x);
		swipeDist.y = Math.abs(diff.y);

		// Calculate swipe slope
		if (diff.x == 0 && diff.y != 0)
			swipeSlope = 100;
		else if (diff.x != 0 && diff.y == 0)
			swipeSlope = 0.001f;
		else if (diff.x == 0 && diff.y == 0) {
			Log.i(TAG, "Invalid Swipe Path (diff.x == 0.0f, diff.y == 0.0f)!");
			return motion;
		} else
			swipeSlope = diff.y / diff.x;

		// Check the validity of swipe motions
		if ((swipeSlope > -HORIZONTAL_SWIPE_SLOPE && swipeSlope <= 0) ||
			(swipeSlope < HORIZONTAL_SWIPE_SLOPE && swipeSlope >= 0)) {
			validPath = checkSwipePath(swipePoints, HORIZONTAL_SWIPE_SLOPE);
			// Besides distance, each direction also needs the trace to have begun inside the dead
			// zone. isStartedFromOrigin reads mSwipePoints, not the swipePoints argument.
			if (swipeStart.x < swipeEnd.x && swipeDist.x >= swipeDistance && isStartedFromOrigin()) {
				if (validPath) {
					motion = 30014;
				}
			} else if (swipeStart.x > swipeEnd.x && swipeDist.x >= swipeDistance && isStartedFromOrigin()) {
				if (validPath) {
					motion = 30015;
				}
			}
			if (swipeDist.x < swipeDistance) {
				Log.i(TAG, "Invalid Swipe Path (Hori. swipe distance  " + swipeDist.x + " < " + swipeDistance + ")!");
			}
		} else if ((swipeSlope <= -VERTICAL_SWIPE_SLOPE && swipeSlope <= 0) ||
				   (swipeSlope >= VERTICAL_SWIPE_SLOPE && swipeSlope >= 0)) {
			validPath = checkSwipePath(swipePoints, VERTICAL_SWIPE_SLOPE);
			if (swipeStart.y < swipeEnd.y && swipeDist.y >= swipeDistance && isStartedFromOrigin()) {
				if (validPath) {
					motion = 30016;
				}
			} else if (swipeStart.y > swipeEnd.y && swipeDist.y >= swipeDistance && isStartedFromOrigin()) {
				if (validPath) {
					motion = 30017;
				}
			}
			if (swipeDist.y < swipeDistance) {
				Log.i(TAG, "Invalid Swipe Path (Vert. swipe distance " + swipeDist.y + " < " + swipeDistance + ")!");
			}
		} else {
			Log.i(TAG, "Invalid Swipe Path (slope = " + swipeSlope + ")!");
		}

		// Show debug messages
		if (motion == -1) {
			Log.i(TAG, "Swipe motion = " + motion + ", mSwipePoints(Size=" + swipePoints.size() + "):");
			for (int i = 0; i < swipePoints.size(); i++) {
				Log.i(TAG, " [" + i + "] (" + ((PointF) (swipePoints.elementAt(i))).x +
					  ", " + ((PointF) (swipePoints.elementAt(i))).y + ")");
			}
		} else {
			Log.d(TAG, "Swipe motion = " + motion);
		}
		return motion;
	}

	/**
	 * Picks the sample, excluding the last, that is farthest from swipeEnd by Euclidean distance.
	 * Returns (0, 0) for fewer than two samples, or when every sample coincides with swipeEnd.
	 */
	private PointF getSwipeStartPoint(Vector swipePoints, PointF swipeEnd) {
		float distance = 0;
		float tempDistance = 0;
		PointF swipeDist = new PointF();
		PointF startPoint = new PointF();
		startPoint.x = 0;
		startPoint.y = 0;

		if (swipePoints.size() < 2) {
			return startPoint;
		}

		for (int i = 0; i < (swipePoints.size() - 1); i++) {
			swipeDist.x = Math.abs(((PointF) swipePoints.elementAt(i)).x - swipeEnd.x);
			swipeDist.y = Math.abs(((PointF) swipePoints.elementAt(i)).y - swipeEnd.y);
			tempDistance = (float) Math.sqrt(
				(float) Math.pow((double) swipeDist.x, 2) + (float) Math.pow((double) swipeDist.y, 2));

			if (tempDistance > distance) {
				distance = tempDistance;
				startPoint = (PointF) swipePoints.elementAt(i);
			}
		}
		return startPoint;
	}

	/**
	 * Scans from index 10 up to but excluding the last sample, so traces of 11 samples or fewer
	 * return (0, 0).
	 */
	private PointF getSwipeEndPoint(Vector swipePoints) {
		PointF endPoint = new PointF();
		PointF tempPoint = new PointF();
		boolean isHitEdge = false;
		boolean isBackFromEdge = false;

		endPoint.x = 0;
		endPoint.y = 0;

		if (swipePoints.size() < 2) {
			return endPoint;
		}

		for (int i = 10; i < (swipePoints.size() - 1); i++) {
			// Edges are tested in the order +x, +y, -x, -y, so a corner sample counts for the
			// first match. A sample replaces the end only if it lies further along that axis than
			// the current end.
			if (((PointF) swipePoints.elementAt(i)).x > edgeTriggerArea) {
				// Reaching an edge again after coming back inside yields (0, 0), so an out, back
				// and out trace has no swipe end.
				if (isHitEdge && isBackFromEdge) {
					endPoint.x = 0;
					endPoint.y = 0;
					break;
				}
				tempPoint = (PointF) swipePoints.elementAt(i);
				if (tempPoint.x > endPoint.x) {
					endPoint = tempPoint;
				}
				isHitEdge = true;
			} else if (((PointF) swipePoints.elementAt(i)).y > edgeTriggerArea) {
				if (isHitEdge && isBackFromEdge) {
					endPoint.x = 0;
					endPoint.y = 0;
					break;
				}
				tempPoint = (PointF) swipePoints.elementAt(i);
				if (tempPoint.y > endPoint.y) {
					endPoint = tempPoint;
				}
				isHitEdge = true;
			} else if (((PointF) swipePoints.elementAt(i)).x < -edgeTriggerArea) {
				if (isHitEdge && isBackFromEdge) {
					endPoint.x = 0;
					endPoint.y = 0;
					break;
				}
				tempPoint = (PointF) swipePoints.elementAt(i);
				if (tempPoint.x < endPoint.x) {
					endPoint = tempPoint;
				}
				isHitEdge = true;
			} else if (((PointF) swipePoints.elementAt(i)).y < -edgeTriggerArea) {
				if (isHitEdge && isBackFromEdge) {
					endPoint.x = 0;
					endPoint.y = 0;
					break;
				}
				tempPoint = (PointF) swipePoints.elementAt(i);
				if (tempPoint.y < endPoint.y) {
					endPoint = tempPoint;
				}
				isHitEdge = true;
			} else if (isHitEdge) {
				isBackFromEdge = true;
			}

		}
		return endPoint;
	}

	/**
	 * Check the validity of the swipe path. A swipe motion is only reported when this
	 * function returns true. The default accepts every path; subclasses may override it
	 * to reject unintentional swipe paths.
	 *
	 * @param swipePoints Recorded trajectory of analog input.
	 * @param slopeMode Valid slope of the swipe path.
	 * @return True if the swipe path is valid.
	 */
	public boolean checkSwipePath(Vector swipePoints, float slopeMode) {
		return true;
	}

	/**
	 * True only when the first recorded sample lies strictly inside ±0.4 on both axes, and false
	 * with no samples. For example, (0.1, -0.39) qualifies and (0.4, 0) does not.
	 */
	public boolean isStartedFromOrigin() {
		boolean mResult = false;

		if (mSwipePoints.size() < 1)
			return false;

		PointF swipeOrigin = (PointF) mSwipePoints.elementAt(0);
		if ((swipeOrigin.x > -BUTTON_CENTER_GAP) && (swipeOrigin.x < BUTTON_CENTER_GAP)
				&& (swipeOrigin.y < BUTTON_CENTER_GAP) && (swipeOrigin.y > -BUTTON_CENTER_GAP)) {
			mResult = true;
		}

		return mResult;
	}

	/**
	 * Returns true for key code 202 only while an input id is tracked. Key code 203 zeroes the
	 * stored position, so a later position lookup lands in the dead zone and yields the plain
	 * button id.
	 */
	public boolean isDeviceTouched(int keyCode) {
		if (mInputId != INVALID_DEVICE) {
			if (keyCode == 202) {
				return true;
			} else if (keyCode == 203) {
				mTouchpadAxis.x = 0.0f;
				mTouchpadAxis.y = 0.0f;
			}
		}
		return false;
	}

	/**
	 * On key code 200 the stored position is mapped to a virtual button according to the input id.
	 * It returns true only when that button differs from btnId and nothing is latched, then
	 * latches it. With no input id, mPresVirBtn equals btnId, so nothing latches.
	 */
	public boolean setBtnPressedByPosition(int keyCode, int btnId) {
		if (keyCode == 200) {
			switch (mInputId) {
				case INVALID_DEVICE:
					mPresVirBtn = btnId;
					break;
				case 16:
					mPresVirBtn = getVirtualButtonId(mTouchpadAxis.x, mTouchpadAxis.y, btnId);
					break;
				case 18:
					mPresVirBtn = getThumbstickButtonId(mTouchpadAxis.x, mTouchpadAxis.y, btnId);
					break;
				default:
					// Do nothing!
					break;
			}
		}

		if (mPresVirBtn != btnId && mPressedBtn == INVALID_DEVICE) {
			mPressedBtn = mPresVirBtn;
			return true;
		}
		return false;
	}


	/**
	 * Releases the latch only for key code 201, and only if the latched button equals the last
	 * computed one. Otherwise mPressedBtn stays set and further presses are refused.
	 */
	public boolean isBtnUnpressed(int keyCode) {
		if (keyCode == 201 && mPressedBtn == mPresVirBtn) {
			mPressedBtn = INVALID_DEVICE;
			return true;
		}
		return false;
	}

	/**
	 * Only input ids 16 and 18 are checked; any other id gives no motion and a null result.
	 */
	public VREvent setSwipeEvent(int btnId, boolean enableThumbstickSupport) {
		int swipeMotion = INVALID_DEVICE;

		switch (mInputId) {
			case 16:
				swipeMotion = checkSwipeMotion(mSwipePoints);
				break;

			case 18:
				swipeMotion = checkThumbstickSwipeMotion(mSwipePoints);
				break;

			default:
				break;
		}
		// The trace is emptied on every call, even without a swipe, so each gesture starts from a
		// fresh trajectory.
		mSwipePoints.removeAllElements();

		if (swipeMotion != INVALID_DEVICE) {
			VREvent dataEvent = new VREvent();
			dataEvent.eventType = swipeMotion;

			VREvent_Controller container = new VREvent_Controller();
			// With thumbstick support off, swipes from input 18 are reported on button 16.
			if (!enableThumbstickSupport && btnId == 18) {
				container.button = 16;
			} else {
				container.button = btnId;
			}
			dataEvent.data = new VREvent_Data();
			dataEvent.data.setController(container);
			return dataEvent;
		}
		return null;
	}
}
