/*
 * Wraps one unsigned 32-bit value, trmode, in a protobuf nano message. It is written as a varint
 * under field 1 only when non-zero and read back from tag 8, with other fields skipped.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VREvent_TrackingMode extends MessageNano
{
    private static volatile VREvent_TrackingMode[] _emptyArray = null;
    /**
     * Creates the shared zero-length array once, under the library's init lock, and returns the
     * same instance afterwards.
     */
    public static VREvent_TrackingMode[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new VREvent_TrackingMode[0];
                }
            }
        }
        return _emptyArray;
    }

    public VREvent_TrackingMode() {
        clear();
    }

    public VREvent_TrackingMode clear() {
        trmode = 0;
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Written as an unsigned varint: values 1 to 127 take 2 bytes with the tag, and a negative
        // int is encoded as its unsigned 32-bit value in 5 bytes.
        if (this.trmode != 0) {
            output.writeUInt32(1, this.trmode);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.trmode != 0) {
            size += CodedOutputByteBufferNano.computeUInt32Size(1, this.trmode);
        }
        return size;
    }

    @Override
    public VREvent_TrackingMode mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                {
                    return this;
                }

                // Tag 8 is field 1 with wire type 0 (varint).
                case 8: {
                    trmode = input.readUInt32();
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

    public static VREvent_TrackingMode parseFrom(byte[] input)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VREvent_TrackingMode(), input);
    }

    /**
     * Reads until the end of input or an end-group tag and, unlike the byte-array overload, does
     * not check which of the two stopped it.
     */
    public static VREvent_TrackingMode parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new VREvent_TrackingMode().mergeFrom(input);
    }

    public        int      trmode                ;    // = 1;

}
