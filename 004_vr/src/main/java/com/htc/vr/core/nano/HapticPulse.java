/*
 * One haptic request: intensity, duration in milliseconds, pulse count and the axis.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class HapticPulse extends MessageNano {

    /**
     * Shared zero-length array, created once under the library's lazy-init lock and reused by
     * every caller.
     */
    private static volatile HapticPulse[] _emptyArray;

    public static HapticPulse[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            // The null test is repeated inside the lock so two threads racing past the first test
            // still create only one array.
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new HapticPulse[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional int32 intensity = 1;
    public int intensity;

    // optional int32 duration_ms = 2;
    public int durationMS;

    // optional int32 frequency = 3;
    public int frequency;

    // optional int32 axis_id = 4;
    public int axisId;

    public HapticPulse() {
        super();
        // clear() sets all four fields to 0, so a new pulse serializes to 0 bytes until a field is
        // set.
        clear();
    }

    public HapticPulse clear() {
        intensity = 0;
        durationMS = 0;
        frequency = 0;
        axisId = 0;
        // Resetting the cache forces the next size request to recompute rather than reuse an old
        // value.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Each field is written only when nonzero, in field-number order 1 to 4; a pulse with
        // intensity 5 and durationMS 100 and the rest 0 writes just two fields.
        if (this.intensity != 0) {
            output.writeInt32(1, this.intensity);
        }
        if (this.durationMS != 0) {
            output.writeInt32(2, this.durationMS);
        }
        if (this.frequency != 0) {
            output.writeInt32(3, this.frequency);
        }
        if (this.axisId != 0) {
            output.writeInt32(4, this.axisId);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.intensity != 0) {
            // computeInt32Size counts one tag byte plus the value's varint: 5 or 100 gives 2
            // bytes, 300 gives 3, and a negative value is sign-extended to 10 varint bytes, giving
            // 11.
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.intensity);
        }
        if (this.durationMS != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.durationMS);
        }
        if (this.frequency != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.frequency);
        }
        if (this.axisId != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(4, this.axisId);
        }
        // Must match what writeTo emits field by field, so any field added there needs the same
        // nonzero condition here.
        return size;
    }

    @Override
    public HapticPulse mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // A tag is the field number shifted left three bits ORed with the wire type: 8, 16, 24
            // and 32 are fields 1 to 4 as varints.
            switch (tag) {
                case 0:
                    return this;
                // Unknown fields are skipped; a false return from parseUnknownField signals an
                // end-group tag and stops parsing.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    // A later occurrence of the same tag overwrites the earlier value.
                    this.intensity = input.readInt32();
                    break;
                }
                case 16: {
                    this.durationMS = input.readInt32();
                    break;
                }
                case 24: {
                    this.frequency = input.readInt32();
                    break;
                }
                case 32: {
                    this.axisId = input.readInt32();
                    break;
                }
            }
        }
    }

    public static HapticPulse parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Builds a fresh pulse from a complete byte array; malformed input raises
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new HapticPulse(), data);
    }

    public static HapticPulse parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Reads from the current position until end of input or an end-group tag.
        return new HapticPulse().mergeFrom(input);
    }
}
