/*
 * Represents a named setting as a protobuf nano message: two strings, name and value, plus a
 * boolean result. Empty strings and false are the defaults and are left out when writing and
 * sizing, which use the same tests in the same order. mergeFrom() reads the fields by tag in any
 * order, letting later values win and skipping unknown fields.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VRSettingValue extends MessageNano
{
    private static volatile VRSettingValue[] _emptyArray = null;
    /**
     * Lazily creates the single shared zero-length array under the library's init lock.
     */
    public static VRSettingValue[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new VRSettingValue[0];
                }
            }
        }
        return _emptyArray;
    }

    public VRSettingValue() {
        clear();
    }

    public VRSettingValue clear() {
        // writeTo and computeSerializedSize call equals on name and value, so both must be
        // non-null whenever either runs; clear() restores them to empty strings.
        name = "";
        value = "";
        result = false;
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // An empty name or value is not written, so a receiver cannot tell an empty string from an
        // absent field.
        if (!this.name.equals("")) {
            output.writeString(1, this.name);
        }
        if (!this.value.equals("")) {
            output.writeString(2, this.value);
        }
        // result goes out only when true, costing 2 bytes: tag 24 and the varint 1.
        if (this.result != false) {
            output.writeBool(3, this.result);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!this.name.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
        }
        if (!this.value.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
        }
        if (this.result != false) {
            size += CodedOutputByteBufferNano.computeBoolSize(3, this.result);
        }
        return size;
    }

    @Override
    public VRSettingValue mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                {
                    return this;
                }

                // Tags 10 and 18 are fields 1 and 2 with wire type 2 (length-delimited);
                // readString decodes the bytes as UTF-8.
                case 10: {
                    name = input.readString();
                    break;
                }

                case 18: {
                    value = input.readString();
                    break;
                }

                // Tag 24 is field 3 with wire type 0; any non-zero varint reads as true.
                case 24: {
                    result = input.readBool();
                    break;
                }

                default:
                {
                    // Unknown fields are skipped and discarded; an end-group tag makes
                    // parseUnknownField return false and stops parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static VRSettingValue parseFrom(byte[] input)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VRSettingValue(), input);
    }

    public static VRSettingValue parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new VRSettingValue().mergeFrom(input);
    }

    public        String    name;   // = 1;
    public        String    value;   // = 2;
    public        boolean  result                ;    // = 3;

}
