/*
 * The role a controller now has and its default role.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Two int32 fields, each written as a varint only when non-zero. On the wire, a field set to 0
 * cannot be told apart from an unset one.
 */
public final class ControllerRoleMetadata extends MessageNano {

    private static volatile ControllerRoleMetadata[] _emptyArray;

    /**
     * Builds the shared zero-length array once, using double-checked locking on the volatile field
     * under the library lock.
     */
    public static ControllerRoleMetadata[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ControllerRoleMetadata[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional int32 controller_role = 1;
    public int controllerRole;

    // optional int32 default_controller = 2;
    public int defaultController;

    public ControllerRoleMetadata() {
        super();
        clear();
    }

    /**
     * Resetting cachedSize to -1 makes the next size query recompute instead of reusing a size
     * from before the reset.
     */
    public ControllerRoleMetadata clear() {
        controllerRole = 0;
        defaultController = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // A negative int32 is written as a 10-byte sign-extended varint, so a role of -1 costs 11
        // bytes with its tag, while 1 costs 2.
        if (this.controllerRole != 0) {
            output.writeInt32(1, this.controllerRole);
        }
        if (this.defaultController != 0) {
            output.writeInt32(2, this.defaultController);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // computeInt32Size returns the same counts writeTo produces (10 bytes plus the tag for a
        // negative value), so the two methods must keep the same non-zero tests.
        if (this.controllerRole != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.controllerRole);
        }
        if (this.defaultController != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.defaultController);
        }
        return size;
    }

    @Override
    public ControllerRoleMetadata mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Tag 8 is field 1 and tag 16 is field 2, both varints. A tag of 0 means end of input. Any
        // other tag is skipped by parseUnknownField, which returns false only on an end-group tag.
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
                    this.controllerRole = input.readInt32();
                    break;
                }
                case 16: {
                    this.defaultController = input.readInt32();
                    break;
                }
            }
        }
    }

    /**
     * Parses into a fresh, cleared instance, so absent fields stay 0. Throws
     * InvalidProtocolBufferNanoException on malformed bytes.
     */
    public static ControllerRoleMetadata parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ControllerRoleMetadata(), data);
    }

    public static ControllerRoleMetadata parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new ControllerRoleMetadata().mergeFrom(input);
    }
}
