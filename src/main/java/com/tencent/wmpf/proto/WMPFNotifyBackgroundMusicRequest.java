/*
 * Holds a request with an optional nested base request and a notify flag, encoded as protobuf
 * fields 1 and 2 and passed through an Android Parcel as a length-prefixed byte array. The op
 * method dispatches on opType: 0 writes the fields to an OutputWriter, 1 returns their encoded
 * size, 2 parses a full byte array into this instance, and 3 reads one field whose tag was already
 * read. No field is checked as required, so a request without baseRequest still encodes and
 * parses.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;

import java.io.IOException;
import java.util.LinkedList;

import net.jarlehansen.protobuf.ComputeSizeUtil;
import net.jarlehansen.protobuf.input.InputReader;
import net.jarlehansen.protobuf.output.OutputWriter;

public class WMPFNotifyBackgroundMusicRequest extends WMPFRequest
{
    /**
     * Always encoded, even when false, so the message is at least 2 bytes: the tag for field 2
     * plus a one-byte varint.
     */
    public boolean notify = false;

    protected final int op(int opType, Object... params) throws IOException
    {
        if (opType == 0) {
            OutputWriter output = (OutputWriter)params[0];
            // When baseRequest is null, field 1 is left out here and also in the size branch
            // below, which keeps the two in step.
            if (baseRequest != null) {
                output.writeMessage(1, baseRequest.computeSize());
                baseRequest.writeFields(output);
            }
            output.writeBoolean(2, notify);
            return 0;
        } else if (opType == 1) {
            int totalSize = 0;
            if (baseRequest != null) {
                // Tag byte, varint length, then the payload; e.g. a 20-byte baseRequest adds 1 + 1
                // + 20 = 22, and with notify the total is 24.
                totalSize += ComputeSizeUtil.computeMessageSize(1, baseRequest.computeSize());
            }
            totalSize += ComputeSizeUtil.computeBooleanSize(2, notify);
            return totalSize;
        } else if (opType == 2) {
            byte[] binData = (byte[])params[0];
            InputReader input = new InputReader(binData, unknownTagHandler);
            WMPFNotifyBackgroundMusicRequest builder = this;
            // Loops until getNextFieldNumber gives a non-positive number. Fields the inherited
            // handler rejects are read and passed on as unknown so that parsing keeps its place in
            // the input.
            for (int fieldNumber = getNextFieldNumber(input); fieldNumber > 0; fieldNumber = getNextFieldNumber(input)) {
                if (!super.populateBuilderWithField(input, builder, fieldNumber)) {
                    input.getPreviousTagDataTypeAndReadContent();
                }
            }
            return 0;
        } else if (opType == 3) {
            InputReader input = (InputReader)params[0];
            WMPFNotifyBackgroundMusicRequest builder = (WMPFNotifyBackgroundMusicRequest)params[1];
            int fieldNumber = ((Integer)params[2]).intValue();
            switch (fieldNumber)
            {
                case 1:
                    // Each payload in the list becomes a new WMPFBaseRequest that replaces the
                    // previous one, so only the last entry survives.
                    LinkedList<byte[]> baseRequestLst = input.readMessages(fieldNumber);
                    int len = baseRequestLst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] eachBinData = baseRequestLst.get(i);
                        WMPFBaseRequest builderBaseRequest = new WMPFBaseRequest();
                        InputReader innerInputReader = new InputReader(eachBinData, unknownTagHandler);
                        boolean isComplete = true;
                        // Stops at the first false returned by the nested handler.
                        while (isComplete)
                        {
                            int field = getNextFieldNumber(innerInputReader);
                            isComplete = builderBaseRequest.populateBuilderWithField(innerInputReader, builderBaseRequest, field);
                        }
                        builder.baseRequest = builderBaseRequest;
                    }
                    break;
                case 2:
                    builder.notify = input.readBoolean(fieldNumber);
                    break;
                default:
                    // -1 marks a field number this class does not handle.
                    return -1;
            }
            return 0;
        }
        return -1;
    }

    public static final Parcelable.Creator<WMPFNotifyBackgroundMusicRequest> CREATOR = new Parcelable.Creator<WMPFNotifyBackgroundMusicRequest>()
    {
        public WMPFNotifyBackgroundMusicRequest createFromParcel(Parcel source)
        {
            return new WMPFNotifyBackgroundMusicRequest(source);
        }

        public WMPFNotifyBackgroundMusicRequest[] newArray(int size)
        {
            return new WMPFNotifyBackgroundMusicRequest[size];
        }
    };
    public WMPFNotifyBackgroundMusicRequest() { }

    /**
     * Reads an int length and parses the following array only when that length is positive. With
     * length 0 the request keeps its defaults: null baseRequest and notify false. A parse
     * IOException is dropped.
     */
    protected WMPFNotifyBackgroundMusicRequest(Parcel p) {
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

    /**
     * If encoding throws an IOException, data stays empty and only a 0 length is written.
     * Parcel.writeByteArray adds its own length prefix, which readByteArray on the other side
     * checks against the buffer it is given.
     */
    public void writeToParcel(Parcel p, int flags)
    {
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
