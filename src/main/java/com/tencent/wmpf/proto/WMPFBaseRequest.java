/*
 * Carries a caller's application id, version, package name and token, invoke token and timestamp
 * as a protobuf message that can also be sent through Android Parcels. op codes: 0
 * writes the fields, 1 computes their encoded size, 2 parses a byte array, and 3 stores one field
 * by its number. Parceling wraps the protobuf bytes in an int length prefix, so writeToParcel and
 * the Parcel constructor must keep the same read and write order. clientApplicationId is required:
 * writing and parsing both throw UninitializedMessageException while it is null.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.protobuf.BaseProtoBuf;

import java.io.IOException;

import net.jarlehansen.protobuf.ComputeSizeUtil;
import net.jarlehansen.protobuf.UninitializedMessageException;
import net.jarlehansen.protobuf.input.InputReader;
import net.jarlehansen.protobuf.output.OutputWriter;

public class WMPFBaseRequest extends BaseProtoBuf implements Parcelable {

    public String clientApplicationId;
    public int clientVersion;
    public String clientPkgName;
    public String clientPkgToken;
    /**
     * Defaults to -1, not 0. This value is written as field 6 even when never assigned, and a
     * parsed message keeps it when field 6 is absent.
     */
    public long invokeTimestamp = -1;
    public String clientInvokeToken;

    public WMPFBaseRequest() {

    }

    /**
     * The array is sized from the prefix that writeToParcel wrote, so readByteArray gets an array
     * of the matching length. A length of 0 or less skips parsing and leaves every field at its
     * default. An IOException from parseFrom is dropped, leaving whatever fields were set before
     * it.
     */
    protected WMPFBaseRequest(Parcel parcel) {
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

            // This check runs before any byte reaches the writer, so a missing application id
            // fails the whole write.
            if (this.clientApplicationId == null) {
                throw new UninitializedMessageException(
                        "Not all required fields were included: clientApplicationId");
            }


            // Field numbers do not follow declaration order: clientApplicationId is 2,
            // clientPkgToken 3, clientInvokeToken 4 and clientPkgName 5. The size branch and op 3
            // must use the same numbers.
            writer.writeInteger(1, this.clientVersion);

            if (this.clientApplicationId != null) {
                writer.writeString(2, this.clientApplicationId);
            }

            if (this.clientPkgToken != null) {
                writer.writeString(3, this.clientPkgToken);
            }

            if (this.clientInvokeToken != null) {
                writer.writeString(4, this.clientInvokeToken);
            }

            if (this.clientPkgName != null) {
                writer.writeString(5, this.clientPkgName);
            }

            writer.writeLong(6, this.invokeTimestamp);
            return 0;
        }
        if (1 == op) {
            // This branch must add exactly the fields that op 0 writes, with the same numbers and
            // null checks. For example, clientVersion = 5 costs 2 bytes: one tag byte plus one
            // varint byte.
            int sz = 0;

            sz += ComputeSizeUtil.computeIntegerSize(1, this.clientVersion);

            if (this.clientApplicationId != null) {
                sz += ComputeSizeUtil.computeStringSize(2, this.clientApplicationId);
            }

            if (this.clientPkgToken != null) {
                sz += ComputeSizeUtil.computeStringSize(3, this.clientPkgToken);
            }

            if (this.clientInvokeToken != null) {
                sz += ComputeSizeUtil.computeStringSize(4, this.clientInvokeToken);
            }

            if (this.clientPkgName != null) {
                sz += ComputeSizeUtil.computeStringSize(5, this.clientPkgName);
            }

            sz += ComputeSizeUtil.computeLongSize(6, this.invokeTimestamp);
            return sz;
        }
        if (2 == op) {
            byte[] data = (byte[])args[0];
            InputReader reader = new InputReader(data, unknownTagHandler);
            for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
                    // Fields that populateBuilderWithField does not handle are read past, so the
                    // loop stays aligned on the next tag.
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }

            // The check runs after the loop, so the id may appear anywhere in the input. If it
            // appears more than once, the last value read wins.
            if (this.clientApplicationId == null) {
                throw new UninitializedMessageException(
                        "Not all required fields were included: clientApplicationId");
            }

            return 0;
        }
        if (3 == op) {
            InputReader reader = (InputReader) args[0];
            WMPFBaseRequest builder = (WMPFBaseRequest) args[1];
            // Each case reads the value into builder and returns 0; any
            // other number returns -1.
            int fieldNumber = ((Integer) args[2]).intValue();
            switch (fieldNumber) {
                case 1: {
                    builder.clientVersion = reader.readInteger(fieldNumber);
                    return 0;
                }
                case 2: {
                    builder.clientApplicationId = reader.readString(fieldNumber);
                    return 0;
                }
                case 3: {
                    builder.clientPkgToken = reader.readString(fieldNumber);
                    return 0;
                }
                case 4: {
                    builder.clientInvokeToken = reader.readString(fieldNumber);
                    return 0;
                }
                case 5: {
                    builder.clientPkgName = reader.readString(fieldNumber);
                    return 0;
                }
                case 6: {
                    builder.invokeTimestamp = reader.readLong(fieldNumber);
                    return 0;
                }

                default: {
                    return -1;
                }
            }
        }

        return -1;
    }

    public static final Creator<WMPFBaseRequest> CREATOR = new Creator<WMPFBaseRequest>() {
        @Override
        public WMPFBaseRequest createFromParcel(Parcel in) {
            return new WMPFBaseRequest(in);
        }

        @Override
        public WMPFBaseRequest[] newArray(int size) {
            return new WMPFBaseRequest[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts empty, so if toByteArray throws IOException only a length of 0 is written, which
        // the constructor reads as no data.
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
