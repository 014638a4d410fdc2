/*
 * Holds a response whose only wire field is the nested baseResponse message under field number 1,
 * and converts it to and from protobuf bytes and an Android Parcel. The op method is a dispatcher
 * keyed by operationType: 0 writes fields to an OutputWriter, 1 returns the encoded size, 2 parses
 * a whole byte array into this instance, and 3 decodes a single field into the given builder.
 * Parceling stores the protobuf bytes behind an int length, and the Parcel constructor feeds them
 * back through parseFrom.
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

public class WMPFAuthorizeNoLoginResponse extends WMPFResponse {
    protected final int op(int operationType, Object... objs) throws IOException {
        if (operationType == 0) {
            OutputWriter _output_ = (OutputWriter) objs[0];
            // The required-field check comes before any write, so a null baseResponse throws
            // without leaving a partial field in the writer.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null) {
                _output_.writeMessage(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(_output_);
            }

            return 0;
        } else if (operationType == 1) {
            int _totalSize_ = 0;
            if (this.baseResponse != null) {
                // Tag, length varint and payload: a 10-byte baseResponse adds 1 + 1 + 10 = 12.
                // This branch does not enforce the required field, so a null baseResponse just
                // gives 0.
                _totalSize_ += ComputeSizeUtil.computeMessageSize(1, this.baseResponse.computeSize());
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
            // Runs only after all input is consumed, so an empty array, or one without field 1,
            // throws here rather than returning a half-built message.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            return 0;
        } else if (operationType == 3) {
            InputReader _reader_ = (InputReader) objs[0];
            WMPFAuthorizeNoLoginResponse _builder_ = (WMPFAuthorizeNoLoginResponse) objs[1];
            int _nextFieldNumber_ = (Integer) objs[2];

            switch (_nextFieldNumber_) {
                case 1:
                    // readMessages yields every occurrence of field 1; each is decoded into a
                    // fresh WMPFBaseResponse and assigned in turn, so if the field repeats, the
                    // last occurrence wins.
                    LinkedList<byte[]> baseResponseLst = _reader_.readMessages(_nextFieldNumber_);
                    int len = baseResponseLst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] eachBinData = baseResponseLst.get(i);

                        WMPFBaseResponse _temp_baseResponse = new WMPFBaseResponse();
                        InputReader _inputReader_ = new InputReader(eachBinData, unknownTagHandler);

                        boolean _boolBaseResponse = true;
                        int _nextFieldNumberBaseResponse_ = getNextFieldNumber(_inputReader_);
                        // Feeds the nested reader until populateBuilderWithField reports a field
                        // it did not handle; there is no skip step here, so decoding of that
                        // element ends at the first such field.
                        while (_boolBaseResponse) {
                            _boolBaseResponse = _temp_baseResponse.populateBuilderWithField(_inputReader_, _temp_baseResponse, _nextFieldNumberBaseResponse_);
                            if (_boolBaseResponse) {
                                _nextFieldNumberBaseResponse_ = WMPFResponse.getNextFieldNumber(_inputReader_);
                            }
                        }
                        _builder_.baseResponse= _temp_baseResponse;
                    }
                    return 0;
            }

            return -1;
        }
        return -1;
    }

    public static final Parcelable.Creator<WMPFAuthorizeNoLoginResponse> CREATOR = new Parcelable.Creator<WMPFAuthorizeNoLoginResponse>() {
        @Override
        public WMPFAuthorizeNoLoginResponse createFromParcel(Parcel source) {
            return new WMPFAuthorizeNoLoginResponse(source);
        }

        @Override
        public WMPFAuthorizeNoLoginResponse[] newArray(int size) {
            return new WMPFAuthorizeNoLoginResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    public WMPFAuthorizeNoLoginResponse() {
        super();
    }

    protected WMPFAuthorizeNoLoginResponse(Parcel in) {
        int length = in.readInt();
        // A length of 0, from an empty encoding or an IOException in writeToParcel, skips parsing
        // and leaves baseResponse null.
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
