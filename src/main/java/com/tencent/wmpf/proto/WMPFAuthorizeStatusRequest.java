/*
 * Holds a request whose only wire field is an optional nested baseRequest (field 1), convertible
 * to and from protobuf bytes and an Android Parcel. op dispatches on operationType between
 * writing, sizing, whole-message parsing and single-field decoding, and the parcel methods carry
 * the protobuf bytes behind an int length.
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

public class WMPFAuthorizeStatusRequest extends WMPFRequest {
    protected final int op(int operationType, Object... objs) throws IOException {
        if (operationType == 0) {
            OutputWriter _output_ = (OutputWriter) objs[0];
            // Nothing is required, so with a null baseRequest this writes no bytes at all.
            if (this.baseRequest != null) {
                _output_.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(_output_);
            }

            return 0;
        } else if (operationType == 1) {
            int _totalSize_ = 0;
            if (this.baseRequest != null) {
                // With a baseRequest of 20 bytes the total is 1 tag byte + 1 length byte + 20 =
                // 22; with none it is 0.
                _totalSize_ += ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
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
            // No required check follows, so parsing an empty array succeeds and leaves baseRequest
            // null.
            return 0;
        } else if (operationType == 3) {
            InputReader _reader_ = (InputReader) objs[0];
            WMPFAuthorizeStatusRequest _builder_ = (WMPFAuthorizeStatusRequest) objs[1];
            int _nextFieldNumber_ = (Integer) objs[2];

            switch (_nextFieldNumber_) {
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
                            // Stops at the first field the nested message does not handle; unlike
                            // the outer parse loop, nothing is skipped.
                            _boolBaseRequest = _temp_baseRequest.populateBuilderWithField(
                                    _inputReader_, _temp_baseRequest, _nextFieldNumberBaseRequest_);
                            if (_boolBaseRequest) {
                                _nextFieldNumberBaseRequest_ = WMPFRequest.getNextFieldNumber(_inputReader_);
                            }
                        }
                        _builder_.baseRequest = _temp_baseRequest;
                    }
                    return 0;
            }

            // Any field number but 1 returns -1.
            return -1;
        }
        return -1;
    }

    public static final Parcelable.Creator<WMPFAuthorizeStatusRequest> CREATOR = new Parcelable.Creator<WMPFAuthorizeStatusRequest>() {
        @Override
        public WMPFAuthorizeStatusRequest createFromParcel(Parcel source) {
            return new WMPFAuthorizeStatusRequest(source);
        }

        @Override
        public WMPFAuthorizeStatusRequest[] newArray(int size) {
            return new WMPFAuthorizeStatusRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null baseRequest the encoding has size 0, so the parcel carries just the int 0
        // and no array; the same happens when toByteArray throws an IOException.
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

    public WMPFAuthorizeStatusRequest() {
        super();
    }

    protected WMPFAuthorizeStatusRequest(Parcel in) {
        int length = in.readInt();
        // Only a positive length is parsed; 0 yields an instance with baseRequest still null.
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
}
