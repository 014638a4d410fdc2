/*
 * Encodes an activation request, holding a host app id and optional extra data, in protobuf wire
 * format and carries it across Android Binder as a Parcel. All coding runs through op: 0 writes
 * fields, 1 sizes them, 2 parses a whole byte array and 3 decodes one field into a target object.
 * The Parcel path reuses this by writing the toByteArray output and parsing it back with
 * parseFrom, so field numbers 1 to 3 must stay the same in every branch.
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

public class WMPFActivateDeviceByIoTRequest
        extends WMPFRequest
{
    /**
     * Required field 2: op 0 throws before writing and op 2 throws after parsing while it is null.
     */
    public String hostAppId;
    /**
     * Optional field 3, left off the wire when null.
     */
    public String extraData;

    // 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field
    protected final int op(int op, Object ... args)
            throws IOException
    {
        // hostAppId is checked before any byte is written, so a missing value leaves the writer
        // untouched; baseRequest is optional here.
        if (op == 0)
        {
            OutputWriter _writer = (OutputWriter)args[0];
            if (this.hostAppId == null) {
                throw new UninitializedMessageException("Not all required fields were included: hostAppId");
            }
            if (this.baseRequest != null)
            {
                // The length prefix comes from computeSize, which has to match what writeFields
                // emits next.
                _writer.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(_writer);
            }
            if (this.hostAppId != null) {
                _writer.writeString(2, this.hostAppId);
            }
            if (this.extraData != null) {
                _writer.writeString(3, this.extraData);
            }
            return 0;
        }
        // Must total exactly what op 0 writes; a hostAppId of "wx" alone costs a tag byte, a
        // length byte and two data bytes, 4 in all.
        if (op == 1)
        {
            int _totalSize_ = 0;
            if (this.baseRequest != null) {
                _totalSize_ += ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }
            if (this.hostAppId != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(2, this.hostAppId);
            }
            if (this.extraData != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(3, this.extraData);
            }
            return _totalSize_;
        }
        if (op == 2)
        {
            byte[] _data = (byte[])args[0];

            // Each field number above zero goes to populateBuilderWithField; when that returns
            // false, the field's content is read and dropped so the next tag can be reached.
            InputReader _innerInputReader = new InputReader(_data, this.unknownTagHandler);
            int _nextFieldNumber = WMPFRequest.getNextFieldNumber(_innerInputReader);
            while (_nextFieldNumber > 0)
            {
                boolean _storeField = super.populateBuilderWithField(_innerInputReader, this, _nextFieldNumber);
                if (!_storeField) {
                    _innerInputReader.getPreviousTagDataTypeAndReadContent();
                }
                _nextFieldNumber = WMPFRequest.getNextFieldNumber(_innerInputReader);
            }
            if (this.hostAppId == null) {
                throw new UninitializedMessageException("Not all required fields were included: hostAppId");
            }
            return 0;
        }
        if (op == 3)
        {
            InputReader reader = (InputReader)args[0];
            WMPFActivateDeviceByIoTRequest builder = (WMPFActivateDeviceByIoTRequest)args[1];
            int fieldNumber = ((Integer)args[2]).intValue();
            switch (fieldNumber)
            {
                case 1:
                    // Every occurrence of field 1 arrives as its own byte array and fills a fresh
                    // WMPFBaseRequest; baseRequest is reassigned on each pass, so of two copies
                    // only the second is kept.
                    LinkedList<byte[]> baseRequestLst = reader.readMessages(fieldNumber);
                    int len1 = baseRequestLst.size();
                    for (int i = 0; i < len1; i++)
                    {
                        byte[] eachBinData = baseRequestLst.get(i);
                        WMPFBaseRequest builderBaseRequest = new WMPFBaseRequest();
                        InputReader innerInputReader = new InputReader(eachBinData, this.unknownTagHandler);
                        boolean boolBaseRequest = true;
                        while (boolBaseRequest)
                        {
                            int nestedFieldBaseRequest = WMPFRequest.getNextFieldNumber(innerInputReader);
                            boolBaseRequest = builderBaseRequest.populateBuilderWithField(innerInputReader, builderBaseRequest, nestedFieldBaseRequest);
                        }
                        builder.baseRequest = builderBaseRequest;
                    }
                    return 0;
                case 2:
                    builder.hostAppId = reader.readString(fieldNumber);

                    return 0;
                case 3:
                    builder.extraData = reader.readString(fieldNumber);

                    return 0;
            }
            // -1 marks a field number this class does not handle.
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
            _barray = new byte[0];
        }
        // The length goes first so the reader can size its buffer before readByteArray, which
        // needs an array of the written size.
        parcel.writeInt(_barray.length);
        if (_barray.length > 0) {
            parcel.writeByteArray(_barray);
        }
    }

    protected WMPFActivateDeviceByIoTRequest(Parcel parcel)
    {
        int _barray_len = parcel.readInt();
        // A zero length means no bytes followed and the fields stay at their defaults; an
        // IOException from parseFrom is swallowed, so construction still returns.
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

    public static final Parcelable.Creator<WMPFActivateDeviceByIoTRequest> CREATOR = new Parcelable.Creator<WMPFActivateDeviceByIoTRequest>()
    {
        public WMPFActivateDeviceByIoTRequest createFromParcel(Parcel parcel)
        {
            return new WMPFActivateDeviceByIoTRequest(parcel);
        }

        public WMPFActivateDeviceByIoTRequest[] newArray(int size)
        {
            return new WMPFActivateDeviceByIoTRequest[size];
        }
    };

    public WMPFActivateDeviceByIoTRequest() {}
}
