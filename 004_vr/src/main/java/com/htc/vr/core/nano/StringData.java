/*
 * Wraps a single string as field 1 of a protobuf nano message. An empty string is treated as unset
 * and produces no bytes, so an empty encoding parses back to an instance with an empty value.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class StringData extends
        MessageNano {

    private static volatile StringData[] _emptyArray;
    public static StringData[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new StringData[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * Must not be null, or the equals calls in writeTo and computeSerializedSize throw. clear()
     * resets it to the empty string.
     */
    public String value;

    public StringData() {
        clear();
    }

    public StringData clear() {
        value = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (!this.value.equals("")) {
            output.writeString(1, this.value);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.value.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.value);
        }
        return size;
    }

    @Override
    public StringData mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Unknown fields are skipped and the loop resumes; an end-group tag stops parsing.
                default: {
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
                // 10 is 1 << 3 | 2, the length-delimited string field 1. A later occurrence
                // replaces an earlier one.
                case 10: {
                    this.value = input.readString();
                    break;
                }
            }
        }
    }

    public static StringData parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Example: an empty byte array yields an instance whose value is the empty string, since
        // the first readTag returns 0.
        return MessageNano.mergeFrom(new StringData(), data);
    }

    public static StringData parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new StringData().mergeFrom(input);
    }
}
