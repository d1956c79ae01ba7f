/*
 * The debug-flag argument of an event. No field of it is read or set on this side.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Declares no fields. mergeFrom skips every field it meets without storing it, and writeTo adds
 * nothing beyond the base class, so its content does not survive a parse and write.
 */
public final class VRDebugFlag extends MessageNano {

    private static volatile VRDebugFlag[] _emptyArray;

    /**
     * Makes the shared zero-length array on first use, using double-checked locking on the
     * library's lazy-init lock.
     */
    public static VRDebugFlag[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new VRDebugFlag[0];
                }
            }
        }
        return _emptyArray;
    }

    public VRDebugFlag() {
        super();
        clear();
    }

    /**
     * Only resets cachedSize to -1, because there are no fields to clear.
     */
    public VRDebugFlag clear() {
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        super.writeTo(output);
    }

    /**
     * Returns the base class's size alone, which matches what writeTo writes.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        return size;
    }

    @Override
    public VRDebugFlag mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Tag 0 means the end of input or of a nested limit. Every other tag goes to default.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Returns at an end-group tag. Any other field is skipped and dropped.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static VRDebugFlag parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Parses a byte array into a new message. Malformed bytes throw
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new VRDebugFlag(), data);
    }

    public static VRDebugFlag parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new VRDebugFlag().mergeFrom(input);
    }
}
