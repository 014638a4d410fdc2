/*
 * Encodes a device activation request in protobuf wire format and ships it across Android Binder
 * as a Parcel. It carries a product id, key version, device id, signature, host app id, a repeated
 * list of feature strings, a signature timestamp and an auth type, plus an optional base request.
 * op dispatches on its first argument to write (0), size (1), parse a byte array (2) or decode one
 * field into a given object (3). deviceId, signature and hostAppId are required in both
 * directions, and the Parcel path reuses toByteArray and parseFrom, so field numbers 1 to 9 must
 * agree across branches.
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

public class WMPFActivateDeviceRequest
        extends WMPFRequest
{
    /**
     * Integer fields have no null state, so keyVersion, authType, productId and signatureTimestamp
     * are always written, even at 0.
     */
    public int keyVersion;
    public String signature;
    public int authType;
    public int productId;
    public String deviceId;
    public int signatureTimestamp;
    public String hostAppId;
    /**
     * Repeated field 7; it starts empty so op 3 can append each string it reads without a null
     * check.
     */
    public LinkedList<String> features = new LinkedList();

    // 0: write fields, 1: compute size, 2: parse bytes, 3: read a single field
    protected final int op(int op, Object ... args)
            throws IOException
    {
        if (op == 0)
        {
            OutputWriter _writer = (OutputWriter)args[0];
            // The three required strings are checked in this order before anything is written, so
            // the first missing one names the exception.
            if (this.deviceId == null) {
                throw new UninitializedMessageException("Not all required fields were included: deviceId");
            }
            if (this.signature == null) {
                throw new UninitializedMessageException("Not all required fields were included: signature");
            }
            if (this.hostAppId == null) {
                throw new UninitializedMessageException("Not all required fields were included: hostAppId");
            }
            if (this.baseRequest != null)
            {
                _writer.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(_writer);
            }
            // Written unconditionally: a productId of 0 still costs 2 bytes, one tag byte and one
            // varint byte.
            _writer.writeInteger(2, this.productId);

            _writer.writeInteger(3, this.keyVersion);
            if (this.deviceId != null) {
                _writer.writeString(4, this.deviceId);
            }
            if (this.signature != null) {
                _writer.writeString(5, this.signature);
            }
            if (this.hostAppId != null) {
                _writer.writeString(6, this.hostAppId);
            }
            // Field 7 carries the feature list; computeListSize in op 1 takes the same arguments
            // so the two stay equal.
            _writer.writeList(7, 1, this.features);
            _writer.writeInteger(8, this.signatureTimestamp);

            _writer.writeInteger(9, this.authType);

            return 0;
        }
        if (op == 1)
        {
            // Must equal the bytes op 0 writes. With only the three required strings set to "d",
            // "s" and "h", each string costs 3 bytes and each of the four integers costs 2, giving
            // 17 bytes plus whatever the feature list adds.
            int _totalSize_ = 0;
            if (this.baseRequest != null) {
                _totalSize_ += ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }
            _totalSize_ += ComputeSizeUtil.computeIntegerSize(2, this.productId);

            _totalSize_ += ComputeSizeUtil.computeIntegerSize(3, this.keyVersion);
            if (this.deviceId != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(4, this.deviceId);
            }
            if (this.signature != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(5, this.signature);
            }
            if (this.hostAppId != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(6, this.hostAppId);
            }
            _totalSize_ += ComputeSizeUtil.computeListSize(7, 1, this.features);

            _totalSize_ += ComputeSizeUtil.computeIntegerSize(8, this.signatureTimestamp);

            _totalSize_ += ComputeSizeUtil.computeIntegerSize(9, this.authType);

            return _totalSize_;
        }
        if (op == 2)
        {
            byte[] _data = (byte[])args[0];
            // Cleared first because case 7 appends; parsing into an object that already held
            // features would otherwise keep the old ones alongside the new.
            this.features.clear();

            InputReader _innerInputReader = new InputReader(_data, this.unknownTagHandler);
            int _nextFieldNumber = WMPFRequest.getNextFieldNumber(_innerInputReader);
            // The loop stops at a field number of zero or less; fields that
            // populateBuilderWithField does not claim are read and discarded.
            while (_nextFieldNumber > 0)
            {
                boolean _storeField = super.populateBuilderWithField(_innerInputReader, this, _nextFieldNumber);
                if (!_storeField) {
                    _innerInputReader.getPreviousTagDataTypeAndReadContent();
                }
                _nextFieldNumber = WMPFRequest.getNextFieldNumber(_innerInputReader);
            }
            // The required checks follow the loop, so a missing deviceId, signature or hostAppId
            // fails only after every present field has been stored.
            if (this.deviceId == null) {
                throw new UninitializedMessageException("Not all required fields were included: deviceId");
            }
            if (this.signature == null) {
                throw new UninitializedMessageException("Not all required fields were included: signature");
            }
            if (this.hostAppId == null) {
                throw new UninitializedMessageException("Not all required fields were included: hostAppId");
            }
            return 0;
        }
        if (op == 3)
        {
            InputReader reader = (InputReader)args[0];
            WMPFActivateDeviceRequest builder = (WMPFActivateDeviceRequest)args[1];
            int fieldNumber = ((Integer)args[2]).intValue();
            switch (fieldNumber)
            {
                case 1:
                    // Each copy of field 1 is parsed into a new WMPFBaseRequest until
                    // populateBuilderWithField returns false; later copies replace earlier ones.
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
                    builder.productId = reader.readInteger(fieldNumber);

                    return 0;
                case 3:
                    builder.keyVersion = reader.readInteger(fieldNumber);

                    return 0;
                case 4:
                    builder.deviceId = reader.readString(fieldNumber);

                    return 0;
                case 5:
                    builder.signature = reader.readString(fieldNumber);

                    return 0;
                case 6:
                    builder.hostAppId = reader.readString(fieldNumber);

                    return 0;
                case 7:
                    // One string is added per occurrence: three field-7 entries in the bytes leave
                    // three features, in wire order.
                    builder.features.add(reader.readString(fieldNumber));

                    return 0;
                case 8:
                    builder.signatureTimestamp = reader.readInteger(fieldNumber);

                    return 0;
                case 9:
                    builder.authType = reader.readInteger(fieldNumber);

                    return 0;
            }
            // Field numbers outside 1 to 9 give -1.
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
            // If toByteArray throws IOException, only a zero length is written.
            _barray = new byte[0];
        }
        parcel.writeInt(_barray.length);
        if (_barray.length > 0) {
            parcel.writeByteArray(_barray);
        }
    }

    protected WMPFActivateDeviceRequest(Parcel parcel)
    {
        int _barray_len = parcel.readInt();
        // Mirrors writeToParcel: bytes are read only after a positive length, and an IOException
        // from parseFrom is caught so the constructor still completes.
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
     * Required by Android's Parcelable contract; creation goes through the protected constructor.
     */
    public static final Parcelable.Creator<WMPFActivateDeviceRequest> CREATOR = new Parcelable.Creator<WMPFActivateDeviceRequest>()
    {
        public WMPFActivateDeviceRequest createFromParcel(Parcel parcel)
        {
            return new WMPFActivateDeviceRequest(parcel);
        }

        public WMPFActivateDeviceRequest[] newArray(int size)
        {
            return new WMPFActivateDeviceRequest[size];
        }
    };

    public WMPFActivateDeviceRequest() {}
}
