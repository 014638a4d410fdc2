/*
 * Encodes an activation response, a required baseResponse plus an optional invoke token, in
 * protobuf wire format and passes it across Android Binder as a Parcel. op dispatches on its first
 * argument: 0 writes, 1 sizes, 2 parses a full byte array and 3 decodes one field into the object
 * given as the second argument. writeToParcel and the Parcel constructor go through toByteArray
 * and parseFrom, so they rely on op 0 and op 2 using the same field numbers.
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

public class WMPFActivateDeviceByIoTResponse
        extends WMPFResponse
{
    /**
     * Optional field 2; it is left out of both the bytes and the size when null.
     */
    public String invokeToken;

    // 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field
    protected final int op(int op, Object ... args)
            throws IOException
    {
        if (op == 0)
        {
            OutputWriter _writer = (OutputWriter)args[0];
            // Unlike the request types, here the nested base message is the required field, so
            // writing without it throws before any output.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null)
            {
                _writer.writeMessage(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(_writer);
            }
            if (this.invokeToken != null) {
                _writer.writeString(2, this.invokeToken);
            }
            return 0;
        }
        if (op == 1)
        {
            int _totalSize_ = 0;
            // Field 1 is counted as a tag plus a length plus the nested size, which matches the
            // length-prefixed message op 0 writes.
            if (this.baseResponse != null) {
                _totalSize_ += ComputeSizeUtil.computeMessageSize(1, this.baseResponse.computeSize());
            }
            if (this.invokeToken != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(2, this.invokeToken);
            }
            return _totalSize_;
        }
        if (op == 2)
        {
            byte[] _data = (byte[])args[0];

            InputReader _innerInputReader = new InputReader(_data, this.unknownTagHandler);
            // A field number of zero or less ends the loop; fields nobody claims have their
            // content read and dropped.
            int _nextFieldNumber = WMPFResponse.getNextFieldNumber(_innerInputReader);
            while (_nextFieldNumber > 0)
            {
                boolean _storeField = super.populateBuilderWithField(_innerInputReader, this, _nextFieldNumber);
                if (!_storeField) {
                    _innerInputReader.getPreviousTagDataTypeAndReadContent();
                }
                _nextFieldNumber = WMPFResponse.getNextFieldNumber(_innerInputReader);
            }
            // This runs only after all fields are read, so bytes lacking field 1 fail even if
            // field 2 parsed.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        }
        if (op == 3)
        {
            InputReader reader = (InputReader)args[0];
            WMPFActivateDeviceByIoTResponse builder = (WMPFActivateDeviceByIoTResponse)args[1];
            int fieldNumber = ((Integer)args[2]).intValue();
            switch (fieldNumber)
            {
                case 1:
                    LinkedList<byte[]> baseResponseLst = reader.readMessages(fieldNumber);
                    int len1 = baseResponseLst.size();
                    // Each nested copy is parsed into a new WMPFBaseResponse by feeding field
                    // numbers to populateBuilderWithField until it returns false; the last copy
                    // ends up in baseResponse.
                    for (int i = 0; i < len1; i++)
                    {
                        byte[] eachBinData = baseResponseLst.get(i);
                        WMPFBaseResponse builderBaseResponse = new WMPFBaseResponse();
                        InputReader innerInputReader = new InputReader(eachBinData, this.unknownTagHandler);
                        boolean boolBaseResponse = true;
                        while (boolBaseResponse)
                        {
                            int nestedFieldBaseResponse = WMPFResponse.getNextFieldNumber(innerInputReader);
                            boolBaseResponse = builderBaseResponse.populateBuilderWithField(innerInputReader, builderBaseResponse, nestedFieldBaseResponse);
                        }
                        builder.baseResponse = builderBaseResponse;
                    }
                    return 0;
                case 2:
                    builder.invokeToken = reader.readString(fieldNumber);

                    return 0;
            }
            // Field numbers other than 1 and 2 give -1.
            return -1;
        }
        return -1;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        byte[] _barray;
        try
        {
            _barray = toByteArray();
        }
        catch (IOException e)
        {
            // A serialisation failure is sent as length 0 with no bytes, which the constructor
            // below takes as no data and skips parsing.
            _barray = new byte[0];
        }
        parcel.writeInt(_barray.length);
        if (_barray.length > 0) {
            parcel.writeByteArray(_barray);
        }
    }

    protected WMPFActivateDeviceByIoTResponse(Parcel parcel)
    {
        int _barray_len = parcel.readInt();
        // Bytes follow only a positive length, matching writeToParcel; an IOException from parsing
        // is ignored.
        if (_barray_len > 0)
        {
            byte[] _barray = new byte[_barray_len];
            parcel.readByteArray(_barray);
            try
            {
                parseFrom(_barray);
            }
            catch (IOException e) {}
        }
    }

    /**
     * Android's Parcelable machinery rebuilds this type through this public static CREATOR, which
     * here uses the protected constructor.
     */
    public static final Parcelable.Creator<WMPFActivateDeviceByIoTResponse> CREATOR = new Parcelable.Creator<WMPFActivateDeviceByIoTResponse>()
    {
        public WMPFActivateDeviceByIoTResponse createFromParcel(Parcel parcel)
        {
            return new WMPFActivateDeviceByIoTResponse(parcel);
        }

        public WMPFActivateDeviceByIoTResponse[] newArray(int size)
        {
            return new WMPFActivateDeviceByIoTResponse[size];
        }
    };

    public WMPFActivateDeviceByIoTResponse() {}
}
