/*
 * Holds an error code, message and type plus a request timestamp as a protobuf message that also
 * crosses Android Parcels as length-prefixed bytes. op codes: 0 writes the fields, 1
 * sums their encoded sizes, 2 parses bytes, and 3 stores a single field by number. No field is
 * required, so a parcel with length 0 yields errCode 0, errMsg null, errType 0 and reqTimestamp
 * -1.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.protobuf.BaseProtoBuf;

import java.io.IOException;

import net.jarlehansen.protobuf.ComputeSizeUtil;
import net.jarlehansen.protobuf.input.InputReader;
import net.jarlehansen.protobuf.output.OutputWriter;

public class WMPFBaseResponse extends BaseProtoBuf implements Parcelable {
    public int errCode;
    public String errMsg;
    public int errType;
    /**
     * The -1 default is written as field 6 unless it is replaced, and it survives parsing when
     * field 6 is absent.
     */
    public long reqTimestamp = -1;

    public WMPFBaseResponse() {

    }

    /**
     * The length prefix must be read before the bytes, matching the order used by writeToParcel.
     * readByteArray needs the array sized to the written length.
     */
    protected WMPFBaseResponse(Parcel parcel) {
        int length = parcel.readInt();

        try {
            if (length > 0) {
                byte[] binary = new byte[length];
                parcel.readByteArray(binary);
                parseFrom(binary);
            }
        } catch (IOException e) {
        }

    }

    @Override
    protected final int op(int op, Object... args) throws IOException {
        if (0 == op) {
            OutputWriter writer = (OutputWriter) args[0];

            writer.writeInteger(1, this.errCode);

            if (this.errMsg != null) {
                writer.writeString(2, this.errMsg);
            }
            // Field numbers skip 4 and 5: errType is 3 and reqTimestamp is 6. The size branch and
            // op 3 must use these same numbers.
            writer.writeInteger(3, this.errType);

            writer.writeLong(6, this.reqTimestamp);
            return 0;
        }
        if (1 == op) {
            // Mirrors the op 0 branch field by field. errCode and errType are counted even when
            // they are zero, because they are always written.
            int sz = 0;

            sz += ComputeSizeUtil.computeIntegerSize(1, this.errCode);

            if (this.errMsg != null) {
                sz += ComputeSizeUtil.computeStringSize(2, this.errMsg);
            }

            sz += ComputeSizeUtil.computeIntegerSize(3, this.errType);

            sz += ComputeSizeUtil.computeLongSize(6, this.reqTimestamp);
            return sz;
        }
        if (2 == op) {

            byte[] data = (byte[]) args[0];
            InputReader reader = new InputReader(data, unknownTagHandler);

            // No required-field check follows this loop, so any byte array parses, including one
            // with no fields at all.
            for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }

            return 0;
        }
        if (3 == op) {
            InputReader reader = (InputReader) args[0];
            WMPFBaseResponse builder = (WMPFBaseResponse) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();

            switch (fieldNumber) {
                case 1: {
                    builder.errCode = reader.readInteger(fieldNumber);
                    return 0;
                }
                case 2: {
                    builder.errMsg = reader.readString(fieldNumber);
                    return 0;
                }
                case 3: {
                    builder.errType = reader.readInteger(fieldNumber);
                    return 0;
                }
                case 6: {
                    builder.reqTimestamp = reader.readLong(fieldNumber);
                    return 0;
                }
                // Numbers 4 and 5, like any other unknown number, return -1.
                default: {
                    return -1;
                }
            }

        }

        return -1;
    }

    public static final Creator<WMPFBaseResponse> CREATOR = new Creator<WMPFBaseResponse>() {
        @Override
        public WMPFBaseResponse createFromParcel(Parcel in) {
            return new WMPFBaseResponse(in);
        }

        @Override
        public WMPFBaseResponse[] newArray(int size) {
            return new WMPFBaseResponse[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // An IOException from toByteArray leaves this array empty, so only the int 0 is written.
        byte[] binary = new byte[0];
        try {
            binary = this.toByteArray();
        } catch (IOException e) {
        }
        parcel.writeInt(binary.length);
        if (binary.length > 0) {
            parcel.writeByteArray(binary);
        }
    }
}
