/*
 * A hand-motion sample of a controller, stamped in nanoseconds.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class HandMotion extends MessageNano {

    /**
     * Shared zero-length array, built once on first request; volatile so a thread that sees it
     * non-null also sees the finished array.
     */
    private static volatile HandMotion[] _emptyArray;

    public static HandMotion[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            // The second null test inside the lock stops two threads that both passed the first
            // test from each making an array.
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new HandMotion[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional int64 timestamp = 1;
    public long timestamp;

    public HandMotion() {
        super();
        // Starting from clear() gives each new instance a timestamp of 0 and no cached size.
        clear();
    }

    public HandMotion clear() {
        timestamp = 0L;
        // -1 marks the serialized size as not yet computed, so the next size request recomputes it
        // instead of reusing a stale value.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // A zero timestamp is not written at all, so a cleared sample serializes to 0 bytes.
        if (this.timestamp != 0L) {
            output.writeInt64(1, this.timestamp);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.timestamp != 0L) {
            // One tag byte plus the varint value; a negative timestamp takes 10 varint bytes, so
            // -1 costs 11 bytes in all.
            size += CodedOutputByteBufferNano
                    .computeInt64Size(1, this.timestamp);
        }
        return size;
    }

    @Override
    public HandMotion mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at end of input, which ends the message.
                case 0:
                    return this;
                default: {
                    // Unrecognized fields are skipped; a false result means an end-group tag,
                    // which also ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 8 is field 1 with the varint wire type (1 << 3 | 0); if the tag occurs
                // twice, the last value read wins.
                case 8: {
                    this.timestamp = input.readInt64();
                    break;
                }
            }
        }
    }

    public static HandMotion parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Parses the whole array into a fresh instance; malformed bytes raise
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new HandMotion(), data);
    }

    public static HandMotion parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new HandMotion().mergeFrom(input);
    }
}
