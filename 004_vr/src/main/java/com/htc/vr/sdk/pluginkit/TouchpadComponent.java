/*
 * Turns touchpad coordinates into virtual button ids, and a list of sampled touch points into a
 * swipe event code. GetVirtualTouchpadButtonId divides the pad outside a central square of
 * half-width 0.4 into four wedges bounded by the slopes 1 and -1. CheckSwipeMotion classifies the
 * line from the first point to the last as horizontal or vertical, then checks its length against
 * a threshold that setSwipeDistanceThreshold can change. The two synchronized methods share that
 * threshold under the object's lock.
 */
package com.htc.vr.sdk.pluginkit;

import android.util.Log;

import com.htc.vr.core.nano.PointF;

import java.util.Vector;

class TouchpadComponent {
    private static final String TAG = "TouchpadComponent";

    private static final float BUTTON_CENTER_GAP = 0.4f; //!< Threshold of Virtual Touchpad button center.
    private static final float VALID_SWIPE_DISTANCE = 0.2f; //!< Threshold of swipe distance
    private static final float HORIZONTAL_SWIPE_SLOPE = 1.0f; //!< Threshold of horizontal swipe motion
    private static final float VERTICAL_SWIPE_SLOPE = 1.0f; //!< Threshold of vertical swipe motion
    private static final int SIZE_OF_SWIPE_POINT = 30; //!< Max swipe points

    /**
     * Minimum distance along the swipe's main axis; it starts at 0.2 and is one value for all
     * callers.
     */
    private float swipeThreshold = VALID_SWIPE_DISTANCE;

    /**
     * Starts at 16, the same id GetVirtualTouchpadButtonId returns when no button is hit.
     */
    public int presVirBtn = 16;

    public TouchpadComponent() {
    }

    /**
     * Set the swipe distance threshold
     *
     * @param distanceThreshold
     *            the value of the threshold
     */
    public synchronized boolean setSwipeDistanceThreshold(int devId, float distanceThreshold) {
        // Replaces the single shared threshold and always returns true. Because it locks against
        // CheckSwipeMotion, a running check never sees the threshold change midway.
        swipeThreshold = distanceThreshold;
        Log.i(TAG, "Swipe distance = " + swipeThreshold);

        return true;
    }

    /**
     * calculate virtual touchpad button id by axis coordinate
     *
     * @param axisX
     *            X axis for calculating button id
     * @param axisY
     *            Y axis for calculating button id
     * @return the id of virtual touchpad button
     */
    public int GetVirtualTouchpadButtonId(float axisX, float axisY) {
        int button_id = 16; // no button
        float slope = 0.0f;

        // Slope stays 0 when either axis is 0; those points are decided by the explicit axis == 0
        // tests below, not by the slope.
        if(axisX != 0.0f && axisY != 0.0f)
        {
            slope = axisY / axisX;
        }

        // Each branch needs the dominant axis beyond 0.4 and the point strictly inside that side's
        // wedge. For example, (0.8, 0.3) has slope 0.375 and gives right (5), and (-0.5, 0.6) has
        // slope -1.2 and gives up (4). Exact diagonals such as (0.5, 0.5) match no branch and stay
        // 16.
        if (((axisX < -BUTTON_CENTER_GAP) && (((axisY == 0.0f)) || ((axisY > 0.0f) && (slope > -1.0f)) || ((axisY < 0.0f) && (slope < 1.0f)))))
        {
            button_id = 3; // left
        }
        else if (((axisY > BUTTON_CENTER_GAP) && (((axisX == 0.0f)) || ((axisX > 0.0f) && (slope > 1.0f)) || ((axisX < 0.0f) && (slope < -1.0f)))))
        {
            button_id = 4; // up
        }
        else if (((axisX > BUTTON_CENTER_GAP) && (((axisY == 0.0f)) || ((axisY > 0.0f) && (slope < 1.0f)) || ((axisY < 0.0f) && (slope > -1.0f)))))
        {
            button_id = 5; // right
        }
        else if (((axisY < -BUTTON_CENTER_GAP) && (((axisX == 0.0f)) || ((axisX > 0.0f) && (slope < -1.0f)) || ((axisX < 0.0f) && (slope > 1.0f)))))
        {
            button_id = 6; // down
        }

        Logger.Log(3, "GetVirtualTouchpadButtonId, mTouchpadAxis = (" + axisX + "," + axisY + ")" + ", slope = " + slope + ", btnId = " + button_id);

        return button_id;
    }

    public synchronized int CheckSwipeMotion(Vector swipePoints) {
        int event = -1; // invalid swipe
        // Only 1 to 30 points are judged: an empty vector returns -1 silently, and more than 30
        // returns -1 with a log. Elements must be PointF from the nano package, or the cast
        // throws.
        if( swipePoints.size() <= SIZE_OF_SWIPE_POINT && !swipePoints.isEmpty() ) {
            PointF PtStart = (PointF)swipePoints.elementAt(0);
            PointF PtEnd = (PointF)swipePoints.elementAt(swipePoints.size() - 1);
            PointF difference = new PointF();
            PointF distance = new PointF();
            float slope = 0.0f;
            boolean bCheckResult = false;

            // The difference is start minus end, so its sign is the reverse of the motion;
            // direction is decided later by comparing start and end coordinates directly.
            difference.x = PtStart.x - PtEnd.x;
            difference.y = PtStart.y - PtEnd.y;
            distance.x = Math.abs(difference.x);
            distance.y = Math.abs(difference.y);
            // Fixed slopes avoid dividing by zero. A purely vertical path gets 100, which falls in
            // the vertical branch, and a purely horizontal one gets 0.001, which falls in the
            // horizontal branch.
            if( difference.x == 0.0f && difference.y != 0.0f ) {
                slope = 100.0f;
            }
            else if( difference.x != 0.0f && difference.y == 0.0f ) {
                slope = 0.001f;
            }
            else if( difference.x == 0.0f && difference.y == 0.0f ) {
                Log.i(TAG, "Invalid Swipe Path (diff.x == 0.0f, diff.y == 0.0f)!");
                return event;
            }
            else {
                slope = difference.y / difference.x;
            }

            // A slope magnitude below 1 means horizontal. For example, start (0.1, 0.5) to end
            // (0.6, 0.4) gives slope -0.2 with x growing by 0.5, at least 0.2, so the event is
            // 30014; the reverse path gives 30015.
            if((slope > -1.0f) && (slope <= 0.0f) || (slope < 1.0f) && (slope >= 0.0f) ) {
                // Horizontal swipe event
                bCheckResult = CheckSwipePath(swipePoints, HORIZONTAL_SWIPE_SLOPE);
                if( PtStart.x < PtEnd.x && distance.x >= swipeThreshold ) {
                    if( bCheckResult ) {
                        event = 30014;
                    }
                }
                else if( PtStart.x > PtEnd.x && distance.x >= swipeThreshold ) {
                    if( bCheckResult ) {
                        event = 30015;
                    }
                }
                if(distance.x < swipeThreshold) {
                    Log.i(TAG, "Invalid Swipe Path (Hori. swipe distance  "+distance.x+" < "+swipeThreshold+")!");
                }
            }
            else if( ((slope <= -1.0f) && (slope <= 0.0f)) || ((slope >= 1.0f) && (slope >= 0.0f)) ) {
                // Vertical swipe event
                bCheckResult = CheckSwipePath(swipePoints, VERTICAL_SWIPE_SLOPE);
                // A slope magnitude of 1 or more means vertical. Start (0, 0) to end (0, 0.5) gets
                // slope 100 and, with y growing by 0.5, returns 30016; a falling y returns 30017.
                if( PtStart.y < PtEnd.y && distance.y >= swipeThreshold ) {
                    if( bCheckResult ) {
                        event = 30016;
                    }
                }
                else if( PtStart.y > PtEnd.y && distance.y >= swipeThreshold ) {
                    if( bCheckResult ) {
                        event = 30017;
                    }
                }
                if(distance.y < swipeThreshold) {
                    Log.i(TAG, "Invalid Swipe Path (Vert. swipe distance "+distance.y+" < "+swipeThreshold+")!");
                }
            }
            else {
                Log.i(TAG, "Invalid Swipe Path (slope = "+slope+")!");
            }

            // A failed check logs every point; a success logs only the event code.
            if( event == -1 ) {
                Log.i(TAG, "Swipe motion = " + event + ", mSwipePoints(Size="+swipePoints.size()+"):");
                for( int i = 0; i < swipePoints.size(); i++)
                {
                    Log.i(TAG, " [" + i + "] ("+((PointF)swipePoints.elementAt(i)).x+", "+((PointF)swipePoints.elementAt(i)).y+")");
                }
            }
            else {
                Log.d(TAG, "Swipe motion = " + event);
            }
        }
        else if( swipePoints.size() > SIZE_OF_SWIPE_POINT ) {
            Log.i(TAG, "Invalid Swipe: Too many swipe points!");
        }

        return event;
    }

    // Path check is not implemented; every path is accepted.
    public boolean CheckSwipePath(Vector swipePoints, float swipe_slope)
    {
        boolean bPathCheckResult = true;

        return bPathCheckResult;
    }
};
