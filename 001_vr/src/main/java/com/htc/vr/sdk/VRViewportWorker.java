package com.htc.vr.sdk;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Display;

/**
 * @details A worker to manage the offsets of viewport in the region of a non-VR 2D touchpad. This worker supports single-pointer or two pointers.
 */
public class VRViewportWorker implements Runnable {
  private final static String TAG = "VRViewportWorker";
  /**
   * Offsets as display fractions: [0] horizontal, [1] vertical, each clamped to plus or minus
   * mRatioLimit.
   */
  private float mViewportRatio[];
  /**
   * Per pointer ID: [0] last position, [1] change since the previous move.
   */
  private SparseArray<PointF[]> mTouchPointers;
  /**
   * False from add until the first move; run uses absolute offsets when false and adds deltas when
   * true.
   */
  private SparseArray<Boolean> mTouchTypes;
  private int mDisplayWidth;
  private int mDisplayHeight;
  private int mHalfDisplayWidth;
  private int mHalfDisplayHeight;
  private RectF mActiveRegion;
  private float mRatioLimit;
  private float mYCompensation;
  private boolean mSupportSvr;

  /**
   * Constructor of VRViewportWorker.
   * @param display The object of {@link Display}.
   * @param supportSvr Set true if the device support SVR.
   */
  public VRViewportWorker(Display display, boolean supportSvr) {
    mViewportRatio = new float[2];
    mTouchPointers = new SparseArray<PointF[]>();
    mTouchTypes = new SparseArray<Boolean>();
    mRatioLimit = 0.2f;
    mYCompensation = 0;
    mSupportSvr = supportSvr;

    setDisplaySize(display.getWidth(), display.getHeight());
  }

  /**
   * Set the size of display.
   * @param x Width of screen.
   * @param y Height of screen.
   */
  public void setDisplaySize(int x, int y) {
    mDisplayWidth = x;
    mDisplayHeight = y;
    // Integer division: a width of 1441 gives 720.
    mHalfDisplayWidth = x / 2;
    mHalfDisplayHeight = y / 2;

    // The active region is a full-height central band a quarter of the width wide: 1440 wide gives
    // x from 540 to 900.
    float xActHalfWidth = 0.125f * mDisplayWidth;

    mActiveRegion = new RectF(mHalfDisplayWidth - xActHalfWidth, 0, mHalfDisplayWidth + xActHalfWidth, mDisplayHeight);
  }

  /**
   * Set the limitation of offsets depending on which you want to move the viewport.
   * @param limit The value of ratio to decide the range of horizontal and vertical axes.
   */
  public void setLimit(float limit) {
    this.mRatioLimit = limit;
  }

  /**
   * Set the y-axis value to compensate, as a fraction of the display height.
   * @param compensation The value of compensation in y-axis
   */
  public void setYCompensation(float compensation) {
    this.mYCompensation = compensation;
  }

  /**
   * Set the position of pointer.
   * @param pointerID The identifier associated with a pointer event.
   * @param x The x coordinate of the pointer on touchpad.
   * @param y The y coordinate of the pointer on touchpad.
   */
  public void setMovePoint(int pointerID, float x, float y) {
    // Moves for unknown IDs are ignored. The delta is taken before the stored point is
    // overwritten.
    PointF[] p = mTouchPointers.get(pointerID);
    if (p == null)
      return;

    mTouchTypes.put(pointerID, true);
    p[1].x = x - p[0].x;
    p[1].y = y - p[0].y;
    p[0].x = x;
    p[0].y = y;
  }

  /**
   * Get the ratios of viewport.
   */
  public float[] getViewportRatio() { return mViewportRatio; }

  /**
   * Get the touchpoints of the pointer represented by the pointerID.
   * @param pointerID The identifier associated with a pointer event.
   * @see #addTouchPoint(int, PointF[])
   */
  public PointF[] getTouchPoint(int pointerID) { return mTouchPointers.get(pointerID); }

  /**
   * Get the quantity of touchpoints.
   */
  public int getTouchPointSize() { return mTouchPointers.size(); }

  /**
   * Add a pointer to worker.
   * @param pointerID The identifier associated with a pointer event.
   * @param p An array of touchpoints, which [0] is the original point, and [1] is the difference between two touch points.
   * @see #removeTouchPoint(int)
   * @see #clearTouchPoint()
   */
  public void addTouchPoint(int pointerID, PointF[] p) {
    mTouchPointers.put(pointerID, p);
    mTouchTypes.put(pointerID, false);
  }

  /**
   * Remove the touchpoints of the pointer represented by the pointerID.
   * @param pointerID The identifier associated with a pointer event.
   * @see #addTouchPoint(int, PointF[])
   * @see #clearTouchPoint()
   */
  public void removeTouchPoint(int pointerID) {
    mTouchPointers.remove(pointerID);
    mTouchTypes.remove(pointerID);
  }

  /**
   * Remove all touchpoints.
   * @see #addTouchPoint(int, PointF[])
   * @see #removeTouchPoint(int)
   */
  public void clearTouchPoint() {
    mTouchPointers.clear();
    mTouchTypes.clear();
  }

  /**
   * A runnable to update the ratios of viewport.
   */
  @Override
  public void run() {
    // Only one or two pointers update the offset. Lookups use pointer IDs 0 and 1 as keys, so a
    // pointer with any other ID returns early.
    if ((mTouchPointers.size()) == 1) {
      PointF[] pointer = mTouchPointers.get(0);

      if (pointer == null)
        return;

      // A pointer outside the band resets both offsets to 0 and sends that.
      if (!mActiveRegion.contains(pointer[0].x, pointer[0].y)) {
        mViewportRatio[0] = mViewportRatio[1] = 0;
        VRActivity.setViewportOffset(mViewportRatio[0], -mViewportRatio[1], mSupportSvr);
        return;
      }

      float ratio[] = new float[2];

      if (!mTouchTypes.get(0)) {
        // Example: on 1440x2560, a touch at (800, 1280) gives (800 - 720) / 1440, about 0.056, and
        // 0 vertically.
        ratio[0] = (pointer[0].x - mHalfDisplayWidth) / mDisplayWidth;
        ratio[1] = (pointer[0].y - mHalfDisplayHeight) / mDisplayHeight;

      } else {
        ratio[0] = mViewportRatio[0] + pointer[1].x / mDisplayWidth;
        ratio[1] = mViewportRatio[1] + pointer[1].y / mDisplayHeight;
      }

      // Clamp each axis to the range from -mRatioLimit to mRatioLimit, 0.2 unless set.
      for (int i = 0; i < 2; i++) {
        if (ratio[i] > mRatioLimit) {
          mViewportRatio[i] = mRatioLimit;
        } else if (ratio[i] < -mRatioLimit) {
          mViewportRatio[i] = -mRatioLimit;
        } else {
          mViewportRatio[i] = ratio[i];
        }
      }

      VRActivity.setViewportOffset(mViewportRatio[0], -mViewportRatio[1], mSupportSvr);

    } else if ((mTouchPointers.size()) == 2) {
      PointF[] pointer0 = mTouchPointers.get(0);
      PointF[] pointer1 = mTouchPointers.get(1);

      if ((pointer0 == null) || (pointer1 == null))
        return;

      if ((mActiveRegion.contains(pointer0[0].x, pointer0[0].y) == false) ||
          (mActiveRegion.contains(pointer1[0].x, pointer1[0].y) == false)) {
        mViewportRatio[0] = mViewportRatio[1] = 0;
        VRActivity.setViewportOffset(mViewportRatio[0], -mViewportRatio[1], mSupportSvr);
        return;
      }

      float ratio[] = new float[2];

      // The mode comes from pointer 0's touch type only.
      if (!mTouchTypes.get(0)) {
        PointF pt0 = pointer0[0];
        PointF pt1 = pointer1[0];
        ratio[0] = (((pt0.x + pt1.x) * 0.5f) - mHalfDisplayWidth) / mDisplayWidth;
        // Uses the midpoint of both pointers; the vertical reference moves down by mYCompensation
        // times the height. Height 2560 with 0.1 moves it from 1280 to 1536.
        ratio[1] = (((pt0.y + pt1.y) * 0.5f) - (mHalfDisplayHeight + mYCompensation * mDisplayHeight)) / mDisplayHeight;

      } else {
        PointF pt0 = pointer0[1];
        PointF pt1 = pointer1[1];

        ratio[0] = mViewportRatio[0] + ((pt0.x + pt1.x) * 0.5f) / mDisplayWidth;
        ratio[1] = mViewportRatio[1] + ((pt0.y + pt1.y) * 0.5f) / mDisplayHeight;
      }

      for (int i = 0; i < 2; i++) {
        if (ratio[i] > mRatioLimit) {
          mViewportRatio[i] = mRatioLimit;
        } else if (ratio[i] < -mRatioLimit) {
          mViewportRatio[i] = -mRatioLimit;
        } else {
          mViewportRatio[i] = ratio[i];
        }
      }

      VRActivity.setViewportOffset(mViewportRatio[0], -mViewportRatio[1], mSupportSvr);
    }
  }
}
