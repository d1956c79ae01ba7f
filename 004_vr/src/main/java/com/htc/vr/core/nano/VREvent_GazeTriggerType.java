/*
 * Protobuf nano message holding one enum-like int, type, as field 1. writeTo and
 * computeSerializedSize omit it when it is 0. mergeFrom accepts only the values 0 to 3 and leaves
 * type unchanged for anything else.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class VREvent_GazeTriggerType extends
    MessageNano
{
  /**
   * Parsing only ever stores 0 to 3 here, but direct assignment is unchecked, and writeTo emits
   * whatever nonzero int is stored.
   */
  public int type;

  public static VREvent_GazeTriggerType[] emptyArray()
  {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new VREvent_GazeTriggerType[0];
        }
      }
    }
    return _emptyArray;
  }

  public VREvent_GazeTriggerType()
  {
    clear();
  }

  public VREvent_GazeTriggerType clear() {
    this.type = 0;
    this.cachedSize = -1;
    return this;
  }

  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    // Zero is left out as the default; computeSerializedSize must test the same condition so the
    // sizes agree.
    if (this.type != 0) {
      output.writeInt32(1, this.type);
    }
    super.writeTo(output);
  }

  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.type != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, this.type);
    }
    return size;
  }

  public VREvent_GazeTriggerType mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    while (true)
    {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 8:
        // Values outside 0 to 3 fall out of the inner switch with no assignment. Reading 7 keeps
        // the previous type, which is 0 for a fresh message, and the value is not kept as an
        // unknown field.
        int value = input.readInt32();
        switch (value) {
        case 0:
        case 1:
        case 2:
        case 3:
          this.type = value;
        }
        // Ends the outer case; the inner switch has no break, so in-range values reach here after
        // the assignment.
        break;
      default:
        if (!WireFormatNano.parseUnknownField(input, tag))
          return this;
      }
    }
  }

  public static VREvent_GazeTriggerType parseFrom(byte[] data)
    throws InvalidProtocolBufferNanoException
  {
    return MessageNano.mergeFrom(new VREvent_GazeTriggerType(), data);
  }

  public static VREvent_GazeTriggerType parseFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    return new VREvent_GazeTriggerType().mergeFrom(input);
  }

  private static volatile VREvent_GazeTriggerType[] _emptyArray;
}
