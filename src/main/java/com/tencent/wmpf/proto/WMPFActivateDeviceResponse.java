/*
 * Holds the reply to a device activation, a required baseResponse and an optional invoke token,
 * and converts it between objects, protobuf bytes and Android Parcels. op is the single coding
 * entry: 0 writes, 1 computes size, 2 parses a whole array and 3 fills one field of the object
 * passed second. Parcelling sends the toByteArray result with its length in front and the
 * constructor parses it back, so every branch must share field numbers 1 and 2.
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

public class WMPFActivateDeviceResponse
        extends WMPFResponse
{
    /**
     * Field 2, optional; a null token is neither written nor counted.
     */
    public String invokeToken;

    // 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field
    protected final int op(int op, Object ... args)
            throws IOException
    {
        if (op == 0)
        {
            OutputWriter _writer = (OutputWriter)args[0];
            // baseResponse is required, so writing stops with an exception before field 1 if it is
            // missing.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null)
            {
                // This is a nested message: the length taken from computeSize is written first,
                // and writeFields must then emit exactly that many bytes.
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
            // An invokeToken of "ab" adds 4 bytes: a tag, a length and two characters; field 1
            // adds its tag, its length prefix and the nested size.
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
            int _nextFieldNumber = WMPFResponse.getNextFieldNumber(_innerInputReader);
            // Stops at a field number of zero or less; the content of fields not taken by
            // populateBuilderWithField is read past.
            while (_nextFieldNumber > 0)
            {
                boolean _storeField = super.populateBuilderWithField(_innerInputReader, this, _nextFieldNumber);
                if (!_storeField) {
                    _innerInputReader.getPreviousTagDataTypeAndReadContent();
                }
                _nextFieldNumber = WMPFResponse.getNextFieldNumber(_innerInputReader);
            }
            // Fails after the loop if no field 1 was present, whether or not field 2 was.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        }
        if (op == 3)
        {
            InputReader reader = (InputReader)args[0];
            WMPFActivateDeviceResponse builder = (WMPFActivateDeviceResponse)args[1];
            int fieldNumber = ((Integer)args[2]).intValue();
            switch (fieldNumber)
            {
                case 1:
                    // Several copies of field 1 each get a new WMPFBaseResponse, fed field by
                    // field until populateBuilderWithField returns false; only the last is kept.
                    LinkedList<byte[]> baseResponseLst = reader.readMessages(fieldNumber);
                    int len1 = baseResponseLst.size();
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
            // Any other field number yields -1.
            return -1;
        }
        return -1;
    }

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
            // On IOException the parcel gets length 0 and no array.
            _barray = new byte[0];
        }
        // Length first, then bytes; readByteArray on the other side needs an array of this size,
        // which is why the constructor allocates its buffer from the int it reads first.
        parcel.writeInt(_barray.length);
        if (_barray.length > 0) {
            parcel.writeByteArray(_barray);
        }
    }

    protected WMPFActivateDeviceResponse(Parcel parcel)
    {
        // A non-positive length skips parsing and leaves the fields at their defaults; an
        // IOException from parsing is dropped.
        int _barray_len = parcel.readInt();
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
     * Android looks up this Parcelable CREATOR to rebuild instances, and it uses the protected
     * constructor.
     */
    public static final Parcelable.Creator<WMPFActivateDeviceResponse> CREATOR = new Parcelable.Creator<WMPFActivateDeviceResponse>()
    {
        public WMPFActivateDeviceResponse createFromParcel(Parcel parcel)
        {
            return new WMPFActivateDeviceResponse(parcel);
        }

        public WMPFActivateDeviceResponse[] newArray(int size)
        {
            return new WMPFActivateDeviceResponse[size];
        }
    };

    public WMPFActivateDeviceResponse() {}
}
