/*
 * Carries an integer state and a text description as a protobuf nano message, with encode, size
 * and decode logic in the same pattern as its sibling messages. A zero state and an empty
 * description are left off the wire, and parsing keeps any field it does not read.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class ReturnCode extends
        MessageNano {

    private static volatile ReturnCode[] _emptyArray;
    public static ReturnCode[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ReturnCode[0];
                }
            }
        }
        return _emptyArray;
    }


    /**
     * Allowed values for state; mergeFrom accepts only these three.
     */
    public static final int State_Success = 0;

    public static final int State_Unknow = 1;

    public static final int State_InputError = 2;

    public int state;

    /**
     * Must stay non-null, because writeTo and computeSerializedSize call equals on it. clear()
     * sets it to the empty string.
     */
    public String description;

    public ReturnCode() {
        clear();
    }

    public ReturnCode clear() {
        state = 0;
        description = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.state != 0) {
            output.writeInt32(1, this.state);
        }
        if (!this.description.equals("")) {
            output.writeString(2, this.description);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.state != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.state);
        }
        if (!this.description.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(2, this.description);
        }
        return size;
    }

    @Override
    public ReturnCode mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // The default case comes first, but switch matching does not depend on order.
                // continue restarts the read loop after an unknown field is skipped.
                default: {
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
                case 8: {
                    int value = input.readInt32();
                    // A state outside 0 to 2 is dropped and state keeps its previous value. For
                    // example, reading 5 into a fresh instance leaves it at State_Success.
                    switch (value) {
                        case State_Success:
                        case State_Unknow:
                        case State_InputError:
                            this.state = value;
                            break;
                    }
                    break;
                }
                // 18 is 2 << 3 | 2, the length-delimited string field 2.
                case 18: {
                    this.description = input.readString();
                    break;
                }
            }
        }
    }

    public static ReturnCode parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ReturnCode(), data);
    }

    public static ReturnCode parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new ReturnCode().mergeFrom(input);
    }
}
