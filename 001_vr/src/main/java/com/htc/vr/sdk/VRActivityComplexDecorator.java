package com.htc.vr.sdk;

import android.app.Activity;

/**
 * The decorator that VRActivity and VR build for their owner: the server connection of
 * VRActivityDecorator, without user validation.
 */
public class VRActivityComplexDecorator extends VRActivityDecorator {

    public VRActivityComplexDecorator(Activity owner) {
        super(owner);
    }
}
