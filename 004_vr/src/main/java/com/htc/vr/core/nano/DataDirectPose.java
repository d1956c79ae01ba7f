/*
 * Wraps one device pose sample (a device id, a monotonic nanosecond timestamp, an optional nested
 * Pose and an index stored under the high field number 10001) and moves it to and from the
 * protobuf wire format. writeTo skips default-valued fields, and computeSerializedSize sums the
 * same fields so buffer sizing agrees with the written bytes. mergeFrom decodes the tag stream
 * into the existing object, creating the Pose on first sight. The parseFrom overloads start from a
 * cleared instance.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class DataDirectPose extends MessageNano {

    /**
     * Shared empty array, created once under InternalNano.LAZY_INIT_LOCK and read without locking
     * thereafter thanks to volatile.
     */
    private static volatile DataDirectPose[] _emptyArray;
    public int deviceId; // 1
    public long monotimeNs; // 2
    public Pose pose; // 3
    public long index; // 10001

    public static DataDirectPose[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                // The check is repeated under the lock so a thread that lost the race reuses the
                // first thread's array.
                if (_emptyArray == null) {
                    _emptyArray = new DataDirectPose[0];
                }
            }
        }
        return _emptyArray;
    }

    public DataDirectPose() {
        super();
        clear();
    }

    public DataDirectPose clear() {
        deviceId = 0;
        monotimeNs = 0L;
        pose = null;
        index = 0L;
        // -1 forces the serialized size to be recomputed after the reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (deviceId != 0) {
            output.writeInt32(1, deviceId);
        }
        if (monotimeNs != 0L) {
            output.writeInt64(2, monotimeNs);
        }
        // A null pose is simply omitted; an empty Pose object is still written as a zero-length
        // nested message.
        if (pose != null) {
            output.writeMessage(3, pose);
        }
        if (index != 0L) {
            output.writeInt64(10001, index);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (deviceId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, deviceId);
        }
        if (monotimeNs != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, monotimeNs);
        }
        if (pose != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, pose);
        }
        // Field 10001's tag 80008 is itself a 3-byte varint, so index 1 costs 4 bytes in all, 3
        // for the tag and 1 for the value.
        if (index != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(10001, index);
        }
        return size;
    }

    @Override
    public DataDirectPose mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Tag 26 is field 3 with wire type 2 (3*8+2), and 80008 is field 10001 as a varint
            // (10001*8). Tag 0 ends parsing.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown fields are skipped and dropped; a false return stops the loop.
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
                case 26: {
                    // Reuses an existing Pose so that several field 3 entries merge into one
                    // object rather than the last one replacing it.
                    if (pose == null) {
                        pose = new Pose();
                    }
                    input.readMessage(pose);
                    break;
                }
                case 80008: {
                    index = input.readInt64();
                    break;
                }
            }
        }
    }

    public static DataDirectPose parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Invalid bytes raise InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new DataDirectPose(), data);
    }

    public static DataDirectPose parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new DataDirectPose().mergeFrom(input);
    }
}
