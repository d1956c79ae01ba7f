/*
 * Carries one button event (a device id, a monotonic nanosecond timestamp, a channel and a type
 * code) and encodes or decodes it in the protobuf wire format. All four fields are scalar varints,
 * so the message has no nested objects. computeSerializedSize must stay in step with writeTo, and
 * mergeFrom fills an existing instance field by field. The static parseFrom methods are the usual
 * entry points; they create a cleared instance and merge the input into it.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class DataDirectButton extends MessageNano {

    /**
     * Lazily created singleton empty array; volatile is what makes the unsynchronized first read
     * in emptyArray safe to rely on.
     */
    private static volatile DataDirectButton[] _emptyArray;
    public int deviceId; // 1
    public long monotimeNs; // 2
    public int channel; // 3
    public int type; // 4

    public static DataDirectButton[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                // Rechecked inside the lock because another thread may have created the array
                // between the first check and acquiring the lock.
                if (_emptyArray == null) {
                    _emptyArray = new DataDirectButton[0];
                }
            }
        }
        return _emptyArray;
    }

    public DataDirectButton() {
        super();
        clear();
    }

    public DataDirectButton clear() {
        deviceId = 0;
        monotimeNs = 0L;
        channel = 0;
        type = 0;
        // Marks the cached size invalid so the next size request recomputes it from the reset
        // fields.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // A zero field is omitted on the wire, so a type or channel of 0 cannot be told apart from
        // one never set.
        if (deviceId != 0) {
            output.writeInt32(1, deviceId);
        }
        if (monotimeNs != 0L) {
            output.writeInt64(2, monotimeNs);
        }
        if (channel != 0) {
            output.writeInt32(3, channel);
        }
        if (type != 0) {
            output.writeInt32(4, type);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Adds the same fields writeTo emits; for example channel 3 and type 1 give 2 bytes each,
        // 4 in total.
        int size = super.computeSerializedSize();
        if (deviceId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, deviceId);
        }
        if (monotimeNs != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, monotimeNs);
        }
        if (channel != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, channel);
        }
        if (type != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, type);
        }
        return size;
    }

    @Override
    public DataDirectButton mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 8, 16, 24 and 32 are fields 1 to 4 with wire type 0 (varint); 0 signals the end
            // of the input.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Any other tag is skipped without being stored, so unknown fields are lost on
                    // re-serialization.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    deviceId = input.readInt32();
                    break;
                }
                case 16: {
                    monotimeNs = input.readInt64();
                    break;
                }
                case 24: {
                    channel = input.readInt32();
                    break;
                }
                case 32: {
                    // A later occurrence of field 4 overwrites an earlier one.
                    type = input.readInt32();
                    break;
                }
            }
        }
    }

    public static DataDirectButton parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Malformed input raises InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new DataDirectButton(), data);
    }

    public static DataDirectButton parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new DataDirectButton().mergeFrom(input);
    }
}
