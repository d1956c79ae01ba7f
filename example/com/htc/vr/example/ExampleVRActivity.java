package com.htc.vr.example;

import com.htc.vr.sdk.VRActivity;

/** A VR app's activity: all its VR work is VRActivity's. */
public class ExampleVRActivity extends VRActivity {
}
