package com.htc.vr.sdk;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Bundle;

/**
 * The VRServiceConnectorDecorator is a component that receives message from
 * service and transfer into VRBaseServiceConnector for client which using the
 * platform.<br><br>
 *
 *         Note: Never change api sequence in any situation. Don't delete the api
 *         it will break binary compatibility.<br><br>
 *
 */
public abstract class VRServiceConnectorDecorator extends VRBaseServiceConnector {
    private static final String TAG = "VRSCD";

    /**
     * VR Core service package name.
     */
    protected String SERVICE_PACKAGE_NAME = "com.htc.vr.core.server";

    /**
     * VR overlay service class name.
     */
    protected String SERVICE_CLASS_NAME = SERVICE_PACKAGE_NAME + ".VROverlayServiceManager";

    /**
     * For Decorator Pattern. The connector wouldn't receive message from
     * service. The Decorator can receive message from service and transfer to
     * the connector.
     */
    protected VRBaseServiceConnector mServiceConnector;

    /**
     * Service Connection from VR Core to bind/unbind service.
     */
    protected ServiceConnection mConnection;

    /**
     * Context.
     */
    protected Activity mOwner;

    /**
     * Constructor.
     *
     * @param connector Currently using the connector.
     */
    public VRServiceConnectorDecorator(
            VRBaseServiceConnector connector) {
        // The no-argument constructor leaves mServiceConnector null, so every forwarding method
        // below is a no-op until a subclass assigns it.
        this.mServiceConnector = connector;
    }

    /**
     * Constructor.
     */
    public VRServiceConnectorDecorator() {
    }

    /**
     * The activity is being created.
     *
     * @param savedInstanceState If there is a problem with the saved data,
     * it should be null. Otherwise it should be an actual saved state.
     * @param owner the activity of client demo using the platform.
     */
    public void onCreate(Activity owner, Bundle savedInstanceState) {
        // This only forwards. mOwner and mConnection are not assigned by this class.
        if (mServiceConnector != null)
            mServiceConnector.onCreate(owner, savedInstanceState);
    }

    /**
     * This forwards only if a wrapped connector exists. onInteractionModeChange,
     * onGazeTriggerChange and onVrEnvironmentVerifyCompleted are not overridden in this class.
     */
    public void onVRActivityResume() {
        if (mServiceConnector != null)
            mServiceConnector.onVRActivityResume();
    }

    public void onVRActivityPause() {
        if (mServiceConnector != null)
            mServiceConnector.onVRActivityPause();
    }

    /**
     * The activity is about to be destroyed.
     */
    public void onDestroy() {
        // The wrapped connector is not cleared after onDestroy, so later calls still reach it.
        if (mServiceConnector != null)
            mServiceConnector.onDestroy();
    }

    public void onButtonEvent(int triggerType, int buttonId) {
        if (mServiceConnector != null) {
            mServiceConnector.onButtonEvent(triggerType, buttonId);
        }
    }

    public void onButtonEvent(int triggerType, int buttonId, int deviceIndex) {
        if (mServiceConnector != null) {
            mServiceConnector.onButtonEvent(triggerType, buttonId, deviceIndex);
        }
    }

    public void onRayEvent(int eventType, float x, float y, int deviceIndex) {
        if (mServiceConnector != null) {
            mServiceConnector.onRayEvent(eventType, x, y, deviceIndex);
        }
    }

    public void onVROverlayResume() {
        if (mServiceConnector != null) {
            mServiceConnector.onVROverlayResume();
        }
    }

    public void triggerClientReady() {
        if (mServiceConnector != null) {
            mServiceConnector.triggerClientReady();
        }
    }

    public void onHMDLostTracking(boolean isLost) {
        if (mServiceConnector != null) {
            mServiceConnector.onHMDLostTracking(isLost);
        }
    }

    public void onOverlayShow(int overlayID) {
        if (mServiceConnector != null) {
            mServiceConnector.onOverlayShow(overlayID);
        }
    }

    public void onOverlayDismiss(int overlayID) {
        if (mServiceConnector != null) {
            mServiceConnector.onOverlayDismiss(overlayID);
        }
    }

    public void onDefaultTriggerIdChanged(int triggerID) {
        if (mServiceConnector != null) {
            mServiceConnector.onDefaultTriggerIdChanged(triggerID);
        }
    }
}
