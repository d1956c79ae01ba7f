/*
 * Records a device's full button state at one instant, a device id and monotonic nanosecond
 * timestamp plus two 64-bit values for pressed and touched buttons, and serializes it in the
 * protobuf wire format. writeTo emits only non-zero fields and computeSerializedSize counts
 * exactly those, so the two must change together. mergeFrom updates the fields from a tag stream
 * until it ends. parseFrom wraps a new, cleared instance around mergeFrom for byte arrays or an
 * open stream.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class DataDirectButtonMask extends MessageNano {

    /**
     * Holds the one shared zero-length array; volatile together with the locked recheck keeps it
     * to a single instance across threads.
     */
    private static volatile DataDirectButtonMask[] _emptyArray;
    public int deviceId; // 1
    public long monotimeNs; // 2
    public long buttonPressed; // 3
    public long buttonTouched; // 4

    public static DataDirectButtonMask[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                // Without this second check, two threads that both passed the first check would
                // each assign a new array.
                if (_emptyArray == null) {
                    _emptyArray = new DataDirectButtonMask[0];
                }
            }
        }
        return _emptyArray;
    }

    public DataDirectButtonMask() {
        super();
        clear();
    }

    public DataDirectButtonMask clear() {
        deviceId = 0;
        monotimeNs = 0L;
        buttonPressed = 0L;
        buttonTouched = 0L;
        // Invalidates the cached size, since the reset fields no longer match any earlier
        // computation.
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
        // A mask of 0L (nothing pressed) is not written, and the reader's default of 0 restores
        // the same meaning.
        if (buttonPressed != 0L) {
            output.writeInt64(3, buttonPressed);
        }
        if (buttonTouched != 0L) {
            output.writeInt64(4, buttonTouched);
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
        // Masks go out as int64 varints: a value of 5 (bits 0 and 2) costs 1 tag plus 1 value
        // byte, but a value with bit 63 set needs the full 10 value bytes.
        if (buttonPressed != 0L) {
            size +=
                    CodedOutputByteBufferNano.computeInt64Size(3, buttonPressed);
        }
        if (buttonTouched != 0L) {
            size +=
                    CodedOutputByteBufferNano.computeInt64Size(4, buttonTouched);
        }
        return size;
    }

    @Override
    public DataDirectButtonMask mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 8, 16, 24 and 32 are fields 1 to 4 as varints; tag 0 marks the end of the
            // input.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Skipped fields are discarded; a false result from an end-group tag stops
                    // parsing early.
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
                    // A repeated field 3 overwrites the mask rather than OR-ing it into the
                    // earlier value.
                    buttonPressed = input.readInt64();
                    break;
                }
                case 32: {
                    buttonTouched = input.readInt64();
                    break;
                }
            }
        }
    }

    public static DataDirectButtonMask parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Malformed bytes raise InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new DataDirectButtonMask(), data);
    }

    public static DataDirectButtonMask parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new DataDirectButtonMask().mergeFrom(input);
    }
}
