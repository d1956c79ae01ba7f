package com.htc.vr.sdk;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;

/**
 * A presentation on an external display that shows the given view, or a blank black screen when
 * the view is null.
 */
public class VRPresentation extends Presentation {
    private final SurfaceView mView;

    public VRPresentation(Context context, Display display, SurfaceView view) {
        super(context, display);
        mView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mView != null) {
            setContentView(mView);
        } else {
            View blank = new View(getContext());
            blank.setBackgroundColor(Color.BLACK);
            setContentView(blank);
        }
    }
}
