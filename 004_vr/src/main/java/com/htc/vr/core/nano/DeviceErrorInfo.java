/*
 * Carries three unsigned 64-bit error values as a protobuf nano message stored in Java longs. Each
 * is written only when nonzero, computeSerializedSize mirrors those checks, and mergeFrom reads
 * tags 8, 16 and 24 back into fields 1 to 3.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeviceErrorInfo extends MessageNano {
	private static volatile DeviceErrorInfo[] _emptyArray;
	/**
	 * Unsigned on the wire but signed in Java: a uint64 with its top bit set shows up here as a
	 * negative long, yet it round-trips unchanged through writeTo and mergeFrom.
	 */
	public long latestAddedError;
	public long currentError;
	public long latestRemovedError;

	public static DeviceErrorInfo[] emptyArray() {
		if (_emptyArray == null) {
			synchronized (InternalNano.LAZY_INIT_LOCK) {
				if (_emptyArray == null) {
					_emptyArray = new DeviceErrorInfo[0];
				}
			}
		}

		return _emptyArray;
	}

	public DeviceErrorInfo() {
		clear();
	}

	/**
	 * Zero is also the value writeTo omits, so a cleared instance serializes to no bytes.
	 */
	public DeviceErrorInfo clear() {
		this.latestAddedError = 0L;
		this.currentError = 0L;
		this.latestRemovedError = 0L;
		this.cachedSize = -1;
		return this;
	}

	public void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if (this.latestAddedError != 0L) {
			output.writeUInt64(1, this.latestAddedError);
		}
		if (this.currentError != 0L) {
			output.writeUInt64(2, this.currentError);
		}
		if (this.latestRemovedError != 0L) {
			output.writeUInt64(3, this.latestRemovedError);
		}
		super.writeTo(output);
	}

	/**
	 * Each nonzero field costs one tag byte plus 1 to 10 varint bytes, e.g. currentError 300 costs
	 * 3 bytes (one tag byte and two varint bytes).
	 */
	protected int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (this.latestAddedError != 0L) {
			size += CodedOutputByteBufferNano.computeUInt64Size(1, this.latestAddedError);
		}
		if (this.currentError != 0L) {
			size += CodedOutputByteBufferNano.computeUInt64Size(2, this.currentError);
		}
		if (this.latestRemovedError != 0L) {
			size += CodedOutputByteBufferNano.computeUInt64Size(3, this.latestRemovedError);
		}
		return size;
	}

	/**
	 * Stops at tag 0 (end of input) or when the library rejects an unknown tag; a field that
	 * repeats keeps the last value read.
	 */
	public DeviceErrorInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
				case 0:
					return this;
				case 8:
					this.latestAddedError = input.readUInt64();
					break;
				case 16:
					this.currentError = input.readUInt64();
					break;
				case 24:
					this.latestRemovedError = input.readUInt64();
					break;
				default:
					if (!WireFormatNano.parseUnknownField(input, tag)) {
						return this;
					}
			}
		}
	}

	/**
	 * Builds a fresh instance from a complete byte array, so fields missing from the data stay 0.
	 */
	public static DeviceErrorInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
		return MessageNano.mergeFrom(new DeviceErrorInfo(), data);
	}

	public static DeviceErrorInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
		return new DeviceErrorInfo().mergeFrom(input);
	}
}
