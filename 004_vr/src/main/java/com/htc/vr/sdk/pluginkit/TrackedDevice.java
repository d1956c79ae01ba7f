/*
 * Base for a tracked device in a plugin: it takes poses and input from the subclass, adjusts the
 * poses and forwards everything to the device stub and, for input, to a native service. Each
 * updatePose call runs a fixed chain: the sensor-to-head offset for device id 0, then, when the
 * runtime type is 1, a room setup import check, any pending recenter request and the stored
 * recenter transform. Only after that chain does the pose go to the stub and to an optional
 * listener thread. Recentering keeps shared state: a pending type set through setRecenterType, one
 * transform matrix, and two flags that record whether that matrix came from a recenter or from a
 * room setup import. Controller-only recenter is a handshake through the stub's compensation
 * parameters: the HMD writes a reference pose there, and each controller reads its yaw back.
 */
package com.htc.vr.sdk.pluginkit;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.htc.vr.sdk.Euler;
import com.htc.vr.sdk.Geometry;
import com.htc.vr.sdk.Pose;
import com.htc.vr.sdk.Quaternion;
import com.htc.vr.sdk.Vector;
import com.htc.vr.sdk.WvrMatrix4f;

import java.util.Map;

/**
 * Subclasses report data through the final methods below. Most of them act only when getStub()
 * returns non-null and log or skip otherwise.
 */
abstract class TrackedDevice extends VRDevice {

    /**
     * Capability settings a device declares on top of the base config. Fields without an
     * initialiser here start at false, zero or null.
     */
    public static class Config extends VRDevice.Config {

        public boolean disableVirtualDpad;
        public boolean contains6Dof;
        public boolean containsRecenter;
        public int maxSwipePoint = 0;
        public int trackingModelType;
        public int supportedButton;
        public int supportedTouch;
        public int supportVirDpadSwipeInputId;
        public int supportedAnalog;
        public boolean supportedPositionPrediction;
        public boolean supportedRotationPrediction;
        public Map<Integer, Integer> analogType;
        public float minSwipeLength = 0;
        public float edgeTriggerArea = 0;
    }

    /**
     * Called on the PoseUpdatedThread, never on the caller of updatePose. It gets the pose after
     * all transforms and its timestamp in nanoseconds, and it runs while mPoseListenerLock is
     * held.
     */
    public interface OnPoseUpdatedListener {
        public void onPoseUpdated(Pose pose, long timeNano);

    }

    /**
     * Guards mPoseListener, which caller threads write and the pose thread reads.
     */
    private Object mPoseListenerLock = new Object();
    private OnPoseUpdatedListener mPoseListener = null;
    private Handler mPoseHandler = null;
    /**
     * Created when a listener is set and no thread exists yet. It is joined and cleared when the
     * listener is removed.
     */
    private HandlerThread mPoseHandlerThread = null;
    private static final int EVENT_UPDATE_POSE = 1;

    /**
     * A listener is swapped under the lock, but the thread is shut down outside it. The handler
     * takes the same lock, so joining while holding it could block both threads.
     */
    public final void setOnPoseUpdatedListener(OnPoseUpdatedListener listener) {

        boolean bQuitPoseThread = false;

        synchronized (mPoseListenerLock) {
            mPoseListener = listener;
            if (mPoseListener == null && mPoseHandlerThread != null)
                bQuitPoseThread = true;

        }

        if (bQuitPoseThread) {
            // quitSafely still delivers messages that are already due before the looper stops. The
            // fields are cleared only after join returns, so posting stops once the thread is
            // gone. If the join is interrupted, the thread and handler fields keep their values.
            mPoseHandlerThread.quitSafely();
            try {
                mPoseHandlerThread.join();
                mPoseHandlerThread = null;
                mPoseHandler = null;
            } catch (InterruptedException e) {
                Logger.Error("InterruptedException in PoseUpdatedThread!");
            }
        } else if (mPoseHandlerThread == null && listener != null) {
            mPoseHandlerThread = new HandlerThread("PoseUpdatedThread");
            mPoseHandlerThread.start();
            mPoseHandler = new Handler(mPoseHandlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        switch (msg.what) {
                            case EVENT_UPDATE_POSE:
                                // Reading the listener under the lock keeps a swap or removal from
                                // racing with delivery. A message that arrives after removal is
                                // dropped because the listener is null.
                                synchronized (mPoseListenerLock) {
                                    if (mPoseListener != null) {
                                        Pose pose = (Pose) msg.obj;
                                        Bundle bundle = msg.getData();
                                        long timeNano = bundle.getLong("time");
                                        mPoseListener.onPoseUpdated(pose, timeNano);
                                    }
                                }
                                break;
                            default:
                                return true;

                        }
                    } catch (Throwable error) {
                        Logger.Error("[PoseUpdatedThread] " + error.getMessage());
                        error.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Does nothing until a handler exists, that is, before the first listener is set. The pose
     * goes as the message object and the time under the bundle key "time", which the handler reads
     * back.
     */
    private void sendPoseUpdatedMsg(Pose pose, long nanoTime) {
        if (mPoseHandler != null) {
            Message msg = mPoseHandler.obtainMessage();
            msg.what = EVENT_UPDATE_POSE;
            msg.obj = pose;
            Bundle bundle = new Bundle();
            bundle.putLong("time", nanoTime);
            msg.setData(bundle);
            mPoseHandler.sendMessage(msg);
        }
    }

    /**
     * Offset in the pose's local frame that doSensorToHead rotates and adds to the HMD position.
     * It is public and defaults to zero, which disables the offset.
     */
    public Vector vSensorToHead = new Vector();

    /**
     * Empty by default so that subclasses can override these hooks.
     */
    public void on6DofScene(boolean switchScene) {
    }

    private boolean mContainsRecenterConfig = false;
    private boolean mContains6DofConfig = false;
    /**
     * Pending recenter request. -1 means none, and 0 to 2 match the constants below. updatePose
     * runs pluginkitRecenter on every call while a valid type is set, and each recenter path
     * resets it to -1 once it finishes or fails.
     */
    private int mRecenterType = -1;
    private int RECENTER_ALL = 0;
    private int RECENTER_HMD = 1;
    private int RECENTER_CONTROLLER = 2;
    /**
     * Either flag makes the two-argument updatePose apply mRecenterXform. A recenter sets the
     * first flag and clears the second, and a room setup import does the reverse.
     */
    private boolean mIsRecenterXformGenerated = false;
    private WvrMatrix4f mRecenterXform = new WvrMatrix4f();
    /**
     * Static, so the last parsed HMD reference pose array is shared by every instance.
     */
    private static String mStrArrayHmdReferencePose[] = {"999.0f", "999.0f", "999.0f", "999.0f", "999.0f", "999.0f", "999.0f"};
    private float mHmdRefYaw = 0;
    /**
     * Current room setup entries as split strings, plus the last entries that were applied.
     * Comparing the two skips re-applying an unchanged transform.
     */
    private String mArrayRoomSetupXform[] = {"0.0f", "0.0f", "0.0f", "0.0f", "0"};
    private String mArrayRoomSetupXformLast[] = {"0.0f", "0.0f", "0.0f", "0.0f", "0"};
    private boolean mIsRoomSetupXformImported = false;
    /**
     * Foreground apps whose version is below this value get no room setup transform.
     */
    private static final int NOTSUPPORT_ROOM_SETUP_APP_VERSION = 3001090;
    public void onRecenter() {
    }

    public void onTrackingModeChanged(int trackingMode) {
    }

    /**
     * Fills only the 3x3 rotation part. xx holds w*w, yy x*x, zz y*y and ww z*z, so the diagonal
     * is w²+x²-y²-z² and so on. Example: w=y=√½ and x=z=0 (90° about y) gives [0][0]=0, [0][2]=1
     * and [2][0]=-1. The identity quaternion gives the identity matrix.
     */
    private final void quaternionToMatrix(Pose fromPose, double[][] toMatrix) {
        double xx = fromPose.rotation.w * fromPose.rotation.w;
        double xy = fromPose.rotation.w * fromPose.rotation.x;
        double xz = fromPose.rotation.w * fromPose.rotation.y;
        double xw = fromPose.rotation.w * fromPose.rotation.z;

        double yy = fromPose.rotation.x * fromPose.rotation.x;
        double yz = fromPose.rotation.x * fromPose.rotation.y;
        double yw = fromPose.rotation.x * fromPose.rotation.z;

        double zz = fromPose.rotation.y * fromPose.rotation.y;
        double zw = fromPose.rotation.y * fromPose.rotation.z;

        double ww = fromPose.rotation.z * fromPose.rotation.z;

        toMatrix[0][0] = xx + yy - zz - ww;
        toMatrix[1][1] = xx - yy + zz - ww;
        toMatrix[2][2] = xx - yy - zz + ww;

        double tmp1, tmp2;

        tmp1 = yz;
        tmp2 = xw;
        toMatrix[1][0] = 2 * (tmp1 + tmp2);
        toMatrix[0][1] = 2 * (tmp1 - tmp2);

        tmp1 = yw;
        tmp2 = xz;
        toMatrix[2][0] = 2 * (tmp1 - tmp2);
        toMatrix[0][2] = 2 * (tmp1 + tmp2);

        tmp1 = zw;
        tmp2 = xy;
        toMatrix[2][1] = 2 * (tmp1 + tmp2);
        toMatrix[1][2] = 2 * (tmp1 - tmp2);
    }

    /**
     * Mutates the caller's pose translation in place by adding the offset rotated into world
     * space.
     */
    private final void doSensorToHead(Pose pose) {

        // Skips the work when every component of the offset is below 1e-4, which covers the
        // default zero vector.
        if ((Math.abs(vSensorToHead.x) < 0.0001)
                && (Math.abs(vSensorToHead.y) < 0.0001)
                && (Math.abs(vSensorToHead.z) < 0.0001))
            return;

        int i = 0;
        double[][] mQuat = new double[3][3];
        double[] vHeadOffsetW = new double[3];

        quaternionToMatrix(pose, mQuat);

        // Rotates the offset by the pose rotation. Example: offset (0,0,-0.1) with a 90° turn
        // about y gives a world offset of (-0.1,0,0), so x drops by 0.1.
        for (i = 0; i <= 2; i++)
            vHeadOffsetW[i] = (mQuat[i][0] * vSensorToHead.x) + (mQuat[i][1] * vSensorToHead.y) + (mQuat[i][2] * vSensorToHead.z);

        pose.translation.x = pose.translation.x + vHeadOffsetW[0];
        pose.translation.y = pose.translation.y + vHeadOffsetW[1];
        pose.translation.z = pose.translation.z + vHeadOffsetW[2];
    }

    /***************************************
     **  Recenter function
     ***************************************/
    private final void importRoomSetupTransform() {

        // Reads the "RoomSetupTransform" parameter and turns it into the shared recenter matrix.
        // Entry 3 is used as yaw, entries 0 and 2 as x and z, and entry 4 is only carried into the
        // last-applied copy.
        if (getStub() != null) {
            if (this.mStub.compensation != null) {
                String strXform = this.mStub.compensation.get("RoomSetupTransform");
                if (strXform != null) {
                    // The code expects at least five comma-separated entries, because later steps
                    // index up to 4.
                    mArrayRoomSetupXform = strXform.split(",");

                    // The comparison is on text, so only the exact string "0.0f" in all of the
                    // first four entries counts as zero and is ignored.
                    if (mArrayRoomSetupXform[0].equals("0.0f") &&
                            mArrayRoomSetupXform[1].equals("0.0f") &&
                            mArrayRoomSetupXform[2].equals("0.0f") &&
                            mArrayRoomSetupXform[3].equals("0.0f")) {
                        Logger.Log("DevId(" + this.mStub.getDeviceId() + "), "
                                + "Do nothing! The elements of obtained RoomSetupTransform(" + strXform
                                + ") are all zero!");
                    } else {
                        // Marked as imported even when the entries match the last ones, so
                        // updatePose keeps applying the matrix already stored.
                        boolean bWasImported = mIsRoomSetupXformImported;
                        mIsRoomSetupXformImported = true;
                        // Entry 4 is not compared, so a change only there does not re-import.
                        if (bWasImported && mArrayRoomSetupXform[0].equals(mArrayRoomSetupXformLast[0]) &&
                                mArrayRoomSetupXform[1].equals(mArrayRoomSetupXformLast[1]) &&
                                mArrayRoomSetupXform[2].equals(mArrayRoomSetupXformLast[2]) &&
                                mArrayRoomSetupXform[3].equals(mArrayRoomSetupXformLast[3])) {
                            Logger.Log("DevId(" + this.mStub.getDeviceId() + "), "
                                    + "Do nothing! The obtained RoomSetupTransform(" + strXform
                                    + ") is the same as before! Imported(" + mIsRoomSetupXformImported + ")");
                        } else {
                            Euler eular = new Euler();
                            eular.yaw = Double.parseDouble(mArrayRoomSetupXform[3]);
                            // Builds a rotation by the negated yaw and puts the negated x and z
                            // into the translation column. Example: entries "1.0f,0,2.0f,0.5" give
                            // a yaw of -0.5 with a translation of (-1,0,-2). Height (entry 1) is
                            // not used.
                            WvrMatrix4f mtRoomSetupXform = Geometry.InitYawRotationMatrix(-eular.yaw);
                            mtRoomSetupXform.m[0][3] = -Double.parseDouble(mArrayRoomSetupXform[0]);
                            mtRoomSetupXform.m[2][3] = -Double.parseDouble(mArrayRoomSetupXform[2]);

                            // This sets only the matrix, not mIsRecenterXformGenerated; the flag
                            // line below clears that flag, so the matrix is now applied because of
                            // the import flag.
                            setSoftwareRecenterTransform(mtRoomSetupXform);

                            Logger.Log("DevId(" + this.mStub.getDeviceId() + "), "
                                    + "Imported(" + mIsRoomSetupXformImported + "), "
                                    + "Xform(" + strXform + "), "
                                    + "LastXform(" + mArrayRoomSetupXformLast[0] + ","
                                    + mArrayRoomSetupXformLast[1] + ","
                                    + mArrayRoomSetupXformLast[2] + ","
                                    + mArrayRoomSetupXformLast[3] + ")");

                            // The room setup transform replaces the pluginkit recenter transform
                            mIsRecenterXformGenerated = false;
                            // Copies all five entries so that the next comparison sees this
                            // transform.
                            for (int i = 0; i <= 4; i++)
                                mArrayRoomSetupXformLast[i] = mArrayRoomSetupXform[i];
                        }
                    }
                } else {
                    Logger.Warning("DevId(" + this.mStub.getDeviceId() + "), "
                            + "Unable to get & import RoomSetupTransform because of null string xform!");
                }
            } else {
                Logger.Warning("DevId(" + this.mStub.getDeviceId() + "), "
                        + "Unable to get & import RoomSetupTransform because of null compensation object!");
            }

            // Runs on every path once the stub exists, so each received notice is handled once.
            // Only the HMD (id 0) also clears the app version mark, which stops
            // checkRoomSetupTransform until a new version is set.
            mStub.setRoomSetupTransformReceived(false);
            if (this.mStub.getDeviceId() == 0) {
                mStub.markForegroundAppVersionSet(false);
            }
        } else {
            Logger.Error("Unable to import RoomSetupTransform because of null Stub!)");
        }
    }

    /**
     * Acts only for the HMD or for controllers with role 1 or 2, and only after the foreground app
     * version has been set. It is called on every pose update.
     */
    private final void checkRoomSetupTransform() {

        if ((this.mStub.getDeviceId() == 0 || (
                this.mStub.getDeviceId() > 0 &&
                        this.mStub.getControllerRole() >= 1 &&
                        this.mStub.getControllerRole() <= 2))
                && this.mStub.isForegroundAppVersionSet()) {

            // For an old app, any imported transform stops being applied. The version mark is
            // cleared so this branch runs once per version report.
            if (this.mStub.getForegroundAppVersion() < NOTSUPPORT_ROOM_SETUP_APP_VERSION) {
                // Transform is not supported for older apps
                mIsRoomSetupXformImported = false;
                this.mStub.markForegroundAppVersionSet(false);
                Logger.Log(7, "DevId(" + this.mStub.getDeviceId() + ")"
                        + ", Role(" + this.mStub.getControllerRole() + ")"
                        + ", FGAppVerSet(" + this.mStub.isForegroundAppVersionSet() + ")"
                        + ", RecenterXformGen(" + mIsRecenterXformGenerated + ")"
                        + "; RoomXform: Received(" + this.mStub.isRoomSetupTransformReceived() + ")"
                        + ", Imported(" + mIsRoomSetupXformImported + ")"
                        + ". Disable xform for old app(v" + this.mStub.getForegroundAppVersion() + ")");
            } else if (this.mStub.isRoomSetupTransformReceived()) {
                Logger.Log(7, "DevId(" + this.mStub.getDeviceId() + ")"
                        + ", Role(" + this.mStub.getControllerRole() + ")"
                        + ", FGAppVerSet(" + this.mStub.isForegroundAppVersionSet() + ")"
                        + ", RecenterXformGen(" + mIsRecenterXformGenerated + ")"
                        + "; RoomXform: Received(" + this.mStub.isRoomSetupTransformReceived() + ")"
                        + ", Imported(" + mIsRoomSetupXformImported + ")"
                        + ". Import xform for new app(v" + this.mStub.getForegroundAppVersion() + ")");
                // Runs only after the stub reports that a room setup transform was received, and
                // importRoomSetupTransform clears that notice.
                importRoomSetupTransform();
            }
        }
    }

    /**
     * update pose and timestamp
     *
     * @param pose   pose containing rotation and position
     * @param timeNs Timestamp of pose in nanosecond
     */
    public final void updatePose(Pose pose, long timeNs) {
        // Steps run in order: head offset, room setup check, pending recenter, then the recenter
        // matrix. Because of this order, a recenter computed on this pose takes effect in this
        // same call, since triggerRecenterXform sets the flag before the apply step.
        if (getStub() != null) {
            // Only the HMD (device id 0) gets the sensor-to-head offset, and the caller's pose is
            // changed in place.
            if(mStub.getDeviceId() == 0){
                doSensorToHead(pose);
            }

            // Room setup, recenter and the transform are handled only for runtime type 1; other
            // types pass the pose through as it is.
            if (this.mStub.getVrRuntimeType() == 1) {

                checkRoomSetupTransform();

                // Types outside 0 to 2, including -1, mean no pending recenter.
                if (mRecenterType >= RECENTER_ALL && mRecenterType <= RECENTER_CONTROLLER)
                    pluginkitRecenter(pose, mRecenterType);

                // Applies the matrix when it came from a recenter or from a room setup import.
                if (mIsRecenterXformGenerated || mIsRoomSetupXformImported)
                    pose = Geometry.ApplyTransform(pose, mRecenterXform);
            }
            // Copies every pose field into the stub's pose type. The pose's vector fields must all
            // be set for these conversions.
            com.htc.vr.core.nano.Pose nanoPose = new com.htc.vr.core.nano.Pose();
            nanoPose.quaternion = Convert.quaternion(pose.rotation);
            nanoPose.translation = Convert.vector(pose.translation);
            nanoPose.angularVelocity = Convert.vector(pose.angularVelocity);
            nanoPose.angularAcceleration = Convert.vector(pose.angularAcceleration);
            nanoPose.linearAcceleration = Convert.vector(pose.linearAcceleration);
            nanoPose.linearVelocity = Convert.vector(pose.linearVelocity);

            // -1 is passed as the reference point id for this overload.
            this.mStub.setTrackedPose(nanoPose, timeNs, -1L);

            // The listener gets the same pose that was sent to the stub.
            sendPoseUpdatedMsg(pose, timeNs);
        }
    }

    /**
     * Same pipeline as the two-argument overload, with the caller's reference point id sent to the
     * stub. Unlike that overload, it applies the matrix only when mIsRecenterXformGenerated is
     * set, so an imported room setup transform alone leaves the pose unchanged.
     */
    public final void updatePose(Pose pose, long timeNs, long referencePointId) {
        if (getStub() != null) {
            if(mStub.getDeviceId() == 0){// apply the sensor-to-head offset for the HMD
                doSensorToHead(pose);}

            if (this.mStub.getVrRuntimeType() == 1) {

                checkRoomSetupTransform();

                if (mRecenterType >= RECENTER_ALL && mRecenterType <= RECENTER_CONTROLLER)
                    pluginkitRecenter(pose, mRecenterType);

                if (mIsRecenterXformGenerated)
                    pose = Geometry.ApplyTransform(pose, mRecenterXform);
            }
            com.htc.vr.core.nano.Pose nanoPose = new com.htc.vr.core.nano.Pose();

            nanoPose.quaternion = Convert.quaternion(pose.rotation);
            nanoPose.translation = Convert.vector(pose.translation);
            nanoPose.angularVelocity = Convert.vector(pose.angularVelocity);
            nanoPose.angularAcceleration = Convert.vector(pose.angularAcceleration);
            nanoPose.linearAcceleration = Convert.vector(pose.linearAcceleration);
            nanoPose.linearVelocity = Convert.vector(pose.linearVelocity);

            this.mStub.setTrackedPose(nanoPose, timeNs, referencePointId);

            sendPoseUpdatedMsg(pose, timeNs);
        }
    }

    public final void setButtonPress(boolean bPressed, int itemAction, long timeNs) {
        // Pressed maps to 200 and released to 201. Both the stub and the native service get the
        // same code.
        int buttonPress = bPressed ? 200 : 201;

        if (getStub() != null)
            this.mStub.SetPressValue(buttonPress, itemAction, timeNs);

        // The stub is updated before these checks, so it still receives the value when the service
        // is missing or the device id is negative.
        if (mService == null) {
            Logger.Log("Device Native Service does not exist");
            return;
        }
        int deviceId = (getStub() != null) ? getStub().getDeviceId() : -1;
        if (deviceId < 0) {
            Logger.Warning("deivce not valid");
            return;
        }

        mService.SetButtonValue(deviceId, buttonPress, itemAction, timeNs);
    }

    /**
     * Works like setButtonPress, with 202 for touched and 203 for released.
     */
    public final void setButtonTouch(boolean bTouched, int itemAction, long timeNs) {
        int buttonTouch = bTouched ? 202 : 203;

        if (getStub() != null)
            this.mStub.SetTouchValue(buttonTouch, itemAction, timeNs);

        if (mService == null) {
            Logger.Log("Device Native Service does not exist");
            return;
        }
        int deviceId = (getStub() != null) ? getStub().getDeviceId() : -1;
        if (deviceId < 0) {
            Logger.Warning("deivce not valid");
            return;
        }

        mService.SetButtonValue(deviceId, buttonTouch, itemAction, timeNs);
    }

    /**
     * pointF must not be null when a stub exists, because its x and y are copied into the stub's
     * own point type.
     */
    public final void updateAnalog(int itemAction, PointF pointF, long timeNs) {

        if (getStub() != null) {
            com.htc.vr.core.nano.PointF value = new com.htc.vr.core.nano.PointF();
            value.x = pointF.x;
            value.y = pointF.y;
            this.mStub.SetAnalogValue(itemAction, value, timeNs);
        }

        if (mService == null) {
            Logger.Log("Device Native Service does not exist");
            return;
        }
        int deviceId = (getStub() != null) ? getStub().getDeviceId() : -1;
        if (deviceId < 0) {
            Logger.Warning("deivce not valid");
            return;
        }

        mService.SetAnalogValue(deviceId, itemAction, pointF, timeNs);
    }

    /***************************************
     **  Recenter function
     ***************************************/
    public final void updateRecenterResult(boolean result) {

        // Reports the result with is3Dof set to false.
        updateRecenterResult(result, false);
    }

    /**
     * Internal callers pass is3Dof as the opposite of the recorded 6DoF config.
     */
    public final void updateRecenterResult(boolean result, boolean is3Dof) {

        if (getStub() != null)
            this.mStub.updateRecenterResult(result, is3Dof);
    }

    public final void updateTrackingModeReady(boolean ready) {
        if (getStub() != null)
            this.mStub.updateTrackingModeReady(ready);
    }

    /**
     * Keeps only the yaw of the pose and builds a rotation by its negative. For the HMD it also
     * puts the negated position into the translation column, with height zeroed when bYawOnly is
     * set. For controllers (devId not 0) the translation stays zero. Example: an HMD at (1,1.6,2)
     * with 30° yaw and bYawOnly gives a -30° yaw rotation with a translation of (-1,0,-2).
     */
    public final WvrMatrix4f generateRecenterTransform(int devId, Pose pose, boolean bYawOnly) {
        WvrMatrix4f mt = new WvrMatrix4f();
        Euler eular = new Euler();

        mt = Geometry.QuatToMatrix(pose.rotation);
        eular = Geometry.MatrixToEuler(mt);

        // Pitch and roll are dropped here, so a recenter only resets the heading.
        mt = Geometry.InitYawRotationMatrix(-eular.yaw);
        // With a null translation, the matrix holds just the yaw rotation.
        if (pose.translation != null) {
            mt.m[0][3] = (devId == 0) ? (-pose.translation.x) : (0);
            if (bYawOnly)
                mt.m[1][3] = 0;
            else
                mt.m[1][3] = (devId == 0) ? (-pose.translation.y) : (0); // Keep position height for controller
            mt.m[2][3] = (devId == 0) ? (-pose.translation.z) : (0);
        }
        return mt;
    }

    /**
     * Rejects a pose whose pitch or roll is 45° or more in either direction. Example: a pitch of
     * 50° or a roll of -45° returns false, while 44° on both returns true.
     */
    private final boolean isValidRecenter(int devId, Pose pose) {
        Euler eular = Geometry.QuatToEuler(pose.rotation);
        boolean bValidPitchRoll = true;

        // Check pitch roll value. If face to ground or sky over 45 degree, it's invalid recenter request
        if (Math.abs(Math.toDegrees(eular.pitch)) >= 45 || Math.abs(Math.toDegrees(eular.roll)) >= 45)
            bValidPitchRoll = false;

        if (bValidPitchRoll) {
            Logger.Log("DevId(" + devId + "), "
                    + "Valid Pose for recenter, "
                    + "eular.YPR=(" + Math.toDegrees(eular.yaw) + ", "
                    + Math.toDegrees(eular.pitch) + ", "
                    + Math.toDegrees(eular.roll) + "), "
                    + "(w,x,y,z)=(" + pose.rotation.w
                    + ", " + pose.rotation.x
                    + ", " + pose.rotation.y
                    + ", " + pose.rotation.z + ")");
            return true;
        } else {
            Logger.Warning("DevId(" + devId + "), "
                    + "Invalid Pose for recenter, "
                    + "eular.YPR=(" + Math.toDegrees(eular.yaw) + ", "
                    + Math.toDegrees(eular.pitch) + ", "
                    + Math.toDegrees(eular.roll) + "), "
                    + "(w,x,y,z)=(" + pose.rotation.w
                    + ", " + pose.rotation.x
                    + ", " + pose.rotation.y
                    + ", " + pose.rotation.z + ")");
            return false;
        }
    }

    /**
     * Runs from updatePose while a recenter type is pending. For controller-only recenter (type
     * 2), the HMD publishes its reference pose and is done. A controller with role 1 or 2 waits,
     * keeping the type pending across updates, until the stub says the reference was received. For
     * types 0 and 1, the HMD always triggers, and a controller triggers only if its pitch and roll
     * are valid.
     */
    public final void pluginkitRecenter(Pose pose, int recenterType) {

        if (getStub() != null) {
            if (recenterType == RECENTER_CONTROLLER) {
                if (this.mStub.getDeviceId() == 0) {
                    Logger.Log("1a"
                            + ", DevId(" + this.mStub.getDeviceId() + ")"
                            + ", Role(" + this.mStub.getControllerRole() + ")"
                            + ", RecenterType(" + recenterType + ")"
                            + ", record HmdReferencePose for recenter controller only!");
                    // Clears the type right after publishing, so the HMD writes its reference only
                    // once per request.
                    recordHmdReferencePose(pose);
                    setRecenterType(-1);
                } else if (this.mStub.getDeviceId() > 0 &&
                        this.mStub.getControllerRole() >= 1 &&
                        this.mStub.getControllerRole() <= 2) {

                    Logger.Log(7, "1b"
                            + ", DevId(" + this.mStub.getDeviceId() + ")"
                            + ", Role(" + this.mStub.getControllerRole() + ")"
                            + ", RecenterType(" + recenterType + ")"
                            + ", HmdReferencePoseReceived(" + this.mStub.isHmdReferencePoseReceived() + ")"
                            + ", waiting for received HmdReferencePose to execute pluginkit recenter!");

                    // Until the reference arrives nothing happens and mRecenterType stays set, so
                    // the check repeats on the next pose.
                    if (this.mStub.isHmdReferencePoseReceived()) {
                        if (checkHmdReferencePose() && isValidRecenter(this.mStub.getDeviceId(), pose)) {
                            Logger.Log("1b.2"
                                    + ", DevId(" + this.mStub.getDeviceId() + ")"
                                    + ", Role(" + this.mStub.getControllerRole() + ")"
                                    + ", RecenterType(" + recenterType + ")"
                                    + ", Recenter controller only!");
                            // Subtracts the HMD yaw, so the controller's new heading is measured
                            // against the HMD's. Example: controller yaw 40° and HMD yaw 30° give
                            // 10°, which generateRecenterTransform then rotates away.
                            pose = combineHmdReferenceYaw(pose, mHmdRefYaw);
                            triggerRecenterXform(pose, recenterType, true);
                        } else {
                            Logger.Log("1b.1"
                                    + ", DevId(" + this.mStub.getDeviceId() + ")"
                                    + ", Role(" + this.mStub.getControllerRole() + ")"
                                    + ", RecenterType(" + recenterType + ")"
                                    + ", Recenter controller failed!");
                            updateRecenterResult(false, !getContains6DofConfig());
                            setRecenterType(-1);
                        }
                        // Clears the received notice whether the recenter succeeded or failed, so
                        // the same reference is used at most once.
                        this.mStub.setHmdReferencePoseReceived(false);
                    }
                }
            } else if (recenterType >= RECENTER_ALL && recenterType <= RECENTER_HMD) {

                // The pitch and roll check applies only to controllers with role 1 or 2. The HMD
                // and devices with other roles go straight to triggering.
                if ((this.mStub.getDeviceId() > 0 &&
                        this.mStub.getControllerRole() >= 1 &&
                        this.mStub.getControllerRole() <= 2)
                        && !isValidRecenter(this.mStub.getDeviceId(), pose)) {
                    Logger.Log("2.1"
                            + ", DevId(" + this.mStub.getDeviceId() + ")"
                            + ", Role(" + this.mStub.getControllerRole() + ")"
                            + ", RecenterType(" + recenterType + ")"
                            + ", Recenter All(Controller Part) failed!");
                    updateRecenterResult(false, !getContains6DofConfig());
                    setRecenterType(-1);
                } else {
                    Logger.Log("2.2"
                            + ", DevId(" + this.mStub.getDeviceId() + ")"
                            + ", Role(" + this.mStub.getControllerRole() + ")"
                            + ", RecenterType(" + recenterType + ")"
                            + ", Recenter All/HMD!");
                    triggerRecenterXform(pose, recenterType, true);
                }
            }
        } else {
            // Without a stub, the request fails right away and is cleared.
            updateRecenterResult(false, !getContains6DofConfig());
            Logger.Error("Recenter type(" + mRecenterType
                    + "), Unable to execute pluginkit Recenter because of null Stub!)");
            setRecenterType(-1);
        }
    }

    /**
     * Stores the new matrix and reports success. pluginkitRecenter always passes true for
     * bYawOnly, so HMD height is never moved.
     */
    public final void triggerRecenterXform(Pose pose, int recenterType, boolean bYawOnly) {
        if (getStub() != null) {
            mRecenterXform.setMatrix(generateRecenterTransform(this.mStub.getDeviceId(), pose, bYawOnly));
            Logger.Log("DevId(" + this.mStub.getDeviceId() + "), "
                    + "Controller Role(" + this.mStub.getControllerRole() + "), "
                    + "Recenter type(" + recenterType + "), "
                    + "Xform.XYZ("
                    + mRecenterXform.m[0][3] + ","
                    + mRecenterXform.m[1][3] + ","
                    + mRecenterXform.m[2][3] + "), "
                    + "Trigger Recentered Xform!");
            // A recenter supersedes any imported room setup transform, so only the recenter flag
            // stays set.
            mIsRecenterXformGenerated = true;
            mIsRoomSetupXformImported = false;
            updateRecenterResult(true, !getContains6DofConfig());
        } else {
            updateRecenterResult(false, !getContains6DofConfig());
            Logger.Error("Recenter type(" + recenterType + "), Unable to trigger Recenter because of null Stub!");
        }

        // Clears the pending type on success and on failure, so each request runs at most once.
        setRecenterType(-1);
    }

    /**
     * Returns a new matrix filled from the current transform, not the field itself, so callers
     * cannot change the shared matrix through it.
     */
    public final WvrMatrix4f getSoftwareRecenterTransform() {
        WvrMatrix4f mt = new WvrMatrix4f();
        mt.setMatrix(mRecenterXform);
        return mt;
    }

    /**
     * Only replaces the matrix. It is applied only while one of the two flags is set.
     */
    public final void setSoftwareRecenterTransform(WvrMatrix4f mt) {
        Logger.Log("DevId(" + this.mStub.getDeviceId() + "), set Transform!");
        mRecenterXform.setMatrix(mt);
    }

    /**
     * Resets the matrix to a new default one and clears both flags, so updatePose stops applying
     * it. It also writes a zero recenter HMD pose into the compensation parameters.
     */
    public final void clearSoftwareRecenterTransform() {
        Logger.Log("DevId(" + ((getStub() != null) ? String.valueOf(this.mStub.getDeviceId()) : "null") + "), clear Transform!");
        WvrMatrix4f mt = new WvrMatrix4f();
        mRecenterXform.setMatrix(mt);
        mIsRecenterXformGenerated = false;
        mIsRoomSetupXformImported = false;

        if (getStub() != null) {
            if (this.mStub.compensation != null)
                this.mStub.compensation.setRecenterHmdPose("0.0f,0.0f,0.0f,0.0f");
        }
    }

    /**
     * The recorded values feed later reports: the 6DoF config sets the is3Dof argument of recenter
     * results.
     */
    public final void recordContainsRecenterConfig(boolean containsRecenter) {
        Logger.Log("ori(" + mContainsRecenterConfig + ") -> new(" + containsRecenter + ")");
        mContainsRecenterConfig = containsRecenter;
    }

    public final boolean getContainsRecenterConfig() {
        return mContainsRecenterConfig;
    }

    public final void recordContains6DofConfig(boolean contains6Dof) {
        Logger.Log("ori(" + mContains6DofConfig + ") -> new(" + contains6Dof + ")");
        mContains6DofConfig = contains6Dof;
    }

    public final boolean getContains6DofConfig() {
        return mContains6DofConfig;
    }

    /**
     * Setting 0 to 2 queues a recenter for the next updatePose, and -1 cancels or marks it done.
     */
    public final void setRecenterType(int type) {
        mRecenterType = type;

        if (getStub() != null)
            Logger.Log("DevId(" + this.mStub.getDeviceId() + "), Type(" + mRecenterType + ")");
        else
            Logger.Log("Type(" + mRecenterType + ")");
    }

    public final int getRecenterType() {
        return mRecenterType;
    }

    /**
     * Writes "x,y,z,w,qx,qy,qz" to the compensation parameters and notifies the stub.
     * checkHmdReferencePose reads the same layout back, with the quaternion at indexes 3 to 6. A
     * null translation is written as zeros.
     */
    private final void recordHmdReferencePose(Pose pose) {

        if (getStub() != null) {
            if (this.mStub.compensation != null) {
                Vector vHmdRefPos = new Vector();
                if (pose.translation != null) {
                    vHmdRefPos.x = pose.translation.x;
                    vHmdRefPos.y = pose.translation.y;
                    vHmdRefPos.z = pose.translation.z;
                }
                Quaternion qutHmdRefQuat = new Quaternion();
                // With no transform active, the raw rotation is published.
                if (!mIsRecenterXformGenerated && !mIsRoomSetupXformImported) {
                    qutHmdRefQuat.w = pose.rotation.w;
                    qutHmdRefQuat.x = pose.rotation.x;
                    qutHmdRefQuat.y = pose.rotation.y;
                    qutHmdRefQuat.z = pose.rotation.z;
                } else {
                    //Clear out translation when recenter xform exists.
                    WvrMatrix4f mt = new WvrMatrix4f();
                    // Otherwise the rotation is passed through the transform with its translation
                    // zeroed. The published heading then matches the recentered frame, while the
                    // position stays raw.
                    mt.setMatrix(mRecenterXform);
                    mt.m[0][3] = 0;
                    mt.m[1][3] = 0;
                    mt.m[2][3] = 0;

                    WvrMatrix4f matPose = Geometry.PoseToMatrix4f(pose);
                    Pose mPose = Geometry.Matrix4fToPose(matPose);
                    Pose mPoseXformed = Geometry.ApplyTransform(mPose, mt);

                    qutHmdRefQuat.w = mPoseXformed.rotation.w;
                    qutHmdRefQuat.x = mPoseXformed.rotation.x;
                    qutHmdRefQuat.y = mPoseXformed.rotation.y;
                    qutHmdRefQuat.z = mPoseXformed.rotation.z;
                }

                String strHmd = String.valueOf(vHmdRefPos.x) +
                        "," + String.valueOf(vHmdRefPos.y) +
                        "," + String.valueOf(vHmdRefPos.z) +
                        "," + String.valueOf(qutHmdRefQuat.w) +
                        "," + String.valueOf(qutHmdRefQuat.x) +
                        "," + String.valueOf(qutHmdRefQuat.y) +
                        "," + String.valueOf(qutHmdRefQuat.z);

                Logger.Log(7, "DevId(" + this.mStub.getDeviceId() +
                        ", record HmdReferencePose(" + strHmd + ") & notify ready!"
                        + " Xform: Recenter(" + mIsRecenterXformGenerated + ")"
                        + ", Import(" + mIsRoomSetupXformImported + ")");

                // The pose is stored before the notification, so a controller reacting to the
                // notice can read it.
                this.mStub.compensation.setHmdReferencePose(strHmd);

                this.mStub.notifyHmdReferencePoseReady();
            } else {
                Logger.Error("DevId(" + this.mStub.getDeviceId()
                        + "), Unable to record HmdReferencePose because of null compensation object!");
            }
        } else {
            Logger.Error("Unable to record HmdReferencePose because of null Stub!)");
        }
    }

    /**
     * Parses the reference pose and accepts it only if its quaternion norm is strictly between 0.9
     * and 1.1. Example: (0.7,0,0.7,0) has a norm of about 0.99 and is accepted, while an all-zero
     * quaternion has norm 0 and is rejected. On success the yaw is kept in radians in mHmdRefYaw.
     */
    private final boolean checkHmdReferencePose() {

        if (getStub() != null) {
            String strHmd = "999.0f,999.0f,999.0f,999.0f,999.0f,999.0f,999.0f";

            if (this.mStub.compensation != null) {
                strHmd = this.mStub.compensation.get("HmdReferencePose");
                Logger.Log(7, "DevId(" + this.mStub.getDeviceId()
                        + "), get HmdReferencePose(" + strHmd + ")!");

                if (strHmd != null) {
                    // Expects seven comma-separated entries, since indexes 3 to 6 are parsed.
                    mStrArrayHmdReferencePose = strHmd.split(",");
                    Quaternion qutHmdRefQuat = new Quaternion();
                    qutHmdRefQuat.w = Double.parseDouble(mStrArrayHmdReferencePose[3]);
                    qutHmdRefQuat.x = Double.parseDouble(mStrArrayHmdReferencePose[4]);
                    qutHmdRefQuat.y = Double.parseDouble(mStrArrayHmdReferencePose[5]);
                    qutHmdRefQuat.z = Double.parseDouble(mStrArrayHmdReferencePose[6]);

                    double fQuatNorm = Math.sqrt(qutHmdRefQuat.w * qutHmdRefQuat.w +
                            qutHmdRefQuat.x * qutHmdRefQuat.x +
                            qutHmdRefQuat.y * qutHmdRefQuat.y +
                            qutHmdRefQuat.z * qutHmdRefQuat.z);

                    if (fQuatNorm > 0.9f && fQuatNorm < 1.1f) {
                        mHmdRefYaw = (float) Math.toRadians(Geometry.QuatToYawAngleDegree(qutHmdRefQuat));
                        Logger.Log(7, "Succeeded! Get the yaw angle("
                                + Math.toDegrees(mHmdRefYaw) + " deg) of HmdReferencePose("
                                + strHmd + ") from parameters for pluginkit recenter.");
                        return true;
                    } else
                        Logger.Warning("The received HmdReferencePose(" + strHmd + ") is invalid!");
                } else {
                    Logger.Warning("DevId(" + this.mStub.getDeviceId()
                            + "), Unable to check HmdReferencePose because of null string!");
                }
            } else {
                Logger.Warning("DevId(" + this.mStub.getDeviceId()
                        + "), Unable to get HmdReferencePose because of null compensation object!");
            }
        } else {
            Logger.Error("Unable to check HmdReferencePose because of null Stub!)");
        }

        // Every failure path ends here and resets the stored yaw to 0.
        mHmdRefYaw = 0;
        Logger.Warning("Failed! Can't execute pluginkit recenter!");
        return false;
    }

    /**
     * Replaces the pose's yaw with yaw minus hmdRefYaw and keeps pitch and roll. The pose is
     * rebuilt from the matrix of the original pose, so its other fields come from that conversion,
     * and then its rotation is replaced by the adjusted one.
     */
    private final Pose combineHmdReferenceYaw(Pose pose, float hmdRefYaw) {
        if (getStub() != null) {
            WvrMatrix4f mt = Geometry.PoseToMatrix4f(pose);
            Euler eular = Geometry.MatrixToEuler(mt);

            Logger.Log(7, "Combine given pose(yaw:"
                    + Math.toDegrees(eular.yaw) + " deg) with HmdRefYaw("
                    + Math.toDegrees(hmdRefYaw) + " deg)");

            // hmdRefYaw is in radians, the same unit that checkHmdReferencePose stores.
            eular.yaw -= hmdRefYaw;

            pose = Geometry.Matrix4fToPose(mt);
            mt = Geometry.EulerToMatrix(eular);
            pose.rotation = Geometry.MatrixToQuat(mt);
        } else {
            Logger.Error("Unable to combine HmdReferencePose because of null Stub!)");
        }
        return pose;
    }
}
