/*
 * Holds an authorize status response: a required baseResponse (field 1), a boolean isAuthorize
 * (field 2) and an optional openId string (field 3), convertible to and from protobuf bytes and an
 * Android Parcel. op dispatches on operationType between writing, sizing, whole-message parsing
 * and single-field decoding. The parcel form is the protobuf encoding preceded by its length,
 * decoded again through parseFrom in the Parcel constructor.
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

public class WMPFAuthorizeStatusResponse extends WMPFResponse {
    protected final int op(int operationType, Object... objs) throws IOException {
        if (operationType == 0) {
            OutputWriter _output_ = (OutputWriter) objs[0];
            // Checked before the first write so that a missing baseResponse produces no partial
            // output.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null) {
                _output_.writeMessage(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(_output_);
            }

            // Always written, even when false, so every encoding of this message contains field 2.
            _output_.writeBoolean(2, this.isAuthorize);

            if (this.openId != null) {
                _output_.writeString(3, this.openId);
            }

            return 0;
        } else if (operationType == 1) {
            int _totalSize_ = 0;
            if (this.baseResponse != null) {
                _totalSize_ += ComputeSizeUtil.computeMessageSize(1, this.baseResponse.computeSize());
            }
            // The boolean adds a fixed 2 bytes, tag and value; with a 10-byte baseResponse and no
            // openId the total is 1 + 1 + 10 + 2 = 14.
            _totalSize_ += ComputeSizeUtil.computeBooleanSize(2, this.isAuthorize);

            if (this.openId != null) {
                _totalSize_ += ComputeSizeUtil.computeStringSize(3, this.openId);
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
            // A missing field 1 fails the parse even when fields 2 and 3 were read.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        } else if (operationType == 3) {
            InputReader _reader_ = (InputReader) objs[0];
            WMPFAuthorizeStatusResponse _builder_ = (WMPFAuthorizeStatusResponse) objs[1];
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
                            // The nested WMPFBaseResponse is filled until its
                            // populateBuilderWithField returns false, and only then assigned to
                            // the builder.
                            _boolBaseResponse = _temp_baseResponse.populateBuilderWithField(_inputReader_, _temp_baseResponse, _nextFieldNumberBaseResponse_);
                            if (_boolBaseResponse) {
                                _nextFieldNumberBaseResponse_ = WMPFResponse.getNextFieldNumber(_inputReader_);
                            }
                        }
                        _builder_.baseResponse = _temp_baseResponse;
                    }
                    return 0;
                case 2:
                    // Fields are matched by number, not position, so a field 2 or 3 appearing
                    // before field 1 in the input is still accepted.
                    _builder_.isAuthorize = _reader_.readBoolean(_nextFieldNumber_);
                    return 0;
                case 3:
                    _builder_.openId = _reader_.readString(_nextFieldNumber_);
                    return 0;
            }

            // Unknown field numbers return -1.
            return -1;
        }
        return -1;
    }


    public static final Parcelable.Creator<WMPFAuthorizeStatusResponse> CREATOR = new Parcelable.Creator<WMPFAuthorizeStatusResponse>() {
        @Override
        public WMPFAuthorizeStatusResponse createFromParcel(Parcel source) {
            return new WMPFAuthorizeStatusResponse(source);
        }

        @Override
        public WMPFAuthorizeStatusResponse[] newArray(int size) {
            return new WMPFAuthorizeStatusResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If toByteArray throws an IOException, arr stays empty and the parcel carries only the
        // length 0.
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

    public WMPFAuthorizeStatusResponse() {
        super();
    }

    protected WMPFAuthorizeStatusResponse(Parcel in) {
        int length = in.readInt();
        // A zero length skips parseFrom, leaving baseResponse null, isAuthorize false and openId
        // null.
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
     * Wire fields 2 and 3; isAuthorize defaults to false when absent.
     */
    public boolean isAuthorize;
    public String openId;
}
