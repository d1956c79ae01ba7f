/*
 * Holds a device's configuration as a protobuf nano message: an id, a name, a version code and
 * eight optional sub-messages, each left null until set or parsed. writeTo and
 * computeSerializedSize skip zero, empty and null fields under the same conditions and emit fields
 * 1 to 11 in order. mergeFrom reads each tag back and builds sub-messages on demand, and parseFrom
 * merges input into a fresh instance.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeviceConfigure extends MessageNano {
	private static volatile DeviceConfigure[] _emptyArray;
	public int id;
	public String name;
	/**
	 * Sub-message fields: null means absent and nothing is written, unlike name, whose absent
	 * value is "".
	 */
	public DataDirectAddress dataDirectAddress;
	public DevicePackageInfo packageInfo;
	public CommonConfigure common;
	public TrackedConfigure tracked;
	public ControllerConfigure controller;
	public TrackerConfigure tracker;
	public HmdConfigure hmd;
	public DisplayConfigure display;
	public int versionCode;

	/**
	 * Shares one zero-length array, created once under double-checked locking; the volatile field
	 * publishes it to other threads.
	 */
	public static DeviceConfigure[] emptyArray() {
		if (_emptyArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (_emptyArray == null) {
					_emptyArray = new DeviceConfigure[0];
				}
			}
		}

		return _emptyArray;
	}

	public DeviceConfigure() {
		clear();
	}

	/**
	 * Drops the sub-message references rather than clearing them, so objects held elsewhere keep
	 * their contents; cachedSize -1 forces a new size computation.
	 */
	public DeviceConfigure clear() {
		this.id = 0;
		this.name = "";
		this.dataDirectAddress = null;
		this.packageInfo = null;
		this.common = null;
		this.tracked = null;
		this.controller = null;
		this.tracker = null;
		this.hmd = null;
		this.display = null;
		this.versionCode = 0;
		this.cachedSize = -1;
		return this;
	}

	/**
	 * A sub-message set to a fresh empty instance is still written as a tag with zero length and
	 * reads back non-null. A zero id or an empty name is omitted and reads back as the default.
	 */
	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.id != 0) {
			output.writeInt32(1, this.id);
		}
		if (!this.name.equals("")) {
			output.writeString(2, this.name);
		}
		if (this.dataDirectAddress != null) {
			output.writeMessage(3, this.dataDirectAddress);
		}
		if (this.packageInfo != null) {
			output.writeMessage(4, this.packageInfo);
		}
		if (this.common != null) {
			output.writeMessage(5, this.common);
		}
		if (this.tracked != null) {
			output.writeMessage(6, this.tracked);
		}
		if (this.controller != null) {
			output.writeMessage(7, this.controller);
		}
		if (this.tracker != null) {
			output.writeMessage(8, this.tracker);
		}
		if (this.hmd != null) {
			output.writeMessage(9, this.hmd);
		}
		if (this.display != null) {
			output.writeMessage(10, this.display);
		}
		if (this.versionCode != 0) {
			output.writeInt32(11, this.versionCode);
		}
		super.writeTo(output);
	}

	/**
	 * Must test exactly what writeTo tests; a sub-message costs its tag, a length varint and its
	 * own size, e.g. an empty one costs 2 bytes.
	 */
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (this.id != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(1, this.id);
		}
		if (!this.name.equals("")) {
			size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
		}
		if (this.dataDirectAddress != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(3, this.dataDirectAddress);
		}
		if (this.packageInfo != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(4, this.packageInfo);
		}
		if (this.common != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(5, this.common);
		}
		if (this.tracked != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(6, this.tracked);
		}
		if (this.controller != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(7, this.controller);
		}
		if (this.tracker != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(8, this.tracker);
		}
		if (this.hmd != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(9, this.hmd);
		}
		if (this.display != null) {
			size += CodedOutputByteBufferNano.computeMessageSize(10, this.display);
		}
		if (this.versionCode != 0) {
			size += CodedOutputByteBufferNano.computeInt32Size(11, this.versionCode);
		}
		return size;
	}

	/**
	 * A tag is the field number times 8 plus the wire type: 8 and 88 are varints for fields 1 and
	 * 11, and the rest are wire type 2 for length-delimited fields 2 to 10, e.g. 82 is field 10.
	 */
	public DeviceConfigure mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					this.id = input.readInt32();
					break;
				case 18:
					this.name = input.readString();
					break;
				case 26:
					// Creates the sub-message only the first time; a repeated field 3 merges into
					// the existing object instead of replacing it, and every sub-message below
					// works the same way.
					if (this.dataDirectAddress == null) {
						this.dataDirectAddress = new DataDirectAddress();
					}
					input.readMessage(this.dataDirectAddress);
					break;
				case 34:
					if (this.packageInfo == null) {
						this.packageInfo = new DevicePackageInfo();
					}
					input.readMessage(this.packageInfo);
					break;
				case 42:
					if (this.common == null) {
						this.common = new CommonConfigure();
					}
					input.readMessage(this.common);
					break;
				case 50:
					if (this.tracked == null) {
						this.tracked = new TrackedConfigure();
					}
					input.readMessage(this.tracked);
					break;
				case 58:
					if (this.controller == null) {
						this.controller = new ControllerConfigure();
					}
					input.readMessage(this.controller);
					break;
				case 66:
					if (this.tracker == null) {
						this.tracker = new TrackerConfigure();
					}
					input.readMessage(this.tracker);
					break;
				case 74:
					if (this.hmd == null) {
						this.hmd = new HmdConfigure();
					}
					input.readMessage(this.hmd);
					break;
				case 82:
					if (this.display == null) {
						this.display = new DisplayConfigure();
					}
					input.readMessage(this.display);
					break;
				case 88:
					this.versionCode = input.readInt32();
					break;
				// Unknown tags are skipped by the library; a false return ends parsing with the
				// fields read so far.
				default:
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
			}
		}
	}

	/**
	 * Parses a complete byte array into a fresh instance, or throws
	 * InvalidProtocolBufferNanoException on malformed data.
	 */
	public static DeviceConfigure parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new DeviceConfigure(), data);
	}

	public static DeviceConfigure parseFrom(CodedInputByteBufferNano input) throws IOException {
		return new DeviceConfigure().mergeFrom(input);
	}
}
