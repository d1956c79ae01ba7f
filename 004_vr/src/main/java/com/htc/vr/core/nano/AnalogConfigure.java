/*
 * The axis type of one analog input: 1 for a touchpad, 2 for the others.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * A protobuf nano message with two int32 fields, each sent as a varint. A field equal to 0 is not
 * written, so it reads back as 0 whether it was set to 0 or never set.
 */
public final class AnalogConfigure extends MessageNano {

    private static volatile AnalogConfigure[] _emptyArray;

    /**
     * Returns one shared zero-length array, built on first use under the library's lock. The
     * volatile field and the second null check stop two threads from each publishing an array of
     * their own. ControllerConfigure uses this array as the empty value of its repeated analog
     * field.
     */
    public static AnalogConfigure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new AnalogConfigure[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional int32 input_id = 1;
    public int inputId;

    // optional int32 type = 2;
    public int type;

    public AnalogConfigure() {
        super();
        clear();
    }

    /**
     * Resets both fields to 0 and cachedSize to -1, so the next size query recomputes rather than
     * returning a size cached before the reset.
     */
    public AnalogConfigure clear() {
        inputId = 0;
        type = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Zero fields are skipped here. computeSerializedSize must apply the same tests, or the
        // length a parent writes for this message would not match the bytes that follow it.
        if (this.inputId != 0) {
            output.writeInt32(1, this.inputId);
        }
        if (this.type != 0) {
            output.writeInt32(2, this.type);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.inputId != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.inputId);
        }
        if (this.type != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.type);
        }
        return size;
    }

    @Override
    public AnalogConfigure mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            // A tag is the field number times 8 plus the wire type: 8 is field 1 and 16 is field
            // 2, both varints. readTag returns 0 at the end of input. Any other tag is skipped and
            // dropped, and parseUnknownField returns false on an end-group tag, which also ends
            // the message.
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
                    this.inputId = input.readInt32();
                    break;
                }
                case 16: {
                    // If field 2 appears more than once, each read overwrites the last, so the
                    // final value wins.
                    this.type = input.readInt32();
                    break;
                }
            }
        }
    }

    /**
     * Parses into a fresh, cleared instance, so any field absent from data stays 0.
     */
    public static AnalogConfigure parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new AnalogConfigure(), data);
    }

    public static AnalogConfigure parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new AnalogConfigure().mergeFrom(input);
    }
}
