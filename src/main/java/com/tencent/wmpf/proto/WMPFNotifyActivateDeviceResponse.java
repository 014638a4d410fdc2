/*
 * Holds a reply with a nested base response and an activation flag, and converts it between
 * protobuf bytes and an Android Parcel. The op method is one dispatcher keyed by opType: 0 writes
 * field 1 (the nested message) and field 2 (the flag) to an OutputWriter, 1 returns their encoded
 * size, 2 parses a whole byte array into this instance, and 3 fills one field whose tag the reader
 * has just read. Writing and full parsing both reject an instance with no baseResponse. The Parcel
 * constructor and writeToParcel put the encoded bytes behind an int length, so both sides rely on
 * that same layout.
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

public class WMPFNotifyActivateDeviceResponse extends WMPFResponse
{
    /**
     * Written on every encode, even when false: a one-byte tag for field 2 plus a one-byte varint
     * value, so it always adds 2 bytes.
     */
    public boolean isActive = false;

    protected final int op(int opType, Object... params) throws IOException
    {
        if (opType == 0)
        {
            OutputWriter output;
            output = (OutputWriter)params[0];
            // Field 1 is required, and the check comes before any output call, so nothing from
            // this message reaches the writer when it fails.
            if (baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (baseResponse != null) {
                // The nested message is length-delimited, so its size has to be known and written
                // before its fields.
                output.writeMessage(1, baseResponse.computeSize());
                baseResponse.writeFields(output);
            }
            output.writeBoolean(2, isActive);
            return 0;
        } else if (opType == 1) {
            // Mirrors the write branch; e.g. a 5-byte baseResponse costs 1 tag + 1 length + 5 = 7
            // bytes, plus 2 for isActive, for a total of 9. This branch does not throw when
            // baseResponse is null; it just leaves field 1 out.
            int totalSize = 0;
            if (baseResponse != null) {
                totalSize += ComputeSizeUtil.computeMessageSize(1, baseResponse.computeSize());
            }
            totalSize += ComputeSizeUtil.computeBooleanSize(2, isActive);
            return totalSize;
        } else if (opType == 2) {
            byte[] binData = (byte[])params[0];
            InputReader input = new InputReader(binData, unknownTagHandler);
            WMPFNotifyActivateDeviceResponse builder = this;
            // Reads tags until getNextFieldNumber returns a non-positive value. A field the
            // inherited handler does not accept is read through the unknown-tag path, so the
            // reader moves past its content instead of reading it as the next tag.
            for (int fieldNumber = getNextFieldNumber(input); fieldNumber > 0; fieldNumber = getNextFieldNumber(input)) {
                if (!super.populateBuilderWithField(input, builder, fieldNumber)) {
                    input.getPreviousTagDataTypeAndReadContent();
                }
            }
            // The required check runs only after the loop, because field 1 may appear anywhere in
            // the input.
            if (builder.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        } else if (opType == 3) {
            InputReader input = (InputReader)params[0];
            WMPFNotifyActivateDeviceResponse builder = (WMPFNotifyActivateDeviceResponse)params[1];
            int fieldNumber = ((Integer)params[2]).intValue();
            switch (fieldNumber)
            {
                case 1:
                    // Each entry in the list is parsed into a fresh WMPFBaseResponse and assigned
                    // in turn, so with two entries the second one is the one kept in baseResponse.
                    LinkedList<byte[]> baseResponseLst = input.readMessages(fieldNumber);
                    int len = baseResponseLst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] eachBinData = baseResponseLst.get(i);
                        WMPFBaseResponse builderBaseResponse = new WMPFBaseResponse();
                        InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                        boolean isComplete = true;
                        // Feeds the nested reader to the nested object until its handler returns
                        // false, which ends the loop.
                        while (isComplete)
                        {
                            int field = getNextFieldNumber(innerInputReader);
                            isComplete = builderBaseResponse.populateBuilderWithField(innerInputReader, builderBaseResponse, field);
                        }
                        builder.baseResponse = builderBaseResponse;
                    }
                    break;
                case 2:
                    builder.isActive = input.readBoolean(fieldNumber);
                    break;
                // -1 tells the caller this field number is not handled here.
                default:
                    return -1;
            }
            return 0;
        }
        // Any other opType is reported with -1.
        return -1;
    }

    /**
     * Android calls this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<WMPFNotifyActivateDeviceResponse> CREATOR = new Parcelable.Creator<WMPFNotifyActivateDeviceResponse>()
    {
        public WMPFNotifyActivateDeviceResponse createFromParcel(Parcel source)
        {
            return new WMPFNotifyActivateDeviceResponse(source);
        }

        public WMPFNotifyActivateDeviceResponse[] newArray(int size)
        {
            return new WMPFNotifyActivateDeviceResponse[size];
        }
    };
    public WMPFNotifyActivateDeviceResponse() { }

    /**
     * Reads the layout writeToParcel produces: an int length, then the byte array only when that
     * length is positive. A length of 0 leaves every field at its default, and an IOException from
     * parsing is swallowed, so construction never fails on it.
     */
    protected WMPFNotifyActivateDeviceResponse(Parcel p) {
        int len = p.readInt();
        if (len > 0) {
            byte[] data = new byte[len];
            p.readByteArray(data);
            try {
                parseFrom(data);
            } catch (IOException localIOException) {}
        }
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Starts empty so a failed encode still yields a readable record: length 0 and no array,
        // which the Parcel constructor reads back as a default instance.
        byte[] data = new byte[0];
        try {
            data = toByteArray();
        } catch (IOException localIOException) {}
        parcel.writeInt(data.length);
        // The array is skipped for length 0 to match the reader, which reads an array only for a
        // positive length.
        if (data.length > 0) {
            parcel.writeByteArray(data);
        }
    }
}
