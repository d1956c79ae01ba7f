/*
 * Holds two float fields, ipdMeters and gapBetweenPanels, as a protobuf nano message and converts
 * them to and from the wire format. clear() resets both to zero, writeTo() and
 * computeSerializedSize() skip any field whose bits equal +0.0f so the size matches the written
 * bytes, and mergeFrom() reads tags in a loop until the input ends.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VREvent_Ipd extends MessageNano
{
    private static volatile VREvent_Ipd[] _emptyArray = null;
    /**
     * Returns one shared zero-length array, created lazily under the library's init lock; the
     * volatile field and the second null check stop two threads from publishing different arrays.
     */
    public static VREvent_Ipd[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new VREvent_Ipd[0];
                }
            }
        }
        return _emptyArray;
    }

    public VREvent_Ipd() {
        clear();
    }

    public VREvent_Ipd clear() {
        ipdMeters = 0;
        gapBetweenPanels = 0;
        // Marks the cached serialized size as unknown, so the next size request recomputes it from
        // the reset fields.
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Comparing raw bits means -0.0f and NaN are written while +0.0f is omitted; each written
        // field costs 5 bytes, one tag byte plus four fixed bytes, so both set gives 10.
        if (Float.floatToIntBits(ipdMeters) != Float.floatToIntBits(0F)) {
            output.writeFloat(1, this.ipdMeters);
        }
        if (Float.floatToIntBits(gapBetweenPanels) != Float.floatToIntBits(0F)) {
            output.writeFloat(2, this.gapBetweenPanels);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (Float.floatToIntBits(ipdMeters) != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(1, this.ipdMeters);
        }
        if (Float.floatToIntBits(gapBetweenPanels) != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano.computeFloatSize(2, this.gapBetweenPanels);
        }
        return size;
    }

    @Override
    public VREvent_Ipd mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                {
                    return this;
                }

                // Tag 13 is field 1 with wire type 5 (fixed 32-bit), since 1 << 3 | 5 = 13, and
                // tag 21 below is field 2; a repeated occurrence overwrites the earlier value.
                case 13: {
                    ipdMeters = input.readFloat();
                    break;
                }

                case 21: {
                    gapBetweenPanels = input.readFloat();
                    break;
                }

                default:
                {
                    // Unknown tags are skipped and their data dropped; parseUnknownField returns
                    // false on an end-group tag, which ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static VREvent_Ipd parseFrom(byte[] input)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VREvent_Ipd(), input);
    }

    public static VREvent_Ipd parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new VREvent_Ipd().mergeFrom(input);
    }

    public        float    ipdMeters             ;    // = 1;
    public        float    gapBetweenPanels      ;    // = 2;

}
