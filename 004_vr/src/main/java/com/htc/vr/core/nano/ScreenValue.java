/*
 * Holds two ints (width, height) and four floats as a protobuf nano message. The ints are varint
 * fields 1 and 2, and the floats are fixed32 fields 3 to 6. writeTo and computeSerializedSize skip
 * the same zero values so their results agree. mergeFrom fills fields from input without clearing
 * the others first.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class ScreenValue extends
        MessageNano {

    /**
     * Lazily created shared empty array, published through the volatile field with double-checked
     * locking on the library's lock.
     */
    private static volatile ScreenValue[] _emptyArray;
    public static ScreenValue[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ScreenValue[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Field 1. As with every field here, 0 is the default and is never written.
     */
    public int width;

    public int height;

    /**
     * Carried through unchanged as a 32-bit float; nothing here converts or checks its units.
     */
    public float physicalWidth;

    public float physicalHeight;

    public float refreshRate;

    public float vsyncTimeOffset;

    public ScreenValue() {
        clear();
    }

    public ScreenValue clear() {
        width = 0;
        height = 0;
        physicalWidth = 0F;
        physicalHeight = 0F;
        refreshRate = 0F;
        vsyncTimeOffset = 0F;
        // Resets the cached size so a later size request recomputes it instead of using a stale
        // value.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.width != 0) {
            output.writeInt32(1, this.width);
        }
        if (this.height != 0) {
            output.writeInt32(2, this.height);
        }
        // Bit comparison means -0.0f and NaN are written, while +0.0f is omitted and reads back as
        // +0.0f.
        if (Float.floatToIntBits(this.physicalWidth)
                != Float.floatToIntBits(0F)) {
            output.writeFloat(3, this.physicalWidth);
        }
        if (Float.floatToIntBits(this.physicalHeight)
                != Float.floatToIntBits(0F)) {
            output.writeFloat(4, this.physicalHeight);
        }
        if (Float.floatToIntBits(this.refreshRate)
                != Float.floatToIntBits(0F)) {
            output.writeFloat(5, this.refreshRate);
        }
        if (Float.floatToIntBits(this.vsyncTimeOffset)
                != Float.floatToIntBits(0F)) {
            output.writeFloat(6, this.vsyncTimeOffset);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must test the same conditions as writeTo. Example: width 1080 alone gives 1 tag byte
        // plus a 2-byte varint, so 3 bytes.
        int size = super.computeSerializedSize();
        if (this.width != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.width);
        }
        if (this.height != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.height);
        }
        if (Float.floatToIntBits(this.physicalWidth)
                != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(3, this.physicalWidth);
        }
        if (Float.floatToIntBits(this.physicalHeight)
                != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(4, this.physicalHeight);
        }
        if (Float.floatToIntBits(this.refreshRate)
                != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(5, this.refreshRate);
        }
        if (Float.floatToIntBits(this.vsyncTimeOffset)
                != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(6, this.vsyncTimeOffset);
        }
        return size;
    }

    @Override
    public ScreenValue mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    this.width = input.readInt32();
                    break;
                }
                case 16: {
                    this.height = input.readInt32();
                    break;
                }
                // 29 is 3 << 3 | 5, field 3 as fixed 32-bit; 37, 45 and 53 follow for fields 4 to
                // 6.
                case 29: {
                    this.physicalWidth = input.readFloat();
                    break;
                }
                case 37: {
                    this.physicalHeight = input.readFloat();
                    break;
                }
                case 45: {
                    this.refreshRate = input.readFloat();
                    break;
                }
                case 53: {
                    this.vsyncTimeOffset = input.readFloat();
                    break;
                }
                // Skips fields it does not know, and stops on an end-group tag.
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static ScreenValue parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Wraps the whole array; malformed bytes raise InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new ScreenValue(), data);
    }

    public static ScreenValue parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new ScreenValue().mergeFrom(input);
    }
}
