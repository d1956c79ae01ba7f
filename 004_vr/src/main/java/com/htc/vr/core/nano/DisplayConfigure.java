/*
 * Holds a protobuf-nano message of 24 fields (nested messages, doubles, floats, int32s, a flag and
 * strings) and converts it to and from the protobuf wire format. clear defines each field's
 * default: null for nested messages, zero or false for numbers, and the empty string for text.
 * writeTo and computeSerializedSize skip exactly the fields that equal those defaults and must
 * stay in step with each other. mergeFrom maps each tag to its field, merging nested messages into
 * existing instances and replacing scalars and strings; the parseFrom helpers run it on a fresh
 * instance.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class DisplayConfigure extends MessageNano {

    /**
     * One zero-length array shared by all callers; volatile so that the double-checked lock
     * publishes it fully.
     */
    private static volatile DisplayConfigure[] _emptyArray;

    public static DisplayConfigure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            // Checks again under the library-wide lock, so that racing threads create only one
            // array.
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new DisplayConfigure[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional ScreenValue primary = 1;
    public ScreenValue primary;

    // optional bool has_external_display = 2;
    public boolean hasExternalDisplay;

    // optional ScreenValue external = 3;
    public ScreenValue external;

    // optional double horizontal_fov_degrees = 4;
    public double horizontalFovDegrees;

    // optional double vertical_fov_degrees = 5;
    public double verticalFovDegrees;

    // optional float ipd = 6;
    public float ipd;

    // optional int32 eye_count = 7;
    public int eyeCount;

    // optional PointF eye_center_left = 8;
    public PointF eyeCenterLeft;

    // optional PointF eye_center_right = 9;
    public PointF eyeCenterRight;

    // optional DistortionConfigure distortion = 10;
    public DistortionConfigure distortion;

    // optional RenderConfigure render = 11;
    public RenderConfigure render;

    // optional double overlap_percent = 12;
    public double overlapPercent;

    // optional float vsync_time_offset = 13;
    public float vsyncTimeOffset;

    // optional float distance_eye_lens = 14;
    public float distanceEyeLens;

    // optional float distance_lens_screen = 15;
    public float distanceLensScreen;

    // optional float lens_focal_length = 16;
    public float lensFocalLength;

    // optional Vector3 sensor_to_head_6dof = 17;
    public Vector3 sensorToHead6Dof;

    // optional Vector3 sensor_to_head_3dof = 18;
    public Vector3 sensorToHead3Dof;

    // optional int32 scanline_type = 19;
    public int scanlineType;

    // optional int32 screen_orientation = 20;
    public int screenOrientation;

    // optional string extras = 21;
    public String extras;

    // optional float gap_between_panels = 22;
    public float gapBetweenPanels;

    // optional string stencil_mesh = 23;
    public String stencilMesh;

    // optional float original_ipd = 24;
    public float originalIpd;

    public DisplayConfigure() {
        // Starts from the clear defaults, so the two string fields are non-null from the outset.
        clear();
    }

    public DisplayConfigure clear() {
        // Because an unset field and one set to its default are written the same way, a field set
        // to 0 or false is not written and reads back as that same default.
        primary = null;
        hasExternalDisplay = false;
        external = null;
        horizontalFovDegrees = 0D;
        verticalFovDegrees = 0D;
        ipd = 0F;
        eyeCount = 0;
        eyeCenterLeft = null;
        eyeCenterRight = null;
        distortion = null;
        render = null;
        overlapPercent = 0D;
        vsyncTimeOffset = 0F;
        distanceEyeLens = 0F;
        distanceLensScreen = 0F;
        lensFocalLength = 0F;
        sensorToHead6Dof = null;
        sensorToHead3Dof = null;
        scanlineType = 0;
        screenOrientation = 0;
        // extras and stencilMesh must stay non-null, because writeTo and computeSerializedSize
        // call equals on them.
        extras = "";
        gapBetweenPanels = 0F;
        stencilMesh = "";
        originalIpd = 0F;
        // -1 marks the cached serialized size as stale, so it is recomputed at the next use.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Fields are written in field-number order, each only when it differs from its clear
        // default.
        if (this.primary != null) {
            output.writeMessage(1, this.primary);
        }
        // A false flag is never written; reading the message back gives false from clear.
        if (this.hasExternalDisplay != false) {
            output.writeBool(2, this.hasExternalDisplay);
        }
        if (this.external != null) {
            output.writeMessage(3, this.external);
        }
        // Doubles are compared by bit pattern rather than ==. So -0.0, whose bits differ from 0.0,
        // is written and keeps its sign on the round trip, and NaN is written too. With ==, -0.0
        // would be dropped and read back as +0.0.
        if (java.lang.Double.doubleToLongBits(this.horizontalFovDegrees)
                != java.lang.Double.doubleToLongBits(0D)) {
            output.writeDouble(4, this.horizontalFovDegrees);
        }
        if (java.lang.Double.doubleToLongBits(this.verticalFovDegrees)
                != java.lang.Double.doubleToLongBits(0D)) {
            output.writeDouble(5, this.verticalFovDegrees);
        }
        // Floats use the same bit-pattern test, so only +0.0F counts as the default.
        if (java.lang.Float.floatToIntBits(this.ipd)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(6, this.ipd);
        }
        // A negative int32 is written as a ten-byte varint, so negative values take far more space
        // than small positive ones.
        if (this.eyeCount != 0) {
            output.writeInt32(7, this.eyeCount);
        }
        if (this.eyeCenterLeft != null) {
            output.writeMessage(8, this.eyeCenterLeft);
        }
        if (this.eyeCenterRight != null) {
            output.writeMessage(9, this.eyeCenterRight);
        }
        if (this.distortion != null) {
            output.writeMessage(10, this.distortion);
        }
        if (this.render != null) {
            output.writeMessage(11, this.render);
        }
        if (java.lang.Double.doubleToLongBits(this.overlapPercent)
                != java.lang.Double.doubleToLongBits(0D)) {
            output.writeDouble(12, this.overlapPercent);
        }
        if (java.lang.Float.floatToIntBits(this.vsyncTimeOffset)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(13, this.vsyncTimeOffset);
        }
        if (java.lang.Float.floatToIntBits(this.distanceEyeLens)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(14, this.distanceEyeLens);
        }
        if (java.lang.Float.floatToIntBits(this.distanceLensScreen)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(15, this.distanceLensScreen);
        }
        if (java.lang.Float.floatToIntBits(this.lensFocalLength)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(16, this.lensFocalLength);
        }
        if (this.sensorToHead6Dof != null) {
            output.writeMessage(17, this.sensorToHead6Dof);
        }
        if (this.sensorToHead3Dof != null) {
            output.writeMessage(18, this.sensorToHead3Dof);
        }
        if (this.scanlineType != 0) {
            output.writeInt32(19, this.scanlineType);
        }
        if (this.screenOrientation != 0) {
            output.writeInt32(20, this.screenOrientation);
        }
        // An empty string is omitted; any other value is written as UTF-8 behind a length prefix.
        if (!this.extras.equals("")) {
            output.writeString(21, this.extras);
        }
        if (java.lang.Float.floatToIntBits(this.gapBetweenPanels)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(22, this.gapBetweenPanels);
        }
        if (!this.stencilMesh.equals("")) {
            output.writeString(23, this.stencilMesh);
        }
        if (java.lang.Float.floatToIntBits(this.originalIpd)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(24, this.originalIpd);
        }
        // Adds whatever the base class writes after the known fields.
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Each condition mirrors writeTo, because an enclosing message's writeMessage uses this
        // total as the length prefix, and a mismatch would corrupt the framing.
        int size = super.computeSerializedSize();
        if (this.primary != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.primary);
        }
        if (this.hasExternalDisplay != false) {
            size += CodedOutputByteBufferNano.computeBoolSize(2, this.hasExternalDisplay);
        }
        if (this.external != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.external);
        }
        // A double costs one tag byte plus 8 fixed bytes, so field 4, whose tag 33 fits in one
        // byte, adds 9.
        if (java.lang.Double.doubleToLongBits(this.horizontalFovDegrees)
                != java.lang.Double.doubleToLongBits(0D)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(4, this.horizontalFovDegrees);
        }
        if (java.lang.Double.doubleToLongBits(this.verticalFovDegrees)
                != java.lang.Double.doubleToLongBits(0D)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(5, this.verticalFovDegrees);
        }
        // A float costs the tag plus 4 fixed bytes: field 6, tag 53, adds 1 + 4 = 5.
        if (java.lang.Float.floatToIntBits(this.ipd)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(6, this.ipd);
        }
        if (this.eyeCount != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, this.eyeCount);
        }
        if (this.eyeCenterLeft != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(8, this.eyeCenterLeft);
        }
        if (this.eyeCenterRight != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(9, this.eyeCenterRight);
        }
        if (this.distortion != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(10, this.distortion);
        }
        if (this.render != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(11, this.render);
        }
        if (java.lang.Double.doubleToLongBits(this.overlapPercent)
                != java.lang.Double.doubleToLongBits(0D)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(12, this.overlapPercent);
        }
        if (java.lang.Float.floatToIntBits(this.vsyncTimeOffset)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(13, this.vsyncTimeOffset);
        }
        if (java.lang.Float.floatToIntBits(this.distanceEyeLens)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(14, this.distanceEyeLens);
        }
        if (java.lang.Float.floatToIntBits(this.distanceLensScreen)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(15, this.distanceLensScreen);
        }
        // From field 16 on, tags are 128 or more and take two varint bytes, so this float adds 2 +
        // 4 = 6.
        if (java.lang.Float.floatToIntBits(this.lensFocalLength)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(16, this.lensFocalLength);
        }
        if (this.sensorToHead6Dof != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(17, this.sensorToHead6Dof);
        }
        if (this.sensorToHead3Dof != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(18, this.sensorToHead3Dof);
        }
        if (this.scanlineType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(19, this.scanlineType);
        }
        if (this.screenOrientation != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(20, this.screenOrientation);
        }
        // Adds the tag size, the varint length prefix and the UTF-8 byte count of the string.
        if (!this.extras.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(21, this.extras);
        }
        if (java.lang.Float.floatToIntBits(this.gapBetweenPanels)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(22, this.gapBetweenPanels);
        }
        if (!this.stencilMesh.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(23, this.stencilMesh);
        }
        if (java.lang.Float.floatToIntBits(this.originalIpd)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(24, this.originalIpd);
        }
        return size;
    }

    @Override
    public DisplayConfigure mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            // The tag value is the field number times 8 plus the wire type: 0 for varint, 1 for
            // fixed 64-bit, 2 for length-delimited, 5 for fixed 32-bit.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // A known field number that arrives with a different wire type also lands here
                    // and is skipped, leaving that field unchanged.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // 10 = 1*8+2, a nested message; it is created on first sight and merged into on
                // later occurrences.
                case 10: {
                    if (this.primary == null) {
                        this.primary = new ScreenValue();
                    }
                    input.readMessage(this.primary);
                    break;
                }
                case 16: {
                    // 16 = 2*8+0, a varint; readBool treats any nonzero value as true.
                    this.hasExternalDisplay = input.readBool();
                    break;
                }
                case 26: {
                    if (this.external == null) {
                        this.external = new ScreenValue();
                    }
                    input.readMessage(this.external);
                    break;
                }
                case 33: {
                    // 33 = 4*8+1, a fixed 64-bit double; a later occurrence replaces the earlier
                    // value.
                    this.horizontalFovDegrees = input.readDouble();
                    break;
                }
                case 41: {
                    this.verticalFovDegrees = input.readDouble();
                    break;
                }
                case 53: {
                    // 53 = 6*8+5, a fixed 32-bit float.
                    this.ipd = input.readFloat();
                    break;
                }
                case 56: {
                    // 56 = 7*8+0, a varint read back to 32 bits, which undoes the ten-byte form
                    // used for negatives.
                    this.eyeCount = input.readInt32();
                    break;
                }
                case 66: {
                    // 66 = 8*8+2, a nested PointF merged like the other nested messages.
                    if (this.eyeCenterLeft == null) {
                        this.eyeCenterLeft = new PointF();
                    }
                    input.readMessage(this.eyeCenterLeft);
                    break;
                }
                case 74: {
                    if (this.eyeCenterRight == null) {
                        this.eyeCenterRight = new PointF();
                    }
                    input.readMessage(this.eyeCenterRight);
                    break;
                }
                case 82: {
                    if (this.distortion == null) {
                        this.distortion = new DistortionConfigure();
                    }
                    input.readMessage(this.distortion);
                    break;
                }
                case 90: {
                    if (this.render == null) {
                        this.render = new RenderConfigure();
                    }
                    input.readMessage(this.render);
                    break;
                }
                case 97: {
                    // 97 = 12*8+1, a fixed 64-bit double.
                    this.overlapPercent = input.readDouble();
                    break;
                }
                case 109: {
                    this.vsyncTimeOffset = input.readFloat();
                    break;
                }
                case 117: {
                    this.distanceEyeLens = input.readFloat();
                    break;
                }
                case 125: {
                    this.distanceLensScreen = input.readFloat();
                    break;
                }
                case 133: {
                    // 133 = 16*8+5, the first tag above 127, which is why these tags take two
                    // bytes in the size method.
                    this.lensFocalLength = input.readFloat();
                    break;
                }
                case 138: {
                    // 138 = 17*8+2, a nested Vector3; it is created on first occurrence and merged
                    // on later ones.
                    if (this.sensorToHead6Dof == null) {
                        this.sensorToHead6Dof = new Vector3();
                    }
                    input.readMessage(this.sensorToHead6Dof);
                    break;
                }
                case 146: {
                    if (this.sensorToHead3Dof == null) {
                        this.sensorToHead3Dof = new Vector3();
                    }
                    input.readMessage(this.sensorToHead3Dof);
                    break;
                }
                case 152: {
                    // 152 = 19*8+0, a varint int32.
                    this.scanlineType = input.readInt32();
                    break;
                }
                case 160: {
                    this.screenOrientation = input.readInt32();
                    break;
                }
                case 170: {
                    // 170 = 21*8+2; a string is length-delimited like a message but is replaced,
                    // not merged.
                    this.extras = input.readString();
                    break;
                }
                case 181: {
                    // 181 = 22*8+5, a fixed 32-bit float.
                    this.gapBetweenPanels = input.readFloat();
                    break;
                }
                case 186: {
                    this.stencilMesh = input.readString();
                    break;
                }
                case 197: {
                    // 197 = 24*8+5, the highest field; any higher tag goes to the default branch
                    // and is skipped.
                    this.originalIpd = input.readFloat();
                    break;
                }
            }
        }
    }

    public static DisplayConfigure parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Throws InvalidProtocolBufferNanoException when the bytes are malformed.
        return MessageNano.mergeFrom(new DisplayConfigure(), data);
    }

    public static DisplayConfigure parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Reads until the input's end or current limit, so it can parse a message embedded in a
        // larger stream.
        return new DisplayConfigure().mergeFrom(input);
    }
}
