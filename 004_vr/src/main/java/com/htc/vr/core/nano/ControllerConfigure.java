/*
 * Input capabilities of a device: the button, touch and analog masks (bit n is input id n),
 * one AnalogConfigure per analog input, the render model name and the controller role.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Three int32 masks, a repeated AnalogConfigure sub-message, a string and an int32 role. On merge,
 * only the repeated field grows; every other field is replaced by the last value read.
 */
public final class ControllerConfigure extends MessageNano {

    private static volatile ControllerConfigure[] _emptyArray;

    /**
     * Builds the shared zero-length array once, under the library lock, using double-checked
     * locking on the volatile field.
     */
    public static ControllerConfigure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new ControllerConfigure[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional int32 supported_button = 1;
    public int supportedButton;

    // optional int32 supported_touch = 2;
    public int supportedTouch;

    // optional int32 supported_analog = 3;
    public int supportedAnalog;

    // repeated AnalogConfigure analog = 4;
    public AnalogConfigure[] analog;

    // optional string render_model_name = 5;
    public String renderModelName;

    // optional int32 role = 6;
    public int role;

    public ControllerConfigure() {
        super();
        clear();
    }

    /**
     * analog starts as AnalogConfigure's shared empty array, not null. clear does not touch the
     * old elements; it only drops the reference to them.
     */
    public ControllerConfigure clear() {
        supportedButton = 0;
        supportedTouch = 0;
        supportedAnalog = 0;
        analog = AnalogConfigure.emptyArray();
        renderModelName = "";
        role = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // A mask equal to 0 is not written, so a device with no buttons sends no field 1 at all.
        if (this.supportedButton != 0) {
            output.writeInt32(1, this.supportedButton);
        }
        if (this.supportedTouch != 0) {
            output.writeInt32(2, this.supportedTouch);
        }
        if (this.supportedAnalog != 0) {
            output.writeInt32(3, this.supportedAnalog);
        }
        // Each non-null element is written as its own field 4 record: tag 34, the element's size
        // as a varint, then its bytes. Null entries are skipped here and in computeSerializedSize
        // alike, so a 3-element array holding one null writes 2 records and reads back as 2
        // elements.
        if (this.analog != null && this.analog.length > 0) {
            for (int i = 0; i < this.analog.length; i++) {
                AnalogConfigure element = this.analog[i];
                if (element != null) {
                    output.writeMessage(4, element);
                }
            }
        }
        // equals is called on renderModelName, so it must not be null when writing or sizing.
        if (!this.renderModelName.equals("")) {
            output.writeString(5, this.renderModelName);
        }
        if (this.role != 0) {
            output.writeInt32(6, this.role);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.supportedButton != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(1, this.supportedButton);
        }
        if (this.supportedTouch != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.supportedTouch);
        }
        if (this.supportedAnalog != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(3, this.supportedAnalog);
        }
        // computeMessageSize sizes each element through its getSerializedSize, which also stores
        // the result in the element's cachedSize. writeMessage then writes that cached value as
        // the length prefix, so an element must not change between sizing and writing.
        if (this.analog != null && this.analog.length > 0) {
            for (int i = 0; i < this.analog.length; i++) {
                AnalogConfigure element = this.analog[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano
                            .computeMessageSize(4, element);
                }
            }
        }
        if (!this.renderModelName.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(5, this.renderModelName);
        }
        if (this.role != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(6, this.role);
        }
        return size;
    }

    @Override
    public ControllerConfigure mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Loops until readTag returns 0 at the end of input. Fields missing from the input keep
        // their current values.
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
                // Tags 8, 16, 24 and 48 are fields 1, 2, 3 and 6 as varints; 34 is field 4 and 42
                // is field 5, both length-delimited.
                case 8: {
                    this.supportedButton = input.readInt32();
                    break;
                }
                case 16: {
                    this.supportedTouch = input.readInt32();
                    break;
                }
                case 24: {
                    this.supportedAnalog = input.readInt32();
                    break;
                }
                // getRepeatedFieldArrayLength counts how many field 4 records follow in a row,
                // starting with the one just read, then rewinds. The new array holds the old
                // elements plus that many, so with 2 elements already present and 3 consecutive
                // records, the array has 5 elements and the new ones sit at indexes 2 to 4.
                case 34: {
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 34);
                    int i = this.analog == null ? 0 : this.analog.length;
                    AnalogConfigure[] newArray = new AnalogConfigure[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.analog, 0, newArray, 0, i);
                    }
                    // Every element but the last reads its body and then the next tag, which the
                    // count guarantees is 34 again.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new AnalogConfigure();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new AnalogConfigure();
                    // The tag after the last element is left for the outer loop's readTag, which
                    // may find any field or 0 at the end of input.
                    input.readMessage(newArray[i]);
                    // The field gets a new array rather than being written into, so the shared
                    // empty array set by clear is never modified.
                    this.analog = newArray;
                    break;
                }
                case 42: {
                    this.renderModelName = input.readString();
                    break;
                }
                case 48: {
                    this.role = input.readInt32();
                    break;
                }
            }
        }
    }

    public static ControllerConfigure parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new ControllerConfigure(), data);
    }

    public static ControllerConfigure parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new ControllerConfigure().mergeFrom(input);
    }
}
