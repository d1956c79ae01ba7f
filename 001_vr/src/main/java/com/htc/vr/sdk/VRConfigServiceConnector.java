/*
 * Gathers VR runtime settings from two sources and hands them to native code through VRPlatform:
 * JSON strings looked up by key on the activity decorator, and the same keys read over a bound
 * configuration service. onCreate binds the service and starts a worker thread. When the
 * environment check completes, overlay and controller settings are taken from the decorator first
 * and from the service only if that fails, followed by performance settings. triggerClientReady
 * applies stencil, neck-model and virtual-wall settings, while onServiceConnected applies watchdog
 * settings and can repeat stencil and virtual-wall work that was waiting for the connection.
 * mService and mServiceConnected hold the shared connection state that every service fallback
 * tests, and onDestroy unbinds and stops the worker thread.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vive.wave.vr.oem.lib.IVRConfigService;

/**
 * Overrides the connector callbacks, but every button, ray, mode, gaze-trigger and overlay
 * callback is empty here. Resume and pause only log, so all real work happens in the
 * environment-verified, client-ready and service-connection callbacks.
 */
public class VRConfigServiceConnector extends VRBaseServiceConnector {
    private static final String TAG = VRConfigServiceConnector.class.getSimpleName();

    /**
     * Activity used as the binding context. It is set in onCreate and needed again by onDestroy to
     * unbind, so onDestroy relies on onCreate having run first.
     */
    protected Activity mOwner;
    /**
     * Source of JSON strings looked up by key. It is tried before the service in the overlay,
     * performance and virtual-wall paths, and it is the only source for neck-model settings.
     */
    protected VRActivityDecorator mDecorator = null;

    /**
     * Set together with mService in onServiceConnected and cleared together in
     * onServiceDisconnected. Each service fallback tests both before wrapping the binder with
     * IVRConfigService.Stub.asInterface.
     */
    private boolean mServiceConnected = false;
    private IBinder mService = null;
    /**
     * Overlay settings from the decorator path, exposed through getOverlayAttribute. It stays null
     * until that path parses overlay_property, and the service path never writes it.
     */
    private OverlayAttribute mOverlayAttribute = null;
    /**
     * Result of bindService. True means onDestroy must call unbindService, even if the connection
     * dropped in the meantime.
     */
    private boolean mServiceBound = false;
    /**
     * Written by triggerClientReady and read inside onServiceConnected; volatile makes the write
     * visible across threads. It tells the connection callback that stencil settings were already
     * requested.
     */
    private volatile boolean mClientReady = false;

    /**
     * Handler on the private HandlerThread created in onCreate. mUpdateVirtualWall runs here, so
     * its bitmap decoding and binder calls happen off the posting thread. It is null before
     * onCreate.
     */
    Handler mHandler = null;

    /**
     * Stores the decorator only; the service is not bound until onCreate.
     */
    public VRConfigServiceConnector(VRActivityDecorator decorator) {
        mDecorator = decorator;
    }

    /**
     * Binds the service before creating the handler thread. onServiceConnected posts to mHandler,
     * so the handler must exist by the time that callback arrives. The VERSION extra is the same
     * string that isCurrentVersionLE parses.
     */
    @Override
    public void onCreate(Activity owner, Bundle savedInstanceState) {
        Log.d(TAG, "VRConfigServiceConnector onCreate");
        mOwner = owner;
        // Skips binding when a connection is already up. mServiceBound then keeps its previous
        // value, so onDestroy's unbind decision is unchanged.
        if (!mServiceConnected) {
            Intent i = new Intent()
                .setClassName("vive.wave.vr.oem", "vive.wave.vr.oem.data.config.VRConfigService");
            i.putExtra("VERSION", "2.1.8");

            // BIND_AUTO_CREATE starts the service if needed. A false result means no connection
            // callback will come, every service fallback stays unavailable and onDestroy skips
            // unbinding.
            mServiceBound = mOwner.bindService(i, serviceConn, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "VRConfigServiceConnector bind oem-service : bindService");
        }

        // Each call starts a new thread, and onDestroy quits its looper.
        HandlerThread ht = new HandlerThread(VRConfigServiceConnector.class.getSimpleName() + " Thread");
        ht.start();
        mHandler = new Handler(ht.getLooper());
    }

    /**
     * Resume and pause only log; no settings are re-read here.
     */
    @Override
    public void onVRActivityResume() {
        Log.d(TAG, "onVROverlayResume");
    }

    @Override
    public void onVRActivityPause() {
        Log.d(TAG, "onVROverlayPause");
    }

    /**
     * Input events are ignored by this connector.
     */
    @Override
    public void onButtonEvent(int event, int keyCode) {}

    @Override
    public void onButtonEvent(int event, int keyCode, int deviceIndex) {}

    @Override
    public void onRayEvent(int deviceIndex, float x, float y, int controllerEvent) {}

    @Override
    public void onInteractionModeChange(int mode) {}

    @Override
    public void onGazeTriggerChange(int mode) {}

    /**
     * Reads overlay-related settings from the decorator in three steps: loading-animation frames
     * (only while none are held), controller settings, then overlay settings. The returned flag is
     * decided by the last two steps. A controller failure returns false at once and skips the
     * overlay step; otherwise the overlay step's result is returned. A null decorator returns
     * false, which sends the caller to the service fallback.
     */
    private boolean setOverlayAttributeFromServer() {
        boolean overlaySetDone = false;

        if (mDecorator == null) {
            return overlaySetDone;
        }

        try {

            // Frames are appended, so this guard keeps repeated calls from loading the same frames
            // twice. The result is logged and then overwritten by the controller step.
            if (mLoadingAnimation.size() == 0) {
                Log.d(TAG, "setOverlayAttributeFromServer() get loading animation from server.");
                overlaySetDone = loadLoadingAnimationFromOem();
                Log.d(TAG, "setOverlayAttributeFromServer() mLoadingAnimation.length() = " + mLoadingAnimation.size());
                Log.d(TAG, "setOverlayAttributeFromServer() get loading animation from server " + (overlaySetDone ? "done" : "not done"));
            }

            Log.d(TAG, "setOverlayAttributeFromServer() setOverlayControllerAttribute from server.");
            overlaySetDone = setOverlayControllerAttribute(mDecorator);
            Log.d(TAG, "setOverlayAttributeFromServer() setOverlayControllerAttribute " + (overlaySetDone ? "done" : "not done"));

            // Stops here when the controller step failed, so the caller's service fallback redoes
            // both controller and overlay settings.
            if (!overlaySetDone) {
                return overlaySetDone;
            }

            Log.d(TAG, "setOverlayAttributeFromServer() setOverlayAttribute from server.");
            overlaySetDone = setOverlayAttribute(mDecorator);
            Log.d(TAG, "setOverlayAttributeFromServer() setOverlayAttribute " + (overlaySetDone ? "done" : "not done"));

        } catch (Exception e) {
            Log.e(TAG, "setOverlayAttributeFromServer() Set overlay perproty error : " + e);
        }

        return overlaySetDone;
    }

    /**
     * Expects the Loading value to be a JSON object whose Loading key is an array of Base64 image
     * strings; an array of two strings adds two entries. Each entry is decoded by StringToBitMap
     * and added even when decoding yields null, so the size counts entries rather than valid
     * images. Returns true when at least one entry is held. A JSON error returns false but keeps
     * any frames already appended.
     */
    private boolean loadLoadingAnimationFromOem() {
        String loading = mDecorator.getConfigData("Loading");
        if (loading == null || loading.isEmpty()) {
            return false;
        }

        JSONObject jsonLoading;
        try {
            jsonLoading = new JSONObject(loading);
            JSONArray jsonArray = jsonLoading.getJSONArray("Loading");
            Log.d(TAG, "setOverlayAttributeFromServer() jsonArray.length() = " + jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                String pngStr = jsonArray.getString(i);
                Bitmap bitmap = StringToBitMap(pngStr);
                mLoadingAnimation.add(bitmap);
            }
        } catch (JSONException e) {
            Log.d(TAG, "setOverlayAttributeFromServer() e = " + e);
            return false;
        }

        if (mLoadingAnimation.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Service counterpart of the decorator path: it applies controller settings, then overlay
     * settings, over the binder. Both service-side setters return nothing and catch their own
     * errors, so this reports true whenever the connection is up, whatever those reads found, and
     * false when there is no connection.
     */
    private boolean setOverlayAttributeFromOem() {
        boolean overlaySetDone = false;
        try {
            if (mServiceConnected && null != mService) {
                IVRConfigService service = IVRConfigService.Stub.asInterface(mService);

                Log.d(TAG, "setOverlayAttributeFromOem() setOverlayControllerAttribute from oem_service.");
                setOverlayControllerAttribute(service);
                Log.d(TAG, "setOverlayAttributeFromOem() done.");

                Log.d(TAG, "setOverlayAttributeFromOem() setOverlayAttribute from oem_service.");
                setOverlayAttribute(service);
                Log.d(TAG, "setOverlayAttributeFromOem() done.");

                overlaySetDone = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "setOverlayAttributeFromOem() Exception: " + e);
        }
        return overlaySetDone;
    }

    /**
     * Decorator settings win, and the service is asked only when the decorator path reports
     * failure; the fallback's result is not checked. Performance settings are applied afterwards
     * in both cases, using their own decorator-then-service order.
     */
    @Override
    public void onVrEnvironmentVerifyCompleted(boolean isRequired) {
        boolean overlaySetDone = setOverlayAttributeFromServer();
        if (!overlaySetDone) {
            Log.d(TAG, "onVrEnvironmentVerifyCompleted() get attribute from server failed!");
            setOverlayAttributeFromOem();
        }

        setPerformanceAttribute();
    }

    /**
     * Parses the fixed string 2.1.8 into three integers and compares each part on its own against
     * the matching target part. It returns false as soon as any part is greater than its target
     * and true otherwise. Traced with 2, 0, 27: the major part 2 is not above 2, but the middle
     * part 1 is above 0, so the result is false. A failed match or parse also yields false.
     */
    private boolean isCurrentVersionLE(int majorTarget, int medTarget, int minorTarget) {
        Pattern p = Pattern.compile("(\\d+).(\\d+).(\\d+)");
        Matcher m = p.matcher("2.1.8");
        if (m.find()) {
            try {
                MatchResult mr = m.toMatchResult();
                int currentMajor = Integer.parseInt(mr.group(1));
                int currentMed = Integer.parseInt(mr.group(2));
                int currentMinor = Integer.parseInt(mr.group(3));
                Log.d(TAG, "isCurrentVersionLE() BuildConfig.VERSION_NAME = " + "2.1.8"
                        + " currentMajor = " + currentMajor
                        + " currentMed = " + currentMed
                        + " currentMinor = " + currentMinor
                        + " targetMajor = " + majorTarget
                        + " targetMed = " + medTarget
                        + " targetMinor = " + minorTarget );

                if (currentMajor > majorTarget || currentMed > medTarget || currentMinor > minorTarget) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                Log.i(TAG, "isCurrentVersionLE e = " + e);
            }
        }
        return false;
    }

    /**
     * Marks the client ready, applies stencil and neck-model settings on the calling thread, then
     * queues the virtual-wall update. The ready flag is set first so a later onServiceConnected
     * can redo stencil settings if the service was not connected yet. virtualWallNeedUpdate is
     * raised before posting so the queued run does work. Once a run succeeds, the run posted on
     * connection becomes a no-op.
     */
    @Override
    public void triggerClientReady() {
        Log.d(TAG, "triggerClientReady");

        mClientReady = true;
        setStencilMeshAttribute();

        setSetNeckModelOffset();

        virtualWallNeedUpdate = true;
        mHandler.post(mUpdateVirtualWall);
    }

    @Override
    public void onOverlayShow(int overlayType) {}

    @Override
    public void onOverlayDismiss(int overlayType) {}

    @Override
    public void onDefaultTriggerIdChanged(int deviceIndex) {}

    /**
     * The empty-string return covers only a null object or an empty key. A key absent from the
     * JSON makes getString throw JSONException, which the calling setter catches, dropping every
     * setting of that object.
     */
    private String getJsonString(JSONObject inJsonObj, String key) throws JSONException {
        if (inJsonObj == null || key.isEmpty()) {
            return "";
        }

        return inJsonObj.getString(key);
    }

    /**
     * -1 is returned only for a null object or an empty key. Every caller passes a non-empty
     * literal key on a freshly parsed object, so an absent key throws instead of giving -1.
     */
    private float getJsonFloat(JSONObject inJsonObj, String key) throws JSONException {
        if (inJsonObj == null || key.isEmpty()) {
            return -1.0f;
        }

        return (float)inJsonObj.getDouble(key);
    }

    /**
     * Same -1 rule as getJsonFloat; used for the enable flags. getInt truncates a fractional
     * number, so 1.7 gives 1.
     */
    private int getJsonInt(JSONObject inJsonObj, String key) throws JSONException {
        if (inJsonObj == null || key.isEmpty()) {
            return -1;
        }

        return inJsonObj.getInt(key);
    }

    /**
     * Reads one element of a numeric array: with key center holding [0.25, 0.75], index 1 gives
     * 0.75f. An absent key, a non-array value or an index past the end throws, so callers see -1
     * only from the null-object, empty-key or negative-index guard, or when the element itself is
     * -1.
     */
    private float getJsonFloatArray(JSONObject inJsonObj, String key, int index) throws JSONException {
        if (inJsonObj == null || key.isEmpty() || index < 0) {
            return -1.0f;
        }

        JSONArray jsonArray = (JSONArray)inJsonObj.get(key);
        return (float)jsonArray.getDouble(index);
    }

    /**
     * Accepts # followed by six or eight hex digits of either case. #1A2b3C and #1A2B3C80 pass,
     * #FFF fails on length and #GG0000 fails on the digit check. Callers read two-character pairs
     * up to index 7 or 9, which this length check guarantees exist.
     */
    private boolean isColorFormat(String color) {
        if (color.isEmpty()) {
            return false;
        }

        if (color.charAt(0) != '#') {
            return false;
        }

        int length = color.length();
        Log.i(TAG, "isColorFormat()" +
                   " colorFormat = " + color +
                   " length = " + length);

        if ((length != 9) && (length != 7)) {
            Log.i(TAG, "isColorFormat()" +
                       " invalid colorformat = " + color);
            return false;
        }

        for (int i = 1; i < length; i++) {
            if (Character.digit(color.charAt(i), 16) == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Fills a beam description from a beam JSON object and sends it to native code in one call.
     * start_width, end_width, length, start_color and end_color must all be present, or the
     * JSONException skips the native call. A color string that fails isColorFormat leaves its four
     * channels at 0.
     */
    private void setBeamAttribute(JSONObject inJsonObj) {
        ControllerBeamAttribute attribute = new ControllerBeamAttribute();
        try {
            attribute.mStartWidth = getJsonFloat(inJsonObj, "start_width");

            attribute.mEndWidth = getJsonFloat(inJsonObj, "end_width");

            attribute.mLength = getJsonFloat(inJsonObj, "length");

            String startColor = getJsonString(inJsonObj, "start_color");
            Log.i(TAG, "setBeamAttribute() start_color = " + startColor);
            if ((!startColor.isEmpty() && isColorFormat(startColor))) {
                // Each pair is one byte scaled to 0..1. For "#FF800080": R = 255/255 = 1.0, G =
                // 128/255 ≈ 0.502, B = 0, A ≈ 0.502. A 7-character color is opaque.
                attribute.mStartColorR = (float)Integer.valueOf(startColor.substring(1, 3), 16) / 255.f;
                attribute.mStartColorG = (float)Integer.valueOf(startColor.substring(3, 5), 16) / 255.f;
                attribute.mStartColorB = (float)Integer.valueOf(startColor.substring(5, 7), 16) / 255.f;
                attribute.mStartColorA = startColor.length() == 9 ? (float)Integer.valueOf(startColor.substring(7, 9), 16) / 255.f : 1.f;
            }

            // Uses the same pair decoding as the start color: an eight-digit value supplies alpha,
            // and a six-digit one gives alpha 1.
            String endColor = getJsonString(inJsonObj, "end_color");
            Log.i(TAG, "setBeamAttribute() end_color = " + endColor);
            if ((!endColor.isEmpty() && isColorFormat(endColor))) {
                attribute.mEndColorR = (float)Integer.valueOf(endColor.substring(1, 3), 16) / 255.f;
                attribute.mEndColorG = (float)Integer.valueOf(endColor.substring(3, 5), 16) / 255.f;
                attribute.mEndColorB = (float)Integer.valueOf(endColor.substring(5, 7), 16) / 255.f;
                attribute.mEndColorA = endColor.length() == 9 ? (float)Integer.valueOf(endColor.substring(7, 9), 16) / 255.f : 1.f;
            }

            Log.i(TAG, "setBeamAttribute()" +
                    " start_width = " + attribute.mStartWidth +
                    " end_width = " + attribute.mEndWidth +
                    " length = " + attribute.mLength +
                    " start_color_r = " + attribute.mStartColorR +
                    " start_color_g = " + attribute.mStartColorG +
                    " start_color_b = " + attribute.mStartColorB +
                    " start_color_a = " + attribute.mStartColorA +
                    " end_color_r = " + attribute.mEndColorR +
                    " end_color_g = " + attribute.mEndColorG +
                    " end_color_b = " + attribute.mEndColorB +
                    " end_color_a = " + attribute.mEndColorA);

            VRPlatform.nativeSetControllerBeamAttributeClass(attribute);
        } catch (JSONException e) {
            Log.e(TAG, "setBeamAttribute() e = " + e);
        }
    }

    /**
     * Same pattern as setBeamAttribute for the pointer. diameter, distance and color must all be
     * present or nothing is sent. A rejected color leaves RGBA at 0 while diameter and distance
     * are still sent.
     */
    private void setPointAttribute(JSONObject inJsonObj) {
        ControllerPointAttribute attribute = new ControllerPointAttribute();
        try {
            attribute.mPointDiameter = getJsonFloat(inJsonObj, "diameter");

            attribute.mPointDistance = getJsonFloat(inJsonObj, "distance");

            String pointColor = getJsonString(inJsonObj, "color");
            Log.i(TAG, "setPointAttribute() color = " + pointColor);
            if ((!pointColor.isEmpty() && isColorFormat(pointColor))) {
                attribute.mPointColorR = (float)Integer.valueOf(pointColor.substring(1, 3), 16) / 255.f;
                attribute.mPointColorG = (float)Integer.valueOf(pointColor.substring(3, 5), 16) / 255.f;
                attribute.mPointColorB = (float)Integer.valueOf(pointColor.substring(5, 7), 16) / 255.f;
                attribute.mPointColorA = pointColor.length() == 9 ? (float)Integer.valueOf(pointColor.substring(7, 9), 16) / 255.f : 1.f;
            }

            Log.i(TAG, "setPointAttribute()" +
                    " diameter = " + attribute.mPointDiameter +
                    " distance = " + attribute.mPointDistance +
                    " color_r = " + attribute.mPointColorR +
                    " color_g = " + attribute.mPointColorG +
                    " color_b = " + attribute.mPointColorB +
                    " color_a = " + attribute.mPointColorA);

            VRPlatform.nativeSetControllerPointAttributeClass(attribute);
        } catch (JSONException e) {
            Log.e(TAG, "setPointAttribute() e = " + e);
        }
    }

    /**
     * Each of the four offset keys must hold an array of at least three numbers, read as x, y and
     * z; head_to_elbow_offset [0.2, -0.5, 0.1] gives X 0.2, Y -0.5, Z 0.1. The angle limits and
     * the two raise values are single numbers. Any absent key or short array throws before the
     * native call, so the arm model is sent all or nothing. Only JSONException is caught here.
     */
    private void setCtrllerArmModelAttribute(JSONObject inJsonObj) {
        ControllerArmModelAttribute attribute = new ControllerArmModelAttribute();
        try {
            attribute.mHeadToElbowOffsetX = getJsonFloatArray(inJsonObj, "head_to_elbow_offset", 0);
            attribute.mHeadToElbowOffsetY = getJsonFloatArray(inJsonObj, "head_to_elbow_offset", 1);
            attribute.mHeadToElbowOffsetZ = getJsonFloatArray(inJsonObj, "head_to_elbow_offset", 2);

            attribute.mElbowToWristOffsetX = getJsonFloatArray(inJsonObj, "elbow_to_wrist_offset", 0);
            attribute.mElbowToWristOffsetY = getJsonFloatArray(inJsonObj, "elbow_to_wrist_offset", 1);
            attribute.mElbowToWristOffsetZ = getJsonFloatArray(inJsonObj, "elbow_to_wrist_offset", 2);

            attribute.mWristToControllerOffsetX = getJsonFloatArray(inJsonObj, "wrist_to_controller_offset", 0);
            attribute.mWristToControllerOffsetY = getJsonFloatArray(inJsonObj, "wrist_to_controller_offset", 1);
            attribute.mWristToControllerOffsetZ = getJsonFloatArray(inJsonObj, "wrist_to_controller_offset", 2);

            attribute.mElbowPitchAngleOffsetX = getJsonFloatArray(inJsonObj, "elbow_pitch_angle_offset", 0);
            attribute.mElbowPitchAngleOffsetY = getJsonFloatArray(inJsonObj, "elbow_pitch_angle_offset", 1);
            attribute.mElbowPitchAngleOffsetZ = getJsonFloatArray(inJsonObj, "elbow_pitch_angle_offset", 2);

            attribute.mElbowPitchAngleMin = getJsonFloat(inJsonObj, "elbow_pitch_angle_min");
            attribute.mElbowPitchAngleMax = getJsonFloat(inJsonObj, "elbow_pitch_angle_max");

            attribute.mElbowYAxisRaiseHeight = getJsonFloat(inJsonObj, "elbow_yaxis_raise_height");
            attribute.mElbowZAxisRaiseDepth = getJsonFloat(inJsonObj, "elbow_zaxis_raise_depth");

            Log.i(TAG, "setCtrllerArmModelAttribute()" +
                    " head_to_elbow_offset.x       = " + attribute.mHeadToElbowOffsetX +
                    " head_to_elbow_offset.y       = " + attribute.mHeadToElbowOffsetY +
                    " head_to_elbow_offset.z       = " + attribute.mHeadToElbowOffsetZ +
                    " elbow_to_wrist_offset.x      = " + attribute.mElbowToWristOffsetX +
                    " elbow_to_wrist_offset.y      = " + attribute.mElbowToWristOffsetY +
                    " elbow_to_wrist_offset.z      = " + attribute.mElbowToWristOffsetZ +
                    " wrist_to_controller_offset.x = " + attribute.mWristToControllerOffsetX +
                    " wrist_to_controller_offset.y = " + attribute.mWristToControllerOffsetY +
                    " wrist_to_controller_offset.z = " + attribute.mWristToControllerOffsetZ +
                    " elbow_pitch_angle_offset.x   = " + attribute.mElbowPitchAngleOffsetX +
                    " elbow_pitch_angle_offset.y   = " + attribute.mElbowPitchAngleOffsetY +
                    " elbow_pitch_angle_offset.z   = " + attribute.mElbowPitchAngleOffsetZ +
                    " elbow_pitch_angle_min        = " + attribute.mElbowPitchAngleMin +
                    " elbow_pitch_angle_max        = " + attribute.mElbowPitchAngleMax +
                    " elbow_yaxis_raise_height     = " + attribute.mElbowYAxisRaiseHeight +
                    " elbow_zaxis_raise_depth      = " + attribute.mElbowZAxisRaiseDepth);

            VRPlatform.nativeSetControllerArmModeAttributeClass(attribute);
        } catch (JSONException e) {
            Log.e(TAG, "setCtrllerArmModelAttribute() e = " + e);
        }
    }

    /**
     * Service variant of the overlay parse, with the same gaze, loading and block_bg handling as
     * the decorator variant. The result goes only to native code and is not kept in
     * mOverlayAttribute. Errors, including RemoteException from getConfigValue, are logged and end
     * the method without a result.
     */
    private void setOverlayAttribute(IVRConfigService service) {
        try {
            String strJson = service.getConfigValue("overlay_property");
            if (strJson == null || strJson.isEmpty()) {
                Log.i(TAG, "setOverlayAttribute() cannot find overlay_property node");
                return;
            }

            JSONObject jsonObj = new JSONObject(strJson);
            OverlayAttribute overlayAttribute = new OverlayAttribute();

            // getString returns the node as text (a nested object comes back as its JSON form),
            // which is parsed again. An absent gaze, loading or block_bg key throws and abandons
            // the remaining nodes and the native call.
            String strGaze = jsonObj.getString("gaze");
            if (!strGaze.isEmpty()) {
                JSONObject jsonObjGaze = new JSONObject(strGaze);

                overlayAttribute.mEnableGaze = getJsonInt(jsonObjGaze, "enable");
            } else {
                Log.i(TAG, "setOverlayAttribute() cannot find gaze node");
            }

            String strLoading = jsonObj.getString("loading");
            if (!strLoading.isEmpty()) {
                JSONObject jsonObjLoadinig = new JSONObject(strLoading);
                overlayAttribute.mEnableLoading = getJsonInt(jsonObjLoadinig, "enable");
            } else {
                Log.i(TAG, "setOverlayAttribute() cannot find loading node");
            }

            String strBlockBG = jsonObj.getString("block_bg");
            if (!strBlockBG.isEmpty()) {
                JSONObject jsonObjBlockBG = new JSONObject(strBlockBG);
                overlayAttribute.mEnableBlockBG = getJsonInt(jsonObjBlockBG, "enable");

                String blockBgColor = getJsonString(jsonObjBlockBG, "color");
                Log.i(TAG, "setOverlayAttribute() blockBbColor = " + blockBgColor);
                // Only the first three pairs are used: an eight-digit color's alpha is ignored,
                // and a rejected color leaves the channels at 0.
                if ((!blockBgColor.isEmpty() && isColorFormat(blockBgColor))) {
                    overlayAttribute.mBlockBGColorR = (float)Integer.valueOf(blockBgColor.substring(1, 3), 16) / 255.f;
                    overlayAttribute.mBlockBGColorG = (float)Integer.valueOf(blockBgColor.substring(3, 5), 16) / 255.f;
                    overlayAttribute.mBlockBGColorB = (float)Integer.valueOf(blockBgColor.substring(5, 7), 16) / 255.f;
                }
            } else {
                Log.i(TAG, "setOverlayAttribute() cannot find block_bg node");
            }

            Log.i(TAG, "setOverlayAttribute()" +
                    " mEnableGaze = " + overlayAttribute.mEnableGaze +
                    " mEnableLoading = " + overlayAttribute.mEnableLoading +
                    " mEnableBlockBG = " + overlayAttribute.mEnableBlockBG +
                    " mBlockBGColorR = " + overlayAttribute.mBlockBGColorR +
                    " mBlockBGColorG = " + overlayAttribute.mBlockBGColorG +
                    " mBlockBGColorB = " + overlayAttribute.mBlockBGColorB);
            VRPlatform.nativeSetOverlayAttributeClass(overlayAttribute);

        } catch (Exception e) {
            Log.e(TAG, "setOverlayAttribute() overlay_property e = " + e);
        }
    }

    /**
     * Decorator variant. It parses overlay_property into a fresh mOverlayAttribute and returns
     * true only after the native call. The field is replaced before parsing, so a failure part-way
     * leaves getOverlayAttribute returning a partly filled object while this returns false.
     */
    private boolean setOverlayAttribute(VRActivityDecorator decorator) throws Exception {
        boolean res = false;
        try {
            String strJson = decorator.getConfigData("overlay_property");
            if (strJson == null || strJson.isEmpty()) {
                Log.i(TAG, "setOverlayAttribute() cannot find overlay_property node");
                return res;
            }

            JSONObject jsonObj = new JSONObject(strJson);
            mOverlayAttribute = new OverlayAttribute();

            String strGaze = jsonObj.getString("gaze");
            if (!strGaze.isEmpty()) {
                JSONObject jsonObjGaze = new JSONObject(strGaze);

                mOverlayAttribute.mEnableGaze = getJsonInt(jsonObjGaze, "enable");
            } else {
                Log.i(TAG, "setOverlayAttribute() cannot find gaze node");
            }

            String strLoading = jsonObj.getString("loading");
            if (!strLoading.isEmpty()) {
                JSONObject jsonObjLoadinig = new JSONObject(strLoading);
                mOverlayAttribute.mEnableLoading = getJsonInt(jsonObjLoadinig, "enable");
            } else {
                Log.i(TAG, "setOverlayAttribute() cannot find loading node");
            }

            String strBlockBG = jsonObj.getString("block_bg");
            if (!strBlockBG.isEmpty()) {
                JSONObject jsonObjBlockBG = new JSONObject(strBlockBG);
                mOverlayAttribute.mEnableBlockBG = getJsonInt(jsonObjBlockBG, "enable");

                String blockBgColor = getJsonString(jsonObjBlockBG, "color");
                Log.i(TAG, "setOverlayAttribute() blockBbColor = " + blockBgColor);
                if ((!blockBgColor.isEmpty() && isColorFormat(blockBgColor))) {
                    mOverlayAttribute.mBlockBGColorR = (float)Integer.valueOf(blockBgColor.substring(1, 3), 16) / 255.f;
                    mOverlayAttribute.mBlockBGColorG = (float)Integer.valueOf(blockBgColor.substring(3, 5), 16) / 255.f;
                    mOverlayAttribute.mBlockBGColorB = (float)Integer.valueOf(blockBgColor.substring(5, 7), 16) / 255.f;
                }
            } else {
                Log.i(TAG, "setOverlayAttribute() cannot find block_bg node");
            }

            Log.i(TAG, "setOverlayAttribute()" +
                    " mEnableGaze = " + mOverlayAttribute.mEnableGaze +
                    " mEnableLoading = " + mOverlayAttribute.mEnableLoading +
                    " mEnableBlockBG = " + mOverlayAttribute.mEnableBlockBG +
                    " mBlockBGColorR = " + mOverlayAttribute.mBlockBGColorR +
                    " mBlockBGColorG = " + mOverlayAttribute.mBlockBGColorG +
                    " mBlockBGColorB = " + mOverlayAttribute.mBlockBGColorB);
            VRPlatform.nativeSetOverlayAttributeClass(mOverlayAttribute);
            res = true;
        } catch (Exception e) {
            Log.e(TAG, "setOverlayAttribute() overlay_property e = " + e);
        }
        return res;
    }

    /**
     * Returns the field itself; a later decorator parse replaces the reference rather than
     * updating the object already returned.
     */
    public OverlayAttribute getOverlayAttribute() {
        return mOverlayAttribute;
    }

    /**
     * Two independent stages: a controller translation from overlayControllerPosition, then beam,
     * pointer and arm settings from controller_property. If controller_property is absent or
     * empty, the translation stage's result is returned, so the translation alone can make this
     * succeed. The nested setters log their own JSON errors and return normally, so such errors do
     * not stop res becoming true.
     */
    private boolean setOverlayControllerAttribute(VRActivityDecorator decorator) {
        boolean res = false;
        try {
            String position = decorator.getConfigData("overlayControllerPosition");
            Log.i(TAG, "setOverlayControllerAttribute() position = " + position);
            if (position != null && !position.isEmpty()) {
                // Expects three comma-separated decimals, each with a dot and at least one digit
                // after it and no spaces. "0.15,-0.3,0.0" gives x 0.15, y -0.3, z 0. "1,2,3" has
                // no dots, finds no match and skips the translation. find also accepts a match
                // embedded in longer text.
                Pattern p = Pattern.compile("(-?[0-9]\\d*\\.\\d+),(-?[0-9]\\d*\\.\\d+),(-?[0-9]\\d*\\.\\d+)");
                Matcher m = p.matcher(position);
                if (m.find()) {
                    try {
                        MatchResult mr = m.toMatchResult();
                        float x = Float.parseFloat(mr.group(1));
                        float y = Float.parseFloat(mr.group(2));
                        float z = Float.parseFloat(mr.group(3));
                        Log.i(TAG, "setOverlayControllerAttribute() x = " + x
                                    + " y = " + y
                                    + " z = " + z);
                        VRPlatform.nativeSetControllerTranslation(x, y, z);
                        res = true;
                    } catch (Exception e) {
                        Log.i(TAG, "setOverlayControllerAttribute() e = " + e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setOverlayControllerAttribute() overlayControllerPosition e = " + e);
        }

        try {
            String strJson = decorator.getConfigData("controller_property");
            if (strJson == null || strJson.isEmpty()) {
                Log.i(TAG, "setOverlayControllerAttribute() cannot find controller_property node");
                return res;
            }

            JSONObject jsonObj = new JSONObject(strJson);

            // The beam, pointer and arm keys must all exist. getString throws for an absent one,
            // which skips later nodes and leaves res at the translation stage's value.
            String strBeam = jsonObj.getString("beam");
            if (!strBeam.isEmpty()) {
                JSONObject jsonBeam = new JSONObject(strBeam);
                setBeamAttribute(jsonBeam);
            } else {
                Log.i(TAG, "setOverlayControllerAttribute() cannot find beam node");
            }

            String strPoint = jsonObj.getString("pointer");
            if (!strPoint.isEmpty()) {
                JSONObject jsonPoint = new JSONObject(strPoint);
                setPointAttribute(jsonPoint);
            } else {
                Log.i(TAG, "setOverlayControllerAttribute() cannot find pointer node");
            }

            // Controller arm model
            String strArmModel = jsonObj.getString("arm");
            if (!strArmModel.isEmpty()) {
                JSONObject jsonArmModel = new JSONObject(strArmModel);
                setCtrllerArmModelAttribute(jsonArmModel);
            } else {
                Log.i(TAG, "setOverlayControllerAttribute() cannot find arm node");
            }
            res = true;
        }  catch (Exception e) {
            Log.e(TAG, "setOverlayControllerAttribute() controller_property e = " + e);
        }

        return res;
    }

    /**
     * Service counterpart of the decorator method, with the same two stages and pattern, but it
     * reports nothing. A RemoteException in either read is logged by that stage's catch, and the
     * other stage still runs.
     */
    private void setOverlayControllerAttribute(IVRConfigService service) {
        try {
            String position = service.getConfigValue("overlayControllerPosition");
            Log.i(TAG, "setOverlayControllerAttribute() position = " + position);
            if (position != null && !position.isEmpty()) {
                Pattern p = Pattern.compile("(-?[0-9]\\d*\\.\\d+),(-?[0-9]\\d*\\.\\d+),(-?[0-9]\\d*\\.\\d+)");
                Matcher m = p.matcher(position);
                if (m.find()) {
                    try {
                        MatchResult mr = m.toMatchResult();
                        float x = Float.parseFloat(mr.group(1));
                        float y = Float.parseFloat(mr.group(2));
                        float z = Float.parseFloat(mr.group(3));
                        Log.i(TAG, "setOverlayControllerAttribute() x = " + x
                                + " y = " + y
                                + " z = " + z);
                        VRPlatform.nativeSetControllerTranslation(x, y, z);
                    } catch (Exception e) {
                        Log.i(TAG, "setOverlayControllerAttribute() e = " + e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "setOverlayControllerAttribute() overlayControllerPosition e = " + e);
        }

        try {
            String strJson = service.getConfigValue("controller_property");
            if (strJson == null || strJson.isEmpty()) {
                Log.i(TAG, "setOverlayControllerAttribute() cannot find controller_property node");
                return;
            }

            JSONObject jsonObj = new JSONObject(strJson);

            String strBeam = jsonObj.getString("beam");
            if (!strBeam.isEmpty()) {
                JSONObject jsonBeam = new JSONObject(strBeam);
                setBeamAttribute(jsonBeam);
            } else {
                Log.i(TAG, "setOverlayControllerAttribute() cannot find beam node");
            }

            String strPoint = jsonObj.getString("pointer");
            if (!strPoint.isEmpty()) {
                JSONObject jsonPoint = new JSONObject(strPoint);
                setPointAttribute(jsonPoint);
            } else {
                Log.i(TAG, "setOverlayControllerAttribute() cannot find pointer node");
            }

            // Controller arm model
            String strArmModel = jsonObj.getString("arm");
            if (!strArmModel.isEmpty()) {
                JSONObject jsonArmModel = new JSONObject(strArmModel);
                setCtrllerArmModelAttribute(jsonArmModel);
            } else {
                Log.i(TAG, "setOverlayControllerAttribute() cannot find arm node");
            }

        }  catch (Exception e) {
            Log.e(TAG, "setOverlayControllerAttribute() controller_property e = " + e);
        }
    }

    /**
     * Defaults used when the config gives -1 for policy or an empty mask. The masks stay as hex
     * text and are passed on as strings.
     */
    public class PerformanceConfigAttribute {
        public int policy = 1;
        public String render_cpu_affinity_mask = "f0"; // hex string 0xf0 = 11110000
        public String warp_cpu_affinity_mask = "c0"; // hex string 0xc0 = 11000000

        PerformanceConfigAttribute() {}
    }

    /**
     * Looks up performance_property on the decorator and asks the service only when that yields
     * nothing. policy and both mask keys must all be present.
     * {"policy":-1,"render_cpu_affinity_mask":"","warp_cpu_affinity_mask":"30"} keeps policy 1 and
     * render mask f0 and sets the warp mask to 30. An absent key, bad JSON or service error leaves
     * readConfigResult false, and then no native call is made at all.
     */
    private void setPerformanceAttribute() {
        boolean readConfigResult = false;
        PerformanceConfigAttribute att = new PerformanceConfigAttribute();

        try {
            String strJson = "";
            if (mDecorator != null) {
                strJson = mDecorator.getConfigData("performance_property");
            }

            // A null or empty decorator value falls through to the service. Without a connection,
            // strJson keeps that value; a null one throws at the isEmpty check below and ends in
            // the catch, the same outcome as an absent node.
            if (strJson == null || strJson.isEmpty()) {
                if (mServiceConnected && null != mService) {
                    Log.d(TAG, "[VRPerformanceJAVA] Read performance attribute from OEM-Service.");
                    IVRConfigService service = IVRConfigService.Stub.asInterface(mService);
                    strJson = service.getConfigValue("performance_property");
                } else {
                    Log.d(TAG,"[VRPerformanceJAVA] Read performance attribute from OEM-Service failed.");
                }
            }

            if (!strJson.isEmpty()){
                JSONObject jsonObj = new JSONObject(strJson);

                int p = jsonObj.getInt("policy");
                // -1 keeps the default policy of 1.
                if(p!=-1){
                    att.policy = p;
                }

                String render_cpu_affinity_mask = jsonObj.getString("render_cpu_affinity_mask");
                if(!render_cpu_affinity_mask.isEmpty()){
                    att.render_cpu_affinity_mask = render_cpu_affinity_mask;
                }

                String warp_cpu_affinity_mask = jsonObj.getString("warp_cpu_affinity_mask");
                if(!warp_cpu_affinity_mask.isEmpty()){
                    att.warp_cpu_affinity_mask = warp_cpu_affinity_mask;
                }

                readConfigResult = true;
            } else {
                Log.e(TAG,"[VRPerformanceJAVA] setPerformanceAttribute() cannot find performance_property node.");
            }
        } catch (Exception e) {
            Log.e(TAG,"[VRPerformanceJAVA] setPerformanceAttribute() fail: " + e);
        }

        if (!readConfigResult) {
            Log.e(TAG,"[VRPerformanceJAVA] Read performance settings from OEM-Service fail, use default performance setting.");
        } else {
            VRPlatform.nativeSetPerformanceAttribute(att);

            Log.d(TAG,"[VRPerformanceJAVA] Set performance_property: policy=" + att.policy
                    + ", render_mask=" + att.render_cpu_affinity_mask
                    + ", warp_mask=" + att.warp_cpu_affinity_mask);
        }
    }

    /**
     * Native entry point declared on this class itself, unlike the VRPlatform calls used
     * elsewhere.
     */
    private static native void nativeSetNeckModelOffset(float ver_offset, float hoz_offset);
    /**
     * Neck-model offsets come only from the decorator, and the platform type picks the key pair.
     * On SVR, {"svr_vertical_offset":0.075,"svr_horizontal_offset":0.08} sends 0.075 and 0.08. Any
     * other type than SVR or WVR sends 0 and 0 without reading keys. An absent key for the current
     * platform throws, and nothing is sent.
     */
    private void setSetNeckModelOffset() {
        try {
            String strJson = "";
            if (mDecorator != null) {
                strJson = mDecorator.getConfigData("neckmodel_property");
            }

            if (strJson != null && !strJson.isEmpty()) {
                JSONObject jsonObj = new JSONObject(strJson);

                float ver_offset = 0.0f;
                float hoz_offset = 0.0f;

                if (VRPlatform.getPlatformType().equals("SVR")) {
                    ver_offset = (float) jsonObj.getDouble("svr_vertical_offset");
                    hoz_offset = (float) jsonObj.getDouble("svr_horizontal_offset");
                } else if (VRPlatform.getPlatformType().equals("WVR")) {
                    ver_offset = (float) jsonObj.getDouble("wvr_vertical_offset");
                    hoz_offset = (float) jsonObj.getDouble("wvr_horizontal_offset");
                }

                nativeSetNeckModelOffset(ver_offset, hoz_offset);
            } else {
                Log.e(TAG,"[SetNeckModelOffsetJAVA] No neckmodel_property node found.");
            }
        } catch (Exception e) {
            Log.e(TAG,"[SetNeckModelOffsetJAVA] Exception fail: " + e + ", Suggest updating your OEM-Service to the latest version.");
        }
    }

    /**
     * Raised by triggerClientReady before it posts, and cleared by the runnable after a successful
     * push. It keeps the runnable idle before the client is ready and stops it repeating after
     * success.
     */
    private boolean virtualWallNeedUpdate = false;
    /**
     * Tries decorator values first: two Base64 images and three numbers. Float.valueOf throws on
     * an absent (null) value, which abandons the decorator attempt. An image that fails to decode
     * is passed on as null without failing the attempt. Only if that attempt failed and the
     * service is connected are the same five values read over the binder.
     */
    private Runnable mUpdateVirtualWall = new Runnable() {
        @Override
        public void run() {
            if (!virtualWallNeedUpdate) {
                Log.d(TAG, "Don't need to set virtual wall property.");
                return;
            }
            boolean virtualWallSetDone = false;
            try {
                Bitmap tile = StringToBitMap(mDecorator.getConfigData("virtualWallTileImage"));
                Bitmap camera = StringToBitMap(mDecorator.getConfigData("virtualWallCameraImage"));

                float scaledTile = Float.valueOf(mDecorator.getConfigData("scaledTile"));
                float scaledCamera = Float.valueOf(mDecorator.getConfigData("scaledCamera"));

                float extendHeight = Float.valueOf(mDecorator.getConfigData("extendHeight"));
                VRPlatform.nativeCustomizeChaperone(tile, camera, scaledTile, scaledCamera, extendHeight);
                virtualWallSetDone = true;
                Log.d(TAG, "Set virtualWall property done.");
            } catch (Exception e) {
                Log.e(TAG, "Set virtualWall property error : " + e);
            }

            // If triggerClientReady's run finds no decorator values and no connection yet, the
            // flag stays raised, and the run posted by onServiceConnected retries with the
            // service.
            if (mServiceConnected && null != mService && !virtualWallSetDone) {
                try {
                    IVRConfigService service = IVRConfigService.Stub.asInterface(mService);

                    Bitmap tile = service.getVirtualWallTileImage();
                    Bitmap camera = service.getVirtualWallCameraImage();

                    float scaledTile = service.getVirtualWallScaledTile();
                    float scaledCamera = service.getVirtualWallScaledCamera();

                    float extendHeight = service.getVirtualWallExtendHeight();
                    VRPlatform.nativeCustomizeChaperone(tile, camera, scaledTile, scaledCamera, extendHeight);
                    virtualWallSetDone = true;
                    Log.d(TAG, "Set virtualWall property done.");
                } catch (RemoteException e) {
                    Log.e(TAG, "Set virtualWall property error : " + e);
                } catch (Exception e) {
                    Log.e(TAG, "Set virtualWall property error : " + e);
                }
            }

            if (virtualWallSetDone) {
                virtualWallNeedUpdate = false;
            }
        }
    };

    /**
     * Defaults are not realtime, center 0,0 and radius 1,1. A parsed pair replaces its default
     * only when its first element is not -1.
     */
    public class StencilMeshConfigAttribute {
        public boolean realtime = false;
        public float[] center = new float[]{0.f,0.f};
        public float[] radius = new float[]{1.f,1.f};
    }

    /**
     * Sends realtime, center and radius to native code. All three keys are required:
     * {"realtime":true,"center":[0.1,0.0],"radius":[0.9,0.9]} sends exactly those values, while an
     * absent key throws and nothing is sent.
     */
    private void setStencilMeshAttribute() {
        try {
            String strJson = "";

            // Stencil settings come only from the service. If triggerClientReady runs before the
            // connection is up, onServiceConnected applies them later.
            if (mServiceConnected && null != mService) {
                Log.d(TAG, "[VRStencilMeshJAVA] Read stencil mesh attribute from OEM-Service.");

                IVRConfigService service = IVRConfigService.Stub.asInterface(mService);
                strJson = service.getConfigValue("stencilmesh_property");
            } else {
                Log.d(TAG,"[VRStencilMeshJAVA] Read stencil mesh attribute from OEM-Service failed.");
            }

            Log.d(TAG,"[VRStencilMeshJAVA] Read stencil mesh attribute: " + strJson);

            if (strJson != null && !strJson.isEmpty()) {
                StencilMeshConfigAttribute att = new StencilMeshConfigAttribute();
                JSONObject jsonObj = new JSONObject(strJson);

                boolean realtime = jsonObj.getBoolean("realtime");
                Log.d(TAG,"[VRStencilMeshJAVA] stencilmesh_property: realtime = " + realtime);
                att.realtime = realtime;

                float[] center = new float[]{
                    getJsonFloatArray(jsonObj, "center", 0),
                    getJsonFloatArray(jsonObj, "center", 1)
                };
                // A -1 first element, whether written in the JSON or returned by the
                // getJsonFloatArray guard, keeps the default pair. The second element is not
                // checked, so [-1, 0.5] keeps 0,0.
                if (center[0] != -1.f) {
                    Log.d(TAG,"[VRStencilMeshJAVA] stencilmesh_property: center = ["+ center[0] + ", " + center[1] + "]");
                    att.center = center;
                }

                float[] radius = new float[]{
                    getJsonFloatArray(jsonObj, "radius", 0),
                    getJsonFloatArray(jsonObj, "radius", 1)
                };
                if (radius[0] != -1.f) {
                    Log.d(TAG,"[VRStencilMeshJAVA] stencilmesh_property: radius = ["+ radius[0] + ", " + radius[1] + "]");
                    att.radius = radius;
                }

                VRPlatform.nativeSetStencilMeshAttribute(att);
            } else {
                Log.d(TAG,"[VRStencilMeshJAVA] setStencilMeshAttribute() cannot find stencilmesh_property node.");
            }
        } catch (Exception e) {
            Log.e(TAG,"[VRStencilMeshJAVA] setStencilMeshAttribute() fail: " + e);
        }
    }

    /**
     * Decodes Base64.DEFAULT text, then image bytes through BitmapFactory. Bad Base64 throws
     * IllegalArgumentException and returns null here, and bytes that are not a supported image
     * make decodeByteArray return null, so callers must accept a null bitmap.
     */
    private static Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Applied only from onServiceConnected. watchdog_config must supply all six integer keys: the
     * default, submit and unity timeout and warning pairs, such as default_timeout_ms 3000 with
     * default_warning_ms 1000. An absent key throws, and nothing is sent.
     */
    private void setWatchDogConfig(IVRConfigService service) {
        try {
            String jsonStr = service.getConfigValue("watchdog_config");

            Log.e(TAG, "setWatchdogConfig(): jsonStr = " + jsonStr );

            if (jsonStr == null || jsonStr.isEmpty()) {
                Log.i(TAG, "setWatchdogConfig(): watchdog_config not found");
                return;
            }

            JSONObject jsonObj = new JSONObject(jsonStr);

            WatchDogConfig watchdogConfig = new WatchDogConfig();

            watchdogConfig.mDefaultTimeoutMs = jsonObj.getInt("default_timeout_ms");
            watchdogConfig.mDefaultWarningMs = jsonObj.getInt("default_warning_ms");

            watchdogConfig.mSubmitTimeoutMs = jsonObj.getInt("submit_timeout_ms");
            watchdogConfig.mSubmitWarningMs = jsonObj.getInt("submit_warning_ms");

            watchdogConfig.mUnityTimeoutMs = jsonObj.getInt("unity_timeout_ms");
            watchdogConfig.mUnityWarningMs = jsonObj.getInt("unity_warning_ms");

            VRPlatform.nativeSetWatchDogConfig(watchdogConfig);
        } catch (Exception e) {
            Log.e(TAG, "setWatchdogConfig(): " + e);
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds whenever onCreate bound the service.
        if (mServiceBound) {
            // Cleared before unbinding, so a second onDestroy does not unbind again.
            mServiceBound = false;
            mOwner.unbindService(serviceConn);
            Log.d(TAG, "unBind service.");
        }
        if (null != mHandler) {
            // quitSafely lets virtual-wall runs already queued finish, then ends the thread; later
            // posts to mHandler are not run.
            mHandler.getLooper().quitSafely();
        }
        Log.d(TAG, "onDestroy");
    }

    /**
     * Callbacks for the binding made in onCreate. A null binder is only logged and leaves the
     * connector disconnected.
     */
    public ServiceConnection serviceConn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "VRConfigServiceConnector bind oem-service : ServiceConnected");
            if (service == null) {
                Log.e(TAG, "onServiceConnected bind oem-service : [Error] IBinder service is null");
            } else {
                mService = service;
                mServiceConnected = true;
                try {
                    IVRConfigService configService = IVRConfigService.Stub.asInterface(mService);
                    // Overlay settings from the service are applied here only when
                    // isCurrentVersionLE(2, 0, 27) holds. For the built-in 2.1.8 it does not, so
                    // they arrive only as the fallback in onVrEnvironmentVerifyCompleted.
                    if (isCurrentVersionLE(2, 0, 27)) {
                        setOverlayAttributeFromOem();
                    }

                    // Watchdog settings have no decorator source and are applied on every
                    // connection.
                    setWatchDogConfig(configService);
                    if (mClientReady) {
                        setStencilMeshAttribute();
                    }
                    // Posted even if the client is not ready yet; the run then returns at once
                    // because virtualWallNeedUpdate is still false.
                    mHandler.post(mUpdateVirtualWall);
                } catch (Exception e) {
                    Log.e(TAG, "Exception:\n" + e);
                }
            }
        }

        // Clears the binder so every fallback skips the service. mServiceBound stays true, so
        // onDestroy still unbinds.
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "VRConfigServiceConnector bind oem-service : ServiceDisconnected");
            mService = null;
            mServiceConnected = false;
        }
    };

    /**
     * Filled by both setOverlayAttribute variants. Enable flags stay as the ints read from JSON,
     * and the block background color has no alpha.
     */
    public class OverlayAttribute {
        public int mEnableGaze;
        public int mEnableLoading;
        public int mEnableBlockBG;
        public float mBlockBGColorR;
        public float mBlockBGColorG;
        public float mBlockBGColorB;
    }

    /**
     * Filled by setBeamAttribute. Color channels are floats from 0 to 1, and all four stay 0 when
     * a color string was rejected.
     */
    public class ControllerBeamAttribute {
        public float mStartWidth;
        public float mEndWidth;
        public float mLength;
        public float mStartColorR;
        public float mStartColorG;
        public float mStartColorB;
        public float mStartColorA;
        public float mEndColorR;
        public float mEndColorG;
        public float mEndColorB;
        public float mEndColorA;
    }

    /**
     * Filled by setPointAttribute, with the same 0-to-1 color channels as the beam.
     */
    public class ControllerPointAttribute {
        public float mPointDiameter;
        public float mPointDistance;
        public float mPointColorR;
        public float mPointColorG;
        public float mPointColorB;
        public float mPointColorA;
    }

    // Controller arm model
    public class ControllerArmModelAttribute{
        /**
         * Each X, Y, Z triple comes from one three-element JSON array read in
         * setCtrllerArmModelAttribute.
         */
        public float mHeadToElbowOffsetX;
        public float mHeadToElbowOffsetY;
        public float mHeadToElbowOffsetZ;

        public float mElbowToWristOffsetX;
        public float mElbowToWristOffsetY;
        public float mElbowToWristOffsetZ;

        public float mWristToControllerOffsetX;
        public float mWristToControllerOffsetY;
        public float mWristToControllerOffsetZ;

        public float mElbowPitchAngleOffsetX;
        public float mElbowPitchAngleOffsetY;
        public float mElbowPitchAngleOffsetZ;
        public float mElbowPitchAngleMin;
        public float mElbowPitchAngleMax;

        public float mElbowYAxisRaiseHeight;
        public float mElbowZAxisRaiseDepth;
    }

    /**
     * Millisecond values copied unchanged from watchdog_config by setWatchDogConfig.
     */
    public class WatchDogConfig {
        public int mDefaultTimeoutMs;
        public int mDefaultWarningMs;
        public int mSubmitTimeoutMs;
        public int mSubmitWarningMs;
        public int mUnityTimeoutMs;
        public int mUnityWarningMs;
    }
}
