/*
 * The type and work area of an external tracker.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Carries two scalar fields, tracker type and work area, as varints. A field equal to zero is not
 * written, and it reads back as zero because clear sets that default. Parsing overwrites a field
 * each time its tag appears, so the last value wins.
 */
public final class TrackerConfigure extends MessageNano {

    private static volatile TrackerConfigure[] _emptyArray;

    /**
     * Double-checked lazy creation under the library's shared lock. Every caller gets the same
     * zero-length array, which is never changed because it has no elements.
     */
    public static TrackerConfigure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new TrackerConfigure[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional int32 tracker_type = 1;
    public int trackerType;

    // optional uint64 work_area = 2;
    public long workArea;

    public TrackerConfigure() {
        super();
        clear();
    }

    /**
     * Restores both fields to 0, which means not sent. Sets cachedSize to -1 so a size cached
     * before the reset is not reused.
     */
    public TrackerConfigure clear() {
        trackerType = 0;
        workArea = 0L;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Zero is skipped because a reader gets 0 for a missing field anyway. A negative
        // trackerType is written as a ten-byte varint, because int32 is sign-extended to 64 bits
        // on the wire.
        if (this.trackerType != 0) {
            output.writeInt32(1, this.trackerType);
        }
        if (this.workArea != 0L) {
            output.writeUInt64(2, this.workArea);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Must test the same zero checks as writeTo, or an enclosing length prefix would be wrong.
        // For example, workArea = 300 costs 3 bytes: tag byte 16, then the varint bytes 0xAC 0x02.
        if (this.trackerType != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.trackerType);
        }
        if (this.workArea != 0L) {
            size += CodedOutputByteBufferNano
                    .computeUInt64Size(2, this.workArea);
        }
        return size;
    }

    @Override
    public TrackerConfigure mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 8 is field 1 as a varint, and tag 16 is field 2 as a varint.
                case 8: {
                    this.trackerType = input.readInt32();
                    break;
                }
                case 16: {
                    // workArea is unsigned on the wire but is held in a signed long. Values at or
                    // above 2^63 read back as negative numbers with the same bits.
                    this.workArea = input.readUInt64();
                    break;
                }
            }
        }
    }

    public static TrackerConfigure parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new TrackerConfigure(), data);
    }

    public static TrackerConfigure parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new TrackerConfigure().mergeFrom(input);
    }
}
