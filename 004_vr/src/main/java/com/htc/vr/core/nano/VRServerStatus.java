/*
 * Bundles a repeated list of VRDeviceState messages, two optional nested messages and an unsigned
 * 64-bit value into one protobuf nano message. clear() resets the list to the shared empty array
 * and the nested messages to null. writeTo() and computeSerializedSize() skip those defaults and
 * null list entries in the same order, so the size matches the written bytes. mergeFrom() appends
 * device states to the existing array and merges nested messages into instances already present
 * rather than replacing them.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VRServerStatus extends MessageNano
{
    private static volatile VRServerStatus[] _emptyArray = null;
    /**
     * Returns the shared zero-length array, created once under the library's init lock.
     */
    public static VRServerStatus[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new VRServerStatus[0];
                }
            }
        }
        return _emptyArray;
    }

    public VRServerStatus() {
        clear();
    }

    public VRServerStatus clear() {
        // Uses VRDeviceState's shared empty array rather than null, so after clear() callers can
        // read deviceState.length without a null check.
        deviceState = VRDeviceState.emptyArray();
        display = null;
        debugFlag = null;
        logger = 0;
        cachedSize = -1;
        return this;
    }

    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // Null entries are skipped, so fewer elements than the array length may be written; each
        // element goes out as its own length-prefixed field 2.
        if (this.deviceState != null && this.deviceState.length > 0) {
            for (int i = 0; i < this.deviceState.length; i++) {
                VRDeviceState element = this.deviceState[i];
                if (element != null) {
                    output.writeMessage(2, element);
                }
            }
        }
        // A null nested message is omitted, while a non-null one is sent even when all its fields
        // are defaults, as a tag plus a zero length, 2 bytes.
        if (this.display != null) {
            output.writeMessage(3, this.display);
        }
        if (this.debugFlag != null) {
            output.writeMessage(4, this.debugFlag);
        }
        if (this.logger != 0) {
            output.writeUInt64(5, this.logger);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.deviceState != null && this.deviceState.length > 0) {
            for (int i = 0; i < this.deviceState.length; i++) {
                VRDeviceState element = this.deviceState[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
        }
        if (this.display != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(3, this.display);
        }
        if (this.debugFlag != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(4, this.debugFlag);
        }
        if (this.logger != 0) {
            size += CodedOutputByteBufferNano.computeUInt64Size(5, this.logger);
        }
        return size;
    }

    @Override
    public VRServerStatus mergeFrom(CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                {
                    return this;
                }

                case 18: {
                    // Counts how many consecutive field-2 entries follow, starting with the one
                    // whose tag was just read, so the array grows once per run instead of once per
                    // element.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                    // New elements go after any already present: with 2 stored entries and a run
                    // of 3, newArray has 5 slots, the loop fills slots 2 and 3 and the final read
                    // fills slot 4.
                    int i = this.deviceState == null ? 0 : this.deviceState.length;
                    VRDeviceState[] newArray = new VRDeviceState[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(this.deviceState, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new VRDeviceState();
                        input.readMessage(newArray[i]);
                        // Consumes the tag of the next entry in the run, which the count already
                        // matched as tag 18.
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new VRDeviceState();
                    input.readMessage(newArray[i]);
                    this.deviceState = newArray;
                    break;
                }

                case 26: {
                    // A second field 3 merges into the existing DisplayConfigure instead of
                    // replacing it; field 4 below is handled the same way.
                    if (this.display == null) {
                        this.display = new DisplayConfigure();
                    }
                    input.readMessage(this.display);
                    break;
                }

                case 34: {
                    if (this.debugFlag == null) {
                        this.debugFlag = new VRDebugFlag();
                    }
                    input.readMessage(this.debugFlag);
                    break;
                }

                case 40: {
                    // Tag 40 is field 5 with wire type 0 (varint); the unsigned 64-bit value is
                    // stored in a signed long.
                    logger = input.readUInt64();
                    break;
                }

                default:
                {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static VRServerStatus parseFrom(byte[] input)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new VRServerStatus(), input);
    }

    public static VRServerStatus parseFrom(CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new VRServerStatus().mergeFrom(input);
    }

    /**
     * Callers may set this to null; writeTo, computeSerializedSize and mergeFrom all treat null
     * like an empty array.
     */
    public        VRDeviceState[] deviceState;   // = 2 repeated;
    public        DisplayConfigure display               ;    // = 3;
    public        VRDebugFlag debugFlag               ;    // = 4;
    public        long     logger                ;    // = 5;

}
