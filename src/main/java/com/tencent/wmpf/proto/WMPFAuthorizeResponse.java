/*
 * Holds an authorize response: a required baseResponse (field 1) and an optional oauthCode string
 * (field 2), convertible to and from protobuf bytes and an Android Parcel. op dispatches on
 * operationType between writing, sizing, whole-message parsing and single-field decoding, and the
 * parcel methods wrap the protobuf bytes behind an int length.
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

public class WMPFAuthorizeResponse extends WMPFResponse {
    protected final int op(int operationType, Object... objs) throws IOException {
        if (operationType == 0) {
            OutputWriter _output_ = (OutputWriter) objs[0];
            // Enforced before anything is written; the size branch has no such check, so computing
            // the size of an incomplete message still succeeds.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null) {
                _output_.writeMessage(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(_output_);
            }

            // A null oauthCode is left out entirely, so a parsed message without field 2 gives
            // back null rather than an empty string.
            if (this.oauthCode != null) {
                _output_.writeString(2, this.oauthCode);
            }

            return 0;
        } else if (operationType == 1) {
            int _totalSize_ = 0;
            if (this.baseResponse != null) {
                _totalSize_ += ComputeSizeUtil.computeMessageSize(1, this.baseResponse.computeSize());
            }
            // Must apply the same null checks as the write branch so the reported size matches the
            // bytes actually written.
            if (this.oauthCode != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(2, this.oauthCode);
            }
            return _totalSize_;
        } else if (operationType == 2) {
            byte[] _input_ = (byte[]) objs[0];
            InputReader _inputReader_ = new InputReader(_input_, this.unknownTagHandler);
            int _nextFieldNumber_ = getNextFieldNumber(_inputReader_);
            while (_nextFieldNumber_ > 0) {
                if (super.populateBuilderWithField(_inputReader_, this, _nextFieldNumber_) == false) {
                    // Unknown field: skip its content and continue with the next field.
                    _inputReader_.getPreviousTagDataTypeAndReadContent();
                }
                _nextFieldNumber_ = getNextFieldNumber(_inputReader_);
            }
            // Fails when no occurrence of field 1 was seen anywhere in the input, including for an
            // empty array.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        } else if (operationType == 3) {
            InputReader _reader_ = (InputReader) objs[0];
            WMPFAuthorizeResponse _builder_ = (WMPFAuthorizeResponse) objs[1];
            int _nextFieldNumber_ = (Integer) objs[2];

            switch (_nextFieldNumber_) {
                case 1:
                    LinkedList<byte[]> baseResponseLst = _reader_.readMessages(_nextFieldNumber_);
                    int len = baseResponseLst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] eachBinData = baseResponseLst.get(i);

                        WMPFBaseResponse _temp_baseResponse = new WMPFBaseResponse();
                        InputReader _inputReader_ = new InputReader(eachBinData, unknownTagHandler);

                        boolean _boolBaseResponse = true;
                        int _nextFieldNumberBaseResponse_ = getNextFieldNumber(_inputReader_);
                        while (_boolBaseResponse) {
                            // Uses its own InputReader over that element's bytes, so ending this
                            // loop early leaves the outer reader's position unaffected.
                            _boolBaseResponse = _temp_baseResponse.populateBuilderWithField(_inputReader_, _temp_baseResponse, _nextFieldNumberBaseResponse_);
                            if (_boolBaseResponse) {
                                _nextFieldNumberBaseResponse_ = WMPFResponse.getNextFieldNumber(_inputReader_);
                            }
                        }
                        _builder_.baseResponse = _temp_baseResponse;
                    }
                    return 0;
                case 2:
                    // A repeated field 2 overwrites the earlier value.
                    _builder_.oauthCode = _reader_.readString(_nextFieldNumber_);
                    return 0;
            }

            return -1;
        }
        return -1;
    }



    public static final Parcelable.Creator<WMPFAuthorizeResponse> CREATOR = new Parcelable.Creator<WMPFAuthorizeResponse>() {
        // Lets Android recreate instances from a Parcel through the protected constructor.
        @Override
        public WMPFAuthorizeResponse createFromParcel(Parcel source) {
            return new WMPFAuthorizeResponse(source);
        }

        @Override
        public WMPFAuthorizeResponse[] newArray(int size) {
            return new WMPFAuthorizeResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stays empty if toByteArray throws an IOException, in which case only a length of 0 is
        // written and the receiver gets an instance with null fields.
        byte[] arr = new byte[0];
        try {
            arr = toByteArray();
        } catch (IOException e) {
            // ignore
        }
        dest.writeInt(arr.length);
        if (arr.length > 0) {
            dest.writeByteArray(arr);
        }
    }

    public WMPFAuthorizeResponse() {
        super();
    }

    protected WMPFAuthorizeResponse(Parcel in) {
        int length = in.readInt();
        if (length > 0) {
            byte[] arr = new byte[length];
            in.readByteArray(arr);
            try {
                parseFrom(arr);
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Wire field 2; null when absent.
     */
    public String oauthCode;
}
