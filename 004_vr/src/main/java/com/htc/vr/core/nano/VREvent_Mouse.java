/*
 * Encodes a pointer event of two floats and one unsigned integer as a protobuf nano message.
 * writeTo() and computeSerializedSize() apply the same skip-if-default tests in the same field
 * order, so the computed size always matches the bytes written. mergeFrom() accepts fields in any
 * order, lets later values win and skips tags it does not know.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VREvent_Mouse extends MessageNano
{
    private static volatile VREvent_Mouse[] _emptyArray = null;
    /**
     * Lazily creates a single shared zero-length array; the synchronized second check keeps it to
     * one instance even when threads race.
     */
    public static VREvent_Mouse[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new VREvent_Mouse[0];
                }
            }
        }
        return _emptyArray;
    }

    public VREvent_Mouse() {
        clear();
    }

    public VREvent_Mouse clear() {
        x = 0;
        y = 0;
        button = 0;
        // Resetting the cached size forces the next size query to recompute instead of reusing a
        // value from before the reset.
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // A float field is sent only when its bits differ from +0.0f, so -0.0f still goes out;
        // each costs 5 bytes with its tag.
        if (Float.floatToIntBits(x) != Float.floatToIntBits(0F)) {
            output.writeFloat(1, this.x);
        }
        if (Float.floatToIntBits(y) != Float.floatToIntBits(0F)) {
            output.writeFloat(2, this.y);
        }
        // button is an unsigned varint: 1 takes 2 bytes with its tag, and a negative int is read
        // as a large unsigned value taking 5 varint bytes. For x = 0.5, y = 0 and button = 1 the
        // message is 7 bytes.
        if (this.button != 0) {
            output.writeUInt32(3, this.button);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (Float.floatToIntBits(x) != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(1, this.x);
        }
        if (Float.floatToIntBits(y) != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(2, this.y);
        }
        if (this.button != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(3, this.button);
        }
        return size;
    }

    @Override
    public VREvent_Mouse mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                {
                    return this;
                }

                // Tags 13 and 21 are fields 1 and 2 with wire type 5 (fixed 32-bit); tag 24 below
                // is field 3 with wire type 0 (varint).
                case 13: {
                    x = input.readFloat();
                    break;
                }

                case 21: {
                    y = input.readFloat();
                    break;
                }

                case 24: {
                    button = input.readUInt32();
                    break;
                }

                default:
                {
                    // Unrecognised fields are skipped and not kept; an end-group tag makes
                    // parseUnknownField return false and ends parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static VREvent_Mouse parseFrom(byte[] input)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VREvent_Mouse(), input);
    }

    public static VREvent_Mouse parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new VREvent_Mouse().mergeFrom(input);
    }

    public        float    x                     ;    // = 1;
    public        float    y                     ;    // = 2;
    public        int      button                ;    // = 3;

}
