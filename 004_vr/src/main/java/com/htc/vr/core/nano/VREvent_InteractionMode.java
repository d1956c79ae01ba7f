/*
 * Protobuf nano message carrying one enum-like int, mode, as field 1. It is serialised only when
 * nonzero. mergeFrom filters incoming values to the range 0 to 3, so clear, writeTo,
 * computeSerializedSize and mergeFrom all treat 0 as the default state.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class VREvent_InteractionMode extends
    MessageNano
{
  /**
   * Parsing only ever stores 0 to 3 here, but a direct assignment can hold any int, and writeTo
   * sends it unchanged.
   */
  public int mode;

  public static VREvent_InteractionMode[] emptyArray()
  {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new VREvent_InteractionMode[0];
        }
      }
    }
    return _emptyArray;
  }

  public VREvent_InteractionMode()
  {
    clear();
  }

  public VREvent_InteractionMode clear() {
    this.mode = 0;
    this.cachedSize = -1;
    return this;
  }

  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    // A mode of 0 produces no bytes, so a reader cannot tell it from an absent field.
    if (this.mode != 0) {
      output.writeInt32(1, this.mode);
    }
    super.writeTo(output);
  }

  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.mode != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.mode);
    }
    return size;
  }

  public VREvent_InteractionMode mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    while (true)
    {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 8:
        // An out-of-range value such as 5 is dropped silently: mode keeps its earlier value, 0 on
        // a fresh message, and nothing is kept as an unknown field.
        int value = input.readInt32();
        switch (value) {
        case 0:
        case 1:
        case 2:
        case 3:
          this.mode = value;
        }
        // Reached after the inner switch, whether or not mode was assigned.
        break;
      default:
        // Unknown tags are skipped, and an end-group tag ends parsing.
        if (!WireFormatNano.parseUnknownField(input, tag))
          return this;
      }
    }
  }

  public static VREvent_InteractionMode parseFrom(byte[] data)
    throws InvalidProtocolBufferNanoException
  {
    return MessageNano.mergeFrom(new VREvent_InteractionMode(), data);
  }

  public static VREvent_InteractionMode parseFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    return new VREvent_InteractionMode().mergeFrom(input);
  }

  private static volatile VREvent_InteractionMode[] _emptyArray;
}
