/*
 * Stores four double components named w, x, y and z and serialises them as protocol buffer fields
 * 1 to 4 in fixed 64-bit encoding. Components equal to positive zero are left out of the output,
 * and mergeFrom leaves absent components at whatever value they already held.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class Quaternion extends MessageNano {
    private static volatile Quaternion[] _emptyArray;
    public double w;
    public double x;
    public double y;
    public double z;

    public static Quaternion[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new Quaternion[0];
                }
            }
        }
        return _emptyArray;
    }

    public Quaternion() {
        clear();
    }

    public Quaternion clear() {
        // All components start at positive zero, which writeTo treats as the default and skips.
        this.w = 0.0d;
        this.x = 0.0d;
        this.y = 0.0d;
        this.z = 0.0d;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Comparing raw bits instead of using != 0.0 means -0.0 (sign bit set) is still written,
        // as is NaN; only positive zero is skipped. For example, w = -0.0 emits field 1.
        if (Double.doubleToLongBits(this.w) != Double.doubleToLongBits(0.0d)) {
            output.writeDouble(1, this.w);
        }
        if (Double.doubleToLongBits(this.x) != Double.doubleToLongBits(0.0d)) {
            output.writeDouble(2, this.x);
        }
        if (Double.doubleToLongBits(this.y) != Double.doubleToLongBits(0.0d)) {
            output.writeDouble(3, this.y);
        }
        if (Double.doubleToLongBits(this.z) != Double.doubleToLongBits(0.0d)) {
            output.writeDouble(4, this.z);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (Double.doubleToLongBits(this.w) != Double.doubleToLongBits(0.0d)) {
            // Each present component costs 9 bytes, a one-byte tag plus 8 data bytes, so a
            // quaternion with all four components set sizes at 36 bytes.
            size += CodedOutputByteBufferNano.computeDoubleSize(1, this.w);
        }
        if (Double.doubleToLongBits(this.x) != Double.doubleToLongBits(0.0d)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(2, this.x);
        }
        if (Double.doubleToLongBits(this.y) != Double.doubleToLongBits(0.0d)) {
            size += CodedOutputByteBufferNano.computeDoubleSize(3, this.y);
        }
        if (Double.doubleToLongBits(this.z) != Double.doubleToLongBits(0.0d)) {
            return size + CodedOutputByteBufferNano.computeDoubleSize(4, this.z);
        }
        return size;
    }

    @Override
    public Quaternion mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tags 9, 17, 25 and 33 are fields 1 to 4 with wire type 1 (64-bit), e.g. 9 = 1*8+1; a
            // repeated field simply overwrites the earlier value.
            switch (tag) {
                case 0:
                    return this;
                case 9:
                    this.w = input.readDouble();
                    break;
                case 17:
                    this.x = input.readDouble();
                    break;
                case 25:
                    this.y = input.readDouble();
                    break;
                case 33:
                    this.z = input.readDouble();
                    break;
                default:
                    // Unknown fields are skipped; an end-group tag makes parseUnknownField return
                    // false, ending the read.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    /**
     * Throws InvalidProtocolBufferNanoException on malformed or truncated input.
     */
    public static Quaternion parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Quaternion(), data);
    }

    public static Quaternion parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new Quaternion().mergeFrom(input);
    }
}
