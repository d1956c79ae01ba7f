/*
 * Pairs an integer property id with one value that may be an int, long, float, string, boolean or
 * matrix message. The value shares one Object slot, and propValueCase_ records which field number
 * (3 to 8) it came from. Scalars are boxed on set and unboxed on get, and a getter returns a type
 * default when its case is not active. writeTo, computeSerializedSize and mergeFrom map each case
 * to its wire field, with the id written separately as field 1.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PropertyData extends MessageNano {
    public static final int INTDATA_FIELD_NUMBER = 3;
    public static final int LONGDATA_FIELD_NUMBER = 4;
    public static final int FLOATDATA_FIELD_NUMBER = 5;
    public static final int STRINGDATA_FIELD_NUMBER = 6;
    public static final int BOOLDATA_FIELD_NUMBER = 7;
    public static final int MATRIXDATA_FIELD_NUMBER = 8;
    /**
     * 0 when no value is set, otherwise 3 to 8; it selects the cast applied to propValue_, so the
     * two must always be changed together.
     */
    private int propValueCase_ = 0;
    private Object propValue_;
    private static volatile PropertyData[] _emptyArray;
    /**
     * Lies outside the value slot, so clearPropValue leaves it untouched; only clear resets it.
     */
    public int propId;

    public int getPropValueCase() {
        return this.propValueCase_;
    }

    public PropertyData clearPropValue() {
        this.propValueCase_ = 0;
        this.propValue_ = null;
        return this;
    }

    public static PropertyData[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new PropertyData[0];
                }
            }
        }
        return _emptyArray;
    }

    public boolean hasIntData() {
        return this.propValueCase_ == 3;
    }

    /**
     * Returns 0 both when an int of 0 is stored and when another case is active, so hasIntData is
     * the only way to tell them apart.
     */
    public int getIntData() {
        if (this.propValueCase_ == 3) {
            return ((Integer) this.propValue_).intValue();
        }
        return 0;
    }

    /**
     * The case is set along with the boxed value so the getter's cast to Integer succeeds; any
     * previous value, including a MatrixData, is dropped.
     */
    public PropertyData setIntData(int value) {
        this.propValueCase_ = 3;
        this.propValue_ = Integer.valueOf(value);
        return this;
    }

    public boolean hasLongData() {
        return this.propValueCase_ == 4;
    }

    public long getLongData() {
        if (this.propValueCase_ == 4) {
            return ((Long) this.propValue_).longValue();
        }
        return 0;
    }

    public PropertyData setLongData(long value) {
        this.propValueCase_ = 4;
        this.propValue_ = Long.valueOf(value);
        return this;
    }

    public boolean hasFloatData() {
        return this.propValueCase_ == 5;
    }

    public float getFloatData() {
        if (this.propValueCase_ == 5) {
            return ((Float) this.propValue_).floatValue();
        }
        return 0.0f;
    }

    public PropertyData setFloatData(float value) {
        this.propValueCase_ = 5;
        this.propValue_ = Float.valueOf(value);
        return this;
    }

    public boolean hasStringData() {
        return this.propValueCase_ == 6;
    }

    /**
     * Returns the empty string rather than null when no string is set.
     */
    public String getStringData() {
        if (this.propValueCase_ == 6) {
            return (String) this.propValue_;
        }
        return "";
    }

    public PropertyData setStringData(String value) {
        this.propValueCase_ = 6;
        this.propValue_ = value;
        return this;
    }

    public boolean hasBoolData() {
        return this.propValueCase_ == 7;
    }

    public boolean getBoolData() {
        if (this.propValueCase_ == 7) {
            return ((Boolean) this.propValue_).booleanValue();
        }
        return false;
    }

    public PropertyData setBoolData(boolean value) {
        this.propValueCase_ = 7;
        this.propValue_ = Boolean.valueOf(value);
        return this;
    }

    public boolean hasMatrixData() {
        return this.propValueCase_ == 8;
    }

    public MatrixData getMatrixData() {
        if (this.propValueCase_ == 8) {
            return (MatrixData) this.propValue_;
        }
        return null;
    }

    public PropertyData setMatrixData(MatrixData value) {
        // A matrix case with a null slot would break writeTo's writeMessage and the size
        // computation, so null is refused.
        if (value == null) {
            throw new NullPointerException();
        }
        this.propValueCase_ = 8;
        this.propValue_ = value;
        return this;
    }

    public PropertyData() {
        clear();
    }

    public PropertyData clear() {
        // Unlike clearPropValue, this also zeroes propId and resets cachedSize to -1 so the size
        // is recomputed.
        this.propId = 0;
        clearPropValue();
        this.cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // A propId of 0 is never written, so a reader sees an explicit 0 and an unset id as the
        // same thing.
        if (this.propId != 0) {
            output.writeInt32(1, this.propId);
        }
        // Exactly one of the following branches matches the active case, so at most one value
        // field is emitted.
        if (this.propValueCase_ == 3) {
            output.writeInt32(3, ((Integer) this.propValue_).intValue());
        }
        if (this.propValueCase_ == 4) {
            output.writeInt64(4, ((Long) this.propValue_).longValue());
        }
        // Floats use the fixed 32-bit encoding, so this always costs 5 bytes: a one-byte tag plus
        // 4 data bytes.
        if (this.propValueCase_ == 5) {
            output.writeFloat(5, ((Float) this.propValue_).floatValue());
        }
        if (this.propValueCase_ == 6) {
            output.writeString(6, (String) this.propValue_);
        }
        if (this.propValueCase_ == 7) {
            output.writeBool(7, ((Boolean) this.propValue_).booleanValue());
        }
        if (this.propValueCase_ == 8) {
            output.writeMessage(8, (MessageNano) this.propValue_);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.propId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.propId);
        }
        if (this.propValueCase_ == 3) {
            size += CodedOutputByteBufferNano.computeInt32Size(3, ((Integer) this.propValue_).intValue());
        }
        if (this.propValueCase_ == 4) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, ((Long) this.propValue_).longValue());
        }
        if (this.propValueCase_ == 5) {
            size += CodedOutputByteBufferNano.computeFloatSize(5, ((Float) this.propValue_).floatValue());
        }
        if (this.propValueCase_ == 6) {
            size += CodedOutputByteBufferNano.computeStringSize(6, (String) this.propValue_);
        }
        if (this.propValueCase_ == 7) {
            size += CodedOutputByteBufferNano.computeBoolSize(7, ((Boolean) this.propValue_).booleanValue());
        }
        if (this.propValueCase_ == 8) {
            return size + CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.propValue_);
        }
        return size;
    }

    @Override
    public PropertyData mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tags are field number times 8 plus wire type: 8 is field 1 varint, 24 and 32 are
            // fields 3 and 4 varint, 45 is field 5 fixed32 (5*8+5), 50 is field 6 length-delimited
            // (6*8+2), 56 is field 7 varint, and 66 is field 8 length-delimited.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.propId = input.readInt32();
                    break;
                case 24:
                    // A scalar replaces whatever the slot held, so if several value fields arrive
                    // the last one read wins.
                    this.propValue_ = Integer.valueOf(input.readInt32());
                    this.propValueCase_ = 3;
                    break;
                case 32:
                    this.propValue_ = Long.valueOf(input.readInt64());
                    this.propValueCase_ = 4;
                    break;
                case 45:
                    this.propValue_ = Float.valueOf(input.readFloat());
                    this.propValueCase_ = 5;
                    break;
                case 50:
                    this.propValue_ = input.readString();
                    this.propValueCase_ = 6;
                    break;
                case 56:
                    this.propValue_ = Boolean.valueOf(input.readBool());
                    this.propValueCase_ = 7;
                    break;
                case 66:
                    // A matrix received while the matrix case is active is merged into the
                    // existing object; otherwise a new MatrixData replaces the old value.
                    if (this.propValueCase_ != 8) {
                        this.propValue_ = new MatrixData();
                    }
                    input.readMessage((MessageNano) this.propValue_);
                    this.propValueCase_ = 8;
                    break;
                default:
                    // Skips unknown fields and stops at an end-group tag, where parseUnknownField
                    // returns false.
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    /**
     * Throws InvalidProtocolBufferNanoException on malformed input.
     */
    public static PropertyData parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
        return MessageNano.mergeFrom(new PropertyData(), data);
    }

    public static PropertyData parseFrom(CodedInputByteBufferNano input) throws IOException {
        return new PropertyData().mergeFrom(input);
    }
}
