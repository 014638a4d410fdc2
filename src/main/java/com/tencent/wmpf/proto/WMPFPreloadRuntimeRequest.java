/*
 * Encodes a request with an optional nested base request (protobuf field 1) and an app id string
 * (field 2), and carries the encoded bytes between processes inside an Android Parcel. The single
 * op method is selected by code: 0 writes the fields, 1 sums their encoded size, 2 parses a whole
 * byte array and 3 decodes one field by number. writeToParcel stores an int length followed by the
 * encoded bytes, and the Parcel constructor reads them back in the same order before parsing.
 * Neither field is required, so an instance with both fields null encodes and decodes without
 * error.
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

public class WMPFPreloadRuntimeRequest
    extends WMPFRequest
{
    /**
     * Android reads this static field to rebuild instances on the receiving side; createFromParcel
     * passes the parcel to the protected constructor.
     */
    public static final Parcelable.Creator<WMPFPreloadRuntimeRequest> CREATOR = new Parcelable.Creator<WMPFPreloadRuntimeRequest>() {
        @Override
        public WMPFPreloadRuntimeRequest createFromParcel(Parcel in) {
            return new WMPFPreloadRuntimeRequest(in);
        }
        
        @Override
        public WMPFPreloadRuntimeRequest[] newArray(int size) {
            return new WMPFPreloadRuntimeRequest[size];
        }
    };
    /**
     * Field 2; while null it is neither written nor counted in the encoded size.
     */
    public String appId;
    
    public WMPFPreloadRuntimeRequest() {}
    
    protected WMPFPreloadRuntimeRequest(Parcel in)
    {
        // Must match writeToParcel: the length comes first, and 0 means nothing was encoded, so
        // the fields keep their defaults.
        int bufferLen = in.readInt();
        if (bufferLen > 0) {
            byte[] buffer = new byte[bufferLen];
            in.readByteArray(buffer);
            // An IOException while parsing is swallowed, leaving whatever fields were filled
            // before the failure.
            try
            {
                parseFrom(buffer);
                return;
            }
            catch (IOException e) {}
        }
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    protected final int op(int opCode, Object... objs)
        throws IOException
    {
        if (opCode == 0)
        {
            OutputWriter writer = (OutputWriter)objs[0];
            if (this.baseRequest != null)
            {
                // A nested message is written as tag, length and then its own fields, so its size
                // has to be computed before its fields are written.
                writer.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(writer);
            }
            if (this.appId != null) {
                writer.writeString(2, this.appId);
            }
            return 0;
        }
        if (opCode == 1)
        {
            int totalSize = 0;
            if (this.baseRequest != null) {
                // Field 1 costs its tag and length prefix plus the nested size. Field 2 adds tag,
                // length prefix and string bytes; appId "wx" adds 1 + 1 + 2 = 4 bytes.
                totalSize = 0 + ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }
            if (this.appId != null) {
                totalSize += ComputeSizeUtil.computeStringSize(2, this.appId);
            }
            return totalSize;
        }
        if (opCode == 2)
        {
            byte[] data = (byte[])objs[0];
            InputReader reader = new InputReader(data, this.unknownTagHandler);
            // Reads tags until getNextFieldNumber returns zero or less. A field that
            // populateBuilderWithField does not accept has its content read and dropped, so the
            // next tag lines up.
            for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }
            return 0;
        }
        if (opCode == 3)
        {
            InputReader reader = (InputReader)objs[0];
            WMPFPreloadRuntimeRequest builder = (WMPFPreloadRuntimeRequest)objs[1];
            int fieldNumber = ((Integer)objs[2]).intValue();
            LinkedList messages;
            int messageCount;
            int index;
            switch (fieldNumber)
            {
            default: 
                // -1 tells the caller this field number is not handled here.
                return -1;
            case 1: 
                // Each occurrence of field 1 arrives as raw bytes and is parsed into a fresh base
                // object. Every one overwrites baseRequest, so the last occurrence wins.
                messages = reader.readMessages(fieldNumber);
                messageCount = messages.size();
                index = 0;
                while (index < messageCount)
                {
                    byte[] messageData = (byte[])messages.get(index);
                    WMPFBaseRequest baseRequestBuilder = new WMPFBaseRequest();
                    InputReader nestedReader = new InputReader(messageData, this.unknownTagHandler);
                    boolean hasMoreFields = true;
                    // The nested loop ends only when populateBuilderWithField returns false.
                    while (hasMoreFields)
                    {
                        int nestedField = getNextFieldNumber(nestedReader);
                        hasMoreFields = baseRequestBuilder.populateBuilderWithField(nestedReader, baseRequestBuilder, nestedField);
                    }
                    builder.baseRequest = baseRequestBuilder;
                    index += 1;
                }
                return 0;
            case 2: 
                builder.appId = reader.readString(fieldNumber);
                return 0;
            }
        }
        return -1;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Starts empty so that a failed toByteArray still writes a length of 0, which the
        // constructor reads as no payload.
        byte[] buffer = new byte[0];
        try
        {
            buffer = toByteArray();
        }
        catch (IOException e) {}
        parcel.writeInt(buffer.length);
        if (buffer.length > 0) {
            parcel.writeByteArray(buffer);
        }
    }
}
