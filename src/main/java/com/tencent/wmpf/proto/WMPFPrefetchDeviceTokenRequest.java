/*
 * Holds a request whose only field is an optional nested base request (field 1), and converts it
 * between protobuf bytes and an Android Parcel. The op method switches on opType: 0 writes the
 * nested message, 1 returns its encoded size, 2 parses a full byte array, and 3 decodes field 1
 * after its tag is read. Since field 1 is optional, a request with a null baseRequest encodes to
 * zero bytes, and the Parcel round trip then carries only the int 0 and rebuilds a default
 * instance.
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

public class WMPFPrefetchDeviceTokenRequest extends WMPFRequest
{
    protected final int op(int opType, Object... params)
            throws IOException
    {
        if (opType == 0) {
            OutputWriter output;
            output = (OutputWriter)params[0];
            // A null baseRequest writes nothing at all, which is valid because no field is
            // required.
            if (this.baseRequest != null) {
                output.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(output);
            }
            return 0;
        } else if (opType == 1) {
            // 0 when baseRequest is null; otherwise tag, varint length and payload, e.g. 1 + 1 +
            // 12 = 14 for a 12-byte nested message.
            int totalSize = 0;
            if (this.baseRequest != null) {
                totalSize += ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }
            return totalSize;
        } else if (opType == 2) {
            byte[] binData = (byte[])params[0];
            InputReader input = new InputReader(binData, this.unknownTagHandler);
            WMPFPrefetchDeviceTokenRequest builder = this;
            // Reads until getNextFieldNumber returns a non-positive value. Any field other than
            // those the inherited handler accepts is read through the unknown-tag path, so parsing
            // stays aligned.
            for (int fieldNumber = getNextFieldNumber(input); fieldNumber > 0; fieldNumber = getNextFieldNumber(input)) {
                if (!super.populateBuilderWithField(input, builder, fieldNumber)) {
                    input.getPreviousTagDataTypeAndReadContent();
                }
            }
            return 0;
        } else if (opType == 3) {
            InputReader input = (InputReader)params[0];
            WMPFPrefetchDeviceTokenRequest builder = (WMPFPrefetchDeviceTokenRequest)params[1];
            int fieldNumber = ((Integer)params[2]).intValue();
            switch (fieldNumber)
            {
                case 1:
                    // Each payload becomes a fresh WMPFBaseRequest assigned to the builder, so if
                    // field 1 repeats, the last occurrence wins.
                    LinkedList<byte[]> baseRequestLst = input.readMessages(fieldNumber);
                    int len = baseRequestLst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] eachBinData = baseRequestLst.get(i);
                        WMPFBaseRequest builderBaseRequest = new WMPFBaseRequest();
                        InputReader innerInputReader = new InputReader(eachBinData, this.unknownTagHandler);
                        boolean isComplete = true;
                        // Ends at the first false from the nested handler.
                        while (isComplete)
                        {
                            int field = getNextFieldNumber(innerInputReader);
                            isComplete = builderBaseRequest.populateBuilderWithField(innerInputReader, builderBaseRequest, field);
                        }
                        builder.baseRequest = builderBaseRequest;
                    }
                    break;
                default:
                    // Field 1 is the only field this class decodes; anything else gets -1.
                    return -1;
            }
            return 0;
        }
        // -1 for an opType outside 0 to 3.
        return -1;
    }

    public static final Parcelable.Creator<WMPFPrefetchDeviceTokenRequest> CREATOR = new Parcelable.Creator<WMPFPrefetchDeviceTokenRequest>()
    {
        public WMPFPrefetchDeviceTokenRequest createFromParcel(Parcel source)
        {
            return new WMPFPrefetchDeviceTokenRequest(source);
        }

        public WMPFPrefetchDeviceTokenRequest[] newArray(int size)
        {
            return new WMPFPrefetchDeviceTokenRequest[size];
        }
    };

    public WMPFPrefetchDeviceTokenRequest() { }

    /**
     * Reads an int length and parses the following array only for a positive length. A request
     * with no baseRequest was written as length 0, so it comes back with baseRequest still null.
     * Parse IOExceptions are ignored.
     */
    protected WMPFPrefetchDeviceTokenRequest(Parcel p) {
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

    public void writeToParcel(Parcel p, int flags) {
        // Starting empty means an IOException while encoding writes just a 0 length. An empty
        // encoding also writes only the length, since writeByteArray is skipped for 0.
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
