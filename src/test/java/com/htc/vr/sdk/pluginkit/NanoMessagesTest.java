/*
 * Round-trips the nano protobuf messages that a driver and the runtime exchange. Each message is
 * filled in, written with MessageNano.toByteArray, parsed back with its parseFrom, and compared
 * field by field. The three small helpers only build sub-messages with the given values.
 */
package com.htc.vr.sdk.pluginkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;
import com.htc.vr.core.nano.AnalogConfigure;
import com.htc.vr.core.nano.CommonConfigure;
import com.htc.vr.core.nano.ControllerConfigure;
import com.htc.vr.core.nano.ControllerRoleMetadata;
import com.htc.vr.core.nano.DataDirectAddress;
import com.htc.vr.core.nano.DataDirectPose;
import com.htc.vr.core.nano.DeviceCallbackRequest;
import com.htc.vr.core.nano.DeviceConfigure;
import com.htc.vr.core.nano.DisplayConfigure;
import com.htc.vr.core.nano.DistortionConfigure;
import com.htc.vr.core.nano.HandMotion;
import com.htc.vr.core.nano.HapticPulse;
import com.htc.vr.core.nano.HmdConfigure;
import com.htc.vr.core.nano.MatrixData;
import com.htc.vr.core.nano.PointF;
import com.htc.vr.core.nano.Pose;
import com.htc.vr.core.nano.Quaternion;
import com.htc.vr.core.nano.RenderConfigure;
import com.htc.vr.core.nano.ScreenValue;
import com.htc.vr.core.nano.TrackerConfigure;
import com.htc.vr.core.nano.Uint64Data;
import com.htc.vr.core.nano.VRDriverEvent;
import com.htc.vr.core.nano.Vector3;

import org.junit.Test;

public class NanoMessagesTest {

    private static PointF point(float x, float y) {
        PointF p = new PointF();
        p.x = x;
        p.y = y;
        return p;
    }

    private static Vector3 vector(double x, double y, double z) {
        Vector3 v = new Vector3();
        v.x = x;
        v.y = y;
        v.z = z;
        return v;
    }

    /**
     * The two entries built with this below differ in both fields, so a swap or loss in the
     * repeated field shows up.
     */
    private static AnalogConfigure analog(int inputId, int type) {
        AnalogConfigure a = new AnalogConfigure();
        a.inputId = inputId;
        a.type = type;
        return a;
    }

    @Test
    public void messagesKeepTheirValuesAcrossTheWire() throws Exception {
        // What a driver's start sends: the configure with all of its parts.
        DeviceConfigure conf = new DeviceConfigure();
        // Values are chosen to exercise the encoding: strings, booleans, negative and wide
        // numbers, repeated messages, repeated floats and nested messages several levels deep.
        conf.id = 1;
        conf.name = "hmd";
        conf.dataDirectAddress = new DataDirectAddress();
        conf.dataDirectAddress.packageName = "com.example.driver";
        conf.common = new CommonConfigure();
        conf.common.modelNumber = "M1";
        conf.common.deviceProvidesBatteryStatus = true;
        // A negative int must come back as -2 after the round trip.
        conf.common.engineeringIdParamType = -2;
        conf.common.deviceType = 1;
        conf.controller = new ControllerConfigure();
        conf.controller.supportedAnalog = 0x30000;
        conf.controller.analog = new AnalogConfigure[] {analog(16, 1), analog(17, 2)};
        conf.controller.renderModelName = "pad";
        conf.controller.role = 2;
        conf.tracker = new TrackerConfigure();
        conf.tracker.trackerType = 3;
        // 1L << 40 = 1099511627776 needs more than 32 bits, so this checks that the long field
        // keeps its high bits.
        conf.tracker.workArea = 1L << 40;
        conf.hmd = new HmdConfigure();
        conf.hmd.hasCamera = true;
        conf.hmd.cameraImgWidth = 640;
        conf.hmd.cameraFocalLength = new PointF[] {point(1.5f, 2.5f)};
        // Two points in the array check that order is kept: index 1 must come back with y -0.125.
        conf.hmd.cameraPrincipalPoint = new PointF[] {point(0.5f, 0.25f), point(0.75f, -0.125f)};
        conf.display = new DisplayConfigure();
        conf.display.eyeCenterLeft = point(-0.5f, 0f);
        conf.display.primary = new ScreenValue();
        conf.display.primary.width = 1440;
        conf.display.external = new ScreenValue();
        conf.display.external.refreshRate = 60f;
        conf.display.distortion = new DistortionConfigure();
        conf.display.distortion.distanceScaleY = 0.5f;
        conf.display.distortion.polynomialCoeffsRed = new float[] {1f, -0.25f, 0.125f};
        conf.display.distortion.lensPolynomialCoeffs = new float[] {2f};
        conf.display.distortion.useDistortionMesh = true;
        conf.display.distortion.rightEyeMesh = "r.txt";
        conf.display.render = new RenderConfigure();
        conf.display.render.boundaryBlurRadius = point(3f, 4f);

        // messageNanoEquals compares the whole message tree; the field checks after it pin
        // particular values one by one.
        DeviceConfigure back = DeviceConfigure.parseFrom(MessageNano.toByteArray(conf));
        assertTrue(MessageNano.messageNanoEquals(conf, back));
        assertEquals("com.example.driver", back.dataDirectAddress.packageName);
        assertEquals("M1", back.common.modelNumber);
        assertTrue(back.common.deviceProvidesBatteryStatus);
        assertEquals(-2, back.common.engineeringIdParamType);
        assertEquals(1, back.common.deviceType);
        assertEquals(0x30000, back.controller.supportedAnalog);
        assertEquals(2, back.controller.analog.length);
        assertEquals(17, back.controller.analog[1].inputId);
        assertEquals(2, back.controller.analog[1].type);
        assertEquals("pad", back.controller.renderModelName);
        assertEquals(2, back.controller.role);
        assertEquals(1L << 40, back.tracker.workArea);
        assertTrue(back.hmd.hasCamera);
        assertEquals(640, back.hmd.cameraImgWidth);
        assertEquals(2.5f, back.hmd.cameraFocalLength[0].y, 0f);
        assertEquals(-0.125f, back.hmd.cameraPrincipalPoint[1].y, 0f);
        assertEquals(-0.5f, back.display.eyeCenterLeft.x, 0f);
        assertEquals(1440, back.display.primary.width);
        assertEquals(60f, back.display.external.refreshRate, 0f);
        assertEquals(0.5f, back.display.distortion.distanceScaleY, 0f);
        assertArrayEquals(new float[] {1f, -0.25f, 0.125f}, back.display.distortion.polynomialCoeffsRed, 0f);
        assertArrayEquals(new float[] {2f}, back.display.distortion.lensPolynomialCoeffs, 0f);
        // polynomialCoeffsGreen was never set and parses back as an empty array, not null.
        assertEquals(0, back.display.distortion.polynomialCoeffsGreen.length);
        assertTrue(back.display.distortion.useDistortionMesh);
        assertEquals("r.txt", back.display.distortion.rightEyeMesh);
        assertEquals(4f, back.display.render.boundaryBlurRadius.y, 0f);

        // What a driver pushes while it runs: poses and hand motion.
        DataDirectPose pose = new DataDirectPose();
        pose.deviceId = 2;
        pose.pose = new Pose();
        pose.pose.quaternion = new Quaternion();
        pose.pose.quaternion.w = 0.5;
        pose.pose.quaternion.z = -0.5;
        pose.pose.translation = vector(1, 2, 3);
        pose.pose.linearVelocity = vector(0.25, 0, 0);
        pose.pose.angularAcceleration = vector(0, 0, -9.8);
        DataDirectPose poseBack = DataDirectPose.parseFrom(MessageNano.toByteArray(pose));
        assertEquals(-0.5, poseBack.pose.quaternion.z, 0);
        assertEquals(3, poseBack.pose.translation.z, 0);
        assertEquals(0.25, poseBack.pose.linearVelocity.x, 0);
        assertEquals(-9.8, poseBack.pose.angularAcceleration.z, 0);
        // angularVelocity was never set, and an unset message field parses back as null.
        assertEquals(null, poseBack.pose.angularVelocity);

        HandMotion hand = new HandMotion();
        // 123456789012 is beyond 32 bits, so the timestamp must survive as a full long.
        hand.timestamp = 123456789012L;
        assertEquals(123456789012L, HandMotion.parseFrom(MessageNano.toByteArray(hand)).timestamp);

        // What the runtime sends: events and callback requests, and the answers that go back.
        VRDriverEvent roleEvent = new VRDriverEvent();
        ControllerRoleMetadata role = new ControllerRoleMetadata();
        role.controllerRole = 2;
        role.defaultController = 1;
        // The role is set as the event's payload and read back through the matching getter after
        // parsing.
        roleEvent.setControllerRoleMetadata(role);
        ControllerRoleMetadata roleBack = VRDriverEvent.parseFrom(MessageNano.toByteArray(roleEvent))
                .getControllerRoleMetadata();
        assertEquals(2, roleBack.controllerRole);
        assertEquals(1, roleBack.defaultController);
        VRDriverEvent loggerEvent = new VRDriverEvent();
        loggerEvent.setLogger(new Uint64Data());
        // (1L << 40) | 5 = 1099511627781, so both the high bit and the low bits must survive the
        // round trip.
        loggerEvent.getLogger().value = (1L << 40) | 5;
        assertEquals((1L << 40) | 5, VRDriverEvent.parseFrom(MessageNano.toByteArray(loggerEvent)).getLogger().value);

        DeviceCallbackRequest request = new DeviceCallbackRequest();
        HapticPulse pulse = new HapticPulse();
        pulse.intensity = 3;
        pulse.durationMS = 1000;
        pulse.frequency = 4;
        pulse.axisId = 17;
        // The haptic pulse rides as the request's argument; all four of its fields must come back.
        request.setArgsHapticPluse(pulse);
        HapticPulse pulseBack = DeviceCallbackRequest.parseFrom(MessageNano.toByteArray(request)).getArgsHapticPluse();
        assertEquals(3, pulseBack.intensity);
        assertEquals(1000, pulseBack.durationMS);
        assertEquals(4, pulseBack.frequency);
        assertEquals(17, pulseBack.axisId);
        // An answer carries a 16-value matrix in its MatrixData.
        DeviceCallbackRequest answer = new DeviceCallbackRequest();
        answer.setMatrixData(new MatrixData());
        // Values i - 7.5 run from -7.5 to 7.5 in steps of 1; each is exact as a float, so the
        // array compares with zero tolerance.
        float[] matrix = new float[16];
        for (int i = 0; i < 16; i++) {
            matrix[i] = i - 7.5f;
        }
        answer.getMatrixData().data = matrix;
        assertArrayEquals(matrix, DeviceCallbackRequest.parseFrom(MessageNano.toByteArray(answer)).getMatrixData().data, 0f);
    }
}
