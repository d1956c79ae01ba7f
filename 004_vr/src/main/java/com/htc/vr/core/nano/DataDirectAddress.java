/*
 * Names the package whose direct-data channel a device uses.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * A single string field. An empty packageName is not written, so a default message serializes to
 * zero bytes and parses back with packageName equal to "".
 */
public final class DataDirectAddress extends MessageNano {

    private static volatile DataDirectAddress[] _emptyArray;

    /**
     * Builds the shared zero-length array once, using double-checked locking on the volatile
     * field.
     */
    public static DataDirectAddress[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new DataDirectAddress[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional string package_name = 1;
    public String packageName;

    public DataDirectAddress() {
        super();
        clear();
    }

    /**
     * packageName is reset to "" rather than null, because writeTo and computeSerializedSize call
     * equals on it.
     */
    public DataDirectAddress clear() {
        packageName = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Writes tag 10 (field 1, length-delimited), then the UTF-8 byte length, then the bytes. A
        // 7-character ASCII name takes 1 + 1 + 7 = 9 bytes, the same sum computeStringSize returns
        // below.
        if (!this.packageName.equals("")) {
            output.writeString(1, this.packageName);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.packageName.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(1, this.packageName);
        }
        return size;
    }

    @Override
    public DataDirectAddress mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Reads until readTag returns 0. Tag 10 sets packageName, with a later occurrence
        // replacing an earlier one, and any other tag is skipped and dropped.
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
                case 10: {
                    this.packageName = input.readString();
                    break;
                }
            }
        }
    }

    /**
     * Starts from a cleared instance, so data without field 1 yields packageName "".
     */
    public static DataDirectAddress parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DataDirectAddress(), data);
    }

    public static DataDirectAddress parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new DataDirectAddress().mergeFrom(input);
    }
}
