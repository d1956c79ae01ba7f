/*
 * Connects one plugin device (an external tracker, a controller or an HMD) to the native driver
 * and the native device server. Each constructor fills a shared DeviceConfigure, starts a
 * dedicated handler thread, and hands event and request observers to a NativeDriverStub. Start,
 * stop, configuration refresh, display reload and client events are all posted to that thread, so
 * native driver calls for a device run one at a time in posting order. Pose, analog, touch, press
 * and hand data skip the thread and go straight to NativeDeviceServer, but only while the
 * driver-assigned device id is non-negative. Button input is folded into pressed and touched
 * bitmasks, and its channels are remapped according to the foreground app version passed to
 * setForegroundAppVersion.
 */
package com.htc.vr.sdk.pluginkit;

import android.net.Uri;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.htc.vr.core.Utils;
import com.htc.vr.core.VRIrrelevantSetting;
import com.htc.vr.core.nano.AnalogConfigure;
import com.htc.vr.core.nano.ControllerConfigure;
import com.htc.vr.core.nano.ControllerRoleMetadata;
import com.htc.vr.core.nano.DataDirectAnalog;
import com.htc.vr.core.nano.DataDirectButton;
import com.htc.vr.core.nano.DataDirectButtonMask;
import com.htc.vr.core.nano.DataDirectPose;
import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.core.nano.DevicePackageInfo;
import com.htc.vr.core.nano.HandMotion;
import com.htc.vr.core.nano.PointF;
import com.htc.vr.core.nano.Pose;
import com.htc.vr.core.nano.VRDriverEvent;
import com.htc.vr.core.nano.VREvent;
import com.htc.vr.core.nano.VREvent_Data;
import com.htc.vr.core.nano.VREvent_DeviceError;
import com.htc.vr.core.nano.VREvent_Ipd;
import com.htc.vr.core.nano.VREvent_Reserved;

import java.io.File;

class VRDeviceStub {
    /**
     * Assigned only after construct() has started the handler thread, so start() and stop() must
     * not be called until a constructor has returned; the start and stop messages use this field
     * without a null check.
     */
    private NativeDriverStub mNativeStub = null;
    private final VRDevice mDevice;
    /**
     * The configuration shared by every path in this class; id stays -1 until the driver's event
     * 100 assigns an index. All input and event paths drop their data while id is negative.
     */
    private final DeviceConfigure mConfig = new DeviceConfigure();
    private DeviceErrorBitmask mErrorBitmask = new DeviceErrorBitmask();
    /**
     * Created by start() and cleared by stop(); SetButtonValue drops input while it is null, and
     * setForegroundAppVersion replaces it when the channel mapping changes.
     */
    private ButtonMask mButtonMask;
    private final VerificationTester mVTester = new VerificationTester();
    private EventObserver mEventObserver;
    private RequestObserver mRequestObserver;
    /**
     * Built when the driver binds the device (event 100) and cleared on event 101; when present it
     * gets the first chance to handle touch and press values.
     */
    private FakeInputModule mFakeInput = null;
    /**
     * The last touch state seen on the 2D component's input channel, passed along with each analog
     * update for that channel.
     */
    private boolean mIsDeviceTouched = false;
    /**
     * Set again by stop(), so the first pose after each restart sends the pose-ready event exactly
     * once.
     */
    private boolean mIsFirstPose = true;
    /**
     * Set only by the controller and HMD constructors; start() sets up the 2D component from it
     * when it is non-null.
     */
    private TrackedDevice.Config mDeviceConfig = null;
    /**
     * Recreated on every start(); the analog, touch and press paths read its mInputId, so they
     * expect start() to have run first.
     */
    private TwoDimensionComponent m2DComponent;
    private FileObserver mFileObserver;
    /**
     * Created only for HMDs; it watches the software IPD setting of this package, is registered
     * when the driver binds the device and is unregistered by stop().
     */
    private VRIrrelevantSettingContentObserver mObserver = null;
    /**
     * Null for external trackers; built for controllers and HMDs.
     */
    final Compensation compensation;
    /**
     * Argument channel shared with the request observer; it always carries the verification
     * tester, and for HMDs also a display-parameter listener.
     */
    final Flyover mFlyover = new Flyover();

    /**
     * External trackers get no compensation, no 2D input configuration, no property file watcher
     * and no IPD observer. construct() runs first so that mConfig and the handler exist before the
     * observers capture them.
     */
    public VRDeviceStub(ExternalTracker device, DevicePackageInfo packageInfo) {
        mDevice = device;
        construct(packageInfo);
        Logger.Log("device:" + device.getDeviceName() + "[" + mConfig.id + "]");

        mEventObserver = new EventObserver(device);
        initEventObserver();

        // The request observer reads mConfig and mFlyover, which construct() has already filled.
        mRequestObserver = new RequestObserver(device, mConfig, mFlyover);

        mNativeStub = new NativeDriverStub(mEventObserver, mRequestObserver);

        compensation = null;
    }

    /**
     * Controllers use a controller-specific event and request observer pair, and their setupConfig
     * result later drives the 2D input component.
     */
    public VRDeviceStub(ControllerDevice device, DevicePackageInfo packageInfo) {
        mDevice = device;
        construct(packageInfo);
        Logger.Log("device:" + device.getDeviceName() + "[" + mConfig.id + "]");

        mEventObserver = new ControllerEventObserver(device);
        initEventObserver();

        mRequestObserver = new ControllerDeviceRequestObserver(device, mConfig, mFlyover);

        mNativeStub = new NativeDriverStub(mEventObserver, mRequestObserver);

        compensation = new Compensation(mDevice);

        // The value from setupConfig is what start() hands to
        // TwoDimensionComponent.setupComponent.
        mDeviceConfig = new TrackedDevice.Config();
        mDeviceConfig = device.setupConfig();
    }

    /**
     * HMDs also watch the display properties file and the software IPD setting, and they answer
     * display-parameter requests through the Flyover.
     */
    public VRDeviceStub(HmdDevice device, DevicePackageInfo packageInfo) {
        mDevice = device;
        construct(packageInfo);
        Logger.Log("device:" + device.getDeviceName() + "[" +mConfig.id + "]");

        mEventObserver = new TrackedDeviceEventObserver(device);
        initEventObserver();

        mRequestObserver = new RequestObserver(device, mConfig, mFlyover);

        mNativeStub = new NativeDriverStub(mEventObserver, mRequestObserver);

        compensation = new Compensation(mDevice);

        // The file observer is only created here; it starts and stops watching in start() and
        // stop().
        mFileObserver = createPropertyFileObserver(packageInfo);

        mDeviceConfig = new TrackedDevice.Config();
        mDeviceConfig = device.setupConfig();

        // The URI ends in this package's name, so each plugin package observes its own software
        // IPD setting; it relies on construct() having stored packageInfo.
        Uri ipdURI = Uri.parse(VRIrrelevantSetting.SoftwareIPD.URI + "/" + mConfig.packageInfo.packageName);
        // new Handler() binds to the Looper of the calling thread, so this constructor has to run
        // on a thread that has a Looper.
        mObserver =
            new VRIrrelevantSettingContentObserver(new Handler(), mDevice, ipdURI);

        // Provide display parameters on request
        mFlyover.registerListener(new ArgumentListener() {
            @Override
            public void setArgument(String paramValue) {}

            // Answers only the single display-parameter key, looked up through DisplayProgress;
            // every other key returns null.
            @Override
            public String getArgument(String param) {
                String value = null;
                switch (param) {
                    case "wavevr-display-parameter-less-218":
                        value = DisplayProgress.getParameters(param);
                        Logger.Log(param + " = " + value);
                        break;
                }
                return value;
            }
        });
    }

    /**
     * Sets the fixed identity fields, marks the device unbound with id -1, and starts the
     * per-device handler thread that all asynchronous work is posted to.
     */
    void construct(DevicePackageInfo packageInfo) {
        // Any Throwable here is only logged, and construction goes on to register the verification
        // tester.
        try {
            mConfig.versionCode = 3001094;
            mConfig.id = -1;
            mConfig.name = mDevice.getDeviceName();

            mConfig.dataDirectAddress = NativeDeviceServer.getDataDirectAddress();
            mConfig.packageInfo = packageInfo;

            // One thread per stub, so messages for a device are handled strictly in the order they
            // were posted.
            mHandlerThread = new HandlerThread("NativeDriverThread");
            mHandlerThread.start();
            // Each message is logged on entry and exit; a Throwable from the device or the native
            // stub is logged and swallowed, so the thread keeps serving later messages.
            mHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Logger.Log(mConfig.name + "[" + mConfig.id + "] Enter event = " + msg.what);
                    try {
                        switch (msg.what) {
                        case EVENT_START:
                            // The configuration is refreshed from the device right before the
                            // native start, so the driver starts with current values; HMDs then
                            // push the display configuration to the IPD observer.
                            mDevice.getConfigure(mConfig);
                            mNativeStub.Start(mConfig);
                            // send properties now
                            if (mObserver != null) {
                                mObserver.updateDisplayConfig(mConfig.display);
                            }
                            Logger.Log(mConfig.name + "[" + mConfig.id + "] Start device done");
                            break;

                        case EVENT_STOP:
                            mNativeStub.Stop();
                            Logger.Log(mConfig.name + "[" + mConfig.id + "] Stop device done.");
                            break;

                        // Triggered by resetConfigure, for example after the display properties
                        // file changes.
                        case EVENT_UPDATE_CONFIG:
                            mDevice.getConfigure(mConfig);
                            if (mNativeStub != null) {
                                mNativeStub.updateConfigure(mConfig);
                            }
                            break;

                        // Events are forwarded on this thread, so clients receive them in posting
                        // order and after any earlier start has completed.
                        case EVENT_NOTIFY_CLIENT:
                            if (mNativeStub != null && msg.obj instanceof VREvent) {
                                VREvent event = (VREvent) msg.obj;
                                mNativeStub.sendEventToClient(event);
                            }
                            break;

                        // Reloads the IPD properties into mConfig.display; queued by
                        // NotifyPropertiesChanged for property 2003.
                        case EVENT_UPDATE_DISPLAY:
                            DisplayProgress.loadIpdProperties(mDevice, mConfig.display);
                            break;

                        // Unknown message codes are consumed without the leave log.
                        default:
                            return true;
                        }
                        Logger.Log(mConfig.name + "[" + mConfig.id + "] Leave event = " + msg.what);
                    } catch (Throwable e) {
                        Logger.Error("[" + mConfig.name + "] " + e.getMessage());
                        e.printStackTrace();
                    }

                    return true;
                }
            });
        } catch (Throwable e) {
            Logger.Error("[" + mConfig.name + "] " + e.getMessage());
            e.printStackTrace();
        }

        // Registered outside the try block, so the tester is listening even if the handler setup
        // failed.
        mFlyover.registerListener(mVTester);
    }

    /**
     * Only checks the argument for null; the module itself is built from mConfig.controller's
     * supported button, touch and analog masks. Button updates from it go back through
     * SetButtonValue, so they update the bitmask like real input, while axis updates are ignored.
     */
    void setupFakeInput(ControllerConfigure controller) {
        if (controller == null)
            return;

        mFakeInput = new FakeInputModule(
            mConfig.controller.supportedButton,
            mConfig.controller.supportedTouch,
            mConfig.controller.supportedAnalog);
        mFakeInput.setUpdateFunction(new FakeInputModule.UpdateFunction() {
            @Override
            public void setButtonValue(int type, int channel, long ticks) {
                VRDeviceStub.this.SetButtonValue(type, channel, ticks);
            }

            @Override
            public void setAxisValue(int channel, PointF axis, long ticks) {
            }
        });
    }

    /**
     * Event 100 binds the driver index, event 101 unbinds the device and stops it, and event 3
     * updates the controller role; other event types are ignored.
     */
    void initEventObserver() {
        try {
            mEventObserver.setEventListener(new VREventListenter() {
                @Override
                public void onEvent(VRDriverEvent event) {
                    // get Device ID from driver
                    switch (event.eventType) {
                    // Fake input is set up here because the controller configuration is known by
                    // now; the native cache for the new index is cleared, and HMDs start observing
                    // the IPD setting.
                    case 100:
                        mConfig.id = event.trackedDeviceIndex;
                        setupFakeInput(mConfig.controller);
                        NativeDeviceServer.clearCache(mConfig.id);
                        if (mObserver != null) {
                            mObserver.registerContentObserver();
                        }
                        break;

                    // Setting id to -1 makes every input path and sendEventToClient drop data, and
                    // stop() posts EVENT_STOP to the driver thread.
                    case 101:
                        mConfig.id = -1;
                        mFakeInput = null;
                        stop();
                        break;

                    case 3: {
                        ControllerRoleMetadata metadata = event.getControllerRoleMetadata();
                        setControllerRole(metadata.controllerRole, metadata.defaultController);
                        break;
                    }
                    }
                }

                @Override
                public void onError() {
                    // FOR DEBUG
                    Convert.dumpDeviceConfig(mConfig, 0x100L);
                }
            });
        } catch (Exception e) {
            Logger.Error("[" + mConfig.name + "] " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 while the device is not bound to a driver index.
     */
    int getDeviceId() {
        return mConfig.id;
    }

    /**
     * The start message runs asynchronously, so the native driver may not have started when this
     * returns. The button mask starts cleared and the 2D component is rebuilt on every call.
     */
    public void start() {
        Logger.Log("device:" + mConfig.name + "[" + mConfig.id + "] mNativeStub:" + mNativeStub);
        mButtonMask = new ButtonMask();

        Message msg = mHandler.obtainMessage();
        msg.what = EVENT_START;
        mHandler.sendMessage(msg);

        // Setup 2D Input Module
        m2DComponent = new TwoDimensionComponent();
        if (mDeviceConfig != null) {
            m2DComponent.setupComponent(mDeviceConfig);
        }
        if (mFileObserver != null)
            mFileObserver.startWatching();
    }

    /**
     * Called by clients and also by the event 101 handler. Clearing the button mask drops button
     * input until the next start(), and resetting mIsFirstPose re-arms the pose-ready event.
     */
    public void stop() {
        Logger.Log("device:" + mConfig.name + "[" + mConfig.id + "] mNativeStub:" + mNativeStub);
        if (mVTester != null)
            mVTester.stopCounter();

        Message msg = mHandler.obtainMessage();
        msg.what = EVENT_STOP;
        mHandler.sendMessage(msg);

        mButtonMask = null;
        mIsFirstPose = true;
        if (mFileObserver != null)
            mFileObserver.stopWatching();
        if (mObserver != null)
            mObserver.unregisterContentObserver();
    }

    /**
     * Each pose also goes to the verification tester and is then sent directly to the native
     * server, tagged with the bound id and frame index. The first pose after a start also queues
     * event 30104.
     */
    public void setTrackedPose(Pose pose, long ticks, long frameIndex) {
        if (mConfig.id < 0) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }

        if (mVTester != null)
            mVTester.performance(pose);

        DataDirectPose data = new DataDirectPose();
        data.deviceId = mConfig.id;
        data.monotimeNs = ticks;
        data.pose = pose;
        data.index = frameIndex;

        NativeDeviceServer.updatePose(data);
        if (mIsFirstPose) {
            notifyPoseReady();
            mIsFirstPose = false;
        }
    }

    /**
     * Linear scan that returns the first element whose inputId equals the channel, or null if none
     * matches.
     */
    private AnalogConfigure getAnalogConfigure(AnalogConfigure[] analogElement, int channel) {
        Logger.Log(4, "device:" + mConfig.name + "analog channel: " + channel);
        for (AnalogConfigure element : analogElement) {
            Logger.Log(4, "element: " + element);
            if (element.inputId == channel)
                return element;
        }
        return null;
    }

    /**
     * The value is dropped unless the channel is set in supportedAnalog, has an AnalogConfigure
     * entry and has type 1 or 2. The 2D component sees the original channel number before any
     * remapping.
     */
    public void SetAnalogValue(int channel, PointF axis, long ticks) {
        if (mConfig.id < 0) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }

        if (!Utils.getValueBoolean(mConfig.controller.supportedAnalog, channel)) {
            Logger.Warning(mConfig.name + " is not support analog channel [" + channel + "]");
            return;
        }

        AnalogConfigure analog = getAnalogConfigure(mConfig.controller.analog, channel);
        if (analog == null){
            Logger.Warning(mConfig.name + " undefine channel [" + channel + "] analog type");
            return;
        }
        if (analog.type != 2 && analog.type != 1) {
            Logger.Warning(mConfig.name + " channel [" + channel + "] analog type unknow, analogType=" + analog.type);
            return;
        }

        if(channel == m2DComponent.mInputId) {
            m2DComponent.setupAnalogAxis(axis,mIsDeviceTouched);
        }
        // Example: with foreground app version 2099500, which is below 3000000, the thumbstick
        // flag is false and channel 18 is sent as channel 16.
        if (!mDirtyThumbstickSupportInputMapping) {
            if (channel == 18) {
                channel = 16;
                Logger.Log("foreground app version is " + mDirtyAppVersion + ", conver InputId_18 to InputId_" + channel);
            }
        }

        SetAixsValue(channel, axis, ticks);
    }

    /**
     * Sends one analog sample straight to the native server with the bound id; the caller has
     * already done any channel remapping.
     */
    private void SetAixsValue(int channel, PointF axis, long ticks) {
        Logger.Log(4, "device:" + mConfig.name + "analog channel: " + channel + " (" + axis.x + ", " + axis.y + ")");
        if (mConfig.id < 0) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }

        DataDirectAnalog data = new DataDirectAnalog();
        data.deviceId = mConfig.id;
        data.monotimeNs = ticks;
        data.channel = channel;
        data.axis = axis;

        NativeDeviceServer.updateAnalog(data);
    }

    /**
     * Fake input gets the first chance; if it is absent or declines, the value goes through
     * SetButtonValue so that the touched bitmask stays current. When the 2D component's channel
     * reports it is no longer touched, the swipe event built by the component is sent to clients.
     */
    public void SetTouchValue(int value, int channel, long ticks) {
        if (mConfig.id < 0) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }

        if (!Utils.getValueBoolean(mConfig.controller.supportedTouch, channel)) {
            Logger.Warning(mConfig.name + " is not support touch channel [" + channel + "]");
            return;
        }

        Logger.Log(3, "type: " + value + ", channel: " + channel + ", ticks: " + ticks);
        if (mFakeInput == null || !mFakeInput.setTouchValue(value, channel, ticks)) {
            SetButtonValue(value, channel, ticks);
        }

        if (channel == m2DComponent.mInputId) {
            mIsDeviceTouched = m2DComponent.isDeviceTouched(value);
            if(!mIsDeviceTouched) {
                sendEventToClient(m2DComponent.setSwipeEvent(channel, mDirtyThumbstickSupportInputMapping));
            }
        }
    }

    /**
     * When the 2D component resolves a press to a virtual button, that button is marked touched
     * (202) before the press type is sent. On release the type is sent before the touched bit is
     * cleared (203). The same sequence goes to the device's service when it has one, tagged with
     * mConfig.id.
     */
    void SetPressValue(int type, int channel, long ticks) {
        if (mConfig.id < 0) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }

        if (!Utils.getValueBoolean(mConfig.controller.supportedButton, channel)) {
            Logger.Warning(mConfig.name + " is not support button channel [" + channel + "]");
            return;
        }

        if(channel == m2DComponent.mInputId) {
            if(m2DComponent.setBtnPressedByPosition(type, channel)) {
                SetButtonValue(202, m2DComponent.mPresVirBtn, ticks);
                SetButtonValue(type, m2DComponent.mPresVirBtn, ticks);
                if (mDevice.getService() != null) {
                    mDevice.getService().SetButtonValue(mConfig.id, 202, m2DComponent.mPresVirBtn, ticks);
                    mDevice.getService().SetButtonValue(mConfig.id, type, m2DComponent.mPresVirBtn, ticks);
                }
            }
            if(m2DComponent.isBtnUnpressed(type)) {
                SetButtonValue(type, m2DComponent.mPresVirBtn, ticks);
                SetButtonValue(203, m2DComponent.mPresVirBtn, ticks);
                if (mDevice.getService() != null) {
                    mDevice.getService().SetButtonValue(mConfig.id, type, m2DComponent.mPresVirBtn, ticks);
                    mDevice.getService().SetButtonValue(mConfig.id, 203, m2DComponent.mPresVirBtn, ticks);
                }
            }
        }
        // The physical channel is still reported, through fake input or directly, whether or not a
        // virtual button was produced.
        if (mFakeInput == null || !mFakeInput.setPressValue(type, channel, ticks)) {
            SetButtonValue(type, channel, ticks);
        }
    }

    /**
     * Drops channel 0 on devices of type 1 and remaps channels by app version. Example: version
     * 2099001 is not above 2099001, so channel 17 goes out as 9; version 3000000 passes both
     * thresholds and no remapping happens. The single event and then the whole bitmask are sent.
     */
    private void SetButtonValue(int type, int channel, long ticks) {
        if (mConfig.common.deviceType == 1 &&
            channel == 0) {
            Logger.Log("device id: " + mConfig.id + ", channel: " + channel
                + ",HMD system button needn’t send to server");
            return;
        }
        if (!mDirtyAppSupportInputMapping) {
            if (channel == 17) {
                channel = 9;
                Logger.Log("foreground app version is " + mDirtyAppVersion + ", conver InputId_17 to InputId_" + channel);
            }
        }
        if (!mDirtyThumbstickSupportInputMapping) {
            if (channel == 18) {
                channel = 16;
                Logger.Log("foreground app version is " + mDirtyAppVersion + ", conver InputId_18 to InputId_" + channel);
            }
        }
        Logger.Log(3, "type: " + type + ", channel: " + channel + ", ticks: " + ticks);
        DataDirectButton button = new DataDirectButton();
        button.deviceId = mConfig.id;
        button.monotimeNs = ticks;
        button.channel = channel;
        button.type = type;

        // A null mask means start() has not run since the last stop(), so the input is dropped.
        ButtonMask currentMask = mButtonMask;
        if (currentMask == null) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }

        // The mask is keyed by the remapped channel, so its bits match the channels sent. Example:
        // type 200 on channel 9 sets bit 512 in mButtonPressed.
        currentMask.update(channel, type);

        DataDirectButtonMask buttonMask = new DataDirectButtonMask();
        buttonMask.deviceId = mConfig.id;
        buttonMask.monotimeNs = ticks;
        buttonMask.buttonPressed = currentMask.mButtonPressed;
        buttonMask.buttonTouched = currentMask.mButtonTouched;

        if (mConfig.id < 0) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }
        NativeDeviceServer.updateButton(button);
        NativeDeviceServer.updateButtonMask(buttonMask);
    }

    /**
     * Has no effect before the first start(), when no 2D component exists yet.
     */
    public void setVirtualDpadSupport(boolean isSupported) {
        if(m2DComponent != null) m2DComponent.isSupportVirtualDpad(isSupported);
    }

    public void setDeviceConfigure(Object config) {
        mVTester.setDeviceConfigure(config);
    }

    /**
     * A zero timestamp is replaced with System.nanoTime() on the caller's object, so callers may
     * leave it unset.
     */
    public void setHandMotion(HandMotion hand) {
        if (mConfig.id < 0) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }
        if(hand.timestamp == 0) {
            hand.timestamp = System.nanoTime();
        }
        NativeDeviceServer.updateHandMotion(hand, mConfig.id);
    }

    /**
     * Not gated on the device id; vsync goes to the server even while unbound.
     */
    public void setVsync(long nanoTime) {
        NativeDeviceServer.updateVsync(nanoTime);
    }

    // Send ipd (physical ipd) to client side
    public void setPhysicalIpd(float ipdMeters, float gapMeters) {
        Logger.Log("(ipd, gap) => (" + ipdMeters + ", " + gapMeters + ")");
        if (mConfig.id < 0) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }

        if (mConfig.common.deviceType == 1) {
            VREvent event = new VREvent();
            event.eventType = 105;
            event.data = new VREvent_Data();
            VREvent_Ipd data = new VREvent_Ipd();
            data.ipdMeters = ipdMeters;
            data.gapBetweenPanels = gapMeters;
            event.data.setIpd(data);
            try {
                sendEventToClient(event);
            } catch (Exception e) {
                Logger.Error("Failed... : " + e.getMessage());
            }
        } else {
            Logger.Error(mConfig.name + " is not HMD Device, device class is " + mConfig.common.deviceType);
        }
    }

    /**
     * Notify clients of display property changes
     *
     * @param propertyId property type
     */
    public void NotifyPropertiesChanged(int propertyId) {
        // Property ids map to client event types; 2003 instead queues a display reload on the
        // driver thread. Unknown ids do nothing, and in that case the event object is discarded.
        VREvent event = new VREvent();
        switch (propertyId) {
            case 1012 :
                event.eventType = 30008;
                sendEventToClient(event);
                break;
            case 2003 :
                // reload ipd properties on the handler thread
                Message msg = mHandler.obtainMessage();
                msg.what = EVENT_UPDATE_DISPLAY;
                mHandler.sendMessage(msg);
                break;
            case 10104 :
                event.eventType = 30004;
                sendEventToClient(event);
                break;
            case 10105 :
                event.eventType = 30005;
                sendEventToClient(event);
                break;
            case 10107 :
                event.eventType = 30007;
                sendEventToClient(event);
                break;
        }
    }

    /**
     * Example: is3yMode true and success false select event 30013; is3yMode false and success true
     * select 30010.
     */
    void updateRecenterResult(boolean success, boolean is3yMode) {
        VREvent event = new VREvent();
        if (is3yMode) {
            if (success)
                event.eventType = 30012;
            else
                event.eventType = 30013;
        }
        else {
            if (success)
                event.eventType = 30010;
            else
                event.eventType = 30011;
        }
        sendEventToClient(event);
    }

    /**
     * Not ready sends 30109, ready sends 30110.
     */
    public void updateTrackingModeReady(boolean ready) {
        VREvent event = new VREvent();
        if (!ready)
            event.eventType = 30109;
        else
            event.eventType = 30110;
        sendEventToClient(event);
    }

    /**
     * Stamps the bound id, the name and the current monotonic time onto the caller's object, then
     * posts that same object. Callers must not reuse it afterwards. Events with a type of zero or
     * less are rejected.
     */
    private void sendEventToClient(VREvent info) {
        if (mConfig.id < 0) {
            Logger.Error("device:" + mConfig.name + " is disconnect");
            return;
        }

        if (info == null) {
            Logger.Error("VREvent is null");
            return;
        }

        if (info.eventType <= 0) {
            Logger.Error("Didn't have event type");
            return;
        }

        // setup some information
        info.trackedDeviceIndex = mConfig.id;
        info.name = mConfig.name;
        info.monotimeNs = System.nanoTime();

        Logger.Log(7, "device:" + mConfig.name + "[" + mConfig.id + "] event: " + info.eventType);

        Message msg = mHandler.obtainMessage();
        msg.what = EVENT_NOTIFY_CLIENT;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }

    /**
     * Posted rather than run directly, so callers such as the file observer thread never call into
     * the native driver themselves.
     */
    public void resetConfigure() {
        Logger.Log("device:" + mConfig.name + "[" + mConfig.id + "] update all configure");
        Message msg = mHandler.obtainMessage();
        msg.what = EVENT_UPDATE_CONFIG;
        mHandler.sendMessage(msg);
    }

    /**
     * When the bitmask's setErrorState returns false, nothing is sent and false is returned.
     * Otherwise event 30006 carries the full current status from getDeviceErrorStatus, not only
     * the type that changed.
     */
    public boolean setErrorState(int errorType, boolean isError) {
        // store device error
        if (!mErrorBitmask.setErrorState(errorType, isError)) {
            return false;
        }
        // send device error event to client
        VREvent event = new VREvent();
        event.eventType = 30006;
        event.data = new VREvent_Data();
        VREvent_DeviceError error = new VREvent_DeviceError();
        error.errorType = mErrorBitmask.getDeviceErrorStatus();
        event.data.setDeviceError(error);
        sendEventToClient(event);
        return true;
    }

    public int getErrorStatus() {
        return mErrorBitmask.getErrorState();
    }

    /**
     * Reached once per start, through the mIsFirstPose check in setTrackedPose.
     */
    private void notifyPoseReady() {
        Logger.Log("device:" + mConfig.name + "[" + mConfig.id + "] pose is ready.");

        VREvent event = new VREvent();
        event.eventType = 30104;
        sendEventToClient(event);
    }

    /**
     * The proximity flag travels in reserved0 as 1 or 0.
     */
    void triggerProximity(boolean inProximity) {
        Logger.Log("device:" + mConfig.name + "[" + mConfig.id + "] trigger: " + inProximity);

        VREvent event = new VREvent();
        event.eventType = 30029;
        event.data = new VREvent_Data();
        VREvent_Reserved data = new VREvent_Reserved();
        data.reserved0 = inProximity ? 1L : 0L;
        event.data.setReserved(data);
        sendEventToClient(event);
    }

    /**
     * Message codes only need to be distinct within handleMessage.
     */
    private static final int EVENT_START = 1;
    private static final int EVENT_STOP = 2;
    private static final int EVENT_UPDATE_CONFIG = 3;
    private static final int EVENT_NOTIFY_CLIENT = 4;
    private static final int EVENT_UPDATE_DISPLAY = 5;
    private Handler mHandler;
    private HandlerThread mHandlerThread;

    /**
     * Creates the display folder under the package's files directory if it is missing, then
     * watches it for modify, create and delete.
     */
    private FileObserver createPropertyFileObserver(DevicePackageInfo packageInfo) {
        // create display folder (if it's not exists)
        String path = mDevice.getService().getFilesDir().getPath();
        File dirName = new File(path, "display");
        if (!dirName.exists())
            dirName.mkdir();

        // watch display properties file changes
        FileObserver observer =
            new FileObserver(dirName.getAbsolutePath(), FileObserver.MODIFY | FileObserver.CREATE | FileObserver.DELETE) {
                @Override
                public void onEvent(int event, String path) {
                    // Only changes to paths containing user_config.properties trigger a
                    // configuration refresh.
                    if (path == null)
                        return;
                    if (!path.contains("user_config.properties"))
                        return;

                    // The event value must equal exactly one of the three watched flags; any other
                    // value returns without a refresh.
                    switch (event) {
                        case FileObserver.CREATE:
                            Logger.Log("CREATE: user_config.properties file");
                            break;
                        case FileObserver.DELETE:
                            Logger.Log("DELETE: user_config.properties file");
                            break;
                        case FileObserver.MODIFY:
                            Logger.Log("MODIFY: user_config.properties file");
                            break;
                        default:
                            return;
                    }
                    // Send VR properties to native/client.
                    resetConfigure();
                }
            };
        return observer;
    }

    /**
     * Each channel owns bit 1L << channel, so channels 0 through 63 map to distinct bits in the
     * pressed and touched masks.
     */
    private class ButtonMask {
        public long mButtonPressed;
        public long mButtonTouched;

        public ButtonMask() {
            mButtonPressed = 0;
            mButtonTouched = 0;
        }

        /**
         * Types 200 and 201 set and clear the pressed bit, and 202 and 203 set and clear the
         * touched bit; any other type leaves both masks unchanged.
         */
        public void update(int channel, int type) {
            long value = 1L << channel;
            switch (type) {
                case 200:
                    mButtonPressed |= value;
                    break;
                case 201:
                    mButtonPressed &= ~value;
                    break;
                case 202:
                    mButtonTouched |= value;
                    break;
                case 203:
                    mButtonTouched &= ~value;
                    break;
            }
        }
    }

    /**
     * Both mapping flags start false, so channels 17 and 18 are remapped until an app version is
     * set.
     */
    private int mDirtyAppVersion = 0;
    private boolean mDirtyAppSupportInputMapping = false;
    private boolean mDirtyThumbstickSupportInputMapping = false;
    private boolean mIsForegroundAppVersionSet = false;
    private final static int NOTSUPPORT_APP_VERSION = 2099001;
    private final static int NOTSUPPORT_THUMBSTICK_VERSION = 3000000;
    /**
     * The general threshold is strict and the thumbstick threshold inclusive. Example: 2099001
     * enables neither, 2099002 enables only the general mapping, and 3000000 enables both. When
     * either flag changes on a bound device with an id of zero or above, a zeroed mask is sent so
     * that bits recorded under the old mapping are not left set. The version is marked as set only
     * when the runtime type is 1.
     */
    void setForegroundAppVersion(int appVersion) {
        boolean isAppSupportInputMapping = appVersion > NOTSUPPORT_APP_VERSION;
        boolean isThumbStickSupportInputMapping = appVersion >= NOTSUPPORT_THUMBSTICK_VERSION;
        // If input mapping support changes, reset the button mask
        if (isAppSupportInputMapping != mDirtyAppSupportInputMapping
            || isThumbStickSupportInputMapping != mDirtyThumbstickSupportInputMapping) {
            if (mConfig.id >= 0) {
                // RESET btn mask
                mButtonMask = new ButtonMask();
                DataDirectButtonMask btmMask = new DataDirectButtonMask();
                btmMask.deviceId = mConfig.id;
                btmMask.monotimeNs = System.nanoTime();
                NativeDeviceServer.updateButtonMask(btmMask);
                Logger.Log("app version changed clear button mask");
            }
        }
        mDirtyAppVersion = appVersion;
        mDirtyAppSupportInputMapping = isAppSupportInputMapping;
        mDirtyThumbstickSupportInputMapping = isThumbStickSupportInputMapping;
        if(getVrRuntimeType()==1) {
            mIsForegroundAppVersionSet = true;
        }
        Logger.Log("DevId(" + mConfig.id + "), AppVersion(" + mDirtyAppVersion + ")!");
    }

    public int getForegroundAppVersion() {
        return mDirtyAppVersion;
    }

    public boolean isForegroundAppVersionSet() {
        return mIsForegroundAppVersionSet;
    }

    public void markForegroundAppVersionSet(boolean isSet) {
        mIsForegroundAppVersionSet = isSet;
    }

    /**
     * Get current VR runtime type, queried from the native server once.
     *
     * @return 0: Undefine runtime
     */
    private int mVrRuntimeType = 0;
    /**
     * Caches the first non-zero value from the native server; while the server keeps returning 0,
     * every call asks it again.
     */
    public int getVrRuntimeType() {
        if(mVrRuntimeType == 0) {
            int orig = mVrRuntimeType;
            mVrRuntimeType = NativeDeviceServer.nativeGetVrRuntimeType();
            Logger.Log("DevId(" + mConfig.id + "), type(" + orig + "->" + mVrRuntimeType + ")");
        }
        return mVrRuntimeType;
    }

    /**
     * Created lazily by either setter; before that, getControllerRole returns -1 and
     * isDominantHand returns false.
     */
    private ControllerRole controllerRole = null;

    private void setControllerRole(int controllerRoleValue, int defaultControllerValue) {
        if (controllerRole == null)
            controllerRole = new ControllerRole();
        controllerRole.updateControllerRole(controllerRoleValue, defaultControllerValue);
    }

    public void setControllerRoleListener(ControllerRoleListener listener) {
        if (controllerRole == null)
            controllerRole = new ControllerRole();
        controllerRole.setControllerRoleListener(listener);
    }

    public int getControllerRole() {
        if (controllerRole == null)
            return -1;
        return controllerRole.getControllerRole();
    }

    public boolean isDominantHand() {
        if (controllerRole == null)
            return false;
        return controllerRole.isDominantHand();
    }

    /**
     * These flags are only stored and returned by the accessors below; nothing else in this class
     * reads them.
     */
    private boolean mHmdReferencePoseReceived = false;
    private boolean mRoomSetupXformReceived = false;

    /**
     * Queues event 30113 through sendEventToClient, so it is dropped while the device is unbound.
     */
    public void notifyHmdReferencePoseReady() {
        VREvent event = new VREvent();
        event.eventType = 30113;
        sendEventToClient(event);
    }

    public void setHmdReferencePoseReceived(boolean isReceived) {
        Logger.Log("DevId(" + mConfig.id + "), HmdReferencePose Received(" + isReceived + ")!");
        mHmdReferencePoseReceived = isReceived;
    }

    public boolean isHmdReferencePoseReceived() {
        return mHmdReferencePoseReceived;
    }

    public void setRoomSetupTransformReceived(boolean isReceived) {
        Logger.Log("DevId(" + mConfig.id + "), RoomSetupTransform Received(" + isReceived + ")!");
        mRoomSetupXformReceived = isReceived;
    }

    public boolean isRoomSetupTransformReceived() {
        return mRoomSetupXformReceived;
    }
}
