/*
 * Describes a see-through camera image by type, format and size, and reserves one CameraIntrinsic
 * slot per eye according to the image type.
 */
package com.htc.vr.sdk.pluginkit;

import android.graphics.PointF;

public class SeeThroughValue {
    public static class CameraIntrinsic {
	public PointF focalLength;
	public PointF principalPoint;
    }

    public static class ImageType {
	public static final int SingleEye = 1;
	public static final int DualEye = 2;
    }
    public static class ImageFormat {
	public static final int YUV_420 = 1;
	public static final int Grayscale = 2;
    }
    final int imgType;
    final int imgFormat;
    final int width;
    final int height;
    /**
     * Sized 1 for SingleEye and 2 for DualEye, with slots starting null; any other imgType leaves
     * the array itself null.
     */
    public final CameraIntrinsic[] intrinsic;
    public SeeThroughValue(int imgType, int imgFormat, int width, int height) {
	this.imgType = imgType;
	this.imgFormat = imgFormat;
	this.width = width;
	this.height = height;
	switch(imgType) {
	case ImageType.SingleEye:
	    intrinsic = new CameraIntrinsic[1];
	    break;
	case ImageType.DualEye:
	    intrinsic = new CameraIntrinsic[2];
	    break;
	default:
	    intrinsic = null;
	    break;
	}
    }
}
