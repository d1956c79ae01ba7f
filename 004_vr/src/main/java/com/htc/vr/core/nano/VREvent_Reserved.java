/*
 * Carries two unsigned 64-bit values, reserved0 and reserved1, in a protobuf nano message. Each is
 * written as a varint only when non-zero and read back from tags 8 and 16; unknown fields are
 * skipped on read. Size computation and writing test the same conditions in the same order.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VREvent_Reserved extends MessageNano
{
    private static volatile VREvent_Reserved[] _emptyArray = null;
    /**
     * Returns a lazily built, shared zero-length array; the double null check under the lock keeps
     * it a single instance.
     */
    public static VREvent_Reserved[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new VREvent_Reserved[0];
                }
            }
        }
        return _emptyArray;
    }

    public VREvent_Reserved() {
        clear();
    }

    public VREvent_Reserved clear() {
        reserved0 = 0;
        reserved1 = 0;
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Both values are unsigned on the wire but held in a signed long, so anything at or above
        // 2^63 is stored negative; the != 0 test still sends it, as a 10-byte varint.
        if (this.reserved0 != 0) {
            output.writeUInt64(1, this.reserved0);
        }
        if (this.reserved1 != 0) {
            output.writeUInt64(2, this.reserved1);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.reserved0 != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(1, this.reserved0);
        }
        if (this.reserved1 != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(2, this.reserved1);
        }
        return size;
    }

    @Override
    public VREvent_Reserved mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                {
                    return this;
                }

                // Tags 8 and 16 are fields 1 and 2 with wire type 0 (varint).
                case 8: {
                    reserved0 = input.readUInt64();
                    break;
                }

                case 16: {
                    reserved1 = input.readUInt64();
                    break;
                }

                default:
                {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static VREvent_Reserved parseFrom(byte[] input)
            throws InvalidProtocolBufferNanoException {
        // Parses a complete byte array and throws InvalidProtocolBufferNanoException on malformed
        // data or on input that ends with an end-group tag.
        return MessageNano.mergeFrom(new VREvent_Reserved(), input);
    }

    public static VREvent_Reserved parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new VREvent_Reserved().mergeFrom(input);
    }

    /**
     * Holds the raw 64 bits of the unsigned wire value; signed comparisons misorder values at or
     * above 2^63.
     */
    public        long     reserved0             ;    // = 1;
    public        long     reserved1             ;    // = 2;

}
