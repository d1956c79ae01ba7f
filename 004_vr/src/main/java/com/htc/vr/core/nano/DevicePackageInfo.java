/*
 * Holds a two-string protobuf-nano message, the element type of DevicePackage's single and
 * repeated entries, and converts it to and from the wire format. Empty strings are the defaults
 * set by clear and are never written. mergeFrom overwrites each string with the last value read.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class DevicePackageInfo extends MessageNano {

    /**
     * Zero-length array shared by all callers; DevicePackage.clear uses it as the default for its
     * lists.
     */
    private static volatile DevicePackageInfo[] _emptyArray;

    public static DevicePackageInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new DevicePackageInfo[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional string package_name = 1;
    public String packageName;

    // optional string service_name = 2;
    public String serviceName;

    public DevicePackageInfo() {
        clear();
    }

    public DevicePackageInfo clear() {
        // Both strings must stay non-null, because writeTo and computeSerializedSize call equals
        // on them.
        packageName = "";
        serviceName = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // An empty string is omitted, so a field set to empty reads back as the same empty
        // default.
        if (!this.packageName.equals("")) {
            output.writeString(1, this.packageName);
        }
        if (!this.serviceName.equals("")) {
            output.writeString(2, this.serviceName);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Uses the same conditions as writeTo, so the size matches the bytes written.
        if (!this.packageName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(1, this.packageName);
        }
        if (!this.serviceName.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(2, this.serviceName);
        }
        return size;
    }

    @Override
    public DevicePackageInfo mergeFrom(
            CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Unknown tags are skipped; an end-group tag makes this return false and ends
                    // the message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // 10 is field 1 and 18 is field 2, both length-delimited; a later occurrence
                    // replaces an earlier one.
                    this.packageName = input.readString();
                    break;
                }
                case 18: {
                    this.serviceName = input.readString();
                    break;
                }
            }
        }
    }

    public static DevicePackageInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Throws InvalidProtocolBufferNanoException when the bytes are malformed.
        return MessageNano.mergeFrom(new DevicePackageInfo(), data);
    }

    public static DevicePackageInfo parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Reads until the input's end or current limit, which lets it parse a nested occurrence.
        return new DevicePackageInfo().mergeFrom(input);
    }
}
