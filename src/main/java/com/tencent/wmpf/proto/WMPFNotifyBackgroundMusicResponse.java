/*
 * Holds a reply with a required nested base response and an integer state, and moves it between
 * protobuf bytes and an Android Parcel. The op method is a dispatcher: opType 0 writes field 1
 * (the nested message) then field 2 (state), 1 computes their size, 2 parses a whole byte array
 * into this instance, and 3 decodes a single field after its tag has been read. Both writing and
 * whole-array parsing throw when baseResponse is missing. Parcel transport stores the encoded
 * bytes after an int length, and the constructor and writeToParcel must agree on that.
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

public class WMPFNotifyBackgroundMusicResponse extends WMPFResponse
{
    /**
     * Written as field 2 on every encode, including the default 0. As a varint, values 0 to 127
     * take one byte, so state 5 costs 2 bytes with its tag, and 300 costs 3.
     */
    public int state = 0;

    protected final int op(int opType, Object... params) throws IOException
    {
        if (opType == 0) {
            OutputWriter output = (OutputWriter)params[0];
            // Required field: the check fires before anything is written to the output.
            if (baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (baseResponse != null) {
                // The nested message's size goes out before its fields, as a length-delimited
                // field requires.
                output.writeMessage(1, baseResponse.computeSize());
                baseResponse.writeFields(output);
            }
            output.writeInteger(2, state);
            return 0;
        } else if (opType == 1) {
            // Same fields as the write branch; e.g. a 4-byte baseResponse gives 1 + 1 + 4 = 6, and
            // state 300 adds 3, for 9 in all. A null baseResponse is just left out here, without
            // an exception.
            int totalSize = 0;
            if (baseResponse != null) {
                totalSize += ComputeSizeUtil.computeMessageSize(1, baseResponse.computeSize());
            }
            totalSize += ComputeSizeUtil.computeIntegerSize(2, state);
            return totalSize;
        } else if (opType == 2) {
            byte[] binData = (byte[])params[0];
            InputReader input = new InputReader(binData, unknownTagHandler);
            WMPFNotifyBackgroundMusicResponse builder = this;
            // Continues until getNextFieldNumber returns 0 or less. An unaccepted field's content
            // is read through the unknown-tag path, so the next iteration starts at a real tag.
            for (int fieldNumber = getNextFieldNumber(input); fieldNumber > 0; fieldNumber = getNextFieldNumber(input)) {
                if (!super.populateBuilderWithField(input, builder, fieldNumber)) {
                    input.getPreviousTagDataTypeAndReadContent();
                }
            }
            // Checked only after every field is read, since field 1 can arrive at any point in the
            // input.
            if (builder.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        } else if (opType == 3) {
            InputReader input = (InputReader)params[0];
            WMPFNotifyBackgroundMusicResponse builder = (WMPFNotifyBackgroundMusicResponse)params[1];
            int fieldNumber = ((Integer)params[2]).intValue();
            switch (fieldNumber)
            {
                case 1:
                    // Every payload in the list is parsed into a new WMPFBaseResponse and
                    // assigned, so the last one read replaces earlier ones.
                    LinkedList<byte[]> baseResponseLst = input.readMessages(fieldNumber);
                    int len = baseResponseLst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] eachBinData = baseResponseLst.get(i);
                        WMPFBaseResponse builderBaseResponse = new WMPFBaseResponse();
                        InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                        boolean isComplete = true;
                        // Ends when the nested handler returns false.
                        while (isComplete)
                        {
                            int field = getNextFieldNumber(innerInputReader);
                            isComplete = builderBaseResponse.populateBuilderWithField(innerInputReader, builderBaseResponse, field);
                        }
                        builder.baseResponse = builderBaseResponse;
                    }
                    break;
                case 2:
                    builder.state = input.readInteger(fieldNumber);
                    break;
                default:
                    // -1 reports an unhandled field number to the caller.
                    return -1;
            }
            return 0;
        }
        // Unknown opType values also yield -1.
        return -1;
    }

    public static final Parcelable.Creator<WMPFNotifyBackgroundMusicResponse> CREATOR = new Parcelable.Creator<WMPFNotifyBackgroundMusicResponse>()
    {
        public WMPFNotifyBackgroundMusicResponse createFromParcel(Parcel source)
        {
            return new WMPFNotifyBackgroundMusicResponse(source);
        }

        public WMPFNotifyBackgroundMusicResponse[] newArray(int size)
        {
            return new WMPFNotifyBackgroundMusicResponse[size];
        }
    };
    public WMPFNotifyBackgroundMusicResponse() { }

    /**
     * Mirrors writeToParcel: an int length first, and the array only when the length is positive.
     * A length of 0 gives a default instance (null baseResponse, state 0), and an IOException
     * during parsing is swallowed.
     */
    protected WMPFNotifyBackgroundMusicResponse(Parcel p) {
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
        // Stays empty when encoding throws an IOException, so the record is just a 0 length, which
        // the constructor reads back as a default instance.
        byte[] data = new byte[0];
        try {
            data = toByteArray();
        } catch (IOException localIOException) {}
        p.writeInt(data.length);
        if (data.length > 0) {
            p.writeByteArray(data);
        }
    }
}
