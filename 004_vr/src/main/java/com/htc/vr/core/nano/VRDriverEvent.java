/*
 * Holds one driver event as a protobuf nano message: two plain integer fields plus a oneof. The
 * oneof's current member sits in the untyped args_ slot, and argsCase_ records which one it is by
 * storing the member's field number, or 0 when none is set. Each typed setter overwrites whatever
 * member was set before, and each getter checks argsCase_ before casting args_, so the two fields
 * must always change together. writeTo and computeSerializedSize walk the same fields in the same
 * order and must stay in step. mergeFrom decodes wire tags back into these fields, and parseFrom
 * runs it on a fresh instance.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class VRDriverEvent extends MessageNano {
  /**
   * Written as field 1 with uint32 encoding; 0 is the default and is never written, so an unset
   * value and an explicit 0 look the same after a round trip.
   */
  public int eventType;
  public int trackedDeviceIndex;
  /**
   * These constants serve both as the oneof case values stored in argsCase_ and as the protobuf
   * field numbers used on the wire, so changing one changes both.
   */
  public static final int DEBUG_FLAG_FIELD_NUMBER = 3;
  public static final int LOGGER_FIELD_NUMBER = 4;
  public static final int TRACKING_MODE_FIELD_NUMBER = 5;
  public static final int CONTROLLER_ROLE_METADATA_FIELD_NUMBER = 6;
  public static final int ARGS_HAPTIC_PLUSE_FIELD_NUMBER = 7;
  public static final int RECENTER_TYPE_FIELD_NUMBER = 8;
  /**
   * 0 means no member is set; otherwise it holds one of the constants 3 through 8 and tells which
   * type args_ holds.
   */
  private int argsCase_ = 0;
  /**
   * The runtime type of this object must match argsCase_, or the casts in the getters, writeTo and
   * computeSerializedSize throw ClassCastException.
   */
  private Object args_;

  public int getArgsCase() {
    return this.argsCase_;
  }

  /**
   * Resets the case and the object together so no stale member survives; clear() relies on this.
   */
  public VRDriverEvent clearArgs() {
    this.argsCase_ = 0;
    this.args_ = null;
    return this;
  }

  private static volatile VRDriverEvent[] _emptyArray;
  /**
   * Double-checked locking: the volatile field lets the unlocked first check see a fully built
   * array, and the second check inside the shared lock stops two threads from each creating one,
   * so every caller gets the same zero-length array.
   */
  public static VRDriverEvent[] emptyArray() {
    // Lazily initializes the empty array
    if (_emptyArray == null) {
      synchronized (
          InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new VRDriverEvent[0];
        }
      }
    }
    return _emptyArray;
  }

  public boolean hasDebugFlag() {
    return this.argsCase_ == DEBUG_FLAG_FIELD_NUMBER;
  }
  /**
   * Returns null rather than throwing when another member or none is set, so callers should check
   * hasDebugFlag() or test for null.
   */
  public VRDebugFlag getDebugFlag() {
    if (this.argsCase_ == DEBUG_FLAG_FIELD_NUMBER) {
      return (VRDebugFlag) this.args_;
    }
    return null;
  }
  /**
   * Setting a member discards any other one; for example, calling setLogger after setDebugFlag
   * makes getDebugFlag return null. Null is rejected so that argsCase_ never names a member that
   * is missing.
   */
  public VRDriverEvent setDebugFlag(VRDebugFlag value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.argsCase_ = DEBUG_FLAG_FIELD_NUMBER;
    this.args_ = value;
    return this;
  }

  public boolean hasLogger() {
    return this.argsCase_ == LOGGER_FIELD_NUMBER;
  }
  public Uint64Data getLogger() {
    if (this.argsCase_ == LOGGER_FIELD_NUMBER) {
      return (Uint64Data) this.args_;
    }
    return null;
  }
  public VRDriverEvent setLogger(Uint64Data value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.argsCase_ = LOGGER_FIELD_NUMBER;
    this.args_ = value;
    return this;
  }

  // tracking mode related
  public boolean hasTrackingMode() {
    return this.argsCase_ == TRACKING_MODE_FIELD_NUMBER;
  }
  public VREvent_TrackingMode getTrackingMode() {
    if (this.argsCase_ == TRACKING_MODE_FIELD_NUMBER) {
      return (VREvent_TrackingMode) this.args_;
    }
    return null;
  }
  public VRDriverEvent setTrackingMode(VREvent_TrackingMode value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.argsCase_ = TRACKING_MODE_FIELD_NUMBER;
    this.args_ = value;
    return this;
  }

  // Controller role metadata
  public boolean hasControllerRoleMetadata() {
    return this.argsCase_ == CONTROLLER_ROLE_METADATA_FIELD_NUMBER;
  }
  public ControllerRoleMetadata getControllerRoleMetadata() {
    if (this.argsCase_ == CONTROLLER_ROLE_METADATA_FIELD_NUMBER) {
      return (ControllerRoleMetadata) this.args_;
    }
    return null;
  }
  public VRDriverEvent setControllerRoleMetadata(ControllerRoleMetadata value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.argsCase_ = CONTROLLER_ROLE_METADATA_FIELD_NUMBER;
    this.args_ = value;
    return this;
  }

  // Haptic pulse
  public boolean hasArgsHapticPluse() {
    return this.argsCase_ == ARGS_HAPTIC_PLUSE_FIELD_NUMBER;
  }
  public HapticPulse getArgsHapticPluse() {
    if (this.argsCase_ == ARGS_HAPTIC_PLUSE_FIELD_NUMBER) {
      return (HapticPulse) this.args_;
    }
    return null;
  }
  /**
   * The same rules as the other setters apply: null throws, and any previously set member is
   * replaced.
   */
  public VRDriverEvent setArgsHapticPluse(HapticPulse value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.argsCase_ = ARGS_HAPTIC_PLUSE_FIELD_NUMBER;
    this.args_ = value;
    return this;
  }

  public boolean hasRecenterType() {
    return this.argsCase_ == RECENTER_TYPE_FIELD_NUMBER;
  }
  public VREvent_RecenterType getRecenterType() {
    if (this.argsCase_ == RECENTER_TYPE_FIELD_NUMBER) {
      return (VREvent_RecenterType) this.args_;
    }
    return null;
  }
  public VRDriverEvent setRecenterType(VREvent_RecenterType value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.argsCase_ = RECENTER_TYPE_FIELD_NUMBER;
    this.args_ = value;
    return this;
  }

  public VRDriverEvent() {
    // Delegates to clear() so the default values are defined in one place.
    clear();
  }

  public VRDriverEvent clear() {
    eventType = 0;
    trackedDeviceIndex = 0;
    clearArgs();
    // -1 marks the cached size as stale, so the next size query recomputes it instead of reusing a
    // value from before the reset.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    // Fields are written in ascending field-number order, and zero values are skipped. Example:
    // eventType 0, trackedDeviceIndex 3 and no oneof member produce just two bytes, the tag 16 and
    // the value 3.
    if (this.eventType != 0) {
      output.writeUInt32(1, this.eventType);
    }
    if (this.trackedDeviceIndex != 0) {
      output.writeUInt32(2, this.trackedDeviceIndex);
    }
    // At most one of these six branches can match, because argsCase_ holds a single value.
    if (this.argsCase_ == DEBUG_FLAG_FIELD_NUMBER) {
      output.writeMessage(3, (VRDebugFlag) this.args_);
    }
    if (this.argsCase_ == LOGGER_FIELD_NUMBER) {
      output.writeMessage(4, (Uint64Data) this.args_);
    }
    // tracking mode
    if (this.argsCase_ == TRACKING_MODE_FIELD_NUMBER) {
      output.writeMessage(5, (VREvent_TrackingMode) this.args_);
    }
    if (this.argsCase_ == CONTROLLER_ROLE_METADATA_FIELD_NUMBER) {
      output.writeMessage(6, (ControllerRoleMetadata) this.args_);
    }
    if (this.argsCase_ == ARGS_HAPTIC_PLUSE_FIELD_NUMBER) {
      output.writeMessage(7, (HapticPulse) this.args_);
    }
    if (this.argsCase_ == RECENTER_TYPE_FIELD_NUMBER) {
      output.writeMessage(8, (VREvent_RecenterType) this.args_);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    // Must mirror writeTo branch for branch, or the length prefix written when this message is
    // nested inside another will be wrong. Example: trackedDeviceIndex 3 alone adds
    // computeUInt32Size(2, 3), which is one tag byte plus one value byte, giving 2.
    int size = super.computeSerializedSize();
    if (this.eventType != 0) {
      size += CodedOutputByteBufferNano
          .computeUInt32Size(1, this.eventType);
    }
    if (this.trackedDeviceIndex != 0) {
      size += CodedOutputByteBufferNano
          .computeUInt32Size(2, this.trackedDeviceIndex);
    }
    if (this.argsCase_ == DEBUG_FLAG_FIELD_NUMBER) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(3, (VRDebugFlag) this.args_);
    }
    if (this.argsCase_ == LOGGER_FIELD_NUMBER) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(4, (Uint64Data) this.args_);
    }
    // tracking mode
    if (this.argsCase_ == TRACKING_MODE_FIELD_NUMBER) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(5, (VREvent_TrackingMode) this.args_);
    }
    if (this.argsCase_ == CONTROLLER_ROLE_METADATA_FIELD_NUMBER) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(6, (ControllerRoleMetadata) this.args_);
    }
    if (this.argsCase_ == ARGS_HAPTIC_PLUSE_FIELD_NUMBER) {
      size += CodedOutputByteBufferNano
          .computeMessageSize(7, (HapticPulse) this.args_);
    }
    if (this.argsCase_ == RECENTER_TYPE_FIELD_NUMBER) {
      size += CodedOutputByteBufferNano
              .computeMessageSize(8, (VREvent_RecenterType) this.args_);
    }
    return size;
  }

  @Override
  public VRDriverEvent mergeFrom(
          CodedInputByteBufferNano input)
          throws java.io.IOException {
    while (true) {
      // Each tag is the field number shifted left three bits, ORed with the wire type. So 8 is
      // field 1 as a varint, 16 is field 2 as a varint, and 26, 34, 42, 50, 58 and 66 are fields 3
      // to 8 as length-delimited messages (for example 3 << 3 | 2 = 26).
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 signals the end of input, which ends the loop and returns the merged message.
        case 0:
          return this;
        default: {
          // Unrecognised tags are skipped. parseUnknownField returns false on an end-group tag,
          // which also ends this message. Placing the default label first does not change which
          // case matches.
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
        case 26: {
          // If the same member is already set, the new bytes merge into the existing object. If a
          // different member or none is set, a fresh object replaces it, so the last oneof member
          // on the wire wins.
          if (this.argsCase_ != DEBUG_FLAG_FIELD_NUMBER) {
            this.args_ = new VRDebugFlag();
          }
          input.readMessage((VRDebugFlag) this.args_);
          // Recording the case here keeps argsCase_ in step with the object now held in args_,
          // which the getters and writeTo rely on.
          this.argsCase_ = DEBUG_FLAG_FIELD_NUMBER;
          break;
        }
        case 34: {
          if (this.argsCase_ != LOGGER_FIELD_NUMBER) {
            this.args_ = new Uint64Data();
          }
          input.readMessage((Uint64Data) this.args_);
          this.argsCase_ = LOGGER_FIELD_NUMBER;
          break;
        }
        case 42: {
          if (this.argsCase_ != TRACKING_MODE_FIELD_NUMBER) {
            this.args_ = new VREvent_TrackingMode();
          }
          input.readMessage((VREvent_TrackingMode) this.args_);
          this.argsCase_ = TRACKING_MODE_FIELD_NUMBER;
          break;
        }
        case 50: {
          if (this.argsCase_ != CONTROLLER_ROLE_METADATA_FIELD_NUMBER) {
            this.args_ = new ControllerRoleMetadata();
          }
          input.readMessage((ControllerRoleMetadata) this.args_);
          this.argsCase_ = CONTROLLER_ROLE_METADATA_FIELD_NUMBER;
          break;
        }
        case 58: {
          if (this.argsCase_ != ARGS_HAPTIC_PLUSE_FIELD_NUMBER) {
            this.args_ = new HapticPulse();
          }
          input.readMessage((HapticPulse) this.args_);
          this.argsCase_ = ARGS_HAPTIC_PLUSE_FIELD_NUMBER;
          break;
        }
        case 66: {
          if (this.argsCase_ != RECENTER_TYPE_FIELD_NUMBER) {
            this.args_ = new VREvent_RecenterType();
          }
          input.readMessage((VREvent_RecenterType) this.args_);
          this.argsCase_ = RECENTER_TYPE_FIELD_NUMBER;
          break;
        }
      }
    }
  }

  public static VRDriverEvent parseFrom(byte[] data)
      throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
    // Builds a new instance and decodes the whole array; malformed bytes surface as
    // InvalidProtocolBufferNanoException.
    return MessageNano.mergeFrom(new VRDriverEvent(), data);
  }

  public static VRDriverEvent parseFrom(
          CodedInputByteBufferNano input)
          throws java.io.IOException {
    // Reads until tag 0 or an end-group tag; a field that repeats in the input is handled by
    // mergeFrom's overwrite or merge rules.
    return new VRDriverEvent().mergeFrom(input);
  }
}
