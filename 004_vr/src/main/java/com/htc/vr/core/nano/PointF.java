/*
 * A point of two floats: an analog axis value, an eye center, a blur radius or a camera
 * intrinsic pair.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class PointF extends MessageNano {

    /**
     * Shared zero-length array, used as the starting value for repeated PointF fields elsewhere in
     * this package.
     */
    private static volatile PointF[] _emptyArray;

    public static PointF[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            // Double-checked under the library lock so racing first calls still create a single
            // array.
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new PointF[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional float x = 1;
    public float x;

    // optional float y = 2;
    public float y;

    public PointF() {
        super();
        // clear() sets both coordinates to 0, so a new point serializes to 0 bytes.
        clear();
    }

    public PointF clear() {
        x = 0F;
        y = 0F;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Bit patterns are compared instead of values, so -0.0, whose bits differ from 0.0, is
        // still written, as is NaN; only positive zero is left out.
        if (java.lang.Float.floatToIntBits(this.x)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(1, this.x);
        }
        if (java.lang.Float.floatToIntBits(this.y)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(2, this.y);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (java.lang.Float.floatToIntBits(this.x)
                != java.lang.Float.floatToIntBits(0F)) {
            // A float field always costs 5 bytes, 1 tag plus 4 for the fixed32 value, so a point
            // with both coordinates nonzero is 10 bytes.
            size += CodedOutputByteBufferNano
                    .computeFloatSize(1, this.x);
        }
        if (java.lang.Float.floatToIntBits(this.y)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(2, this.y);
        }
        return size;
    }

    @Override
    public PointF mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // 13 and 21 are fields 1 and 2 with the fixed32 wire type (1 << 3 | 5, 2 << 3 | 5); 0
            // means end of input.
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown fields are skipped; a false return marks an end-group tag and ends
                    // this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 13: {
                    // A repeated tag overwrites the coordinate, so the last value read wins.
                    this.x = input.readFloat();
                    break;
                }
                case 21: {
                    this.y = input.readFloat();
                    break;
                }
            }
        }
    }

    public static PointF parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Builds a fresh point from a complete byte array; malformed input raises
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new PointF(), data);
    }

    public static PointF parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new PointF().mergeFrom(input);
    }
}
