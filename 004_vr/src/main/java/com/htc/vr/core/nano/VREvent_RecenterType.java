/*
 * Wraps a single signed integer, recenterType, as a protobuf nano message. The value is written
 * only when non-zero and read back from tag 8, and any other field in the input is skipped.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VREvent_RecenterType extends MessageNano
{
    private static volatile VREvent_RecenterType[] _emptyArray = null;
    /**
     * Shares one zero-length array across callers, built on first use under the library's init
     * lock.
     */
    public static VREvent_RecenterType[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new VREvent_RecenterType[0];
                }
            }
        }
        return _emptyArray;
    }

    public VREvent_RecenterType() {
        clear();
    }

    public VREvent_RecenterType clear() {
        recenterType = 0;
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Zero, the default, is omitted; a negative value is sign-extended to ten varint bytes, so
        // -1 costs 11 bytes with its tag while 1 costs 2.
        if (this.recenterType != 0) {
            output.writeInt32(1, this.recenterType);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.recenterType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.recenterType);
        }
        return size;
    }

    @Override
    public VREvent_RecenterType mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                {
                    return this;
                }

                // Tag 8 is field 1 with wire type 0 (varint), as 1 << 3 | 0 = 8.
                case 8: {
                    recenterType = input.readInt32();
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

    public static VREvent_RecenterType parseFrom(byte[] input)
            throws InvalidProtocolBufferNanoException {
        // Parses a whole buffer; MessageNano.mergeFrom throws InvalidProtocolBufferNanoException
        // if the bytes are malformed or parsing stops on an end-group tag instead of the end of
        // input.
        return MessageNano.mergeFrom(new VREvent_RecenterType(), input);
    }

    public static VREvent_RecenterType parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new VREvent_RecenterType().mergeFrom(input);
    }

    public        int      recenterType          ;    // = 1;

}
