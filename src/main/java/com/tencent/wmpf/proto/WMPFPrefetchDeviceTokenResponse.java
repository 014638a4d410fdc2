/*
 * Holds a reply with a required nested base response and an optional error message string, and
 * converts it between protobuf bytes and an Android Parcel. op dispatches on opType: 0 writes
 * field 1 (nested message) and, when set, field 2 (errMsg), 1 computes the matching size, 2 parses
 * a whole byte array into this instance, and 3 decodes one field once its tag is read. Writing and
 * whole-array parsing both throw when baseResponse is missing. For a Parcel, the encoded bytes are
 * stored behind an int length, which the constructor reads back in the same order.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

import java.io.IOException;
import java.util.LinkedList;

import net.jarlehansen.protobuf.ComputeSizeUtil;
import net.jarlehansen.protobuf.UninitializedMessageException;
import net.jarlehansen.protobuf.input.InputReader;
import net.jarlehansen.protobuf.output.OutputWriter;

public class WMPFPrefetchDeviceTokenResponse extends WMPFResponse
{
    /**
     * Optional: when null, field 2 is left out of both the encoding and the size, and after
     * parsing it stays null if field 2 was absent.
     */
    public String errMsg;

    protected final int op(int opType, Object... params) throws IOException
    {
        if (opType == 0) {
            OutputWriter output = (OutputWriter)params[0];
            // The required check comes before any write, so a failing call writes nothing to the
            // output.
            if (baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (baseResponse != null) {
                output.writeMessage(1, baseResponse.computeSize());
                baseResponse.writeFields(output);
            }
            // Encoded as a tag, a varint byte length and the string's bytes, only when errMsg is
            // set.
            if (errMsg != null) {
                output.writeString(2, errMsg);
            }
            return 0;
        } else if (opType == 1) {
            // Follows the write branch field by field; e.g. a 6-byte baseResponse gives 1 + 1 + 6
            // = 8, and errMsg "ok" adds 1 + 1 + 2 = 4, for 12. When baseResponse is null it is
            // left out here instead of throwing.
            int totalSize = 0;
            if (baseResponse != null) {
                totalSize += ComputeSizeUtil.computeMessageSize(1, baseResponse.computeSize());
            }
            if (errMsg != null) {
                totalSize += ComputeSizeUtil.computeStringSize(2, errMsg);
            }
            return totalSize;
        } else if (opType == 2) {
            byte[] binData = (byte[])params[0];
            InputReader input = new InputReader(binData, unknownTagHandler);
            WMPFPrefetchDeviceTokenResponse builder = this;
            // Loops until a non-positive field number. Fields the inherited handler does not take
            // are read via the unknown-tag path, so the reader advances past them.
            for (int fieldNumber = getNextFieldNumber(input); fieldNumber > 0; fieldNumber = getNextFieldNumber(input)) {
                if (!super.populateBuilderWithField(input, builder, fieldNumber)) {
                    input.getPreviousTagDataTypeAndReadContent();
                }
            }
            // Runs after the loop, since the required field may appear anywhere in the bytes.
            if (builder.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        } else if (opType == 3) {
            InputReader input = (InputReader)params[0];
            WMPFPrefetchDeviceTokenResponse builder = (WMPFPrefetchDeviceTokenResponse)params[1];
            int fieldNumber = ((Integer)params[2]).intValue();
            switch (fieldNumber)
            {
                case 1:
                    // Every payload in the list is parsed into its own WMPFBaseResponse and
                    // assigned, so a repeated field 1 leaves the last one.
                    LinkedList<byte[]> baseResponseLst = input.readMessages(fieldNumber);
                    int len = baseResponseLst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] eachBinData = baseResponseLst.get(i);
                        WMPFBaseResponse builderBaseResponse = new WMPFBaseResponse();
                        InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                        boolean isComplete = true;
                        // Stops at the first false from the nested handler.
                        while (isComplete)
                        {
                            int field = getNextFieldNumber(innerInputReader);
                            isComplete = builderBaseResponse.populateBuilderWithField(innerInputReader, builderBaseResponse, field);
                        }
                        builder.baseResponse = builderBaseResponse;
                    }
                    break;
                case 2:
                    builder.errMsg = input.readString(fieldNumber);
                    break;
                default:
                    // -1 for any field number other than 1 or 2.
                    return -1;
            }
            return 0;
        }
        return -1;
    }

    public static final Parcelable.Creator<WMPFPrefetchDeviceTokenResponse> CREATOR = new Parcelable.Creator<WMPFPrefetchDeviceTokenResponse>()
    {
        public WMPFPrefetchDeviceTokenResponse createFromParcel(Parcel source)
        {
            return new WMPFPrefetchDeviceTokenResponse(source);
        }

        public WMPFPrefetchDeviceTokenResponse[] newArray(int size)
        {
            return new WMPFPrefetchDeviceTokenResponse[size];
        }
    };

    public WMPFPrefetchDeviceTokenResponse() { }

    /**
     * Reads an int length, then the array only when that length is positive. Length 0 yields a
     * default instance with null baseResponse and errMsg. An IOException from parsing is
     * swallowed, so it does not escape the constructor.
     */
    protected WMPFPrefetchDeviceTokenResponse(Parcel p) {
        int len = p.readInt();
        if (len > 0) {
            byte[] data = new byte[len];
            p.readByteArray(data);
            try {
                parseFrom(data);
            } catch (IOException localIOException) {}
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel p, int flags)
    {
        // Left empty when encoding throws an IOException, so the record becomes just a 0 length
        // and reads back as a default instance.
        byte[] data = new byte[0];
        try
        {
            data = toByteArray();
        } catch (IOException localIOException) {}
        p.writeInt(data.length);
        // The array is written only for a positive length, matching the constructor, which reads
        // one only in that case.
        if (data.length > 0) {
            p.writeByteArray(data);
        }
    }
}
