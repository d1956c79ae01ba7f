/*
 * Keeps, per device type, a copy of the device's capabilities, the app's latest input request and
 * the mapping last built from them, and sends each new mapping to the native runtime. A mapping is
 * rebuilt by loadLocked whenever both a capability record and a request exist for a type: on
 * attach or update, on setInputRequest, or when event 108 reports that controllers changed hands.
 * loadLocked runs DefaultMapping, turns its slot keys into device-side attributes and hands the
 * pairs to InputMapper.nativeSet through onChange. init must run first to create VRCoreApi and
 * register for core events; after quit, onEvent returns at once.
 */
package com.htc.vr.core;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.htc.vr.BuildConfig;
import com.htc.vr.sdk.VRAndroidContext;

import java.util.HashMap;

public class NopInputMapper implements InputMapperInterface, ExtensionFunc.Callback, OnReceiveCoreEvent.Listener {
    static final String TAG = "InputDevMapping";
    static { System.loadLibrary("wvr_runtime"); }
    private static final int DEVICE_RIGHT = 2;
    private static final int DEVICE_LEFT = 3;
    VRCoreApi mNativeApi;
    final Context mOwner;
    OnReceiveCoreEvent mReceive;
    ExtensionFunc mExtensionFunc;
    public NopInputMapper(Context context, VRAndroidContext VRContext, IBinder binder) {
        mOwner = context;
        mExtensionFunc = new ExtensionFunc(mOwner, this);
    }

    @Override
    public void onDeviceAttach(DeviceInformation device) {
        add(device);
    }

    /**
     * remove already pushes an empty mapping; nativeClear then clears the native state for the
     * type.
     */
    @Override
    public void onDeviceDeattach(DeviceInformation device) {
        remove(device);
        InputMapper.nativeClear(device.getType());
    }

    /**
     * Removing first pushes an empty mapping and drops the old capability record, so add rebuilds
     * the mapping from the new capabilities when a request is stored.
     */
    @Override
    public void onDeviceUpdate(DeviceInformation device) {
        remove(device);
        add(device);
    }
    @Override
    public void onEvent(int event) {
        // Read once into a local so a concurrent quit, which nulls the field, cannot strike
        // between the check and the getDevices call.
        VRCoreApi nativeApi = mNativeApi;
        if (nativeApi == null) {
            return;
        }
        DeviceInformation[] devices = nativeApi.getDevices();
        switch (event) {
            // device type changed
            case 108:
                onDeviceTypeChanged(devices);
                break;
        }
    }
    /**
     * Devices are indexed by type, so a later device of the same type replaces an earlier one.
     * Device ids are compared with the stored records to spot three cases: both hands present
     * before and after with both ids changed, meaning they swapped, or a single hand whose id now
     * shows up under the other type. Any other combination is only logged.
     */
    public synchronized void onDeviceTypeChanged(DeviceInformation[] devices) {
        Log.d(TAG, "onDeviceTypeChanged devices count: "+devices.length+" version: "+BuildConfig.VERSION_NAME);
        HashMap<Integer, DeviceInformation> target = new HashMap<>();
        for (DeviceInformation device : devices) {
            target.put(device.getType(),device);
            Log.d(TAG, "    "+device);
        }
        if ((target.containsKey(DEVICE_RIGHT) && target.containsKey(DEVICE_LEFT)) &&
            (mDevicesCap.containsKey(DEVICE_RIGHT) && mDevicesCap.containsKey(DEVICE_LEFT)) &&
            (target.get(DEVICE_RIGHT).getId() != mDevicesCap.get(DEVICE_RIGHT).getId()) && (target.get(DEVICE_LEFT).getId() != mDevicesCap.get(DEVICE_LEFT).getId())) {
            // 2 hand exchange
            Log.d(TAG, "2 hand exchange");
            // The two request arrays trade places, both capability records take the new devices,
            // and both mappings are rebuilt.
            if(mSetupMap.containsKey(DEVICE_RIGHT) && mSetupMap.containsKey(DEVICE_LEFT)) {
                InputAttribute[] tmp = mSetupMap.get(DEVICE_RIGHT);
                mSetupMap.put(DEVICE_RIGHT, mSetupMap.get(DEVICE_LEFT));
                mSetupMap.put(DEVICE_LEFT, tmp);
                mDevicesCap.put(DEVICE_RIGHT, target.get(DEVICE_RIGHT));
                mDevicesCap.put(DEVICE_LEFT, target.get(DEVICE_LEFT));
                loadLocked(DEVICE_RIGHT);
                loadLocked(DEVICE_LEFT);
            } else if(mSetupMap.containsKey(DEVICE_RIGHT)){
                Log.d(TAG, "2 hand exchange but only right to left hand");
                mSetupMap.put(DEVICE_LEFT, mSetupMap.get(DEVICE_RIGHT));
                mDevicesCap.put(DEVICE_LEFT, mDevicesCap.get(DEVICE_RIGHT));
                mSetupMap.remove(DEVICE_RIGHT);
                mSetupMap.remove(DEVICE_RIGHT);
                mDevicesCap.put(DEVICE_RIGHT, target.get(DEVICE_RIGHT));
                mDevices.remove(DEVICE_RIGHT);
                loadLocked(DEVICE_LEFT);
            } else if(mSetupMap.containsKey(DEVICE_LEFT)){
                Log.d(TAG, "2 hand exchange but only left to right hand");
                mSetupMap.put(DEVICE_RIGHT, mSetupMap.get(DEVICE_LEFT));
                mDevicesCap.put(DEVICE_RIGHT, mDevicesCap.get(DEVICE_LEFT));
                mSetupMap.remove(DEVICE_LEFT);
                mDevicesCap.put(DEVICE_LEFT, target.get(DEVICE_LEFT));
                mDevices.remove(DEVICE_LEFT);
                loadLocked(DEVICE_RIGHT);
            } else {
                Log.d(TAG, "not call WVR_SetInputRequest skip left to right hand");
            }
        } else if ((target.containsKey(DEVICE_RIGHT) && mDevicesCap.containsKey(DEVICE_LEFT) && !target.containsKey(DEVICE_LEFT) && !mDevicesCap.containsKey(DEVICE_RIGHT)) &&
                   (target.get(DEVICE_RIGHT).getId() == mDevicesCap.get(DEVICE_LEFT).getId())) {
            // left to right hand
            if(mSetupMap.containsKey(DEVICE_LEFT)){
                // The left request and capability record move to the right type and all left-hand
                // state is cleared.
                Log.d(TAG, "left to right hand");
                mSetupMap.put(DEVICE_RIGHT, mSetupMap.get(DEVICE_LEFT));
                mDevicesCap.put(DEVICE_RIGHT, mDevicesCap.get(DEVICE_LEFT));
                mSetupMap.remove(DEVICE_LEFT);
                mDevicesCap.remove(DEVICE_LEFT);
                mDevices.remove(DEVICE_LEFT);
                loadLocked(DEVICE_RIGHT);
            } else {
                Log.d(TAG, "not call WVR_SetInputRequest skip 2 hand exchange");
            }
        } else if((target.containsKey(DEVICE_LEFT) && mDevicesCap.containsKey(DEVICE_RIGHT) && !target.containsKey(DEVICE_RIGHT) && !mDevicesCap.containsKey(DEVICE_LEFT)) &&
                  (target.get(DEVICE_LEFT).getId() == mDevicesCap.get(DEVICE_RIGHT).getId())) {
            // right to left hand
            if(mSetupMap.containsKey(DEVICE_RIGHT)) {
                Log.d(TAG, "right to left hand");
                mSetupMap.put(DEVICE_LEFT, mSetupMap.get(DEVICE_RIGHT));
                mDevicesCap.put(DEVICE_LEFT, mDevicesCap.get(DEVICE_RIGHT));
                mSetupMap.remove(DEVICE_RIGHT);
                mSetupMap.remove(DEVICE_RIGHT);
                mDevicesCap.remove(DEVICE_RIGHT);
                mDevices.remove(DEVICE_RIGHT);
                loadLocked(DEVICE_LEFT);
            } else {
                Log.d(TAG, "not call WVR_SetInputRequest skip right to left hand");
            }
        } else {
            Log.e(TAG, "Unknow error");
            Log.e(TAG, "NEW DeviceInformation: ");
            for (DeviceInformation device : target.values()) {
                Log.e(TAG, "    "+device);
            }
            Log.e(TAG, "ORIGIN DeviceInformation: ");
            for (DeviceInformation device : mDevicesCap.values()) {
                Log.e(TAG, "    "+device);
            }
        }
    }

    @Override
    public synchronized int init(int type) {
        Log.d(TAG, "call by native WVR_Init");
        mNativeApi = new VRCoreApi();
        mReceive = new OnReceiveCoreEvent();
        mReceive.registerEventListener(this);
        DeviceInformation[] devices = mNativeApi.getDevices();
        for(DeviceInformation tmp : devices) {
            add(tmp);
        }
        return 0;
    }

    @Override
    public synchronized void quit() {
        Log.d(TAG, "call by native WVR_Quit");
        mReceive = null;
        mNativeApi = null;
    }

    @Override
    public boolean setInputRequest(int devType, InputAttribute[] array) {
        Log.d(TAG, "call by native WVR_SetInputRequest");
        if (array == null) {
            return false;
        }
        Log.d(TAG, "device type: " + devType + " array size: " + array.length);
        synchronized (this) {
            mSetupMap.put(devType, array.clone());
            if (mDevicesCap.containsKey(devType)) {
                loadLocked(devType);
            }
        }
        return true;
    }

    /**
     * Each row pairs the device-side attribute [i][0] with the app's requested one [i][1]; an
     * empty table yields a zero-length array, which remove uses to clear the native mapping.
     */
    public void onChange(int type, java.util.HashMap<InputAttribute, InputAttribute> table) {
        Log.d(TAG, "type: " + type + ", " + table.size());
        InputAttribute[][] elements = new InputAttribute[table.size()][2];
        int i = 0;
        for (InputAttribute src : table.keySet()) {
            elements[i][0] = src;
            elements[i][1] = table.get(src);
            i++;
        }
        InputMapper.nativeSet(type, elements);
    }

    /**
     * Keyed by device type; setInputRequest and add check it to decide whether a mapping can be
     * built yet.
     */
    HashMap<Integer, DeviceInformation> mDevicesCap = new HashMap<>();
    HashMap<Integer, HashMap<InputAttribute, InputAttribute>> mDevices = new HashMap<>();
    /**
     * remove leaves entries here, so a device attached again with the same type gets its mapping
     * back.
     */
    HashMap<Integer, InputAttribute[]> mSetupMap = new HashMap<>();

    private DefaultMapping mApi = new DefaultMapping();

    /**
     * The axis types are written into the passed device before it is copied, and any record of the
     * same type is replaced.
     */
    public synchronized void add(DeviceInformation device) {
        // analog inputs 16 and 17 get axis types 1 and 2
        if(Utils.getValueBoolean(device.getAnalog(),16)) {
            device.getAxisType().put(16, 1);
        }
        if(Utils.getValueBoolean(device.getAnalog(),17)) {
            device.getAxisType().put(17, 2);
        }

        Log.d(TAG, "id = " + device.getId() + ", type = " + device.getType());
        mDevicesCap.put(device.getType(), new DeviceInformation(device));

        if (mSetupMap.containsKey(device.getType())) {
            loadLocked(device.getType());
        }
    }

    /**
     * Needs this object's lock and both a capability record and a request for devType, since setup
     * uses both. Example: if DefaultMapping files a request for id 17 under key 9, the device-side
     * attribute becomes (9, capability of 9, axis type of 9 or 0 when none), paired with that
     * request.
     */
    private void loadLocked(int devType) {
        Log.d(TAG, "NopMapperPlugin rule: "+mApi.getClass().getName()+" version: "+BuildConfig.VERSION_NAME);
        HashMap<Integer, InputAttribute> tmp = mApi.setup(mDevicesCap.get(devType), mSetupMap.get(devType));
        HashMap<InputAttribute, InputAttribute> out = new HashMap<>();
        DeviceInformation devCap = mDevicesCap.get(devType);
        //to-do move to convert
        for (Integer key : tmp.keySet()) {
            InputAttribute src = new InputAttribute(key, devCap.getCapability(key), (devCap.getAxisType().containsKey(key)?(devCap.getAxisType().get(key)):0));
            out.put(src, tmp.get(key));
        }
        mDevices.put(devType, out);
        onChange(devType, out);
    }

    /**
     * The empty table is pushed first so native drops the old mapping.
     */
    public synchronized void remove(DeviceInformation device) {
        Log.d(TAG, "id = " + device.getId() + ", type = " + device.getType());
        HashMap<InputAttribute, InputAttribute> table = new HashMap<>();
        onChange(device.getType(), table);
        mDevicesCap.remove(device.getType());
        mDevices.remove(device.getType());
   }
}
