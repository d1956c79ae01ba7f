package com.htc.vr.sdk;

parcelable VRInputId;
