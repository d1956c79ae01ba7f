/*
 * A device pose as sent to the runtime: rotation, translation, and their velocities and
 * accelerations. A part left null is not sent.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Holds a pose's six parts as nested messages, fields 1 to 6. Each part that is null writes no
 * bytes, so a reader leaves that part null. Parsing merges each part into the object already
 * there. writeTo and computeSerializedSize must agree on which parts are present.
 */
public final class Pose extends MessageNano {

    /**
     * One zero-length array shared by every caller of emptyArray. It is volatile so that a thread
     * which sees it non-null also sees the finished array.
     */
    private static volatile Pose[] _emptyArray;

    /**
     * Builds the array once with double-checked locking on the library's shared lazy-init lock.
     * The unlocked test lets later calls skip the lock, and the test inside the lock stops two
     * racing threads from each storing a new array. A zero-length array has no element to change,
     * so every caller can be handed the same one.
     */
    public static Pose[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new Pose[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional Quaternion quaternion = 1;
    public Quaternion quaternion;

    // optional Vector3 translation = 2;
    public Vector3 translation;

    // optional Vector3 linear_velocity = 3;
    public Vector3 linearVelocity;

    // optional Vector3 angular_velocity = 4;
    public Vector3 angularVelocity;

    // optional Vector3 linear_acceleration = 5;
    public Vector3 linearAcceleration;

    // optional Vector3 angular_acceleration = 6;
    public Vector3 angularAcceleration;

    public Pose() {
        super();
        clear();
    }

    /**
     * Sets every part to null, so nothing is written for it. Sets cachedSize to -1 to mark the
     * serialized size as not yet computed, because a size cached before the reset would no longer
     * match. Returns this so calls can chain; the constructor uses it to start from the same
     * state.
     */
    public Pose clear() {
        quaternion = null;
        translation = null;
        linearVelocity = null;
        angularVelocity = null;
        linearAcceleration = null;
        angularAcceleration = null;
        cachedSize = -1;
        return this;
    }

    /**
     * Writes each non-null part as a length-delimited field, in field-number order from 1 to 6.
     * super.writeTo then adds whatever the base class writes.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (this.quaternion != null) {
            output.writeMessage(1, this.quaternion);
        }
        if (this.translation != null) {
            output.writeMessage(2, this.translation);
        }
        if (this.linearVelocity != null) {
            output.writeMessage(3, this.linearVelocity);
        }
        if (this.angularVelocity != null) {
            output.writeMessage(4, this.angularVelocity);
        }
        if (this.linearAcceleration != null) {
            output.writeMessage(5, this.linearAcceleration);
        }
        if (this.angularAcceleration != null) {
            output.writeMessage(6, this.angularAcceleration);
        }
        super.writeTo(output);
    }

    /**
     * Must use the same null checks as writeTo. An enclosing message writes this count as the
     * length prefix, so a mismatch would shift every byte after it. computeMessageSize counts the
     * tag, the length varint and the body. For example, a 15-byte part in field 1 costs 1 + 1 + 15
     * = 17 bytes.
     */
    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.quaternion != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(1, this.quaternion);
        }
        if (this.translation != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(2, this.translation);
        }
        if (this.linearVelocity != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(3, this.linearVelocity);
        }
        if (this.angularVelocity != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(4, this.angularVelocity);
        }
        if (this.linearAcceleration != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(5, this.linearAcceleration);
        }
        if (this.angularAcceleration != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(6, this.angularAcceleration);
        }
        return size;
    }

    @Override
    public Pose mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Loops until readTag returns 0, which it does at the end of input or at the limit of a
        // nested message. Each tag is the field number shifted left three bits plus wire type 2,
        // so 10 is field 1 and 50 is field 6. Parts that are already set but absent from the input
        // are kept.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    // Skips a field this class does not know. It returns false only for an
                    // end-group tag, which ends this message. The skipped bytes are not stored, so
                    // writing the message again drops them.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                case 10: {
                    // Creates the part only when it is first seen, so a part that appears twice is
                    // merged into one object rather than replaced.
                    if (this.quaternion == null) {
                        this.quaternion = new Quaternion();
                    }
                    input.readMessage(this.quaternion);
                    break;
                }
                case 18: {
                    if (this.translation == null) {
                        this.translation = new Vector3();
                    }
                    input.readMessage(this.translation);
                    break;
                }
                case 26: {
                    if (this.linearVelocity == null) {
                        this.linearVelocity = new Vector3();
                    }
                    input.readMessage(this.linearVelocity);
                    break;
                }
                case 34: {
                    if (this.angularVelocity == null) {
                        this.angularVelocity = new Vector3();
                    }
                    input.readMessage(this.angularVelocity);
                    break;
                }
                case 42: {
                    if (this.linearAcceleration == null) {
                        this.linearAcceleration = new Vector3();
                    }
                    input.readMessage(this.linearAcceleration);
                    break;
                }
                case 50: {
                    if (this.angularAcceleration == null) {
                        this.angularAcceleration = new Vector3();
                    }
                    input.readMessage(this.angularAcceleration);
                    break;
                }
            }
        }
    }

    /**
     * Parses a whole byte array into a new Pose. Malformed input throws
     * InvalidProtocolBufferNanoException.
     */
    public static Pose parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new Pose(), data);
    }

    /**
     * Reads a new Pose from the stream's current position until readTag gives 0. Read failures
     * propagate as IOException.
     */
    public static Pose parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new Pose().mergeFrom(input);
    }
}
