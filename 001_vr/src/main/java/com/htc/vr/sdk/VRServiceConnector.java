package com.htc.vr.sdk;

/**
 * A connector that follows the VR activity's lifecycle and the VR server's events; the callbacks
 * are those of VRBaseServiceConnector.
 */
public interface VRServiceConnector {
}
