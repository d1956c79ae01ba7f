/*
 * Turns SDK-side device configuration objects into the nano message classes that make up a
 * DeviceConfigure, and logs the result. Each configure overload is an entry point for one kind of
 * device. It fills the common section, stamps the device type, fills the sections that kind of
 * device has, and then calls dumpDeviceConfig. The single-section converters return null for null
 * input, and they replace null strings with empty ones. The dump helpers walk the message objects
 * by reflection and print their public fields. Printing happens only when the detail flag is set.
 */
package com.htc.vr.sdk.pluginkit;

import android.os.Parcelable;

import com.htc.vr.core.Utils;
import com.htc.vr.core.nano.AnalogConfigure;
import com.htc.vr.core.nano.CommonConfigure;
import com.htc.vr.core.nano.ControllerConfigure;
import com.htc.vr.core.nano.DataDirectAddress;
import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.core.nano.DevicePackageInfo;
import com.htc.vr.core.nano.DisplayConfigure;
import com.htc.vr.core.nano.DistortionConfigure;
import com.htc.vr.core.nano.HmdConfigure;
import com.htc.vr.core.nano.PointF;
import com.htc.vr.core.nano.Quaternion;
import com.htc.vr.core.nano.RenderConfigure;
import com.htc.vr.core.nano.TrackedConfigure;
import com.htc.vr.core.nano.TrackerConfigure;
import com.htc.vr.core.nano.Vector3;
import com.htc.vr.sdk.Vector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class Convert
{
    /**
     * Copies x, y and z into a new Vector3. A null input gives a null result, which leaves the
     * optional field on the message unset.
     */
    static Vector3 vector( Vector value )
    {
        if ( value != null )
        {
            final Vector3 data = new Vector3();
            data.x = value.x;
            data.y = value.y;
            data.z = value.z;

            return data;
        }
        return null;
    }

    /**
     * Copies w, x, y and z into a new nano Quaternion. A null input gives a null result.
     */
    static Quaternion quaternion( com.htc.vr.sdk.Quaternion value )
    {
        if ( value != null )
        {
            final Quaternion data = new Quaternion();
            data.w = value.w;
            data.x = value.x;
            data.y = value.y;
            data.z = value.z;

            return data;
        }
        return null;
    }

    /**
     * Copies the six screen fields. displayConfigure relies on the null-for-null result to decide
     * whether an external display exists.
     */
    static com.htc.vr.core.nano.ScreenValue screenValue( ScreenValue value )
    {
        if ( value != null )
        {
            final com.htc.vr.core.nano.ScreenValue data = new com.htc.vr.core.nano.ScreenValue();

            data.height = value.height;
            data.width = value.width;
            data.physicalWidth = value.physicalWidth;
            data.physicalHeight = value.physicalHeight;
            data.refreshRate = value.refreshRate;
            data.vsyncTimeOffset = value.vsyncTimeOffset;

            return data;
        }

        return null;
    }

    /**
     * Accepts the base VRDevice.Config, so any device kind can be passed. deviceType is not set
     * here; each configure overload writes it after this call.
     */
    static CommonConfigure commonConfigure( VRDevice.Config value )
    {
        if ( value != null )
        {
            final CommonConfigure data = new CommonConfigure();

            data.trackingSystemName = value.trackingSystemName == null ? "" : value.trackingSystemName;
            data.modelNumber = value.modelNumber == null ? "" : value.modelNumber;
            data.manufacturerName = value.manufacturerName == null ? "" : value.manufacturerName;
            data.hardwareRevision = value.hardwareRevision == null ? "" : value.hardwareRevision;
            data.firmwareVersion = value.firmwareVersion == null ? "" : value.firmwareVersion;

            data.deviceProvidesBatteryStatus = value.deviceProvidesBatteryStatus;
            data.engineeringIdParamType = value.engineeringIdParamType;

            return data;
        }

        return null;
    }

    /**
     * Copies the tracking capability flags and the prediction support flags. It also receives HMD
     * and controller configs, which are subclasses of TrackedDevice.Config.
     */
    static TrackedConfigure trackedConfigure( TrackedDevice.Config value )
    {
        if ( value != null )
        {
            final TrackedConfigure data = new TrackedConfigure();

            data.containsRecenter = value.containsRecenter;
            data.contains6Dof = value.contains6Dof;
            data.trackingModelType = value.trackingModelType;

            data.supportedPositionPrediction = value.supportedPositionPrediction;
            data.supportedRotationPrediction = value.supportedRotationPrediction;

            return data;
        }
        return null;
    }

    /**
     * Copies only the tracker type and the work area.
     */
    static TrackerConfigure trackerConfigure( ExternalTracker.Config value )
    {
        if ( value != null )
        {
            final TrackerConfigure data = new TrackerConfigure();

            data.trackerType = value.trackerType;
            data.workArea = value.workArea;

            return data;
        }
        return null;
    }

    /**
     * Camera fields are filled only when hasCamera is true and a camera object is present.
     * Otherwise they keep the message defaults, even if hasCamera is true.
     */
    static HmdConfigure hmdConfigure( HmdDevice.Config value )
    {
        if ( value != null )
        {
            final HmdConfigure data = new HmdConfigure();

            data.containsProximitySensor = value.containsProximitySensor;

            data.hasCamera = value.hasCamera;

            if ( data.hasCamera && value.camera != null )
            {
                data.cameraImgFormat = value.camera.imgFormat;
                data.cameraImgType = value.camera.imgType;

                data.cameraImgWidth = value.camera.width;
                data.cameraImgHeight = value.camera.height;

                if ( value.camera.intrinsic != null )
                {
                    // The two arrays run in parallel with intrinsic: entry i of each comes from
                    // intrinsic[i]. For example, two intrinsics give two focal lengths and two
                    // principal points. Every entry must have a non-null focalLength and
                    // principalPoint, because nothing here catches a failure.
                    data.cameraFocalLength = new PointF[ value.camera.intrinsic.length ];
                    data.cameraPrincipalPoint = new PointF[ value.camera.intrinsic.length ];

                    for ( int i = 0; i < value.camera.intrinsic.length; i++ )
                    {
                        final PointF focalLength = new PointF();

                        focalLength.x = value.camera.intrinsic[ i ].focalLength.x;
                        focalLength.y = value.camera.intrinsic[ i ].focalLength.y;

                        data.cameraFocalLength[ i ] = focalLength;

                        final PointF principalPoint = new PointF();

                        principalPoint.x = value.camera.intrinsic[ i ].principalPoint.x;
                        principalPoint.y = value.camera.intrinsic[ i ].principalPoint.y;

                        data.cameraPrincipalPoint[ i ] = principalPoint;
                    }
                }
                else
                {
                    // A missing intrinsic array is only logged. The HMD section is still returned
                    // with the image format, type and size filled in.
                    Logger.Error( "camera intrinsic pointer is null" );
                }
            }

            return data;
        }
        return null;
    }

    /**
     * Builds the input part of a controller section. The button, touch and analog masks are copied
     * as they are. The analog array is sized by Utils.getBitmaskCount of the analog mask and
     * filled in order of input id, from 0 to 31, for each id that Utils.getValueBoolean reports
     * for that mask. A zero count leaves analog unset.
     */
    static ControllerConfigure getInputDeviceCap( TrackedDevice.Config value )
    {
        if ( value != null )
        {
            final ControllerConfigure data = new ControllerConfigure();

            data.supportedButton = value.supportedButton;
            data.supportedTouch = value.supportedTouch;
            data.supportedAnalog = value.supportedAnalog;

            int analogCnt = Utils.getBitmaskCount( value.supportedAnalog );

            Logger.Log( "analogCnt=" + analogCnt + " analogType=" + value.analogType );
            if ( analogCnt != 0 )
            {
                data.analog = new AnalogConfigure[ analogCnt ];

                int idx = 0;
                // With no type map, default types apply: input id 16 gets type 1, and every other
                // reported id gets type 2.
                if(value.analogType == null) {
                    Logger.Warning("not define analog type analogType is null");
                    // scan all 32 input ids of the analog bitmask
                    for (int i = 0; i < 32; i++) {
                        if (Utils.getValueBoolean(value.supportedAnalog, i)) {
                            Logger.Warning("not define analog type for InputId_" + i);
                            data.analog[idx] = new AnalogConfigure();
                            data.analog[idx].inputId = i;
                            // default axis types when none are configured
                            switch (i) {
                                case 16:
                                    data.analog[idx].type = 1;
                                    break;
                                default:
                                    data.analog[idx].type = 2;
                                    break;
                            }

                            idx++;
                            if (idx > analogCnt) break;
                        }
                    }
                } else {
                    for ( int i = 0; i < 32; i++ ) {
                        if ( Utils.getValueBoolean( value.supportedAnalog, i ) ) {
                            data.analog[idx] = new AnalogConfigure();

                            data.analog[idx].inputId = i;
                            // The map is keyed by input id. An id missing from the map only logs a
                            // warning and keeps the message's default type.
                            if ( value.analogType.containsKey( i ) ) {
                                data.analog[idx].type = value.analogType.get( i );
                            }
                            else {
                                Logger.Warning( "not define analog type for InputId_" + i );
                            }

                            idx++;
                            if ( idx > analogCnt ) break;
                        }
                    }
                }
            }

            return data;
        }
        return null;
    }

    /**
     * Adds the render model name and the role on top of the input capabilities.
     * ControllerDevice.Config is handed to getInputDeviceCap as a TrackedDevice.Config, and a
     * non-null input always gives a non-null section, so the assignments below cannot hit null.
     */
    static ControllerConfigure controllerConfigure( ControllerDevice.Config value )
    {
        if ( value != null )
        {
            final ControllerConfigure data = getInputDeviceCap( value );

            data.renderModelName = value.renderModelName == null ? "" : value.renderModelName;
            data.role = value.role;

            return data;
        }
        return null;
    }

    /**
     * Overload resolution picks this version for an HmdDevice.Config. An HMD therefore gets input
     * capabilities but no render model name or role.
     */
    static ControllerConfigure controllerConfigure( TrackedDevice.Config value )
    {
        if ( value != null )
        {
            return getInputDeviceCap( value );
        }
        return null;
    }

    static DisplayConfigure displayConfigure( HmdDevice.Config value )
    {
        // Returns null when the HMD config has no lens, distortion or render values at all.
        // configure then reports false for the HMD.
        if ( value != null && ( value.lens == null && value.distortion == null && value.render == null ) )
        {
            Logger.Warning( "no any displayConfigure, return null and using DefaultConfig!" );
            return null;
        }

        if ( value != null )
        {
            final DisplayConfigure data = new DisplayConfigure();

            data.external = screenValue( value.externalDisplay );
            data.distortion = null;
            data.hasExternalDisplay = ( data.external != null );
            // These lens-derived values start at -1 and stay -1 unless a lens value is present
            // below. The FOV values follow the same rule.
            data.distanceEyeLens = -1;
            data.distanceLensScreen = -1;
            data.lensFocalLength = -1;
            data.horizontalFovDegrees = -1;
            data.verticalFovDegrees = -1;
            data.ipd = -1;
            data.originalIpd = -1;
            data.scanlineType = value.scanlineType;
            data.screenOrientation = value.screenOrientation;
            // scanlineType, screenOrientation and gapBetweenPanels are copied whether or not a
            // lens is given.
            data.gapBetweenPanels = value.gapBetweenPanels;

            LensValue lens = value.lens;

            if(lens != null) {
                data.distanceEyeLens = lens.distanceEyeToLens;
                data.distanceLensScreen = lens.distanceLensToScreen;
                data.lensFocalLength = lens.lensFocalLength;
                data.ipd = lens.ipd;
                data.originalIpd = lens.originalIpd;

                if (lens.eyeCenterLeft != null) {
                    data.eyeCenterLeft = new PointF();
                    data.eyeCenterLeft.x = lens.eyeCenterLeft.x;
                    data.eyeCenterLeft.y = lens.eyeCenterLeft.y;
                }

                if (lens.eyeCenterRight != null) {
                    data.eyeCenterRight = new PointF();
                    data.eyeCenterRight.x = lens.eyeCenterRight.x;
                    data.eyeCenterRight.y = lens.eyeCenterRight.y;
                }

                data.horizontalFovDegrees = lens.fovHorizontal;
                data.verticalFovDegrees = lens.fovVertical;
            }

            // Both head offsets go through vector, so a missing offset stays null.
            data.sensorToHead6Dof = vector( value.sensorToHeadFor6Dof );
            data.sensorToHead3Dof = vector( value.sensorToHeadFor3Dof );

            DistortionValue distortion = value.distortion;

            // Without a distortion value, the distortion field stays null, as set above.
            if ( distortion != null )
            {
                data.distortion = new DistortionConfigure();

                data.distortion.distanceScaleX = distortion.distanceScaleX;
                data.distortion.distanceScaleY = distortion.distanceScaleY;

                data.distortion.polynomialCoeffsRed = distortion.polynomialCoeffsRed;
                data.distortion.polynomialCoeffsGreen = distortion.polynomialCoeffsGreen;
                data.distortion.polynomialCoeffsBlue = distortion.polynomialCoeffsBlue;

                data.distortion.lensPolynomialCoeffs = distortion.lensPolynomialCoeffs;

                data.distortion.useDistortionMesh = distortion.useDistortionMesh;
                data.distortion.distortionMeshOverfill = distortion.distortionMeshOverfill;

                // The meshes are copied only when mesh use is on and both eyes have one. If only
                // one eye has a mesh, neither is copied, while useDistortionMesh is still true.
                if ( distortion.useDistortionMesh && distortion.leftEyeMesh != null && distortion.rightEyeMesh != null )
                {
                    data.distortion.leftEyeMesh = distortion.leftEyeMesh;
                    data.distortion.rightEyeMesh = distortion.rightEyeMesh;
                }
            }

            // The render section is always allocated, so an HMD display section never has a null
            // render. Without render values, it keeps its defaults.
            data.render = new RenderConfigure();

            RenderValue render = value.render;

            if ( render != null )
            {
                data.render.directModeEnable = render.singleBuffer;
                // Any swap interval above 0 turns vertical sync on. For example, 1 gives true and
                // 0 gives false. The singleBuffer value drives directModeEnable, and atwThread
                // drives timewarpAsynchronous.
                data.render.verticalSyncEnable = render.swapInterval > 0 ? true : false;
                data.render.renderOverfillFactor = render.renderOverfillFactor;
                data.render.timewarpAsynchronous = render.atwThread;
                data.render.timewarpMaxMsBeforeVsync = render.maxMSBeforeVsync;
                data.render.posePredictMs = render.posePredictMS;
                data.render.atwPredictMs = render.atwPredictMS;
                data.render.displaySkewFactor = render.displaySkewCorrectFactor;
                data.render.displaySquashFactor = render.displaySquashCorrectFactor;

                // The blur radius is copied only when it is present. Otherwise the render
                // section's field stays unset.
                if ( render.boundaryBlurRadius != null )
                {
                    data.render.boundaryBlurRadius = new PointF();

                    data.render.boundaryBlurRadius.x = render.boundaryBlurRadius.x;
                    data.render.boundaryBlurRadius.y = render.boundaryBlurRadius.y;
                }
            }
            return data;
        }

        return null;
    }

    /**
     * config must be non-null, because getClass is called on it first. The device type is written
     * after commonConfigure, which leaves that field unset. The dump runs before the display
     * check, so an HMD that fails here is still logged.
     */
    static boolean configure( DeviceConfigure configure, HmdDevice.Config config )
    {
        Logger.Log( 8, config.getClass().getName() );

        configure.common = commonConfigure( config );
        // 1: HMD device
        configure.common.deviceType = 1;
        configure.tracked = trackedConfigure( config );
        // The HMD passes through the TrackedDevice.Config overload.
        configure.controller = controllerConfigure( config );
        configure.hmd = hmdConfigure( config );
        configure.display = displayConfigure( config );

        dumpDeviceConfig( configure );

        // A missing display section is the only reason this returns false.
        if ( configure.display == null ) return false;

        return true;
    }

    /**
     * Fills common, tracked and controller for a controller. It has no HMD or display section, and
     * it gives no result.
     */
    static void configure( DeviceConfigure configure, final ControllerDevice.Config config )
    {
        Logger.Log( 8, config.getClass().getName() );

        configure.common = commonConfigure( config );
        // 2: controller device
        configure.common.deviceType = 2;
        configure.tracked = trackedConfigure( config );
        configure.controller = controllerConfigure( config );

        dumpDeviceConfig( configure );
    }

    /**
     * Fills only common and tracker. An external tracker gets no tracked or controller section.
     */
    static void configure( DeviceConfigure configure, final ExternalTracker.Config config )
    {
        Logger.Log( 8, config.getClass().getName() );

        configure.common = commonConfigure( config );
        // 4: external tracker device
        configure.common.deviceType = 4;
        configure.tracker = trackerConfigure( config );

        dumpDeviceConfig( configure );
    }

    /**
     * Joins the values with ", " and no trailing separator. For example, {1.0, 2.5} gives "1.0,
     * 2.5". A null or empty array gives an empty string.
     */
    static String getArrayString( float[] data )
    {
        final StringBuilder result = new StringBuilder();

        final int len = null == data ? 0 : data.length;

        for ( int i = 0; i < len; i++ ){
            result.append( data[i] );
            if(i < len - 1){
                result.append( ", " );
            }
        }

        return result.toString();
    }

    /**
     * Same joining as the float version. For example, {3, 4} gives "3, 4".
     */
    static String getArrayString( int[] data )
    {
        final StringBuilder result = new StringBuilder();

        final int len = null == data ? 0 : data.length;

        for ( int i = 0; i < len; i++ ){
            result.append( data[i] );
            if(i < len - 1){
                result.append( ", " );
            }
        }

        return result.toString();
    }

    /**
     * Logs one line per entry, with the key padded to 40 columns. Because the map is a HashMap,
     * the line order is not defined.
     */
    static void dump( Map<String, Object> map ) {
        for ( String key : map.keySet() ) {
            final String string = String.format("%-40s%s%n", key, map.get( key ) );
            Logger.Log( string );
        }
    }

    /**
     * Collects the public fields declared by the object's own class into a map. The key is the
     * field name, or prefix plus "." plus the name. The map is logged and then returned. Nested
     * message fields are dumped by a recursive call that logs its own block, and the nested map it
     * returns is discarded. That call's prefix is only the field name, so a display field
     * eyeCenterLeft yields keys "eyeCenterLeft.x" and "eyeCenterLeft.y". A null object gives an
     * empty map without logging.
     */
    static Map<String, Object> dumpNanoFiled( Object object, String prefix )
    {
        final Map<String, Object> map = new HashMap<String, Object>();

        if ( null == object ){ return map; }
        final Field[] fields = object.getClass().getDeclaredFields();

        for ( Field field : fields )
        {
            // Nano messages expose their data as public fields. Public static fields also pass
            // this test, which is why the Creator type is filtered out below.
            if ( ( field.getModifiers() & Modifier.PUBLIC ) != 0 )
            {
                try
                {
                    Object value = object != null ? field.get(object) : null;
                    String type = field.getType().toString();

                    if ( field.getType().equals( String.class ) ) {
                        type = "string";
                    }
                    else if ( field.getType().equals( float[].class ) ) {
                        type = "float-array";
                        if ( object != null ) {
                            value = getArrayString((float[]) field.get(object));
                        }
                    }
                    else if ( field.getType().equals( int[].class ) ) {
                        type = "int-array";
                        if ( object != null ) {
                            value = getArrayString((int[]) field.get(object));
                        }
                    }
                    else if ( field.getType().equals( Parcelable.Creator.class ) ) {
                        continue;
                    } else if ( field.getType().equals( com.htc.vr.core.nano.ScreenValue.class ) ) {
                        // A null type keeps this field itself out of the map. Only its nested
                        // dump, if any, is logged.
                        type = null;

                        // Any ScreenValue field named "primary" is left out entirely.
                        if ( !field.getName().equals( "primary" ) ) {
                            dumpNanoFiled( object != null ? field.get( object ) : null, field.getName().toString() );
                        }
                    }
                    else if ( field.getType().equals( CommonConfigure.class )
                            || field.getType().equals( TrackedConfigure.class )
                            || field.getType().equals( HmdConfigure.class )
                            || field.getType().equals( ControllerConfigure.class )
                            || field.getType().equals( DisplayConfigure.class )
                            || field.getType().equals( TrackerConfigure.class )
                            || field.getType().equals( AnalogConfigure.class ) ) {
                        // These section types are skipped because dumpDeviceConfig dumps each
                        // section by itself.
                        continue;
                    } else if ( field.getType().equals( PointF.class )
                            || field.getType().equals( DistortionConfigure.class )
                            || field.getType().equals( RenderConfigure.class )
                            || field.getType().equals( Vector3.class )
                            || field.getType().equals( DevicePackageInfo.class )
                            || field.getType().equals( DataDirectAddress.class ) ){
                        // These small nested types are printed as their own blocks and are not
                        // stored as a single entry.
                        type = null;
                        dumpNanoFiled( object != null ? field.get( object ) : null, field.getName().toString() );
                    }

                    if ( null != type ) {
                        // Arrays appear as their joined string. Other values are stored as the
                        // field value itself.
                        final String key = null == prefix ? field.getName().toString() : prefix + "." + field.getName();
                        map.put( key, value );
                    }

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        dump( map );
        return map;
    }

    /**
     * Uses the current Logger.sFlag as the gate.
     */
    static void dumpDeviceConfig( DeviceConfigure config )
    {
        dumpDeviceConfig( config, Logger.sFlag );
    }

    static void dumpDeviceConfig( DeviceConfigure config, long flag )
    {
        if ( null == config ) {
            Logger.Warning( "DeviceConfigure is null" );
            return;
        }

        // only dump when the tracked device detail flag (256) is set
        int input = 256;
        if ( ( flag & input ) != input ){
            return;
        }

        // The common block prints the top-level DeviceConfigure fields, then packageInfo, then
        // common.
        if ( null != config.common ) {
            Logger.Log( " ===================== Commond Configure =====================" );

            dumpNanoFiled( config, null );
            dumpNanoFiled( config.packageInfo, null );
            dumpNanoFiled( config.common, null );
        }

        if ( null != config.tracked ) {
            Logger.Log( " ===================== Tracked Device Configure =====================" );

            dumpNanoFiled( config.tracked, null );
        }

        if ( null != config.hmd ) {
            Logger.Log( " ===================== HMD Configure =====================" );

            dumpNanoFiled( config.hmd, null );
        }

        if ( null != config.controller ) {
            Logger.Log( " ===================== Controller Configure =====================" );

            dumpNanoFiled( config.controller, null );
        }

        if ( null != config.tracker ) {
            Logger.Log( " ===================== Tracker Configure =====================" );

            dumpNanoFiled( config.tracker, null );
        }

        // The display section is printed last, after the tracker section.
        if ( null != config.display ) {
            Logger.Log( " ===================== Display Configure =====================" );

            dumpNanoFiled( config.display, null );
        }
    }
}
