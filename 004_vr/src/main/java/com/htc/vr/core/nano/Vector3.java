/*
 * Stores a three-component vector of doubles as a protobuf nano message. Each component is written
 * as a fixed 64-bit field only when its bits differ from +0.0, and computeSerializedSize() applies
 * the same tests so the size matches writeTo(). mergeFrom() reads components by tag in any order,
 * lets later values overwrite earlier ones and skips unknown fields.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class Vector3 extends MessageNano
{
    private static volatile Vector3[] _emptyArray = null;
    /**
     * Returns one shared zero-length array, created on first use with a double-checked lock over
     * the volatile field.
     */
    public static Vector3[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new Vector3[0];
                }
            }
        }
        return _emptyArray;
    }

    public Vector3() {
        clear();
    }

    public Vector3 clear() {
        x = 0;
        y = 0;
        z = 0;
        // Invalidates the cached size so it is recomputed from the zeroed components.
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Doubles are compared by raw long bits, so -0.0 and NaN are written but +0.0 is not; each
        // written component is 9 bytes, a tag byte plus 8 fixed bytes, so all three set gives 27.
        if (Double.doubleToLongBits(x) != Double.doubleToLongBits(0)) {
            output.writeDouble(1, this.x);
        }
        if (Double.doubleToLongBits(y) != Double.doubleToLongBits(0)) {
            output.writeDouble(2, this.y);
        }
        if (Double.doubleToLongBits(z) != Double.doubleToLongBits(0)) {
            output.writeDouble(3, this.z);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (Double.doubleToLongBits(x) != Double.doubleToLongBits(0)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(1, this.x);
        }
        if (Double.doubleToLongBits(y) != Double.doubleToLongBits(0)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(2, this.y);
        }
        if (Double.doubleToLongBits(z) != Double.doubleToLongBits(0)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(3, this.z);
        }
        return size;
    }

    @Override
    public Vector3 mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                {
                    return this;
                }

                // Tags 9, 17 and 25 are fields 1 to 3 with wire type 1 (fixed 64-bit); for example
                // 2 << 3 | 1 = 17.
                case 9: {
                    x = input.readDouble();
                    break;
                }

                case 17: {
                    y = input.readDouble();
                    break;
                }

                case 25: {
                    z = input.readDouble();
                    break;
                }

                default:
                {
                    // Unrecognised fields are skipped without being stored; an end-group tag makes
                    // parseUnknownField return false and ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static Vector3 parseFrom(byte[] input)
            throws InvalidProtocolBufferNanoException {
        // Parses a complete byte array, throwing InvalidProtocolBufferNanoException for malformed
        // data or input ending on an end-group tag.
        return MessageNano.mergeFrom(new Vector3(), input);
    }

    public static Vector3 parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Reads from the stream's current position until end of input or an end-group tag, without
        // checking which one stopped it.
        return new Vector3().mergeFrom(input);
    }

    public        double   x                     ;    // = 1;
    public        double   y                     ;    // = 2;
    public        double   z                     ;    // = 3;

}
