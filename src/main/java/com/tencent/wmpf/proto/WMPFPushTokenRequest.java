/*
 * Encodes a request with an optional inherited nested base request (field 1) and an app id string
 * (field 2) that the code treats as required, and carries the encoded bytes across processes
 * inside an Android Parcel. op is selected by code: 0 writes, 1 sizes, 2 parses a whole buffer and
 * 3 decodes one field by number. appId has no default, so a new instance cannot be written until
 * appId is set; writing, and parsing a buffer without field 2, both throw
 * UninitializedMessageException.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;

import java.io.IOException;
import java.util.LinkedList;

import net.jarlehansen.protobuf.ComputeSizeUtil;
import net.jarlehansen.protobuf.UninitializedMessageException;
import net.jarlehansen.protobuf.input.InputReader;
import net.jarlehansen.protobuf.output.OutputWriter;

public class WMPFPushTokenRequest
    extends WMPFRequest
{
    /**
     * Android reads this static field to unmarshal instances; createFromParcel uses the protected
     * constructor.
     */
    public static final Parcelable.Creator<WMPFPushTokenRequest> CREATOR = new Parcelable.Creator<WMPFPushTokenRequest>() {
        @Override
        public WMPFPushTokenRequest createFromParcel(Parcel in) {
            return new WMPFPushTokenRequest(in);
        }
        
        @Override
        public WMPFPushTokenRequest[] newArray(int size) {
            return new WMPFPushTokenRequest[size];
        }
    };
    /**
     * Required field 2; it stays null until assigned or parsed.
     */
    public String appId;
    
    public WMPFPushTokenRequest() {}
    
    protected WMPFPushTokenRequest(Parcel in)
    {
        // The length written first by writeToParcel; a value of 0 skips parsing and leaves appId
        // null.
        int bufferLen = in.readInt();
        if (bufferLen > 0) {
            byte[] buffer = new byte[bufferLen];
            in.readByteArray(buffer);
            // A parse failure is swallowed, so the returned object may lack appId.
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
            // Checked before anything is written, so a missing appId stops the whole message
            // rather than producing one without field 2.
            if (this.appId == null) {
                throw new UninitializedMessageException("Not all required fields were included: appId");
            }
            if (this.baseRequest != null)
            {
                // The base request stays optional: it is written only when present, as tag, nested
                // size and then its own fields.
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
                // Sizing does not enforce appId; field 1 adds its tag, length prefix and nested
                // size. An appId "ab" adds 1 + 1 + 2 = 4 bytes.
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
            // Reads tags until getNextFieldNumber returns zero or less, reading and dropping the
            // content of any field that is not accepted.
            for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }
            // Runs after the loop because field 2 may appear at any position; an empty buffer also
            // fails here.
            if (this.appId == null) {
                throw new UninitializedMessageException("Not all required fields were included: appId");
            }
            return 0;
        }
        if (opCode == 3)
        {
            InputReader reader = (InputReader)objs[0];
            WMPFPushTokenRequest builder = (WMPFPushTokenRequest)objs[1];
            int fieldNumber = ((Integer)objs[2]).intValue();
            LinkedList messages;
            int messageCount;
            int index;
            switch (fieldNumber)
            {
            default: 
                // -1 reports a field number this class does not decode.
                return -1;
            case 1: 
                // Each occurrence of field 1 becomes a fresh base request that replaces the
                // previous one, so the last occurrence is kept.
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
                // A repeated field 2 overwrites the earlier appId.
                builder.appId = reader.readString(fieldNumber);
                return 0;
            }
        }
        return -1;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Remains empty if toByteArray throws, and only a length of 0 then goes into the parcel.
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
