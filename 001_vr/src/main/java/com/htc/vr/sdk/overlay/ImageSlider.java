/*
 * Plays a numbered frame sequence by drawing one bitmap at a time through OnDrawListener, either
 * decoded from asset files named prefix + three-digit index + extension or taken from a list the
 * caller supplies. Each constructor builds a Runnable that draws the current frame, advances a
 * shared index, sleeps for the slide interval and reposts itself on mHandler. Frames repeat until
 * stop() removes the pending post or OnErrorListener returns true. start() must be called to begin
 * the loop, and stop() resets the index so the next start() begins at the first frame.
 */
package com.htc.vr.sdk.overlay;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageSlider {
  private static final String TAG                       = "ImageSlider";
  private boolean             mIsStarted                = false;
  private OnDrawListener      mOnDrawListener           = null;
  private OnErrorListener     mOnErrorListener          = null;
  private String              mFileNamePrefix           = "Loading_128_80f/Loading_128_80f_0";
  private String              mFileExt                  = ".png";
  private int                 mDefaultWidth             = 128;
  private int                 mDefaultHeight            = 128;
  private int                 mWidth                    = mDefaultWidth;
  private int                 mHeight                   = mDefaultHeight; 
  private Context             mContext                  = null;  
  private Runnable            mRunnable             = null;
  /**
   * Created with the constructing thread's Looper, so the object must be built on a thread that
   * has one, and every frame runs on that thread.
   */
  private Handler             mHandler              = new Handler();
  private int                 mDefaultImageFileStartIndex = 1;
  /**
   * Current frame number; the runnable reads and advances it, and both stop() and each wrap reset
   * it to mDefaultImageFileStartIndex.
   */
  private int                 mImageFileIndex           = mDefaultImageFileStartIndex;
  private int                 mImageFileIndexMax        = 80;  
  /**
   * Together with mImageSlideNs the default pause between frames is 16 ms + 666666 ns, about 16.67
   * ms, or roughly 60 frames per second.
   */
  private int                 mImageSlideMs          = 16;
  private int                 mImageSlideNs          = 666666;
  private List<Bitmap>        mBitmap;
  
  public interface OnDrawListener {
    public void onDraw(Bitmap bitmap);
  }
  
  public interface OnErrorListener {
    public boolean onError();
  }
  
  public void setOnDrawListener(OnDrawListener l) {
    mOnDrawListener = l;
  }
  
  public void setOnErrorListener(OnErrorListener l) {
    mOnErrorListener = l;
  }
  
  public ImageSlider(Context context, int fileIndexStart, int fileIndexMax, String prefix, String ext) {
    mContext = context;
    mDefaultImageFileStartIndex = fileIndexStart;
    mImageFileIndex = mDefaultImageFileStartIndex;
    mImageFileIndexMax = fileIndexMax;
    mFileNamePrefix = prefix;
    mFileExt = ext; 
    mRunnable = new Runnable() {
      @Override
      public void run() {
        // An error report is checked before each frame and ends the loop through stop(), which
        // also removes any pending post.
        if (mOnErrorListener != null && mOnErrorListener.onError()) {
          Log.d(TAG, "onError occurred, stop runnable"); 
          stop();
          return;
        }      
        // Post-increment: the file for the current index is loaded while the index already points
        // at the next frame.
        String fileName = getLoadingFileName(mImageFileIndex++);
        if (fileName == null || fileName.isEmpty()) {
          Log.d(TAG, "Invalid fileName = " + fileName + "reset ImageSliders");
          // A bad file name or an undecodable asset resets to the first frame and does not repost,
          // so no further frame runs until stop() and then start() are called.
          mImageFileIndex = mDefaultImageFileStartIndex;
          return;
        } 
        Bitmap bitmap = getBitmapFromAsset(fileName);
        if (bitmap == null) {
          Log.d(TAG, "Invalid fileName from asset folder = " + fileName + "reset ImageSliders"); 
          mImageFileIndex = mDefaultImageFileStartIndex;
          return;
        }        
        if (mOnDrawListener != null && bitmap != null) {
          mOnDrawListener.onDraw(bitmap);
        }
        if (bitmap != null) {
          // The bitmap is recycled as soon as onDraw returns, so a listener must copy any pixels
          // it wants to keep.
          bitmap.recycle();
        }  
        // Frames run from the start index to mImageFileIndexMax inclusive; with start 1 and max
        // 80, files 001 through 080 are shown and then the index wraps to 1.
        if (mImageFileIndex > mImageFileIndexMax) {
          mImageFileIndex = mDefaultImageFileStartIndex;
        }      
        try {
          // The pause runs on the handler's thread before the next frame is posted.
          Thread.sleep(mImageSlideMs, mImageSlideNs);
        } catch (Exception ex) {
        }
        mHandler.post(mRunnable);
      }
    };
    Log.d(TAG, "ImageSlider() mImageFileIndex = " + mImageFileIndex + ", mImageFileIndexMax = " + mImageFileIndexMax + ", mFileNamePrefix = " + mFileNamePrefix + ", mFileExt = " + mFileExt);
  }

  public ImageSlider(Context context, List<Bitmap> bmp) {
    mContext = context;
    mBitmap = bmp;
    mDefaultImageFileStartIndex = 0;
    mImageFileIndex = mDefaultImageFileStartIndex;
    mRunnable = new Runnable() {
      @Override
      public void run() {
        if (mOnErrorListener != null && mOnErrorListener.onError()) {
          Log.d(TAG, "onError occurred, stop runnable");
          stop();
          return;
        } 
        // Here the index starts at 0 and wraps when it reaches the list size, so a list of 3
        // bitmaps shows 0, 1, 2, 0 and so on.
        Bitmap bitmap = mBitmap.get(mImageFileIndex++);
        // A null element is only logged and the sequence moves on; list bitmaps are not recycled,
        // so the caller keeps ownership of them.
        if (mOnDrawListener != null && bitmap != null) {
          mOnDrawListener.onDraw(bitmap);
        } else {
          Log.d(TAG, "cannot find index = " +  mImageFileIndex);
        }
        if (mImageFileIndex == mBitmap.size()) {
          mImageFileIndex = mDefaultImageFileStartIndex;
        }      
        try {
          Thread.sleep(mImageSlideMs, mImageSlideNs);
        } catch (Exception ex) {
        }
        mHandler.post(mRunnable);
      }
    };
    Log.d(TAG, "ImageSlider() mBitmap.size = " + mBitmap.size());
  }
  
  public void start() {
    // A second start() while running is refused; stop() must come first.
    if (mIsStarted) {
      Log.d(TAG, "start() failed, please call stop()");
      return;
    }    
    // stop() resets the index and clears any leftover post, so only one runnable chain is queued.
    stop();
    Log.d(TAG, "start()");
    mIsStarted = true;
    mHandler.post(mRunnable);
  }
  
  public void stop() {
    Log.d(TAG, "stop()");
    mImageFileIndex = mDefaultImageFileStartIndex;
    mHandler.removeCallbacks(mRunnable);
    mIsStarted = false;
  }
  
  public void setResize(int width, int height) {
    mWidth = width;
    mHeight = height;
    Log.d(TAG, "setResize() mWidth = " + mWidth + ", mHeight = " + mHeight);
  }
  
  public void setSlideMs(int ms) {
    mImageSlideMs = ms;
    Log.d(TAG, "setSlideMs() mImageSlideMs = " + mImageSlideMs);
  }
  
  public void setSlideNs(int ns) {
    mImageSlideNs = ns;
    Log.d(TAG, "setSlideNs() mImageSlideNs = " + mImageSlideNs);
  }

  /**
   * Decodes an asset and returns it at mWidth x mHeight. The decoded size is stored in
   * mDefaultWidth and mDefaultHeight, and a scaled copy is made only when the requested size
   * differs. For example, a 256x256 frame with the initial 128x128 target is scaled to 128x128 and
   * the original is recycled. Returns null when the asset cannot be opened or decoded.
   */
  public Bitmap getBitmapFromAsset(String filePath) {
    AssetManager assetManager = mContext.getAssets();
    InputStream istr = null;
    Bitmap bitmap = null;
    try {
      istr = assetManager.open(filePath);
      bitmap = BitmapFactory.decodeStream(istr);
    } catch (IOException e) {
      Log.d(TAG, "getBitmapFromAsset() e = " + e);
    } finally {
      if (istr != null) {
        try {
          istr.close();
        } catch (IOException e) {
        }
      }
    }
    if (bitmap != null) {
      mDefaultWidth = bitmap.getWidth();
      mDefaultHeight = bitmap.getHeight();
    }
    Bitmap resizeBitmap = bitmap;
    if (bitmap != null) {
     if (mWidth !=  mDefaultWidth || mHeight != mDefaultHeight) {
       resizeBitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true);
       bitmap.recycle();
     }
    }    
    return resizeBitmap;
  }

  /**
   * Builds prefix + zero-padded three-digit number + extension; for example, prefix "a_", 7 and
   * ".png" give "a_007.png". Negative numbers give an empty name.
   */
  public String getLoadingFileName(int number) {
    String fileName = "";
    if (number >= 0) {
      fileName = mFileNamePrefix +  String.format("%03d", number) + mFileExt;    
    }
    return fileName;
  } 
}
