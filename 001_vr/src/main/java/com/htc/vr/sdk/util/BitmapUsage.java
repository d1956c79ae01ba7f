package com.htc.vr.sdk.util;

import android.graphics.Bitmap;

import com.htc.vr.sdk.overlay.VROverlayError;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the bytes of the bitmaps in use within a budget, a share of the maximum heap.
 */
public class BitmapUsage {

    private final long mBudget;
    private long mUsage = 0;
    private int mWaitTimeWhenLowMemory = 15;
    /** The bytes counted in for each bitmap made here, so that they are counted out even if another hand recycled it. */
    private final Map<Bitmap, Integer> mCreated = new IdentityHashMap<Bitmap, Integer>();

    public BitmapUsage(float heapFraction) {
        mBudget = (long) (Runtime.getRuntime().maxMemory() * heapFraction);
    }

    /** Counts the bitmap in and returns its byte count. */
    public synchronized int plusSize(Bitmap bitmap) {
        int byteCount = bitmap.getByteCount();
        mUsage += byteCount;
        return byteCount;
    }

    public synchronized boolean isOverUsage() {
        return mUsage > mBudget;
    }

    /** Counts byteCount out and recycles the bitmap. */
    public synchronized void recycleAndMinusBitmap(int byteCount, Bitmap bitmap) {
        mUsage -= byteCount;
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** Waits up to the low-memory wait time, 1 ms at a time, for the usage to come under budget. */
    public VROverlayError checkAndWaitBitmapUsage() {
        for (int i = 0; i < mWaitTimeWhenLowMemory && isOverUsage(); i++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                break;
            }
        }
        return isOverUsage() ? VROverlayError.OnLowMemory : VROverlayError.None;
    }

    /** Creates a bitmap and counts it in; throws OutOfMemoryError as Bitmap.createBitmap does. */
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        synchronized (this) {
            mCreated.put(bitmap, plusSize(bitmap));
        }
        return bitmap;
    }

    public synchronized void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        Integer byteCount = mCreated.remove(bitmap);
        if (byteCount != null) recycleAndMinusBitmap(byteCount, bitmap);
        else if (!bitmap.isRecycled()) recycleAndMinusBitmap(bitmap.getByteCount(), bitmap);
    }

    public void setWaitTimeWhenLowMemory(int waitTime) {
        mWaitTimeWhenLowMemory = waitTime;
    }
}
