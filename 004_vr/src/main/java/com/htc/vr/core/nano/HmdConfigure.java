/*
 * HMD extras: the proximity sensor, and the camera's image format, size and intrinsics
 * (one focal length and one principal point per camera).
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class HmdConfigure extends MessageNano {

    /**
     * Shared zero-length array, created lazily once and reused by every caller.
     */
    private static volatile HmdConfigure[] _emptyArray;

    public static HmdConfigure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            // Double-checked under the library lock so racing threads still create a single array.
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new HmdConfigure[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional bool contains_proximity_sensor = 1;
    public boolean containsProximitySensor;

    // optional bool has_camera = 2;
    public boolean hasCamera;

    // optional int32 camera_img_format = 3;
    public int cameraImgFormat;

    // optional int32 camera_img_type = 4;
    public int cameraImgType;

    // optional int32 camera_img_width = 5;
    public int cameraImgWidth;

    // optional int32 camera_img_height = 6;
    public int cameraImgHeight;

    // repeated PointF camera_focal_length = 7;
    public PointF[] cameraFocalLength;

    // repeated PointF camera_principal_point = 8;
    public PointF[] cameraPrincipalPoint;

    public HmdConfigure() {
        super();
        // clear() leaves flags false, ints 0 and both point arrays empty, so a new instance
        // serializes to 0 bytes.
        clear();
    }

    public HmdConfigure clear() {
        containsProximitySensor = false;
        hasCamera = false;
        cameraImgFormat = 0;
        cameraImgType = 0;
        cameraImgWidth = 0;
        cameraImgHeight = 0;
        // Both repeated fields start as the shared zero-length PointF array, not null, so the
        // write loops see length 0 and mergeFrom appends to an empty array.
        cameraFocalLength = PointF.emptyArray();
        cameraPrincipalPoint = PointF.emptyArray();
        // Invalidates any cached size so the next size request recomputes it.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Flags are written only when true and the four int fields only when nonzero; with
        // hasCamera true and cameraImgWidth 640, the rest default, only tags 16 and 40 are
        // emitted.
        if (this.containsProximitySensor != false) {
            output.writeBool(1, this.containsProximitySensor);
        }
        if (this.hasCamera != false) {
            output.writeBool(2, this.hasCamera);
        }
        if (this.cameraImgFormat != 0) {
            output.writeInt32(3, this.cameraImgFormat);
        }
        if (this.cameraImgType != 0) {
            output.writeInt32(4, this.cameraImgType);
        }
        if (this.cameraImgWidth != 0) {
            output.writeInt32(5, this.cameraImgWidth);
        }
        if (this.cameraImgHeight != 0) {
            output.writeInt32(6, this.cameraImgHeight);
        }
        // Null arrays and null elements are skipped, so an array [p, null, q] writes two field-7
        // entries, each a length-prefixed PointF.
        if (this.cameraFocalLength != null && this.cameraFocalLength.length > 0) {
            for (int i = 0; i < this.cameraFocalLength.length; i++) {
                PointF element = this.cameraFocalLength[i];
                if (element != null) {
                    output.writeMessage(7, element);
                }
            }
        }
        // Principal points go out the same way as field-8 entries, after every focal length has
        // been written.
        if (this.cameraPrincipalPoint != null && this.cameraPrincipalPoint.length > 0) {
            for (int i = 0; i < this.cameraPrincipalPoint.length; i++) {
                PointF element = this.cameraPrincipalPoint[i];
                if (element != null) {
                    output.writeMessage(8, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.containsProximitySensor != false) {
            // A true flag costs 2 bytes: one tag byte and one value byte.
            size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.containsProximitySensor);
        }
        if (this.hasCamera != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(2, this.hasCamera);
        }
        if (this.cameraImgFormat != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.cameraImgFormat);
        }
        if (this.cameraImgType != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(4, this.cameraImgType);
        }
        if (this.cameraImgWidth != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(5, this.cameraImgWidth);
        }
        if (this.cameraImgHeight != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(6, this.cameraImgHeight);
        }
        // This loop must skip the same null elements writeTo skips, or the computed size would not
        // match the bytes written.
        if (this.cameraFocalLength != null && this.cameraFocalLength.length > 0) {
            for (int i = 0; i < this.cameraFocalLength.length; i++) {
                PointF element = this.cameraFocalLength[i];
                if (element != null) {
                    // computeMessageSize adds the tag byte, the element's length varint and its
                    // body: a PointF with x and y both nonzero has a 10-byte body, so each such
                    // entry counts 12 bytes.
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(7, element);
                }
            }
        }
        if (this.cameraPrincipalPoint != null && this.cameraPrincipalPoint.length > 0) {
            for (int i = 0; i < this.cameraPrincipalPoint.length; i++) {
                PointF element = this.cameraPrincipalPoint[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(8, element);
                }
            }
        }
        return size;
    }

    @Override
    public HmdConfigure mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 8 to 48 are fields 1 to 6 as varints; 58 and 66 are fields 7 and 8 with the
            // length-delimited wire type (7 << 3 | 2, 8 << 3 | 2).
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    this.containsProximitySensor = input.readBool();
                    break;
                }
                case 16: {
                    this.hasCamera = input.readBool();
                    break;
                }
                case 24: {
                    this.cameraImgFormat = input.readInt32();
                    break;
                }
                case 32: {
                    this.cameraImgType = input.readInt32();
                    break;
                }
                case 40: {
                    this.cameraImgWidth = input.readInt32();
                    break;
                }
                case 48: {
                    this.cameraImgHeight = input.readInt32();
                    break;
                }
                case 58: {
                    // Counts how many field-7 entries follow back to back, starting with the one
                    // whose tag was just read, without moving the read position, so the new array
                    // is sized once.
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 58);
                    // New entries are appended after any focal lengths already held, so merging
                    // concatenates lists: 1 existing plus 2 incoming gives an array of 3, filled
                    // at indexes 1 and 2.
                    int i = this.cameraFocalLength == null ? 0 : this.cameraFocalLength.length;
                    PointF[] newArray = new PointF[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.cameraFocalLength, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new PointF();
                        input.readMessage(newArray[i]);
                        // Consumes the next field-7 tag, which the count above showed is present,
                        // so the next readMessage starts at that entry's length prefix.
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new PointF();
                    // The tag after the final entry is left for the outer readTag, since it may
                    // belong to any field or be 0 at end of input.
                    input.readMessage(newArray[i]);
                    // The field is replaced only after every entry has parsed; an exception while
                    // reading leaves the previous array in place.
                    this.cameraFocalLength = newArray;
                    break;
                }
                case 66: {
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 66);
                    // Principal points use the same count-then-append scheme as the focal lengths
                    // above.
                    int i = this.cameraPrincipalPoint == null ? 0 : this.cameraPrincipalPoint.length;
                    PointF[] newArray = new PointF[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.cameraPrincipalPoint, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new PointF();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new PointF();
                    input.readMessage(newArray[i]);
                    this.cameraPrincipalPoint = newArray;
                    break;
                }
            }
        }
    }

    public static HmdConfigure parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Builds a fresh configuration from a complete byte array; malformed input raises
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new HmdConfigure(), data);
    }

    public static HmdConfigure parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new HmdConfigure().mergeFrom(input);
    }
}
