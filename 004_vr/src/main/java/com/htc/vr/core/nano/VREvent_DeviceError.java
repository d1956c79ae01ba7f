/*
 * Protobuf nano message carrying one 64-bit error code as field 1, written only when nonzero and
 * read back by mergeFrom from tag 8, which is field 1 as a varint. clear, writeTo and
 * computeSerializedSize share the single errorType field and apply the same zero-default rule, so
 * a zero code and an absent code look the same on the wire.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class VREvent_DeviceError extends
    MessageNano
{
  /**
   * Stored in a signed long but written as uint64, so codes above Long.MAX_VALUE read back as
   * negative numbers; 2^63 becomes Long.MIN_VALUE.
   */
  public long errorType;

  public static VREvent_DeviceError[] emptyArray()
  {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new VREvent_DeviceError[0];
        }
      }
    }
    return _emptyArray;
  }

  public VREvent_DeviceError()
  {
    clear();
  }

  public VREvent_DeviceError clear() {
    this.errorType = 0L;
    this.cachedSize = -1;
    return this;
  }

  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    // Zero is skipped to match the default, and computeSerializedSize below applies the same test
    // so the sizes agree.
    if (this.errorType != 0L) {
      output.writeUInt64(1, this.errorType);
    }
    super.writeTo(output);
  }

  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.errorType != 0L) {
      size += CodedOutputByteBufferNano.computeUInt64Size(1, this.errorType);
    }
    return size;
  }

  public VREvent_DeviceError mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    while (true)
    {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 8:
        // A repeated tag 8 overwrites the earlier value, so the last one in the stream wins.
        this.errorType = input.readUInt64();
        break;
      default:
        // Unknown tags are skipped; an end-group tag stops parsing and returns what was read.
        if (!WireFormatNano.parseUnknownField(input, tag))
          return this;
      }
    }
  }

  public static VREvent_DeviceError parseFrom(byte[] data)
    throws InvalidProtocolBufferNanoException
  {
    return MessageNano.mergeFrom(new VREvent_DeviceError(), data);
  }

  public static VREvent_DeviceError parseFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    return new VREvent_DeviceError().mergeFrom(input);
  }

  private static volatile VREvent_DeviceError[] _emptyArray;
}
