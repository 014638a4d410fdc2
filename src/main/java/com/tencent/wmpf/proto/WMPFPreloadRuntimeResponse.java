/*
 * Encodes a response whose only content is a nested base response in field 1, which the code
 * treats as required. It carries the encoded bytes across processes inside an Android Parcel. op
 * is selected by code: 0 writes, 1 sizes, 2 parses a full buffer and 3 decodes one field by
 * number. Writing and whole-buffer parsing both throw UninitializedMessageException when
 * baseResponse is null, so a sender must set it before serialising. writeToParcel and the Parcel
 * constructor share one layout: an int length, then the bytes only if that length is positive.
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

public class WMPFPreloadRuntimeResponse
    extends WMPFResponse
{
    /**
     * Required by Parcelable for unmarshalling; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Parcelable.Creator<WMPFPreloadRuntimeResponse> CREATOR = new Parcelable.Creator<WMPFPreloadRuntimeResponse>() {
        @Override
        public WMPFPreloadRuntimeResponse createFromParcel(Parcel in) {
            return new WMPFPreloadRuntimeResponse(in);
        }
        
        @Override
        public WMPFPreloadRuntimeResponse[] newArray(int size) {
            return new WMPFPreloadRuntimeResponse[size];
        }
    };
    
    public WMPFPreloadRuntimeResponse() {}
    
    protected WMPFPreloadRuntimeResponse(Parcel in)
    {
        // A length of 0 means nothing was encoded, and baseResponse then stays null.
        int bufferLen = in.readInt();
        if (bufferLen > 0) {
            byte[] buffer = new byte[bufferLen];
            in.readByteArray(buffer);
            // An IOException while parsing is caught, so a bad payload yields a partly filled
            // object instead of a failure.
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
            // Checked before anything is written, so a missing base response never produces a
            // partial message.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null)
            {
                writer.writeMessage(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(writer);
            }
            return 0;
        }
        if (opCode == 1)
        {
            int totalSize = 0;
            // Sizing does not enforce the required field: with baseResponse null it returns 0.
            if (this.baseResponse != null) {
                totalSize = 0 + ComputeSizeUtil.computeMessageSize(1, this.baseResponse.computeSize());
            }
            return totalSize;
        }
        if (opCode == 2)
        {
            byte[] data = (byte[])objs[0];
            InputReader reader = new InputReader(data, this.unknownTagHandler);
            // A tag that populateBuilderWithField does not accept has its content read and
            // discarded, so the next tag is read from the right position.
            for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }
            // Checked only after every tag has been consumed, because field 1 may appear anywhere
            // in the buffer.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        }
        if (opCode == 3)
        {
            InputReader reader = (InputReader)objs[0];
            WMPFPreloadRuntimeResponse builder = (WMPFPreloadRuntimeResponse)objs[1];
            int fieldNumber = ((Integer)objs[2]).intValue();
            LinkedList messages;
            int messageCount;
            int index;
            switch (fieldNumber)
            {
            // -1 marks a field number this class does not decode.
            default: 
                return -1;
            case 1: 
                // Each occurrence of field 1 is parsed into a new base response that replaces the
                // previous one, so the last occurrence wins.
                messages = reader.readMessages(fieldNumber);
                messageCount = messages.size();
                index = 0;
                while (index < messageCount)
                {
                    byte[] messageData = (byte[])messages.get(index);
                    WMPFBaseResponse baseResponseBuilder = new WMPFBaseResponse();
                    InputReader nestedReader = new InputReader(messageData, this.unknownTagHandler);
                    boolean hasMoreFields = true;
                    // The nested loop ends only when populateBuilderWithField returns false.
                    while (hasMoreFields)
                    {
                        int nestedField = getNextFieldNumber(nestedReader);
                        hasMoreFields = baseResponseBuilder.populateBuilderWithField(nestedReader, baseResponseBuilder, nestedField);
                    }
                    builder.baseResponse = baseResponseBuilder;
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
        // If toByteArray throws, this empty buffer makes the parcel hold just a length of 0.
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
