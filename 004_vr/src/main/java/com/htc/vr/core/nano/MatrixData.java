/*
 * A 4x4 matrix as 16 packed floats, row by row (element i*4+j).
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class MatrixData extends MessageNano {

    /**
     * Shared zero-length array, created once on first request and reused thereafter.
     */
    private static volatile MatrixData[] _emptyArray;

    public static MatrixData[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            // The null test is repeated under the lock so concurrent first calls still create only
            // one array.
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new MatrixData[0];
                }
            }
        }
        return _emptyArray;
    }

    // repeated float data = 1;
    public float[] data;

    public MatrixData() {
        super();
        clear();
    }

    public MatrixData clear() {
        // Starts as the library's shared zero-length float array, so an untouched matrix
        // serializes to nothing.
        data = WireFormatNano.EMPTY_FLOAT_ARRAY;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Written in packed form: tag 10 (field 1, length-delimited), a byte-count varint, then
        // each float as 4 little-endian bytes with no per-element tag.
        if (this.data != null && this.data.length > 0) {
            // Each float is exactly 4 bytes, so 16 elements give 64 bytes.
            int dataSize = 4 * this.data.length;
            output.writeRawVarint32(10);
            output.writeRawVarint32(dataSize);
            for (int i = 0; i < this.data.length; i++) {
                output.writeFloatNoTag(this.data[i]);
            }
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.data != null && this.data.length > 0) {
            int dataSize = 4 * this.data.length;
            size += dataSize;
            // The 1 is the single-byte tag 10; with 16 elements the total is 64 + 1 + 1 = 66
            // bytes, since a length of 64 fits in one varint byte.
            size += 1;
            size += CodedOutputByteBufferNano
                    .computeRawVarint32Size(dataSize);
        }
        return size;
    }

    @Override
    public MatrixData mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 13 (field 1, fixed32 wire type) accepts the unpacked encoding, one tag per
                // float, appending after any values already held.
                case 13: {
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 13);
                    int i = this.data == null ? 0 : this.data.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.data, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readFloat();
                        // Consumes the next tag 13, which the count above found, so the next
                        // readFloat lands on that element's bytes.
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = input.readFloat();
                    this.data = newArray;
                    break;
                }
                // Tag 10 is the packed form that writeTo produces.
                case 10: {
                    int length = input.readRawVarint32();
                    // pushLimit bounds reads to this field's bytes and returns the outer limit,
                    // which popLimit restores after the loop so later fields are read normally.
                    int limit = input.pushLimit(length);
                    // The element count comes from the byte length: 64 bytes give 16 floats.
                    int arrayLength = length / 4;
                    int i = this.data == null ? 0 : this.data.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.data, 0, newArray, 0, i);
                    }
                    // Unlike the unpacked case, the floats here follow one another with no tags
                    // between them.
                    for (; i < newArray.length; i++) {
                        newArray[i] = input.readFloat();
                    }
                    this.data = newArray;
                    input.popLimit(limit);
                    break;
                }
            }
        }
    }

    public static MatrixData parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new MatrixData(), data);
    }

    public static MatrixData parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new MatrixData().mergeFrom(input);
    }
}
