/*
 * Holds one analog input sample (a device id, a monotonic nanosecond timestamp, a channel number
 * and an optional PointF axis) and converts it to and from the protobuf binary wire format.
 * writeTo and computeSerializedSize test the same fields under the same conditions, so a size
 * computed first matches the bytes written later. mergeFrom reads tags until the input ends and
 * fills the fields in place, and both parseFrom helpers build a fresh instance and merge into it.
 * Instances are plain mutable objects with no locking.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class DataDirectAnalog extends MessageNano {

    /**
     * Shared zero-length array created on the first emptyArray call; volatile so the
     * double-checked lock below publishes it safely to other threads.
     */
    private static volatile DataDirectAnalog[] _emptyArray;
    public int deviceId; // 1
    public long monotimeNs; // 2
    public int channel; // 3
    public PointF axis; // 4

    public static DataDirectAnalog[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                // The second null check under the lock stops two racing threads from each creating
                // an array, so every caller gets the same instance.
                if (_emptyArray == null) {
                    _emptyArray = new DataDirectAnalog[0];
                }
            }
        }
        return _emptyArray;
    }

    public DataDirectAnalog() {
        super();
        clear();
    }

    public DataDirectAnalog clear() {
        deviceId = 0;
        monotimeNs = 0L;
        channel = 0;
        axis = null;
        // A cachedSize of -1 marks the stored size as stale so it is recomputed before the next
        // serialization; returning this allows chaining.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Fields holding their default (zero or null) are not written at all, so a cleared message
        // serializes to zero bytes and a reader sees the defaults.
        if (deviceId != 0) {
            output.writeInt32(1, deviceId);
        }
        if (monotimeNs != 0L) {
            output.writeInt64(2, monotimeNs);
        }
        if (channel != 0) {
            output.writeInt32(3, channel);
        }
        if (axis != null) {
            output.writeMessage(4, axis);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must mirror writeTo's conditions exactly; for example deviceId 5 alone costs 1 tag byte
        // plus 1 value byte, while a negative int32 takes a 10-byte varint.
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
        if (axis != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, axis);
        }
        return size;
    }

    @Override
    public DataDirectAnalog mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // A tag is the field number shifted left three bits plus the wire type: 8, 16 and 24
            // are fields 1 to 3 as varints, and 34 (4*8+2) is field 4 as a length-delimited
            // message. Tag 0 means the input is exhausted.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown fields are skipped and not kept; a false return (an end-group tag)
                    // ends parsing.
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
                case 34: {
                    // An existing axis is merged into rather than replaced, so repeated field 4
                    // entries combine, while scalar fields simply keep the last value read.
                    if (axis == null) {
                        axis = new PointF();
                    }
                    input.readMessage(axis);
                    break;
                }
            }
        }
    }

    public static DataDirectAnalog parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Malformed bytes raise InvalidProtocolBufferNanoException rather than returning a partial
        // message.
        return MessageNano.mergeFrom(new DataDirectAnalog(), data);
    }

    public static DataDirectAnalog parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new DataDirectAnalog().mergeFrom(input);
    }
}
