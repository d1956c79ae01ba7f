/*
 * Holds one protobuf nano message that pairs plain device fields (request type, tracked device
 * index and name, error, clock ticks) with two independent one-of groups: a request group for
 * fields 10, 13 and 16, and a response group for fields 3 to 8 and 14. Each group keeps its active
 * field number in a case int and the value boxed in an Object. Typed setters switch the case, and
 * getters unbox only when the case matches. writeTo and computeSerializedSize walk the same
 * conditions in field-number order, and mergeFrom decodes wire tags back into the same fields.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeviceCallbackRequest extends MessageNano {
	/**
	 * Field numbers of the request group; requestCase_ holds one of these, or 0 when no request
	 * member is set.
	 */
	public static final int ARGS_INT_FIELD_NUMBER = 10;
	public static final int ARGS_HAPTICPLUSE_FIELD_NUMBER = 13;
	public static final int ARGS_STRING_FIELD_NUMBER = 16;

	/**
	 * 0 means no request member; otherwise the field number whose value request_ holds, boxed as
	 * Integer for 10, HapticPulse for 13 and String for 16.
	 */
	private int requestCase_ = 0;
	private Object request_;

	public int getRequestCase() {
		return this.requestCase_;
	}

	/**
	 * Resets only the request group; the response group and the plain fields keep their values.
	 */
	public DeviceCallbackRequest clearRequest() {
		this.requestCase_ = 0;
		this.request_ = null;
		return this;
	}

	/**
	 * Field numbers of the response group, tracked by responseCase_ separately from the request
	 * group, so one message can carry one request member and one response member at the same time.
	 */
	public static final int INTDATA_FIELD_NUMBER = 3;
	public static final int LONGDATA_FIELD_NUMBER = 4;
	public static final int FLOATDATA_FIELD_NUMBER = 5;
	public static final int STRINGDATA_FIELD_NUMBER = 6;
	public static final int BOOLDATA_FIELD_NUMBER = 7;
	public static final int MATRIXDATA_FIELD_NUMBER = 8;
	public static final int ARGS_DEVICEERROR_FIELD_NUMBER = 14;
	/**
	 * 0 means no response member; otherwise response_ holds an Integer, Long, Float, String,
	 * Boolean, MatrixData or DeviceErrorInfo for field 3, 4, 5, 6, 7, 8 or 14 in that order.
	 */
	private int responseCase_ = 0;
	private Object response_;
	private static volatile DeviceCallbackRequest[] _emptyArray;

	public int getResponseCase() {
		return this.responseCase_;
	}

	public DeviceCallbackRequest clearResponse() {
		this.responseCase_ = 0;
		this.response_ = null;
		return this;
	}

	/**
	 * Lazily creates one shared zero-length array with double-checked locking on the library's
	 * lock; the volatile field makes the published array visible to other threads.
	 */
	public static DeviceCallbackRequest[] emptyArray() {
		if (_emptyArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (_emptyArray == null) {
					_emptyArray = new DeviceCallbackRequest[0];
				}
			}
		}

		return _emptyArray;
	}

	public boolean hasArgsInt() {
		return this.requestCase_ == 10;
	}

	/**
	 * Returns 0 when another request member or none is active, so a 0 result alone can't tell an
	 * unset field from a stored zero; hasArgsInt tells them apart.
	 */
	public int getArgsInt() {
		if (this.requestCase_ == 10) {
			return ((Integer) this.request_).intValue();
		}
		return 0;
	}

	/**
	 * Setting any request member replaces whichever one was active, e.g. setArgsInt(5) after
	 * setArgsString("a") makes getArgsString return "" and hasArgsString false.
	 */
	public DeviceCallbackRequest setArgsInt(int value) {
		this.requestCase_ = 10;
		this.request_ = Integer.valueOf(value);
		return this;
	}

	public boolean hasArgsHapticPluse() {
		return this.requestCase_ == 13;
	}

	public HapticPulse getArgsHapticPluse() {
		if (this.requestCase_ == 13) {
			return (HapticPulse) this.request_;
		}
		return null;
	}

	/**
	 * Rejects null so that case 13 always has a message for writeTo and computeSerializedSize to
	 * cast and encode.
	 */
	public DeviceCallbackRequest setArgsHapticPluse(HapticPulse value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.requestCase_ = 13;
		this.request_ = value;
		return this;
	}

	public boolean hasArgsString() {
		return this.requestCase_ == 16;
	}

	public String getArgsString() {
		if (this.requestCase_ == 16) {
			return (String) this.request_;
		}
		return "";
	}

	public DeviceCallbackRequest setArgsString(String value) {
		this.requestCase_ = 16;
		this.request_ = value;
		return this;
	}

	public boolean hasIntData() {
		return this.responseCase_ == 3;
	}

	public int getIntData() {
		if (this.responseCase_ == 3) {
			return ((Integer) this.response_).intValue();
		}
		return 0;
	}

	/**
	 * Any response setter drops the previous response member; unlike the plain fields, an active
	 * member is written even when its value is zero, so setIntData(0) still emits field 3.
	 */
	public DeviceCallbackRequest setIntData(int value) {
		this.responseCase_ = 3;
		this.response_ = Integer.valueOf(value);
		return this;
	}

	public boolean hasLongData() {
		return this.responseCase_ == 4;
	}

	public long getLongData() {
		if (this.responseCase_ == 4) {
			return ((Long) this.response_).longValue();
		}
		return 0L;
	}

	public DeviceCallbackRequest setLongData(long value) {
		this.responseCase_ = 4;
		this.response_ = Long.valueOf(value);
		return this;
	}

	public boolean hasFloatData() {
		return this.responseCase_ == 5;
	}

	public float getFloatData() {
		if (this.responseCase_ == 5) {
			return ((Float) this.response_).floatValue();
		}
		return 0.0F;
	}

	public DeviceCallbackRequest setFloatData(float value) {
		this.responseCase_ = 5;
		this.response_ = Float.valueOf(value);
		return this;
	}

	public boolean hasStringData() {
		return this.responseCase_ == 6;
	}

	public String getStringData() {
		if (this.responseCase_ == 6) {
			return (String) this.response_;
		}
		return "";
	}

	public DeviceCallbackRequest setStringData(String value) {
		this.responseCase_ = 6;
		this.response_ = value;
		return this;
	}

	public boolean hasBoolData() {
		return this.responseCase_ == 7;
	}

	public boolean getBoolData() {
		if (this.responseCase_ == 7) {
			return ((Boolean) this.response_).booleanValue();
		}
		return false;
	}

	public DeviceCallbackRequest setBoolData(boolean value) {
		this.responseCase_ = 7;
		this.response_ = Boolean.valueOf(value);
		return this;
	}

	public boolean hasMatrixData() {
		return this.responseCase_ == 8;
	}

	/**
	 * Returns null rather than an empty message when the case is not 8, so callers must check
	 * hasMatrixData or handle null.
	 */
	public MatrixData getMatrixData() {
		if (this.responseCase_ == 8) {
			return (MatrixData) this.response_;
		}
		return null;
	}

	public DeviceCallbackRequest setMatrixData(MatrixData value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.responseCase_ = 8;
		this.response_ = value;
		return this;
	}

	public boolean hasArgsDeviceError() {
		return this.responseCase_ == 14;
	}

	public DeviceErrorInfo getArgsDeviceError() {
		if (this.responseCase_ == 14) {
			return (DeviceErrorInfo) this.response_;
		}
		return null;
	}

	public DeviceCallbackRequest setArgsDeviceError(DeviceErrorInfo value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.responseCase_ = 14;
		this.response_ = value;
		return this;
	}

	/**
	 * Plain scalar fields outside both groups; writeTo omits each one when it equals 0 or "", so
	 * such values read back as the defaults.
	 */
	public int requestType;
	public int trackedDeviceIndex;
	public String trackedDeviceName;
	public int error;
	public long clockTicks;

	public DeviceCallbackRequest() {
		clear();
	}

	/**
	 * Resets every plain field and both groups, and sets cachedSize to -1 so the library
	 * recomputes the size instead of reusing a stale one.
	 */
	public DeviceCallbackRequest clear() {
		this.requestType = 0;
		this.trackedDeviceIndex = 0;
		this.trackedDeviceName = "";
		this.error = 0;
		this.clockTicks = 0L;
		clearRequest();
		clearResponse();
		this.cachedSize = -1;
		return this;
	}

	/**
	 * Writes fields in ascending field number and interleaves the plain fields with the active
	 * group members; each group emits at most one member because only one case value can match.
	 * Any change here must be mirrored in computeSerializedSize, because the library sizes the
	 * output from that total.
	 */
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.requestType != 0) {
			output.writeInt32(1, this.requestType);
		}
		if (this.trackedDeviceIndex != 0) {
			output.writeInt32(2, this.trackedDeviceIndex);
		}
		// Each response member is tested on its own in field order, so the active member lands
		// between fields 2 and 9, or after field 13 when it is 14.
		if (this.responseCase_ == 3) {
			output.writeInt32(3, ((Integer) this.response_).intValue());
		}
		if (this.responseCase_ == 4) {
			output.writeInt64(4, ((Long) this.response_).longValue());
		}
		if (this.responseCase_ == 5) {
			output.writeFloat(5, ((Float) this.response_).floatValue());
		}
		if (this.responseCase_ == 6) {
			output.writeString(6, (String) this.response_);
		}
		if (this.responseCase_ == 7) {
			output.writeBool(7, ((Boolean) this.response_).booleanValue());
		}
		if (this.responseCase_ == 8) {
			output.writeMessage(8, (MessageNano) this.response_);
		}
		if (this.error != 0) {
			output.writeInt32(9, this.error);
		}
		if (this.requestCase_ == 10) {
			output.writeInt32(10, ((Integer) this.request_).intValue());
		}
		if (!this.trackedDeviceName.equals("")) {
			output.writeString(11, this.trackedDeviceName);
		}
		if (this.clockTicks != 0L) {
			output.writeInt64(12, this.clockTicks);
		}
		if (this.requestCase_ == 13) {
			output.writeMessage(13, (MessageNano) this.request_);
		}
		if (this.responseCase_ == 14) {
			output.writeMessage(14, (MessageNano) this.response_);
		}
		if (this.requestCase_ == 16) {
			output.writeString(16, (String) this.request_);
		}
		super.writeTo(output);
	}

	/**
	 * Counts encoded bytes under exactly the conditions writeTo uses, e.g. requestType 1 costs 2
	 * bytes (one tag byte plus one varint byte), while a negative int32 costs 11 because it is
	 * sign-extended to ten varint bytes.
	 */
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (this.requestType != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, this.requestType);
		}

		if (this.trackedDeviceIndex != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(2, this.trackedDeviceIndex);
		}

		if (this.responseCase_ == 3) {
			size += CodedOutputByteBufferNano.computeInt32Size(3, ((Integer) this.response_).intValue());
		}

		if (this.responseCase_ == 4) {
			size += CodedOutputByteBufferNano.computeInt64Size(4, ((Long) this.response_).longValue());
		}

		if (this.responseCase_ == 5) {
			size += CodedOutputByteBufferNano.computeFloatSize(5, ((Float) this.response_).floatValue());
		}

		if (this.responseCase_ == 6) {
			size += CodedOutputByteBufferNano.computeStringSize(6, (String) this.response_);
		}

		if (this.responseCase_ == 7) {
			size += CodedOutputByteBufferNano.computeBoolSize(7, ((Boolean) this.response_).booleanValue());
		}

		if (this.responseCase_ == 8) {
			size += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.response_);
		}

		if (this.error != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(9, this.error);
		}

		if (this.requestCase_ == 10) {
			size += CodedOutputByteBufferNano.computeInt32Size(10, ((Integer) this.request_).intValue());
		}

		if (!this.trackedDeviceName.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(11, this.trackedDeviceName);
		}

		if (this.clockTicks != 0L) {
			size += CodedOutputByteBufferNano.computeInt64Size(12, this.clockTicks);
		}

		if (this.requestCase_ == 13) {
			size += CodedOutputByteBufferNano.computeMessageSize(13, (MessageNano) this.request_);
		}

		if (this.responseCase_ == 14) {
			size += CodedOutputByteBufferNano.computeMessageSize(14, (MessageNano) this.response_);
		}

		if (this.requestCase_ == 16) {
			// Field 16 needs a two-byte tag, since 16 shifted left by 3 is 128, past the one-byte
			// varint limit of 127.
			size += CodedOutputByteBufferNano.computeStringSize(16, (String) this.request_);
		}

		return size;
	}

	/**
	 * Each tag is the field number shifted left three bits plus the wire type, e.g. 45 is field 5
	 * with wire type 5 (fixed 32-bit float) and 130 is field 16 with wire type 2. Later
	 * occurrences overwrite earlier ones, and within each group the last member read wins.
	 */
	public DeviceCallbackRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				// readTag returns 0 at the end of the input, which ends the merge with whatever
				// has been read so far.
				case 0:
					return this;
				case 8:
					this.requestType = input.readInt32();
					break;
				case 16:
					this.trackedDeviceIndex = input.readInt32();
					break;
				case 24:
					this.response_ = Integer.valueOf(input.readInt32());
					this.responseCase_ = 3;
					break;
				case 32:
					this.response_ = Long.valueOf(input.readInt64());
					this.responseCase_ = 4;
					break;
				case 45:
					this.response_ = Float.valueOf(input.readFloat());
					this.responseCase_ = 5;
					break;
				case 50:
					this.response_ = input.readString();
					this.responseCase_ = 6;
					break;
				case 56:
					this.response_ = Boolean.valueOf(input.readBool());
					this.responseCase_ = 7;
					break;
				// If field 8 is already active, the new bytes merge into the existing MatrixData;
				// otherwise a new instance replaces whatever response member was there. Tags 106
				// and 114 follow the same pattern.
				case 66:
					if (this.responseCase_ != 8) {
						this.response_ = new MatrixData();
					}

					input.readMessage((MessageNano) this.response_);
					this.responseCase_ = 8;
					break;
				case 72:
					this.error = input.readInt32();
					break;
				case 80:
					this.request_ = Integer.valueOf(input.readInt32());
					this.requestCase_ = 10;
					break;
				case 90:
					this.trackedDeviceName = input.readString();
					break;
				case 96:
					this.clockTicks = input.readInt64();
					break;
				case 106:
					if (this.requestCase_ != 13) {
						this.request_ = new HapticPulse();
					}

					input.readMessage((MessageNano) this.request_);
					this.requestCase_ = 13;
					break;
				case 114:
					if (this.responseCase_ != 14) {
						this.response_ = new DeviceErrorInfo();
					}

					input.readMessage((MessageNano) this.response_);
					this.responseCase_ = 14;
					break;
				case 130:
					this.request_ = input.readString();
					this.requestCase_ = 16;
					break;
				// Unrecognised tags are skipped by the library; a false return, such as for an
				// end-group tag, stops parsing and keeps what was read.
				default:
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
			}
		}
	}

	/**
	 * Parses a complete byte array into a fresh message; malformed input raises
	 * InvalidProtocolBufferNanoException.
	 */
	public static DeviceCallbackRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new DeviceCallbackRequest(), data);
	}

	/**
	 * Starts from defaults, unlike calling mergeFrom on an existing object, so earlier values
	 * can't leak into the result.
	 */
	public static DeviceCallbackRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
		return new DeviceCallbackRequest().mergeFrom(input);
	}
}
