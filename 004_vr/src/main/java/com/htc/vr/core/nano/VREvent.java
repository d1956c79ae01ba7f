/*
 * Holds one event as a protobuf nano message: scalar fields, a nested VREvent_Data message and a
 * name string. writeTo and computeSerializedSize skip every field still at its default and must
 * agree field for field. mergeFrom reads wire tags into the same fields, and parseFrom runs it on
 * a new instance. clear() sets the defaults and is called by the constructor.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VREvent extends MessageNano {
  public int eventType;
  /**
   * Index of the tracked device
   */
  public int trackedDeviceIndex;
  /**
   * Age of this event in seconds
   */
  public float eventAgeSeconds;
  /**
   * Null means absent and is not written; clear() resets it to null.
   */
  public VREvent_Data data;
  /**
   * Written as an int64 varint, so a negative value takes ten bytes on the wire.
   */
  public long monotimeNs;
  /**
   * Name of the event
   */
  public String name;
  private static volatile VREvent[] _emptyArray;
  /**
   * Same lazy, lock-guarded creation as the other messages; every caller receives one shared
   * zero-length array.
   */
  public static VREvent[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new VREvent[0];
        }
      }
    }
    return _emptyArray;
  }

  public VREvent() {
    clear();
  }

  public VREvent clear() {
    eventType = 0;
    trackedDeviceIndex = 0;
    eventAgeSeconds = 0F;
    data = null;
    monotimeNs = 0L;
    // Starts as the empty string rather than null. writeTo and computeSerializedSize call
    // name.equals, so assigning null to this public field makes both throw NullPointerException.
    name = "";
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (this.eventType != 0) {
      output.writeUInt32(1, this.eventType);
    }
    if (this.trackedDeviceIndex != 0) {
      output.writeUInt32(2, this.trackedDeviceIndex);
    }
    // Compares bit patterns instead of values, so -0.0f, whose bits differ from those of 0.0f, is
    // still written and survives a round trip; NaN is written too.
    if (Float.floatToIntBits(this.eventAgeSeconds)
        != Float.floatToIntBits(0F)) {
      output.writeFloat(3, this.eventAgeSeconds);
    }
    if (this.data != null) {
      output.writeMessage(4, this.data);
    }
    if (this.monotimeNs != 0L) {
      output.writeInt64(5, this.monotimeNs);
    }
    if (!this.name.equals("")) {
      output.writeString(6, this.name);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    // Must count exactly the fields that writeTo emits, using the same default tests, including
    // the bit comparison for the float.
    int size = super.computeSerializedSize();
    if (this.eventType != 0) {
      size += CodedOutputByteBufferNano
          .computeUInt32Size(1, this.eventType);
    }
    if (this.trackedDeviceIndex != 0) {
      size += CodedOutputByteBufferNano
          .computeUInt32Size(2, this.trackedDeviceIndex);
    }
    if (Float.floatToIntBits(this.eventAgeSeconds)
        != Float.floatToIntBits(0F)) {
      size += CodedOutputByteBufferNano
          .computeFloatSize(3, this.eventAgeSeconds);
    }
    if (this.data != null) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(4, this.data);
    }
    if (this.monotimeNs != 0L) {
      size += CodedOutputByteBufferNano
          .computeInt64Size(5, this.monotimeNs);
    }
    if (!this.name.equals("")) {
      size += CodedOutputByteBufferNano
          .computeStringSize(6, this.name);
    }
    return size;
  }

  @Override
  public VREvent mergeFrom(
          CodedInputByteBufferNano input)
          throws java.io.IOException {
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
          this.eventType = input.readUInt32();
          break;
        }
        case 16: {
          this.trackedDeviceIndex = input.readUInt32();
          break;
        }
        // Tag 29 is field 3 with wire type 5 (3 << 3 | 5), the fixed 32-bit form used for a float;
        // 40 is field 5 as a varint, and 50 is field 6 as a length-delimited string.
        case 29: {
          this.eventAgeSeconds = input.readFloat();
          break;
        }
        case 34: {
          // Reuses an existing object, so when field 4 appears more than once in the input, each
          // occurrence merges into the first instead of replacing it.
          if (this.data == null) {
            this.data = new VREvent_Data();
          }
          input.readMessage(this.data);
          break;
        }
        case 40: {
          this.monotimeNs = input.readInt64();
          break;
        }
        case 50: {
          this.name = input.readString();
          break;
        }
      }
    }
  }

  public static VREvent parseFrom(byte[] data)
      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
    return MessageNano.mergeFrom(new VREvent(), data);
  }

  public static VREvent parseFrom(
          CodedInputByteBufferNano input)
          throws java.io.IOException {
    return new VREvent().mergeFrom(input);
  }
}
