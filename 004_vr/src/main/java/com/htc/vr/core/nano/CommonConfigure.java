/*
 * Identity of a device (names, revisions, battery support) and its device type:
 * 1 HMD, 2 controller, 4 tracker.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Eight optional fields: five strings, a bool and two int32s. A field at its default ("", false or
 * 0) is not written and reads back as that default, so a receiver cannot tell an empty name from
 * an unset one.
 */
public final class CommonConfigure extends MessageNano {

    private static volatile CommonConfigure[] _emptyArray;

    /**
     * Builds the shared zero-length array once, using double-checked locking. The volatile field
     * makes the array visible to other threads as soon as it is set.
     */
    public static CommonConfigure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new CommonConfigure[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional string tracking_system_name = 1;
    public String trackingSystemName;

    // optional string model_number = 2;
    public String modelNumber;

    // optional string manufacturer_name = 3;
    public String manufacturerName;

    // optional string hardware_revision = 4;
    public String hardwareRevision;

    // optional string firmware_version = 5;
    public String firmwareVersion;

    // optional bool device_provides_battery_status = 6;
    public boolean deviceProvidesBatteryStatus;

    // optional int32 engineering_id_param_type = 7;
    public int engineeringIdParamType;

    // optional int32 device_type = 8;
    public int deviceType;

    public CommonConfigure() {
        super();
        clear();
    }

    /**
     * Strings start as "" rather than null because writeTo and computeSerializedSize call equals
     * on them, so a string field set to null throws NullPointerException when written or sized.
     */
    public CommonConfigure clear() {
        trackingSystemName = "";
        modelNumber = "";
        manufacturerName = "";
        hardwareRevision = "";
        firmwareVersion = "";
        deviceProvidesBatteryStatus = false;
        engineeringIdParamType = 0;
        deviceType = 0;
        // Setting cachedSize to -1 marks the cached serialized size as stale, so it is recomputed
        // on the next query.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Each field is written only when it differs from its default, in field-number order.
        // writeString writes the tag, then the UTF-8 byte length as a varint, then the bytes.
        if (!this.trackingSystemName.equals("")) {
            output.writeString(1, this.trackingSystemName);
        }
        if (!this.modelNumber.equals("")) {
            output.writeString(2, this.modelNumber);
        }
        if (!this.manufacturerName.equals("")) {
            output.writeString(3, this.manufacturerName);
        }
        if (!this.hardwareRevision.equals("")) {
            output.writeString(4, this.hardwareRevision);
        }
        if (!this.firmwareVersion.equals("")) {
            output.writeString(5, this.firmwareVersion);
        }
        // The bool is written only when true: tag 48 followed by one byte.
        if (this.deviceProvidesBatteryStatus != false) {
            output.writeBool(6, this.deviceProvidesBatteryStatus);
        }
        if (this.engineeringIdParamType != 0) {
            output.writeInt32(7, this.engineeringIdParamType);
        }
        if (this.deviceType != 0) {
            output.writeInt32(8, this.deviceType);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must apply exactly the tests writeTo applies, field by field. computeStringSize counts
        // the tag byte, the length varint and the UTF-8 bytes, so "abcd" in field 1 counts 1 + 1 +
        // 4 = 6 bytes.
        int size = super.computeSerializedSize();
        if (!this.trackingSystemName.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.trackingSystemName);
        }
        if (!this.modelNumber.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.modelNumber);
        }
        if (!this.manufacturerName.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(3, this.manufacturerName);
        }
        if (!this.hardwareRevision.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(4, this.hardwareRevision);
        }
        if (!this.firmwareVersion.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(5, this.firmwareVersion);
        }
        if (this.deviceProvidesBatteryStatus != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(6, this.deviceProvidesBatteryStatus);
        }
        if (this.engineeringIdParamType != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(7, this.engineeringIdParamType);
        }
        if (this.deviceType != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(8, this.deviceType);
        }
        return size;
    }

    @Override
    public CommonConfigure mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Reads tags until readTag returns 0 at the end of input. A field met twice keeps the
        // later value, and fields missing from the input keep whatever this instance already held,
        // which is why parseFrom starts from a new instance.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Unknown tags are skipped and not kept, so writing out a parsed message again
                // drops any fields this class does not define. An end-group tag makes
                // parseUnknownField return false, which ends the message.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 with wire type 2
                // (length-delimited), each the field number times 8 plus 2; for example, 3 × 8 + 2
                // = 26.
                case 10: {
                    this.trackingSystemName = input.readString();
                    break;
                }
                case 18: {
                    this.modelNumber = input.readString();
                    break;
                }
                case 26: {
                    this.manufacturerName = input.readString();
                    break;
                }
                case 34: {
                    this.hardwareRevision = input.readString();
                    break;
                }
                case 42: {
                    this.firmwareVersion = input.readString();
                    break;
                }
                // Tags 48, 56 and 64 are fields 6, 7 and 8 with wire type 0 (varint). For an
                // int32, a negative value is read back from its sign-extended varint.
                case 48: {
                    this.deviceProvidesBatteryStatus = input.readBool();
                    break;
                }
                case 56: {
                    this.engineeringIdParamType = input.readInt32();
                    break;
                }
                case 64: {
                    this.deviceType = input.readInt32();
                    break;
                }
            }
        }
    }

    /**
     * Throws InvalidProtocolBufferNanoException when the bytes do not form a valid message.
     */
    public static CommonConfigure parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new CommonConfigure(), data);
    }

    /**
     * Reads from the stream's current position until readTag returns 0, so the stream must end, or
     * be limited, where this message ends.
     */
    public static CommonConfigure parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new CommonConfigure().mergeFrom(input);
    }
}
