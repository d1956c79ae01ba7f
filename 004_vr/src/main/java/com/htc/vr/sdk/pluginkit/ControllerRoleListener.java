/*
 * The listener a controller device is told through when the runtime changes its role or the
 * dominant hand.
 */
package com.htc.vr.sdk.pluginkit;

/**
 * Told by the controller when its role or the dominant hand changes.
 */
public interface ControllerRoleListener {
    void onControllerRoleChange();

    void onDominantHandChange();
}
