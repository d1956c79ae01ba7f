/*
 * Lens distortion of a display: scales, the polynomial coefficients per colour and of the
 * lens (packed floats), and the optional distortion meshes.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

/**
 * Float scalars, four repeated float arrays, a bool and two strings. Repeated floats are always
 * written packed but are read in either packed or unpacked form, and each read appends to the
 * values the field already holds.
 */
public final class DistortionConfigure extends MessageNano {

    private static volatile DistortionConfigure[] _emptyArray;

    /**
     * Builds the shared zero-length array once, using double-checked locking on the volatile field
     * under the library lock.
     */
    public static DistortionConfigure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new DistortionConfigure[0];
                }
            }
        }
        return _emptyArray;
    }

    // optional float distance_scale_x = 1;
    public float distanceScaleX;

    // optional float distance_scale_y = 2;
    public float distanceScaleY;

    // repeated float polynomial_coeffs_red = 3;
    public float[] polynomialCoeffsRed;

    // repeated float polynomial_coeffs_green = 4;
    public float[] polynomialCoeffsGreen;

    // repeated float polynomial_coeffs_blue = 5;
    public float[] polynomialCoeffsBlue;

    // repeated float lens_polynomial_coeffs = 6;
    public float[] lensPolynomialCoeffs;

    // optional bool use_distortion_mesh = 7;
    public boolean useDistortionMesh;

    // optional float distortion_mesh_overfill = 8;
    public float distortionMeshOverfill;

    // optional string left_eye_mesh = 9;
    public String leftEyeMesh;

    // optional string right_eye_mesh = 10;
    public String rightEyeMesh;

    public DistortionConfigure() {
        super();
        clear();
    }

    /**
     * The arrays are reset to the library's shared empty float array rather than null. Merging
     * always builds a new array, so that shared array is never written into.
     */
    public DistortionConfigure clear() {
        distanceScaleX = 0F;
        distanceScaleY = 0F;
        polynomialCoeffsRed = WireFormatNano.EMPTY_FLOAT_ARRAY;
        polynomialCoeffsGreen = WireFormatNano.EMPTY_FLOAT_ARRAY;
        polynomialCoeffsBlue = WireFormatNano.EMPTY_FLOAT_ARRAY;
        lensPolynomialCoeffs = WireFormatNano.EMPTY_FLOAT_ARRAY;
        useDistortionMesh = false;
        distortionMeshOverfill = 0F;
        leftEyeMesh = "";
        rightEyeMesh = "";
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Compares bit patterns, not values. 0F is skipped, but -0F has its sign bit set and so is
        // written, as is NaN; a plain != 0F test would drop -0F.
        if (java.lang.Float.floatToIntBits(this.distanceScaleX)
                != java.lang.Float.floatToIntBits(0F)) {
            // writeFloat writes tag 13 (field 1, wire type 5) and then four little-endian bytes, 5
            // bytes in all.
            output.writeFloat(1, this.distanceScaleX);
        }
        if (java.lang.Float.floatToIntBits(this.distanceScaleY)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(2, this.distanceScaleY);
        }
        // Packed form is one record: tag 26 (field 3, wire type 2), the byte count, then the
        // floats back to back with no tags between them. Five coefficients give a dataSize of 20
        // and a total of 1 + 1 + 20 = 22 bytes. An empty array writes nothing.
        if (this.polynomialCoeffsRed != null && this.polynomialCoeffsRed.length > 0) {
            int dataSize = 4 * this.polynomialCoeffsRed.length;
            output.writeRawVarint32(26);
            output.writeRawVarint32(dataSize);
            for (int i = 0; i < this.polynomialCoeffsRed.length; i++) {
                output.writeFloatNoTag(this.polynomialCoeffsRed[i]);
            }
        }
        // Same packed layout for field 4 under tag 34.
        if (this.polynomialCoeffsGreen != null && this.polynomialCoeffsGreen.length > 0) {
            int dataSize = 4 * this.polynomialCoeffsGreen.length;
            output.writeRawVarint32(34);
            output.writeRawVarint32(dataSize);
            for (int i = 0; i < this.polynomialCoeffsGreen.length; i++) {
                output.writeFloatNoTag(this.polynomialCoeffsGreen[i]);
            }
        }
        // Same packed layout for field 5 under tag 42.
        if (this.polynomialCoeffsBlue != null && this.polynomialCoeffsBlue.length > 0) {
            int dataSize = 4 * this.polynomialCoeffsBlue.length;
            output.writeRawVarint32(42);
            output.writeRawVarint32(dataSize);
            for (int i = 0; i < this.polynomialCoeffsBlue.length; i++) {
                output.writeFloatNoTag(this.polynomialCoeffsBlue[i]);
            }
        }
        // Same packed layout for field 6 under tag 50.
        if (this.lensPolynomialCoeffs != null && this.lensPolynomialCoeffs.length > 0) {
            int dataSize = 4 * this.lensPolynomialCoeffs.length;
            output.writeRawVarint32(50);
            output.writeRawVarint32(dataSize);
            for (int i = 0; i < this.lensPolynomialCoeffs.length; i++) {
                output.writeFloatNoTag(this.lensPolynomialCoeffs[i]);
            }
        }
        // The bool is written as tag 56 and one byte, only when true.
        if (this.useDistortionMesh != false) {
            output.writeBool(7, this.useDistortionMesh);
        }
        // Field 8 is written under tag 69 (8 × 8 + 5), using the same bit-pattern test as the two
        // scales.
        if (java.lang.Float.floatToIntBits(this.distortionMeshOverfill)
                != java.lang.Float.floatToIntBits(0F)) {
            output.writeFloat(8, this.distortionMeshOverfill);
        }
        // The mesh strings go out under tags 74 and 82 (fields 9 and 10). equals is called on
        // them, so they must not be null.
        if (!this.leftEyeMesh.equals("")) {
            output.writeString(9, this.leftEyeMesh);
        }
        if (!this.rightEyeMesh.equals("")) {
            output.writeString(10, this.rightEyeMesh);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Must match writeTo byte for byte, because a parent writes this count as the message's
        // length prefix.
        int size = super.computeSerializedSize();
        if (java.lang.Float.floatToIntBits(this.distanceScaleX)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(1, this.distanceScaleX);
        }
        if (java.lang.Float.floatToIntBits(this.distanceScaleY)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(2, this.distanceScaleY);
        }
        if (this.polynomialCoeffsRed != null && this.polynomialCoeffsRed.length > 0) {
            int dataSize = 4 * this.polynomialCoeffsRed.length;
            // Adds the payload, one byte for the tag (26, 34, 42 and 50 are all under 128, so each
            // fits in one varint byte) and the varint size of the byte count. For example, 40
            // coefficients give 160 data bytes, 1 tag byte and 2 length bytes (160 needs two
            // varint bytes), 163 in all.
            size += dataSize;
            size += 1;
            size += CodedOutputByteBufferNano
                    .computeRawVarint32Size(dataSize);
        }
        if (this.polynomialCoeffsGreen != null && this.polynomialCoeffsGreen.length > 0) {
            int dataSize = 4 * this.polynomialCoeffsGreen.length;
            size += dataSize;
            size += 1;
            size += CodedOutputByteBufferNano
                    .computeRawVarint32Size(dataSize);
        }
        if (this.polynomialCoeffsBlue != null && this.polynomialCoeffsBlue.length > 0) {
            int dataSize = 4 * this.polynomialCoeffsBlue.length;
            size += dataSize;
            size += 1;
            size += CodedOutputByteBufferNano
                    .computeRawVarint32Size(dataSize);
        }
        if (this.lensPolynomialCoeffs != null && this.lensPolynomialCoeffs.length > 0) {
            int dataSize = 4 * this.lensPolynomialCoeffs.length;
            size += dataSize;
            size += 1;
            size += CodedOutputByteBufferNano
                    .computeRawVarint32Size(dataSize);
        }
        // Mirrors writeTo's test for the bool: 2 bytes when true, none when false.
        if (this.useDistortionMesh != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(7, this.useDistortionMesh);
        }
        if (java.lang.Float.floatToIntBits(this.distortionMeshOverfill)
                != java.lang.Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(8, this.distortionMeshOverfill);
        }
        if (!this.leftEyeMesh.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(9, this.leftEyeMesh);
        }
        if (!this.rightEyeMesh.equals("")) {
            size += CodedOutputByteBufferNano
                    .computeStringSize(10, this.rightEyeMesh);
        }
        return size;
    }

    @Override
    public DistortionConfigure mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Loops until readTag returns 0 at the end of input. Unknown tags are skipped, and an
        // end-group tag stops the loop.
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
                // Tags 13 and 21 are fields 1 and 2 with wire type 5 (fixed 32-bit), so each float
                // takes four bytes.
                case 13: {
                    this.distanceScaleX = input.readFloat();
                    break;
                }
                case 21: {
                    this.distanceScaleY = input.readFloat();
                    break;
                }
                // Tag 29 is field 3 in unpacked form, one fixed32 record per float.
                // getRepeatedFieldArrayLength counts the run of consecutive 29 tags starting at
                // this one and rewinds, so the whole run is read in one pass and appended after
                // any existing values.
                case 29: {
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 29);
                    int i = this.polynomialCoeffsRed == null ? 0 : this.polynomialCoeffsRed.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.polynomialCoeffsRed, 0, newArray, 0, i);
                    }
                    // Reads each value and then the tag after it, which the count guarantees is
                    // 29. The last value is read without a tag, so the outer loop sees whatever
                    // comes next.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readFloat();
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = input.readFloat();
                    this.polynomialCoeffsRed = newArray;
                    break;
                }
                // Tag 26 is field 3 in packed form. The varint length gives the byte count,
                // pushLimit stops reads at its end, and length / 4 floats are read, so 12 bytes
                // give 3 floats. popLimit then restores the outer limit.
                case 26: {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int arrayLength = length / 4;
                    // Existing values are kept, so a message that sends field 3 twice, or in both
                    // forms, ends with all the values in the order they were read.
                    int i = this.polynomialCoeffsRed == null ? 0 : this.polynomialCoeffsRed.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.polynomialCoeffsRed, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length; i++) {
                        newArray[i] = input.readFloat();
                    }
                    this.polynomialCoeffsRed = newArray;
                    input.popLimit(limit);
                    break;
                }
                // Tag 37 is field 4 unpacked (4 × 8 + 5); the steps match those for tag 29.
                case 37: {
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 37);
                    int i = this.polynomialCoeffsGreen == null ? 0 : this.polynomialCoeffsGreen.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.polynomialCoeffsGreen, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readFloat();
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = input.readFloat();
                    this.polynomialCoeffsGreen = newArray;
                    break;
                }
                // Tag 34 is field 4 packed; the steps match those for tag 26.
                case 34: {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int arrayLength = length / 4;
                    int i = this.polynomialCoeffsGreen == null ? 0 : this.polynomialCoeffsGreen.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.polynomialCoeffsGreen, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length; i++) {
                        newArray[i] = input.readFloat();
                    }
                    this.polynomialCoeffsGreen = newArray;
                    input.popLimit(limit);
                    break;
                }
                // Tag 45 is field 5 unpacked, read the same way as tag 29.
                case 45: {
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 45);
                    int i = this.polynomialCoeffsBlue == null ? 0 : this.polynomialCoeffsBlue.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.polynomialCoeffsBlue, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readFloat();
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = input.readFloat();
                    this.polynomialCoeffsBlue = newArray;
                    break;
                }
                // Tag 42 is field 5 packed, read the same way as tag 26.
                case 42: {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int arrayLength = length / 4;
                    int i = this.polynomialCoeffsBlue == null ? 0 : this.polynomialCoeffsBlue.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.polynomialCoeffsBlue, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length; i++) {
                        newArray[i] = input.readFloat();
                    }
                    this.polynomialCoeffsBlue = newArray;
                    input.popLimit(limit);
                    break;
                }
                // Tag 53 is field 6 unpacked, read the same way as tag 29.
                case 53: {
                    int arrayLength = WireFormatNano
                            .getRepeatedFieldArrayLength(input, 53);
                    int i = this.lensPolynomialCoeffs == null ? 0 : this.lensPolynomialCoeffs.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.lensPolynomialCoeffs, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = input.readFloat();
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = input.readFloat();
                    this.lensPolynomialCoeffs = newArray;
                    break;
                }
                // Tag 50 is field 6 packed, read the same way as tag 26.
                case 50: {
                    int length = input.readRawVarint32();
                    int limit = input.pushLimit(length);
                    int arrayLength = length / 4;
                    int i = this.lensPolynomialCoeffs == null ? 0 : this.lensPolynomialCoeffs.length;
                    float[] newArray = new float[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.lensPolynomialCoeffs, 0, newArray, 0, i);
                    }
                    for (; i < newArray.length; i++) {
                        newArray[i] = input.readFloat();
                    }
                    this.lensPolynomialCoeffs = newArray;
                    input.popLimit(limit);
                    break;
                }
                // Tag 56 is field 7 as a varint bool.
                case 56: {
                    this.useDistortionMesh = input.readBool();
                    break;
                }
                // Tag 69 is field 8 as a fixed 32-bit float; the last value read wins.
                case 69: {
                    this.distortionMeshOverfill = input.readFloat();
                    break;
                }
                // Tags 74 and 82 are fields 9 and 10, both length-delimited strings, and a later
                // occurrence replaces an earlier one.
                case 74: {
                    this.leftEyeMesh = input.readString();
                    break;
                }
                case 82: {
                    this.rightEyeMesh = input.readString();
                    break;
                }
            }
        }
    }

    /**
     * Parses into a fresh, cleared instance, so absent arrays stay empty rather than null. Throws
     * InvalidProtocolBufferNanoException on malformed bytes.
     */
    public static DistortionConfigure parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new DistortionConfigure(), data);
    }

    public static DistortionConfigure parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        return new DistortionConfigure().mergeFrom(input);
    }
}
