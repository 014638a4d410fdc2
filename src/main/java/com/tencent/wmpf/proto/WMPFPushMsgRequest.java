/*
 * Encodes a request whose only content is the inherited nested base request, stored as protobuf
 * field 1, and passes it between processes as encoded bytes inside an Android Parcel. op is
 * selected by code: 0 writes the field, 1 sums its encoded size, 2 parses a whole buffer and 3
 * decodes one field by number. No field is required, so when baseRequest is null, op writes
 * nothing and reports a size of 0.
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

public class WMPFPushMsgRequest
    extends WMPFRequest
{
    /**
     * Android reads this static field to unmarshal instances; createFromParcel hands the parcel to
     * the protected constructor.
     */
    public static final Parcelable.Creator<WMPFPushMsgRequest> CREATOR = new Parcelable.Creator<WMPFPushMsgRequest>() {
        @Override
        public WMPFPushMsgRequest createFromParcel(Parcel in) {
            return new WMPFPushMsgRequest(in);
        }
        
        @Override
        public WMPFPushMsgRequest[] newArray(int size) {
            return new WMPFPushMsgRequest[size];
        }
    };
    
    public WMPFPushMsgRequest() {}
    
    protected WMPFPushMsgRequest(Parcel in)
    {
        // Reads the length that writeToParcel wrote first; the byte array follows only when that
        // length is positive.
        int bufferLen = in.readInt();
        if (bufferLen > 0) {
            byte[] buffer = new byte[bufferLen];
            in.readByteArray(buffer);
            // Parse errors are swallowed, so the object may come back with baseRequest null or
            // partly filled.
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
                // The nested size is written with the tag so that a reader knows how many bytes
                // belong to the base request.
                writer.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(writer);
            }
            return 0;
        }
        if (opCode == 1)
        {
            int totalSize = 0;
            if (this.baseRequest != null) {
                // Tag and length prefix of field 1 plus the nested message size; the result is 0
                // when baseRequest is null.
                totalSize = 0 + ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }
            return totalSize;
        }
        if (opCode == 2)
        {
            byte[] data = (byte[])objs[0];
            InputReader reader = new InputReader(data, this.unknownTagHandler);
            // Loops while getNextFieldNumber returns a positive number. Content of a field that is
            // not accepted is read and thrown away to keep the reader aligned.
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
            WMPFPushMsgRequest builder = (WMPFPushMsgRequest)objs[1];
            int fieldNumber = ((Integer)objs[2]).intValue();
            LinkedList messages;
            int messageCount;
            int index;
            switch (fieldNumber)
            {
            default: 
                // -1 signals that this field number has no decoder here.
                return -1;
            case 1: 
                // Every occurrence of field 1 becomes a new base request that overwrites the last,
                // so only the final one is kept.
                messages = reader.readMessages(fieldNumber);
                messageCount = messages.size();
                index = 0;
                while (index < messageCount)
                {
                    byte[] messageData = (byte[])messages.get(index);
                    WMPFBaseRequest baseRequestBuilder = new WMPFBaseRequest();
                    InputReader nestedReader = new InputReader(messageData, this.unknownTagHandler);
                    boolean hasMoreFields = true;
                    // Continues until populateBuilderWithField returns false for the nested
                    // reader.
                    while (hasMoreFields)
                    {
                        int nestedField = getNextFieldNumber(nestedReader);
                        hasMoreFields = baseRequestBuilder.populateBuilderWithField(nestedReader, baseRequestBuilder, nestedField);
                    }
                    builder.baseRequest = baseRequestBuilder;
                    index += 1;
                }
                return 0;
            }
        }
        return -1;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Stays empty if toByteArray throws, and a length of 0 is then written with no byte array.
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
