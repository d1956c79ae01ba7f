/*
 * Holds a set of rendering settings as a protobuf nano message and converts it to and from the
 * protobuf wire format. The constructor runs clear(), which sets every field to its zero value.
 * writeTo emits only fields that differ from zero, and computeSerializedSize applies exactly the
 * same tests, so the size reported before writing matches the bytes written. mergeFrom reads tags
 * until the input ends and overwrites scalars or merges the nested PointF, leaving unread fields
 * as they were.
 */
package com.htc.vr.core.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

public final class RenderConfigure extends
        MessageNano {

    /**
     * Shared zero-length array returned by emptyArray(). It is volatile so that a thread seeing it
     * non-null also sees the finished array.
     */
    private static volatile RenderConfigure[] _emptyArray;
    public static RenderConfigure[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            // Double-checked locking: the second null test inside the shared library lock ensures
            // only one array is created, even if several threads pass the first test at once.
            synchronized (
                    InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new RenderConfigure[0];
                }
            }
        }
        return _emptyArray;
    }


    /**
     * Scalar fields map to wire field numbers 1 to 16 in declaration order. A value equal to zero
     * or false is not written, so after a round trip it cannot be told apart from a field that was
     * never set.
     */
    public boolean directModeEnable;

    public int directDisplayIndex;

    public boolean directHighPriorityEnable;

    public int numBuffers;

    public boolean verticalSyncEnable;


    public boolean verticalSyncBlockRenderingEnable;

    /**
     * Float fields 7, 8, 15 and 16 travel as 4-byte fixed32 values rather than varints.
     */
    public float renderOversampleFactor;

    public float renderOverfillFactor;

    public int displayBitsPerColor;

    public boolean timewarpEnable;

    public boolean timewarpAsynchronous;

    public int timewarpMaxMsBeforeVsync;

    public int posePredictMs;

    public int atwPredictMs;

    public float displaySkewFactor;

    public float displaySquashFactor;

    /**
     * Field 17. Null means absent and nothing is written; parsing creates the PointF on first
     * sight.
     */
    public PointF boundaryBlurRadius;

    public RenderConfigure() {
        clear();
    }

    public RenderConfigure clear() {
        directModeEnable = false;
        directDisplayIndex = 0;
        directHighPriorityEnable = false;
        numBuffers = 0;
        verticalSyncEnable = false;
        verticalSyncBlockRenderingEnable = false;
        renderOversampleFactor = 0F;
        renderOverfillFactor = 0F;
        displayBitsPerColor = 0;
        timewarpEnable = false;
        timewarpAsynchronous = false;
        timewarpMaxMsBeforeVsync = 0;
        posePredictMs = 0;
        atwPredictMs = 0;
        displaySkewFactor = 0F;
        displaySquashFactor = 0F;
        boundaryBlurRadius = null;
        // Marks the size cached by MessageNano as not yet computed, so the next size request
        // recomputes it from the reset fields.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Fields are written in ascending field-number order, each only when it differs from its
        // default.
        if (this.directModeEnable != false) {
            output.writeBool(1, this.directModeEnable);
        }
        if (this.directDisplayIndex != 0) {
            output.writeInt32(2, this.directDisplayIndex);
        }
        if (this.directHighPriorityEnable != false) {
            output.writeBool(3, this.directHighPriorityEnable);
        }
        if (this.numBuffers != 0) {
            output.writeInt32(4, this.numBuffers);
        }
        if (this.verticalSyncEnable != false) {
            output.writeBool(5, this.verticalSyncEnable);
        }
        if (this.verticalSyncBlockRenderingEnable != false) {
            output.writeBool(6, this.verticalSyncBlockRenderingEnable);
        }
        // Compares bit patterns, not values. -0.0f has bits 0x80000000, not 0, so it is written
        // and survives a round trip, and NaN is written as well; only +0.0f is skipped.
        if (Float.floatToIntBits(this.renderOversampleFactor)
                != Float.floatToIntBits(0F)) {
            output.writeFloat(7, this.renderOversampleFactor);
        }
        if (Float.floatToIntBits(this.renderOverfillFactor)
                != Float.floatToIntBits(0F)) {
            output.writeFloat(8, this.renderOverfillFactor);
        }
        if (this.displayBitsPerColor != 0) {
            output.writeInt32(9, this.displayBitsPerColor);
        }
        if (this.timewarpEnable != false) {
            output.writeBool(10, this.timewarpEnable);
        }
        if (this.timewarpAsynchronous != false) {
            output.writeBool(11, this.timewarpAsynchronous);
        }
        if (this.timewarpMaxMsBeforeVsync != 0) {
            output.writeInt32(12, this.timewarpMaxMsBeforeVsync);
        }
        if (this.posePredictMs != 0) {
            output.writeInt32(13, this.posePredictMs);
        }
        if (this.atwPredictMs != 0) {
            output.writeInt32(14, this.atwPredictMs);
        }
        if (Float.floatToIntBits(this.displaySkewFactor)
                != Float.floatToIntBits(0F)) {
            output.writeFloat(15, this.displaySkewFactor);
        }
        if (Float.floatToIntBits(this.displaySquashFactor)
                != Float.floatToIntBits(0F)) {
            output.writeFloat(16, this.displaySquashFactor);
        }
        if (this.boundaryBlurRadius != null) {
            output.writeMessage(17, this.boundaryBlurRadius);
        }
        // Lets the base class append anything else it holds after the known fields.
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Starts from the base class size and adds each field under the same condition writeTo
        // uses. If the two ever differ, the length prefix an enclosing writeMessage writes for
        // this message would not match its bytes.
        int size = super.computeSerializedSize();
        if (this.directModeEnable != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(1, this.directModeEnable);
        }
        if (this.directDisplayIndex != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(2, this.directDisplayIndex);
        }
        if (this.directHighPriorityEnable != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(3, this.directHighPriorityEnable);
        }
        if (this.numBuffers != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(4, this.numBuffers);
        }
        if (this.verticalSyncEnable != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(5, this.verticalSyncEnable);
        }
        if (this.verticalSyncBlockRenderingEnable != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(6, this.verticalSyncBlockRenderingEnable);
        }
        if (Float.floatToIntBits(this.renderOversampleFactor)
                != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(7, this.renderOversampleFactor);
        }
        if (Float.floatToIntBits(this.renderOverfillFactor)
                != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(8, this.renderOverfillFactor);
        }
        if (this.displayBitsPerColor != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(9, this.displayBitsPerColor);
        }
        if (this.timewarpEnable != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(10, this.timewarpEnable);
        }
        if (this.timewarpAsynchronous != false) {
            size += CodedOutputByteBufferNano
                    .computeBoolSize(11, this.timewarpAsynchronous);
        }
        if (this.timewarpMaxMsBeforeVsync != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(12, this.timewarpMaxMsBeforeVsync);
        }
        if (this.posePredictMs != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(13, this.posePredictMs);
        }
        if (this.atwPredictMs != 0) {
            size += CodedOutputByteBufferNano
                    .computeInt32Size(14, this.atwPredictMs);
        }
        if (Float.floatToIntBits(this.displaySkewFactor)
                != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(15, this.displaySkewFactor);
        }
        if (Float.floatToIntBits(this.displaySquashFactor)
                != Float.floatToIntBits(0F)) {
            size += CodedOutputByteBufferNano
                    .computeFloatSize(16, this.displaySquashFactor);
        }
        if (this.boundaryBlurRadius != null) {
            size += CodedOutputByteBufferNano
                    .computeMessageSize(17, this.boundaryBlurRadius);
        }
        return size;
    }

    @Override
    public RenderConfigure mergeFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Does not clear first: fields absent from the input keep their current values, and a
        // scalar tag seen twice keeps the last value read.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag returns 0 at the end of the input, which ends the message.
                case 0:
                    return this;
                // Each case label is a wire tag, the field number shifted left by 3 plus the wire
                // type. 8 is field 1 with type 0 (varint).
                case 8: {
                    this.directModeEnable = input.readBool();
                    break;
                }
                case 16: {
                    this.directDisplayIndex = input.readInt32();
                    break;
                }
                case 24: {
                    this.directHighPriorityEnable = input.readBool();
                    break;
                }
                case 32: {
                    this.numBuffers = input.readInt32();
                    break;
                }
                case 40: {
                    this.verticalSyncEnable = input.readBool();
                    break;
                }
                case 48: {
                    this.verticalSyncBlockRenderingEnable = input.readBool();
                    break;
                }
                // 61 is 7 << 3 | 5: field 7 as a fixed 32-bit float.
                case 61: {
                    this.renderOversampleFactor = input.readFloat();
                    break;
                }
                case 69: {
                    this.renderOverfillFactor = input.readFloat();
                    break;
                }
                case 72: {
                    this.displayBitsPerColor = input.readInt32();
                    break;
                }
                case 80: {
                    this.timewarpEnable = input.readBool();
                    break;
                }
                case 88: {
                    this.timewarpAsynchronous = input.readBool();
                    break;
                }
                case 96: {
                    this.timewarpMaxMsBeforeVsync = input.readInt32();
                    break;
                }
                case 104: {
                    this.posePredictMs = input.readInt32();
                    break;
                }
                case 112: {
                    this.atwPredictMs = input.readInt32();
                    break;
                }
                case 125: {
                    this.displaySkewFactor = input.readFloat();
                    break;
                }
                case 133: {
                    this.displaySquashFactor = input.readFloat();
                    break;
                }
                case 138: {
                    // 138 is 17 << 3 | 2, a length-delimited message. An existing PointF is merged
                    // into rather than replaced, so repeated occurrences combine.
                    if (this.boundaryBlurRadius == null) {
                        this.boundaryBlurRadius = new PointF();
                    }
                    input.readMessage(this.boundaryBlurRadius);
                    break;
                }
                default: {
                    // Unrecognized tags are skipped. parseUnknownField returns false for an
                    // end-group tag, which also ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    public static RenderConfigure parseFrom(byte[] data)
            throws InvalidProtocolBufferNanoException {
        // Parses a complete byte array into a new instance; malformed input raises
        // InvalidProtocolBufferNanoException.
        return MessageNano.mergeFrom(new RenderConfigure(), data);
    }

    public static RenderConfigure parseFrom(
            CodedInputByteBufferNano input)
            throws java.io.IOException {
        // Reads into a fresh instance from an already positioned stream, until its end or an
        // end-group tag.
        return new RenderConfigure().mergeFrom(input);
    }
}
