/*
 * One unsigned 64-bit value, such as the logger flag mask.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Carries one unsigned 64-bit value as field 1. The value 0 is not written and reads back as 0.
 * Parsing keeps the last value seen.
 */
public final class Uint64Data extends MessageNano {

    private static volatile Uint64Data[] _emptyArray;

    /**
     * Double-checked lazy creation of the one shared zero-length array, under the library's
     * lazy-init lock.
     */
    public static Uint64Data[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new Uint64Data[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional uint64 value = 1;
    public long value;

    public Uint64Data() {
        super();
        clear();
    }

    /**
     * Resets value to 0, which means not sent, and clears the cached size with -1.
     */
    public Uint64Data clear() {
        value = 0L;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Skips 0, since a reader gets 0 anyway. For example, value = 1 costs 2 bytes: tag byte 8,
        // then 0x01. A negative long, meaning an unsigned value of 2^63 or more, takes a ten-byte
        // varint.
        if (this.value != 0L) {
            output.writeUInt64(1, this.value);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Mirrors writeTo's zero check so the size matches the bytes written. An enclosing length
        // prefix depends on this.
        if (this.value != 0L) {
            size += CodedOutputByteBufferNano
                    .computeUInt64Size(1, this.value);
        }
        return size;
    }

    @Override
    public Uint64Data mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 8: {
                    // Tag 8 is field 1 as a varint. The long keeps the raw 64 bits, so an unsigned
                    // value of 2^63 or more reads back as negative.
                    this.value = input.readUInt64();
                    break;
                }
            }
        }
    }

    public static Uint64Data parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Parses a whole byte array into a new message. Malformed input throws
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new Uint64Data(), data);
    }

    public static Uint64Data parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new Uint64Data().mergeFrom(input);
    }
}
