/*
 * Holds at most one of four message payloads in a single slot: valueCase_ records which field
 * number (1 to 4) fills value_, and 0 means none. Each setter writes both fields together, so
 * setting one payload drops any other, and each getter returns null unless the case matches.
 * writeTo and computeSerializedSize emit only the field named by the case, so the computed size
 * agrees with the bytes written. mergeFrom reads the protocol buffer wire format back into the
 * same slot.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PoseButtonAnalog extends MessageNano {
    public static final int POSE_FIELD_NUMBER = 1;
    public static final int BUTTON_FIELD_NUMBER = 2;
    public static final int BUTTON_MASK_FIELD_NUMBER = 3;
    public static final int ANALOG_FIELD_NUMBER = 4;
    /**
     * 0 when empty, otherwise the field number of the payload in value_; every cast of value_
     * relies on this matching the stored object's type.
     */
    private int valueCase_ = 0;
    private Object value_;
    private static volatile PoseButtonAnalog[] _emptyArray;

    public int getValueCase() {
        return this.valueCase_;
    }

    public PoseButtonAnalog clearValue() {
        this.valueCase_ = 0;
        this.value_ = null;
        return this;
    }

    /**
     * Double-checked lazy initialisation under the library's shared lock; the volatile field makes
     * the published array visible to other threads, and every caller gets the same zero-length
     * instance.
     */
    public static PoseButtonAnalog[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new PoseButtonAnalog[0];
                }
            }
        }
        return _emptyArray;
    }

    public boolean hasPose() {
        return this.valueCase_ == 1;
    }

    /**
     * Returns null rather than throwing when another payload or none is set, so callers check
     * hasPose or getValueCase first.
     */
    public DataDirectPose getPose() {
        if (this.valueCase_ == 1) {
            return (DataDirectPose) this.value_;
        }
        return null;
    }

    public PoseButtonAnalog setPose(DataDirectPose value) {
        // A null value_ with a nonzero case would make the casts in writeTo and
        // computeSerializedSize fail later, so null is refused here.
        if (value == null) {
            throw new NullPointerException();
        }
        this.valueCase_ = 1;
        this.value_ = value;
        return this;
    }

    public boolean hasButton() {
        return this.valueCase_ == 2;
    }

    public DataDirectButton getButton() {
        if (this.valueCase_ == 2) {
            return (DataDirectButton) this.value_;
        }
        return null;
    }

    public PoseButtonAnalog setButton(DataDirectButton value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.valueCase_ = 2;
        this.value_ = value;
        return this;
    }

    public boolean hasButtonMask() {
        return this.valueCase_ == 3;
    }

    public DataDirectButtonMask getButtonMask() {
        if (this.valueCase_ == 3) {
            return (DataDirectButtonMask) this.value_;
        }
        return null;
    }

    public PoseButtonAnalog setButtonMask(DataDirectButtonMask value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.valueCase_ = 3;
        this.value_ = value;
        return this;
    }

    public boolean hasAnalog() {
        return this.valueCase_ == 4;
    }

    public DataDirectAnalog getAnalog() {
        if (this.valueCase_ == 4) {
            return (DataDirectAnalog) this.value_;
        }
        return null;
    }

    public PoseButtonAnalog setAnalog(DataDirectAnalog value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.valueCase_ = 4;
        this.value_ = value;
        return this;
    }

    public PoseButtonAnalog() {
        clear();
    }

    public PoseButtonAnalog clear() {
        // cachedSize of -1 marks the serialized size as not yet computed, so it is worked out
        // afresh after the reset.
        clearValue();
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // At most one of these branches runs, because valueCase_ holds a single value.
        if (this.valueCase_ == 1) {
            output.writeMessage(1, (MessageNano) this.value_);
        }
        if (this.valueCase_ == 2) {
            output.writeMessage(2, (MessageNano) this.value_);
        }
        if (this.valueCase_ == 3) {
            output.writeMessage(3, (MessageNano) this.value_);
        }
        if (this.valueCase_ == 4) {
            output.writeMessage(4, (MessageNano) this.value_);
        }
        // Runs after the payload so anything the base class writes follows it.
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.valueCase_ == 1) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, (MessageNano) this.value_);
        }
        if (this.valueCase_ == 2) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) this.value_);
        }
        if (this.valueCase_ == 3) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.value_);
        }
        if (this.valueCase_ == 4) {
            // Returning here gives the same result as adding and falling through, since this is
            // the last case.
            return size + CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.value_);
        }
        return size;
    }

    @Override
    public PoseButtonAnalog mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // A tag is field number times 8 plus wire type: 10 is field 1 with type 2
            // (length-delimited), and 18, 26 and 34 are fields 2, 3 and 4 the same way. Tag 0
            // means the input is exhausted.
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // If the incoming field matches the current case, readMessage merges into the
                    // existing payload; otherwise a fresh instance replaces it. For example, with
                    // a button set (case 2), reading tag 10 discards the button and stores a new
                    // pose.
                    if (this.valueCase_ != 1) {
                        this.value_ = new DataDirectPose();
                    }
                    input.readMessage((MessageNano) this.value_);
                    // The case is set only after the read succeeds, but a failed read can still
                    // leave value_ replaced by a partly filled object.
                    this.valueCase_ = 1;
                    break;
                case 18:
                    if (this.valueCase_ != 2) {
                        this.value_ = new DataDirectButton();
                    }
                    input.readMessage((MessageNano) this.value_);
                    this.valueCase_ = 2;
                    break;
                case 26:
                    if (this.valueCase_ != 3) {
                        this.value_ = new DataDirectButtonMask();
                    }
                    input.readMessage((MessageNano) this.value_);
                    this.valueCase_ = 3;
                    break;
                case 34:
                    if (this.valueCase_ != 4) {
                        this.value_ = new DataDirectAnalog();
                    }
                    input.readMessage((MessageNano) this.value_);
                    this.valueCase_ = 4;
                    break;
                default:
                    // Unknown fields are skipped; parseUnknownField returns false on an end-group
                    // tag, which ends this message.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    /**
     * Throws InvalidProtocolBufferNanoException when the bytes are malformed or truncated.
     */
    public static PoseButtonAnalog parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PoseButtonAnalog(), data);
    }

    public static PoseButtonAnalog parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new PoseButtonAnalog().mergeFrom(input);
    }
}
