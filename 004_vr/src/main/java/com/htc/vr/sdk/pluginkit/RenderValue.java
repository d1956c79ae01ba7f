/*
 * Plain holder of rendering settings as public fields, with no behaviour. Numeric fields start at
 * -1, singleBuffer starts false and atwThread starts true, and boundaryBlurRadius stays null until
 * a PointF is assigned.
 */
package com.htc.vr.sdk.pluginkit;

import android.graphics.PointF;

public class RenderValue {
    public boolean singleBuffer             = false;
    public int  swapInterval                = -1;
    public float renderOverfillFactor       = -1;
    public boolean atwThread                = true;
    public int  maxMSBeforeVsync            = -1;
    public int  posePredictMS               = -1;
    public int  atwPredictMS                = -1;
    public float displaySkewCorrectFactor   = -1;
    public float displaySquashCorrectFactor = -1;
    public PointF boundaryBlurRadius;
}
