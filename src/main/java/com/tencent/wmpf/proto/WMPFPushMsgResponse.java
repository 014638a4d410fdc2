/*
 * Encodes a response with two fields the code treats as required, a nested base response (field 1)
 * and a message body string (field 2), and moves the encoded bytes across processes inside an
 * Android Parcel. op is selected by code: 0 writes, 1 sizes, 2 parses a whole buffer and 3 decodes
 * one field by number. Writing checks both fields before emitting anything, and whole-buffer
 * parsing checks them after all tags are read; either check throws UninitializedMessageException
 * on a null. msgBody starts as an empty string, so in practice only baseResponse has to be set
 * before sending.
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

public class WMPFPushMsgResponse
    extends WMPFResponse
{
    /**
     * Required by Parcelable; createFromParcel builds the object through the protected
     * constructor.
     */
    public static final Parcelable.Creator<WMPFPushMsgResponse> CREATOR = new Parcelable.Creator<WMPFPushMsgResponse>() {
        @Override
        public WMPFPushMsgResponse createFromParcel(Parcel in) {
            return new WMPFPushMsgResponse(in);
        }
        
        @Override
        public WMPFPushMsgResponse[] newArray(int size) {
            return new WMPFPushMsgResponse[size];
        }
    };
    /**
     * Defaults to empty rather than null, so the required check passes unless the field is set to
     * null. An empty body is still written: tag plus a zero length, 2 bytes.
     */
    public String msgBody = "";
    
    public WMPFPushMsgResponse() {}
    
    protected WMPFPushMsgResponse(Parcel in)
    {
        // Mirrors writeToParcel: an int length, then the bytes only when that length is positive.
        int bufferLen = in.readInt();
        if (bufferLen > 0) {
            byte[] buffer = new byte[bufferLen];
            in.readByteArray(buffer);
            // An IOException is swallowed, and fields not yet parsed keep their defaults, with
            // msgBody "" and baseResponse null.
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
            // Both required checks run before any output, so a failure never leaves a half-written
            // message.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.msgBody == null) {
                throw new UninitializedMessageException("Not all required fields were included: msgBody");
            }
            if (this.baseResponse != null)
            {
                writer.writeMessage(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(writer);
            }
            if (this.msgBody != null) {
                // Written after field 1, keeping the fields in ascending number order. A body "hi"
                // takes 1 tag byte, 1 length byte and 2 data bytes.
                writer.writeString(2, this.msgBody);
            }
            return 0;
        }
        if (opCode == 1)
        {
            int totalSize = 0;
            if (this.baseResponse != null) {
                // Sizing skips the required checks; it counts only fields that are non-null.
                totalSize = 0 + ComputeSizeUtil.computeMessageSize(1, this.baseResponse.computeSize());
            }
            if (this.msgBody != null) {
                totalSize += ComputeSizeUtil.computeStringSize(2, this.msgBody);
            }
            return totalSize;
        }
        if (opCode == 2)
        {
            byte[] data = (byte[])objs[0];
            InputReader reader = new InputReader(data, this.unknownTagHandler);
            // Reads until getNextFieldNumber returns zero or less; fields not accepted are read
            // and discarded so the stream stays aligned.
            for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }
            // These checks follow the loop because either field may appear anywhere in the buffer.
            // A buffer without field 2 still passes, since msgBody keeps its "" default.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.msgBody == null) {
                throw new UninitializedMessageException("Not all required fields were included: msgBody");
            }
            return 0;
        }
        if (opCode == 3)
        {
            InputReader reader = (InputReader)objs[0];
            WMPFPushMsgResponse builder = (WMPFPushMsgResponse)objs[1];
            int fieldNumber = ((Integer)objs[2]).intValue();
            LinkedList messages;
            int messageCount;
            int index;
            switch (fieldNumber)
            {
            default: 
                // -1 means the field number is not decoded by this class.
                return -1;
            case 1: 
                // Each occurrence of field 1 is parsed into a new base response, and the last one
                // replaces any earlier ones.
                messages = reader.readMessages(fieldNumber);
                messageCount = messages.size();
                index = 0;
                while (index < messageCount)
                {
                    byte[] messageData = (byte[])messages.get(index);
                    WMPFBaseResponse baseResponseBuilder = new WMPFBaseResponse();
                    InputReader nestedReader = new InputReader(messageData, this.unknownTagHandler);
                    boolean hasMoreFields = true;
                    // Stops only when populateBuilderWithField returns false for the nested
                    // reader.
                    while (hasMoreFields)
                    {
                        int nestedField = getNextFieldNumber(nestedReader);
                        hasMoreFields = baseResponseBuilder.populateBuilderWithField(nestedReader, baseResponseBuilder, nestedField);
                    }
                    builder.baseResponse = baseResponseBuilder;
                    index += 1;
                }
                return 0;
            case 2: 
                // A repeated field 2 overwrites the earlier value.
                builder.msgBody = reader.readString(fieldNumber);
                return 0;
            }
        }
        return -1;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // If toByteArray throws, this empty buffer results in a length of 0 and no byte array in
        // the parcel.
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
