/*
 * Holds four booleans and one int as protobuf nano fields 1 to 5, all encoded as varints. clear()
 * zeroes them and is run by the constructor. writeTo writes only true flags and a non-zero int,
 * and computeSerializedSize mirrors those tests so the two agree. mergeFrom reads tags until the
 * input ends, keeping any field that does not appear.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class TrackedConfigure extends
        MessageNano {

    private static volatile TrackedConfigure[] _emptyArray;
    public static TrackedConfigure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new TrackedConfigure[0];
                }
            }
        }
        return _emptyArray;
    }


    /**
     * Field 1, written only when true.
     */
    public boolean containsRecenter;

    public boolean contains6Dof;

    /**
     * Field 3. mergeFrom accepts any int32 here without range checks, and a negative value is
     * encoded as a 10-byte varint.
     */
    public int trackingModelType;

    public boolean supportedPositionPrediction;

    public boolean supportedRotationPrediction;

    public TrackedConfigure() {
        clear();
    }

    public TrackedConfigure clear() {
        containsRecenter = false;
        contains6Dof = false;
        trackingModelType = 0;
        supportedPositionPrediction = false;
        supportedRotationPrediction = false;
        // Forces the cached size to be recomputed after the reset.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Fields are written in field-number order, skipping defaults.
        if (this.containsRecenter != false) {
            output.writeBool(1, this.containsRecenter);
        }
        if (this.contains6Dof != false) {
            output.writeBool(2, this.contains6Dof);
        }
        if (this.trackingModelType != 0) {
            output.writeInt32(3, this.trackingModelType);
        }
        if (this.supportedPositionPrediction != false) {
            output.writeBool(4, this.supportedPositionPrediction);
        }
        if (this.supportedRotationPrediction != false) {
            output.writeBool(5, this.supportedRotationPrediction);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Example: all four flags true and trackingModelType 3 give five fields of 1 tag byte plus
        // 1 value byte each, so 10 bytes.
        int size = super.computeSerializedSize();
        if (this.containsRecenter != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.containsRecenter);
        }
        if (this.contains6Dof != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(2, this.contains6Dof);
        }
        if (this.trackingModelType != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.trackingModelType);
        }
        if (this.supportedPositionPrediction != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(4, this.supportedPositionPrediction);
        }
        if (this.supportedRotationPrediction != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(5, this.supportedRotationPrediction);
        }
        return size;
    }

    @Override
    public TrackedConfigure mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 8, 16, 24, 32 and 40 are fields 1 to 5 with wire type 0 (varint).
                case 8: {
                    this.containsRecenter = input.readBool();
                    break;
                }
                case 16: {
                    this.contains6Dof = input.readBool();
                    break;
                }
                case 24: {
                    this.trackingModelType = input.readInt32();
                    break;
                }
                case 32: {
                    this.supportedPositionPrediction = input.readBool();
                    break;
                }
                case 40: {
                    this.supportedRotationPrediction = input.readBool();
                    break;
                }
                default: {
                    // Unknown tags are skipped; an end-group tag ends parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static TrackedConfigure parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Parses a complete byte array into a new instance, raising
        // InvalidProtocolBufferNanoException on malformed input.
        return MessageNano.mergeFrom(new TrackedConfigure(), data);
    }

    public static TrackedConfigure parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new TrackedConfigure().mergeFrom(input);
    }
}
