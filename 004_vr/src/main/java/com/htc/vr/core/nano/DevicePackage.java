/*
 * Holds a protobuf-nano message with two single DevicePackageInfo entries and two repeated
 * DevicePackageInfo lists, and converts it to and from the protobuf wire format. clear sets the
 * defaults that writeTo and computeSerializedSize test against, so only set entries reach the
 * output. computeSerializedSize must match writeTo field for field, because writeMessage in an
 * enclosing message uses that size as the length prefix. mergeFrom reads tags until the input
 * ends, merging single messages into any instance already held and appending repeated entries to
 * the arrays already held; the parseFrom helpers run it on a fresh instance.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class DevicePackage extends MessageNano {

  /**
   * One zero-length array shared by every caller; volatile so that the double-checked lock in
   * emptyArray publishes the fully built array to other threads.
   */
  private static volatile DevicePackage[] _emptyArray;
  public static DevicePackage[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      // Checks again under the library-wide lock so that two threads racing past the first check
      // still create only one array.
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new DevicePackage[0];
        }
      }
    }
    return _emptyArray;
  }

  // optional DevicePackageInfo default_hmd = 1;
  public DevicePackageInfo defaultHmd;

  // optional DevicePackageInfo selected_hmd = 2;
  public DevicePackageInfo selectedHmd;

  // repeated DevicePackageInfo packages_hmd = 3;
  public DevicePackageInfo[] packagesHmd;

  // repeated DevicePackageInfo packages_controller = 4;
  public DevicePackageInfo[] packagesController;

  public DevicePackage() {
    // Starts from the clear defaults, so both arrays are non-null and both single entries are null
    // after construction.
    clear();
  }

  public DevicePackage clear() {
    defaultHmd = null;
    selectedHmd = null;
    // Empty arrays instead of null let the write and size loops run with nothing to do, though
    // their null checks also accept a null array.
    packagesHmd = DevicePackageInfo.emptyArray();
    packagesController = DevicePackageInfo.emptyArray();
    // -1 marks the cached serialized size as stale, so it is recomputed at the next use.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    // A null single entry is left out of the output entirely, and reading back leaves it null.
    if (this.defaultHmd != null) {
      output.writeMessage(1, this.defaultHmd);
    }
    if (this.selectedHmd != null) {
      output.writeMessage(2, this.selectedHmd);
    }
    if (this.packagesHmd != null && this.packagesHmd.length > 0) {
      for (int i = 0; i < this.packagesHmd.length; i++) {
        DevicePackageInfo element = this.packagesHmd[i];
        // Null slots are skipped: an array of three with one null writes two field-3 entries,
        // which read back as an array of two.
        if (element != null) {
          output.writeMessage(3, element);
        }
      }
    }
    if (this.packagesController != null && this.packagesController.length > 0) {
      for (int i = 0; i < this.packagesController.length; i++) {
        DevicePackageInfo element = this.packagesController[i];
        if (element != null) {
          output.writeMessage(4, element);
        }
      }
    }
    // Adds whatever the base class writes after the known fields.
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    // Must apply the same conditions as writeTo; otherwise the length prefix of an enclosing
    // message would disagree with the bytes actually written.
    int size = super.computeSerializedSize();
    if (this.defaultHmd != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, this.defaultHmd);
    }
    if (this.selectedHmd != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, this.selectedHmd);
    }
    if (this.packagesHmd != null && this.packagesHmd.length > 0) {
      for (int i = 0; i < this.packagesHmd.length; i++) {
        DevicePackageInfo element = this.packagesHmd[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(3, element);
        }
      }
    }
    if (this.packagesController != null && this.packagesController.length > 0) {
      for (int i = 0; i < this.packagesController.length; i++) {
        DevicePackageInfo element = this.packagesController[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.computeMessageSize(4, element);
        }
      }
    }
    return size;
  }

  @Override
  public DevicePackage mergeFrom(
          CodedInputByteBufferNano input) throws java.io.IOException {
    while (true) {
      // A tag is the field number times 8 plus the wire type; readTag returns 0 at the end of the
      // input or of the current nested limit, which ends the loop.
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Any other tag, including a known field with an unexpected wire type, is skipped; false
          // signals an end-group tag, which ends this message.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        // 10 is field 1, length-delimited; a repeated occurrence merges into the same instance
        // instead of replacing it.
        case 10: {
          if (this.defaultHmd == null) {
            this.defaultHmd = new DevicePackageInfo();
          }
          input.readMessage(this.defaultHmd);
          break;
        }
        case 18: {
          if (this.selectedHmd == null) {
            this.selectedHmd = new DevicePackageInfo();
          }
          input.readMessage(this.selectedHmd);
          break;
        }
        case 26: {
          // Counts the run of consecutive tag-26 entries, starting with the one just read, so that
          // one array growth covers the whole run.
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
          int i = this.packagesHmd == null ? 0 : this.packagesHmd.length;
          // With two entries already held and a run of three, the new array has five slots:
          // indices 0 and 1 are copied, and 2 to 4 are read.
          DevicePackageInfo[] newArray = new DevicePackageInfo[i + arrayLength];
          if (i != 0) {
            java.lang.System.arraycopy(this.packagesHmd, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new DevicePackageInfo();
            input.readMessage(newArray[i]);
            // Consumes the tag of the next entry in the counted run.
            input.readTag();
          }
          // Last one without readTag.
          newArray[i] = new DevicePackageInfo();
          // The final entry leaves the following tag unread, so the outer loop's readTag handles
          // whatever comes next.
          input.readMessage(newArray[i]);
          this.packagesHmd = newArray;
          break;
        }
        case 34: {
          // Same append logic as field 3, for tag 34 (field 4, length-delimited).
          int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
          int i = this.packagesController == null ? 0 : this.packagesController.length;
          DevicePackageInfo[] newArray = new DevicePackageInfo[i + arrayLength];
          if (i != 0) {
            java.lang.System.arraycopy(this.packagesController, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new DevicePackageInfo();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          // Last one without readTag.
          newArray[i] = new DevicePackageInfo();
          input.readMessage(newArray[i]);
          this.packagesController = newArray;
          break;
        }
      }
    }
  }

  public static DevicePackage parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    // Throws InvalidProtocolBufferNanoException when the bytes are malformed.
    return MessageNano.mergeFrom(new DevicePackage(), data);
  }

  public static DevicePackage parseFrom(
          CodedInputByteBufferNano input)
          throws java.io.IOException {
    // Reads up to the input's current end or limit, so it can parse a message embedded in a larger
    // stream.
    return new DevicePackage().mergeFrom(input);
  }
}
