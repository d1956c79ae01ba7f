/*
 * An event argument of the battery, charge, temperature and arena-visibility events.
 * No field of it is read or set on this side.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Has no fields of its own. Parsing skips and discards every field it meets, and serializing
 * writes only what the base class writes, so any bytes read in are lost on a round trip.
 */
public final class Uint32Data extends MessageNano {

    private static volatile Uint32Data[] _emptyArray;

    /**
     * Creates the shared zero-length array once, using double-checked locking on the library's
     * lazy-init lock.
     */
    public static Uint32Data[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new Uint32Data[0];
                }
            }
        }
        return _emptyArray;
    }

    public Uint32Data() {
        super();
        clear();
    }

    /**
     * With no fields to reset, clearing only sets cachedSize to -1 so the size is computed again.
     */
    public Uint32Data clear() {
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        super.writeTo(output);
    }

    /**
     * Returns only the base class's size, matching writeTo, which writes nothing of its own.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        return size;
    }

    @Override
    public Uint32Data mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Reads until tag 0 marks the end of input or of the enclosing limit. Every other tag
        // falls to default, because no field number is known here.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // A false result means an end-group tag, which ends the message. Otherwise the
                    // field is skipped and not stored.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Parses a byte array into a new message. Malformed input still throws
     * InvalidProtocolBufferNanoException, even though every field is discarded.
     */
    public static Uint32Data parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Uint32Data(), data);
    }

    public static Uint32Data parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new Uint32Data().mergeFrom(input);
    }
}
