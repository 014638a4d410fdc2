/*
 * Carries a caller's application id, version, package name and token, invoke token and timestamp
 * as a protobuf message that can also be sent through Android Parcels. op switches on idx: 0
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
    protected final int op(int idx, Object... ext) throws IOException {
        if (0 == idx) {
            OutputWriter writer = (OutputWriter) ext[0];

            // This check runs before any byte reaches the writer, so a missing application id
            // fails the whole write.
            if (this.clientApplicationId == null) {
                throw new UninitializedMessageException(
                        "Not all required fields were included: clientApplicationId");
            }


            // Field numbers do not follow declaration order: clientApplicationId is 2,
            // clientPkgToken 3, clientInvokeToken 4 and clientPkgName 5. The size branch and idx 3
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
        if (1 == idx) {
            // This branch must add exactly the fields that idx 0 writes, with the same numbers and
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
        if (2 == idx) {
            byte[] data = (byte[])ext[0];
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
        if (3 == idx) {
            InputReader reader = (InputReader) ext[0];
            WMPFBaseRequest oldObj = (WMPFBaseRequest) ext[1];
            // flag is the field number. Each case reads the value into oldObj and returns 0; any
            // other number returns -1.
            int flag = ((Integer) ext[2]).intValue();
            switch (flag) {
                case 1: {
                    oldObj.clientVersion = reader.readInteger(flag);
                    return 0;
                }
                case 2: {
                    oldObj.clientApplicationId = reader.readString(flag);
                    return 0;
                }
                case 3: {
                    oldObj.clientPkgToken = reader.readString(flag);
                    return 0;
                }
                case 4: {
                    oldObj.clientInvokeToken = reader.readString(flag);
                    return 0;
                }
                case 5: {
                    oldObj.clientPkgName = reader.readString(flag);
                    return 0;
                }
                case 6: {
                    oldObj.invokeTimestamp = reader.readLong(flag);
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
    public void writeToParcel(Parcel parcel, int i) {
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
