/*
 * Holds an authorize request with a nested baseRequest (field 1), four string fields (2 to 5) and
 * a boolean (field 6), and converts it to and from protobuf bytes and an Android Parcel. The op
 * dispatcher selects by operationType between writing to an OutputWriter, computing the encoded
 * size, parsing a whole byte array and decoding one field into a builder. No field is required, so
 * any combination of nulls encodes and parses.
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

public class WMPFAuthorizeRequest extends WMPFRequest {
    /**
     * Returns 0 when the operation or field was handled; -1 means an operationType outside 0 to 3
     * or, in operation 3, a field number this message does not declare.
     */
    protected final int op(int operationType, Object... objs) throws IOException {
        if (operationType == 0) {
            OutputWriter _output_ =(OutputWriter) objs[0];
            if (this.baseRequest != null) {
                _output_.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(_output_);
            }
            // Null strings are omitted from the output, and the size branch mirrors each null
            // check so that computed size and written bytes stay in step.
            if (this.runtimeCode != null) {
                _output_.writeString(2, this.runtimeCode);
            }
            if (this.ticket != null) {
                _output_.writeString(3, this.ticket);
            }
            if (this.appId != null) {
                _output_.writeString(4, this.appId);
            }
            if (this.scope != null) {
                _output_.writeString(5, this.scope);
            }
            // Written unconditionally, so false is still encoded and every encoding of this
            // message is at least two bytes long.
            _output_.writeBoolean(6, this.needOauthCode);

            return 0;
        } else if(operationType == 1) {
            int _totalSize_ =0;
            if (this.baseRequest != null) {
                _totalSize_+= ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }
            if (this.runtimeCode != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(2, this.runtimeCode);
            }
            if (this.ticket != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(3, this.ticket);
            }
            if (this.appId != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(4, this.appId);
            }
            if (this.scope != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(5, this.scope);
            }
            // The boolean always costs 2 bytes, one for the field 6 tag and one for the value;
            // with every other field null the total is 2.
            return _totalSize_ +
                    ComputeSizeUtil.computeBooleanSize(6, this.needOauthCode);

        } else if(operationType == 2) {
            byte[] _input_ =(byte[]) objs[0];
            InputReader _inputReader_ = new InputReader(_input_, this.unknownTagHandler);
            int _nextFieldNumber_ = getNextFieldNumber(_inputReader_);
            while(_nextFieldNumber_ > 0) {
                if (super.populateBuilderWithField(_inputReader_, this,_nextFieldNumber_) == false)
                {
                    // Unknown field: skip its content and continue with the next field.
                    _inputReader_.getPreviousTagDataTypeAndReadContent();
                }
                _nextFieldNumber_ = getNextFieldNumber(_inputReader_);
            }
            // No required check follows parsing, so missing fields stay null or false.
            return 0;
        } else if(operationType == 3) {
            InputReader _reader_ =(InputReader) objs[0];
            WMPFAuthorizeRequest _builder_ =(WMPFAuthorizeRequest) objs[1];
            int _nextFieldNumber_ =(Integer) objs[2];

            switch(_nextFieldNumber_) {
                case 1:
                    LinkedList<byte[]> baseRequestLst = _reader_.readMessages(_nextFieldNumber_);
                    int len = baseRequestLst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] eachBinData = baseRequestLst.get(i);

                        WMPFBaseRequest _temp_baseRequest = new WMPFBaseRequest();
                        InputReader _inputReader_ = new InputReader(eachBinData, unknownTagHandler);

                        boolean _boolBaseRequest = true;
                        int _nextFieldNumberBaseRequest_ = getNextFieldNumber(_inputReader_);
                        while (_boolBaseRequest) {
                            _boolBaseRequest = _temp_baseRequest.populateBuilderWithField(
                                    _inputReader_, _temp_baseRequest, _nextFieldNumberBaseRequest_);
                            if (_boolBaseRequest) {
                                _nextFieldNumberBaseRequest_ = WMPFRequest.getNextFieldNumber(_inputReader_);
                            }
                        }
                        // When field 1 repeats, each occurrence replaces the previous baseRequest.
                        _builder_.baseRequest = _temp_baseRequest;
                    }
                    return 0;
                case 2:
                    _builder_.runtimeCode = _reader_.readString(_nextFieldNumber_);
                    return 0;
                case 3:
                    _builder_.ticket = _reader_.readString(_nextFieldNumber_);
                    return 0;
                case 4:
                    _builder_.appId = _reader_.readString(_nextFieldNumber_);
                    return 0;
                case 5:
                    _builder_.scope = _reader_.readString(_nextFieldNumber_);
                    return 0;
                case 6:
                    _builder_.needOauthCode = _reader_.readBoolean(_nextFieldNumber_);
                    return 0;
            }

            return -1;
        }
        return -1;
    }

    /**
     * Public wire fields: appId is field 4, scope 5, ticket 3, needOauthCode 6 and runtimeCode 2;
     * their order here does not affect the encoding, which follows the field numbers in op.
     */
    public String appId;
    public String scope;
    public String ticket;
    public boolean needOauthCode;
    public String runtimeCode;

    public static final Parcelable.Creator<WMPFAuthorizeRequest> CREATOR =
            new Parcelable.Creator<WMPFAuthorizeRequest>() {
        @Override
        public WMPFAuthorizeRequest createFromParcel(Parcel source) {
            return new WMPFAuthorizeRequest(source);
        }

        @Override
        public WMPFAuthorizeRequest[] newArray(int size) {
            return new WMPFAuthorizeRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Left empty if toByteArray throws an IOException, so the parcel then holds only a length
        // of 0.
        byte[] arr = new byte[0];
        try {
            arr = toByteArray();
        } catch (IOException e) {
            // ignore
        }
        // The leading int lets the reading constructor allocate a buffer of the exact size before
        // readByteArray fills it; writeByteArray also records its own length, and the two must
        // match on read.
        dest.writeInt(arr.length);
        if (arr.length > 0) {
            dest.writeByteArray(arr);
        }
    }

    public WMPFAuthorizeRequest() {
        super();
    }

    protected WMPFAuthorizeRequest(Parcel in) {
        int length = in.readInt();
        if (length > 0) {
            byte[] arr = new byte[length];
            in.readByteArray(arr);
            try {
                // An IOException from parseFrom is dropped, so the CREATOR still receives an
                // instance.
                parseFrom(arr);
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
