/*
 * Wraps a single controller button value as a protobuf nano message with field number 1. writeTo
 * and computeSerializedSize both omit the button when it is 0, and mergeFrom sets it from tag 8
 * while skipping every other field. Encoding and decoding therefore stay symmetric.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VREvent_Controller extends MessageNano {
  /**
   * Encoded as a uint32 varint. Example: button 5 gives two bytes, tag 8 followed by 5, and
   * computeSerializedSize reports 2. A value of 0 produces an empty message.
   */
  public int button;

  private static volatile VREvent_Controller[] _emptyArray;
  /**
   * Lazily creates one shared zero-length array under the common lock; the volatile field makes
   * the unlocked first check see the finished array.
   */
  public static VREvent_Controller[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new VREvent_Controller[0];
        }
      }
    }
    return _emptyArray;
  }

  public VREvent_Controller() {
    clear();
  }

  public VREvent_Controller clear() {
    button = 0;
    // -1 forces the next size query to recompute rather than reuse a stale cached value.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    if (this.button != 0) {
      output.writeUInt32(1, this.button);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.button != 0) {
      size += CodedOutputByteBufferNano
          .computeUInt32Size(1, this.button);
    }
    return size;
  }

  @Override
  public VREvent_Controller mergeFrom(
          CodedInputByteBufferNano input)
          throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Fields other than 1 are skipped rather than failing the parse; an end-group tag makes
          // parseUnknownField return false and ends this message.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          this.button = input.readUInt32();
          break;
        }
      }
    }
  }

  public static VREvent_Controller parseFrom(byte[] data)
      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
    // Decodes the whole array into a new instance; malformed bytes raise
    // InvalidProtocolBufferNanoException.
    return MessageNano.mergeFrom(new VREvent_Controller(), data);
  }

  public static VREvent_Controller parseFrom(
          CodedInputByteBufferNano input)
          throws java.io.IOException {
    return new VREvent_Controller().mergeFrom(input);
  }
}
