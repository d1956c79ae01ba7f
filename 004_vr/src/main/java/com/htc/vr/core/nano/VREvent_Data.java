/*
 * Holds at most one of sixteen event payload messages as a protobuf nano oneof, tracked by the
 * pair dataCase_ and data_. Setters store a payload and switch the case, getters return it only
 * when the case matches, and clear resets both to the empty case 0. writeTo and
 * computeSerializedSize each act only on the branch matching dataCase_, so the two must stay in
 * step. mergeFrom rebuilds the pair from wire tags, and the last payload field in the stream
 * decides the final case.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class VREvent_Data extends
    MessageNano
{
  /**
   * Field number of the payload currently held, 1 to 16, or 0 when none is set; every accessor,
   * writeTo, computeSerializedSize and mergeFrom branch on it.
   */
  private int dataCase_ = 0;
  /**
   * One Object slot serves all sixteen payload types. It is null exactly when dataCase_ is 0,
   * because setters refuse null and mergeFrom allocates before it sets a case. The cast in each
   * getter is valid only because the case is always set together with the object.
   */
  private Object data_;

  /**
   * Returns the number of the field that is set, e.g. 7 after setBatteryStatus and 0 after clear;
   * compare it with the *_FIELD_NUMBER constants.
   */
  public int getDataCase() {
    return this.dataCase_;
  }

  /**
   * Unlike clear(), leaves cachedSize untouched and only empties the oneof.
   */
  public VREvent_Data clearData() {
    this.dataCase_ = 0;
    this.data_ = null;
    return this;
  }

  /**
   * Double-checked lazy creation of one shared zero-length array. The volatile field lets the
   * unsynchronised first read see a fully built array, and the lock shared through InternalNano
   * keeps two threads from both creating one.
   */
  public static VREvent_Data[] emptyArray()
  {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new VREvent_Data[0];
        }
      }
    }
    return _emptyArray;
  }

  /**
   * clear() puts a new message in the empty case with cachedSize -1.
   */
  public VREvent_Data() {
    clear();
  }

  /**
   * Serves both as the oneof case value and as the field part of the wire tag; tag 10 in mergeFrom
   * is (1 << 3) | 2, a length-delimited field 1.
   */
  public static final int RESERVED_FIELD_NUMBER = 1;

  public boolean hasReserved() {
    return this.dataCase_ == 1;
  }

  /**
   * Returns null both when nothing is set and when another case is set; use hasReserved to tell
   * that apart from a set payload.
   */
  public VREvent_Reserved getReserved() {
    if (this.dataCase_ == 1) {
      return (VREvent_Reserved)this.data_;
    }
    return null;
  }

  /**
   * Null is rejected so a nonzero case never pairs with a null payload. Setting any payload
   * replaces whatever case was held before; e.g. setController after setReserved leaves
   * hasReserved false.
   */
  public VREvent_Data setReserved(VREvent_Reserved value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 1;
    this.data_ = value;
    return this;
  }

  public static final int CONTROLLER_FIELD_NUMBER = 2;

  public boolean hasController() {
    return this.dataCase_ == 2;
  }

  public VREvent_Controller getController() {
    if (this.dataCase_ == 2) {
      return (VREvent_Controller)this.data_;
    }
    return null;
  }

  public VREvent_Data setController(VREvent_Controller value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 2;
    this.data_ = value;
    return this;
  }

  public static final int IPD_FIELD_NUMBER = 3;

  public boolean hasIpd() {
    return this.dataCase_ == 3;
  }

  public VREvent_Ipd getIpd() {
    if (this.dataCase_ == 3) {
      return (VREvent_Ipd)this.data_;
    }
    return null;
  }

  public VREvent_Data setIpd(VREvent_Ipd value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 3;
    this.data_ = value;
    return this;
  }

  public static final int MOUSE_FIELD_NUMBER = 4;

  public boolean hasMouse() {
    return this.dataCase_ == 4;
  }

  public VREvent_Mouse getMouse() {
    if (this.dataCase_ == 4) {
      return (VREvent_Mouse)this.data_;
    }
    return null;
  }

  public VREvent_Data setMouse(VREvent_Mouse value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 4;
    this.data_ = value;
    return this;
  }

  public static final int DEBUG_FLAG_FIELD_NUMBER = 5;

  public boolean hasDebugFlag() {
    return this.dataCase_ == 5;
  }

  public VRDebugFlag getDebugFlag() {
    if (this.dataCase_ == 5) {
      return (VRDebugFlag)this.data_;
    }
    return null;
  }

  public VREvent_Data setDebugFlag(VRDebugFlag value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 5;
    this.data_ = value;
    return this;
  }

  public static final int DEVICE_ERROR_FIELD_NUMBER = 6;

  public boolean hasDeviceError() {
    return this.dataCase_ == 6;
  }

  public VREvent_DeviceError getDeviceError() {
    if (this.dataCase_ == 6) {
      return (VREvent_DeviceError)this.data_;
    }
    return null;
  }

  public VREvent_Data setDeviceError(VREvent_DeviceError value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 6;
    this.data_ = value;
    return this;
  }

  /**
   * Fields 7, 8, 9 and 13 all carry Uint32Data, and only dataCase_ tells them apart; an object
   * stored with setBatteryStatus reads back as null from getChargeStatus.
   */
  public static final int BATTERY_STATUS_FIELD_NUMBER = 7;

  public boolean hasBatteryStatus() {
    return this.dataCase_ == 7;
  }

  public Uint32Data getBatteryStatus() {
    if (this.dataCase_ == 7) {
      return (Uint32Data)this.data_;
    }
    return null;
  }

  public VREvent_Data setBatteryStatus(Uint32Data value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 7;
    this.data_ = value;
    return this;
  }

  public static final int CHARGE_STATUS_FIELD_NUMBER = 8;

  public boolean hasChargeStatus() {
    return this.dataCase_ == 8;
  }

  public Uint32Data getChargeStatus() {
    if (this.dataCase_ == 8) {
      return (Uint32Data)this.data_;
    }
    return null;
  }

  public VREvent_Data setChargeStatus(Uint32Data value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 8;
    this.data_ = value;
    return this;
  }

  public static final int TEMPERATURE_STATUS_FIELD_NUMBER = 9;

  public boolean hasTemperatureStatus() {
    return this.dataCase_ == 9;
  }

  public Uint32Data getTemperatureStatus() {
    if (this.dataCase_ == 9) {
      return (Uint32Data)this.data_;
    }
    return null;
  }

  public VREvent_Data setTemperatureStatus(Uint32Data value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 9;
    this.data_ = value;
    return this;
  }

  /**
   * The only case that carries Uint64Data.
   */
  public static final int LOGGER_FIELD_NUMBER = 10;

  public boolean hasLogger() {
    return this.dataCase_ == 10;
  }

  public Uint64Data getLogger() {
    if (this.dataCase_ == 10) {
      return (Uint64Data)this.data_;
    }
    return null;
  }

  public VREvent_Data setLogger(Uint64Data value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 10;
    this.data_ = value;
    return this;
  }

  public static final int SETTING_FIELD_NUMBER = 11;

  public boolean hasSetting() {
    return this.dataCase_ == 11;
  }

  public VRSettingsData getSetting() {
    if (this.dataCase_ == 11) {
      return (VRSettingsData)this.data_;
    }
    return null;
  }

  public VREvent_Data setSetting(VRSettingsData value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 11;
    this.data_ = value;
    return this;
  }

  public static final int TRACKING_MODE_FIELD_NUMBER = 12;

  public boolean hasTrackingMode() {
    return this.dataCase_ == 12;
  }

  public VREvent_TrackingMode getTrackingMode() {
    if (this.dataCase_ == 12) {
      return (VREvent_TrackingMode)this.data_;
    }
    return null;
  }

  public VREvent_Data setTrackingMode(VREvent_TrackingMode value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 12;
    this.data_ = value;
    return this;
  }

  public static final int ARENA_VISIBLE_SETTING_FIELD_NUMBER = 13;

  public boolean hasArenaVisibleSetting() {
    return this.dataCase_ == 13;
  }

  public Uint32Data getArenaVisibleSetting() {
    if (this.dataCase_ == 13) {
      return (Uint32Data)this.data_;
    }
    return null;
  }

  public VREvent_Data setArenaVisibleSetting(Uint32Data value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 13;
    this.data_ = value;
    return this;
  }

  public static final int INTERACTION_MODE_FIELD_NUMBER = 14;

  public boolean hasInteractionMode() {
    return this.dataCase_ == 14;
  }

  public VREvent_InteractionMode getInteractionMode() {
    if (this.dataCase_ == 14) {
      return (VREvent_InteractionMode)this.data_;
    }
    return null;
  }

  public VREvent_Data setInteractionMode(VREvent_InteractionMode value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 14;
    this.data_ = value;
    return this;
  }

  public static final int GAZE_TRIGGER_FIELD_NUMBER = 15;

  public boolean hasGazeTrigger() {
    return this.dataCase_ == 15;
  }

  public VREvent_GazeTriggerType getGazeTrigger() {
    if (this.dataCase_ == 15) {
      return (VREvent_GazeTriggerType)this.data_;
    }
    return null;
  }

  public VREvent_Data setGazeTrigger(VREvent_GazeTriggerType value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 15;
    this.data_ = value;
    return this;
  }

  /**
   * The highest field number; its tag 130 is (16 << 3) | 2, the first tag here that takes two
   * bytes as a varint.
   */
  public static final int RECENTER_TYPE_FIELD_NUMBER = 16;

  public boolean hasRecenterType() {
    return this.dataCase_ == 16;
  }

  public VREvent_RecenterType getRecenterType() {
    if (this.dataCase_ == 16) {
      return (VREvent_RecenterType)this.data_;
    }
    return null;
  }

  public VREvent_Data setRecenterType(VREvent_RecenterType value)
  {
    if (value == null) {
      throw new NullPointerException();
    }
    this.dataCase_ = 16;
    this.data_ = value;
    return this;
  }

  /**
   * Resets to the empty case and sets cachedSize to -1, so the next size query recomputes instead
   * of reusing a stale value.
   */
  public VREvent_Data clear() {
    clearData();
    this.cachedSize = -1;
    return this;
  }

  /**
   * Writes at most one field, because dataCase_ holds a single value; in case 0 no branch fires.
   * Each cast matches the type the setter for that number accepts.
   */
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if (this.dataCase_ == 1) {
      output.writeMessage(1, (VREvent_Reserved)this.data_);
    }
    if (this.dataCase_ == 2) {
      output.writeMessage(2, (VREvent_Controller)this.data_);
    }
    if (this.dataCase_ == 3) {
      output.writeMessage(3, (VREvent_Ipd)this.data_);
    }
    if (this.dataCase_ == 4) {
      output.writeMessage(4, (VREvent_Mouse)this.data_);
    }
    if (this.dataCase_ == 5) {
      output.writeMessage(5, (VRDebugFlag)this.data_);
    }
    if (this.dataCase_ == 6) {
      output.writeMessage(6, (VREvent_DeviceError)this.data_);
    }
    if (this.dataCase_ == 7) {
      output.writeMessage(7, (Uint32Data)this.data_);
    }
    if (this.dataCase_ == 8) {
      output.writeMessage(8, (Uint32Data)this.data_);
    }
    if (this.dataCase_ == 9) {
      output.writeMessage(9, (Uint32Data)this.data_);
    }
    if (this.dataCase_ == 10) {
      output.writeMessage(10, (Uint64Data)this.data_);
    }
    if (this.dataCase_ == 11) {
      output.writeMessage(11, (VRSettingsData)this.data_);
    }
    if (this.dataCase_ == 12) {
      output.writeMessage(12, (VREvent_TrackingMode)this.data_);
    }
    if (this.dataCase_ == 13) {
      output.writeMessage(13, (Uint32Data)this.data_);
    }
    if (this.dataCase_ == 14) {
      output.writeMessage(14, (VREvent_InteractionMode)this.data_);
    }
    if (this.dataCase_ == 15) {
      output.writeMessage(15, (VREvent_GazeTriggerType)this.data_);
    }
    if (this.dataCase_ == 16) {
      output.writeMessage(16, (VREvent_RecenterType)this.data_);
    }
    super.writeTo(output);
  }

  /**
   * Must add exactly the bytes writeTo emits for the same case. For example, case 7 adds the size
   * of tag 58, the length prefix and the Uint32Data body; case 0 adds nothing.
   */
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.dataCase_ == 1) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, (VREvent_Reserved)this.data_);
    }
    if (this.dataCase_ == 2) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, (VREvent_Controller)this.data_);
    }
    if (this.dataCase_ == 3) {
      size += CodedOutputByteBufferNano.computeMessageSize(3, (VREvent_Ipd)this.data_);
    }
    if (this.dataCase_ == 4) {
      size += CodedOutputByteBufferNano.computeMessageSize(4, (VREvent_Mouse)this.data_);
    }
    if (this.dataCase_ == 5) {
      size += CodedOutputByteBufferNano.computeMessageSize(5, (VRDebugFlag)this.data_);
    }
    if (this.dataCase_ == 6) {
      size += CodedOutputByteBufferNano.computeMessageSize(6, (VREvent_DeviceError)this.data_);
    }
    if (this.dataCase_ == 7) {
      size += CodedOutputByteBufferNano.computeMessageSize(7, (Uint32Data)this.data_);
    }
    if (this.dataCase_ == 8) {
      size += CodedOutputByteBufferNano.computeMessageSize(8, (Uint32Data)this.data_);
    }
    if (this.dataCase_ == 9) {
      size += CodedOutputByteBufferNano.computeMessageSize(9, (Uint32Data)this.data_);
    }
    if (this.dataCase_ == 10) {
      size += CodedOutputByteBufferNano.computeMessageSize(10, (Uint64Data)this.data_);
    }
    if (this.dataCase_ == 11) {
      size += CodedOutputByteBufferNano.computeMessageSize(11, (VRSettingsData)this.data_);
    }
    if (this.dataCase_ == 12) {
      size += CodedOutputByteBufferNano.computeMessageSize(12, (VREvent_TrackingMode)this.data_);
    }
    if (this.dataCase_ == 13) {
      size += CodedOutputByteBufferNano.computeMessageSize(13, (Uint32Data)this.data_);
    }
    if (this.dataCase_ == 14) {
      size += CodedOutputByteBufferNano.computeMessageSize(14, (VREvent_InteractionMode)this.data_);
    }
    if (this.dataCase_ == 15) {
      size += CodedOutputByteBufferNano.computeMessageSize(15, (VREvent_GazeTriggerType)this.data_);
    }
    if (this.dataCase_ == 16) {
      size += CodedOutputByteBufferNano.computeMessageSize(16, (VREvent_RecenterType)this.data_);
    }
    return size;
  }

  /**
   * Reads tags until 0, meaning end of input, or an end-group tag. If the same payload field
   * appears twice, the case already matches, so the second read merges into the existing object.
   * If a different field follows, a fresh object replaces the earlier payload, so the last payload
   * field wins.
   */
  public VREvent_Data mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    while (true)
    {
      int tag = input.readTag();
      switch (tag) {
      case 0:
        return this;
      case 10:
        // An existing object is reused only when the case matches; otherwise data_ holds another
        // type and the cast below would fail.
        if (this.dataCase_ != 1) {
          this.data_ = new VREvent_Reserved();
        }
        input.readMessage((VREvent_Reserved)this.data_);
        this.dataCase_ = 1;
        break;
      case 18:
        if (this.dataCase_ != 2) {
          this.data_ = new VREvent_Controller();
        }
        input.readMessage((VREvent_Controller)this.data_);
        this.dataCase_ = 2;
        break;
      case 26:
        if (this.dataCase_ != 3) {
          this.data_ = new VREvent_Ipd();
        }
        input.readMessage((VREvent_Ipd)this.data_);
        this.dataCase_ = 3;
        break;
      case 34:
        if (this.dataCase_ != 4) {
          this.data_ = new VREvent_Mouse();
        }
        input.readMessage((VREvent_Mouse)this.data_);
        this.dataCase_ = 4;
        break;
      case 42:
        if (this.dataCase_ != 5) {
          this.data_ = new VRDebugFlag();
        }
        input.readMessage((VRDebugFlag)this.data_);
        this.dataCase_ = 5;
        break;
      case 50:
        if (this.dataCase_ != 6) {
          this.data_ = new VREvent_DeviceError();
        }
        input.readMessage((VREvent_DeviceError)this.data_);
        this.dataCase_ = 6;
        break;
      // Tags 58, 66, 74 and 106 all read Uint32Data, yet a fresh instance is made when moving
      // between them. Tag 58 followed by 66 yields a charge status holding only the second
      // payload.
      case 58:
        if (this.dataCase_ != 7) {
          this.data_ = new Uint32Data();
        }
        input.readMessage((Uint32Data)this.data_);
        this.dataCase_ = 7;
        break;
      case 66:
        if (this.dataCase_ != 8) {
          this.data_ = new Uint32Data();
        }
        input.readMessage((Uint32Data)this.data_);
        this.dataCase_ = 8;
        break;
      case 74:
        if (this.dataCase_ != 9) {
          this.data_ = new Uint32Data();
        }
        input.readMessage((Uint32Data)this.data_);
        this.dataCase_ = 9;
        break;
      case 82:
        if (this.dataCase_ != 10) {
          this.data_ = new Uint64Data();
        }
        input.readMessage((Uint64Data)this.data_);
        this.dataCase_ = 10;
        break;
      case 90:
        if (this.dataCase_ != 11) {
          this.data_ = new VRSettingsData();
        }
        input.readMessage((VRSettingsData)this.data_);
        this.dataCase_ = 11;
        break;
      case 98:
        if (this.dataCase_ != 12) {
          this.data_ = new VREvent_TrackingMode();
        }
        input.readMessage((VREvent_TrackingMode)this.data_);
        this.dataCase_ = 12;
        break;
      case 106:
        if (this.dataCase_ != 13) {
          this.data_ = new Uint32Data();
        }
        input.readMessage((Uint32Data)this.data_);
        this.dataCase_ = 13;
        break;
      case 114:
        if (this.dataCase_ != 14) {
          this.data_ = new VREvent_InteractionMode();
        }
        input.readMessage((VREvent_InteractionMode)this.data_);
        this.dataCase_ = 14;
        break;
      case 122:
        if (this.dataCase_ != 15) {
          this.data_ = new VREvent_GazeTriggerType();
        }
        input.readMessage((VREvent_GazeTriggerType)this.data_);
        this.dataCase_ = 15;
        break;
      case 130:
        if (this.dataCase_ != 16) {
          this.data_ = new VREvent_RecenterType();
        }
        input.readMessage((VREvent_RecenterType)this.data_);
        this.dataCase_ = 16;
        break;
      // WireFormatNano skips unknown tags and returns false on an end-group tag, which ends this
      // message.
      default:
        if (!WireFormatNano.parseUnknownField(input, tag))
          return this;
      }
    }
  }

  /**
   * MessageNano.mergeFrom reads the whole array into a new instance and reports malformed input as
   * InvalidProtocolBufferNanoException.
   */
  public static VREvent_Data parseFrom(byte[] data)
    throws InvalidProtocolBufferNanoException
  {
    return MessageNano.mergeFrom(new VREvent_Data(), data);
  }

  /**
   * Reads until the buffer's end or an end-group tag, so a caller embedding this message must
   * limit the buffer to its length.
   */
  public static VREvent_Data parseFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    return new VREvent_Data().mergeFrom(input);
  }

  /**
   * Volatile is what makes the double-checked creation in emptyArray work across threads.
   */
  private static volatile VREvent_Data[] _emptyArray;
}
