/*
 * Holds a push token reply (a required base response, a token string and an expiry integer) and
 * converts it to and from protobuf bytes through the single op method, whose ctrlCode picks the
 * action: 0 writes the fields, 1 computes their encoded size, 2 parses a byte array into this
 * object, and 3 reads one field identified by its tag. For Android Parcels, writeToParcel stores
 * the protobuf bytes behind an int length, and the Parcel constructor reads them back with
 * parseFrom. The base response must be present both when writing and after parsing.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

import java.io.IOException;

public class WMPFPushTokenResponse extends WMPFResponse {
    /**
     * Field 3; an int has no null state, so it is written and counted on every serialization, even
     * when it is 0.
     */
    public int expireTimestamp;

    /**
     * Starts as an empty string, so field 2 is written by default; only an explicit null leaves it
     * out of both the output and the size.
     */
    public String pushToken = "";

    /**
     * Returns 0 when writing or parsing succeeds, the byte count for ctrlCode 1, and -1 for an
     * unknown ctrlCode or an unhandled tag.
     */
    protected final int op(int ctrlCode, Object... vars) throws IOException {
        if ((ctrlCode == 0)) {
            net.jarlehansen.protobuf.output.OutputWriter _protobuf_writer_ = ((net.jarlehansen.protobuf.output.OutputWriter) (vars [0]));

            // Writing refuses to start without baseResponse, so no partial output reaches the
            // writer.
            if ((baseResponse == null)) {
                throw new net.jarlehansen.protobuf.UninitializedMessageException("Not all required fields were included: baseResponse");
            } else {
                if ((baseResponse != null)) {
                    _protobuf_writer_.writeMessage(1, baseResponse.computeSize());
                    baseResponse.writeFields(_protobuf_writer_);
                }
            }

            if ((pushToken != null)) {
                _protobuf_writer_.writeString(2, pushToken);
            }

            _protobuf_writer_.writeInteger(3, expireTimestamp);

            return 0;
        } else if ((ctrlCode == 1)) {
            int _totalSize_ = 0;

            // Unlike writing, sizing skips a null baseResponse instead of throwing, so the size
            // can be computed for a message that would fail to write.
            if ((baseResponse != null)) {
                _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeMessageSize(1, baseResponse.computeSize());
            }

            if ((pushToken != null)) {
                _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeStringSize(2, pushToken);
            }

            _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeIntegerSize(3, expireTimestamp);

            return _totalSize_;
        } else if ((ctrlCode == 2)) {
            byte[] _data_ = ((byte[]) (vars [0]));
            net.jarlehansen.protobuf.input.InputReader _protobuf_reader_ = new net.jarlehansen.protobuf.input.InputReader(_data_, this.unknownTagHandler);
            int _tag_ = WMPFResponse.getNextFieldNumber(_protobuf_reader_);
            // Reads tags until getNextFieldNumber returns a value that is not positive. When
            // populateBuilderWithField returns false, the field's content is read and discarded so
            // that the next tag read starts at the right place.
            for (; (_tag_ > 0); _tag_ = WMPFResponse.getNextFieldNumber(_protobuf_reader_)) {
                if ((!super.populateBuilderWithField(_protobuf_reader_, this, _tag_))) {
                    _protobuf_reader_.getPreviousTagDataTypeAndReadContent();
                }
            }

            // Checked only after the loop, so field 1 may appear anywhere in the input; the
            // exception follows the other fields already stored in this object.
            if ((baseResponse == null)) {
                throw new net.jarlehansen.protobuf.UninitializedMessageException("Not all required fields were included: baseResponse");
            }

            return 0;
        } else if ((ctrlCode == 3)) {
            net.jarlehansen.protobuf.input.InputReader _protobuf_reader_ = ((net.jarlehansen.protobuf.input.InputReader) (vars [0]));
            WMPFPushTokenResponse _builder_ = ((WMPFPushTokenResponse) (vars [1]));
            int _tag_ = ((Integer) (vars [2]));

            switch(_tag_) {
                case 1 : {
                    // Each occurrence of tag 1 decodes into a new WMPFBaseResponse and replaces
                    // the previous one, so if the input holds two such messages the second one is
                    // kept.
                    java.util.LinkedList<byte[]> _list_baseResponse = _protobuf_reader_.readMessages(_tag_);
                    int _size_ = _list_baseResponse.size();
                    for (int _i_ = 0; (_i_ < _size_); _i_++) {
                        byte[] _data_bld_baseResponse = _list_baseResponse.get(_i_);
                        WMPFBaseResponse _builder_baseResponse = new WMPFBaseResponse();
                        net.jarlehansen.protobuf.input.InputReader _protobuf_reader_baseResponse = new net.jarlehansen.protobuf.input.InputReader(_data_bld_baseResponse, this.unknownTagHandler);
                        int _tag_baseResponse = 0;
                        // Reads the next tag first and then passes it to populateBuilderWithField;
                        // the nested parse stops as soon as that call returns false.
                        for (boolean hasMoreFields_baseResponse = true; hasMoreFields_baseResponse; hasMoreFields_baseResponse = _builder_baseResponse.populateBuilderWithField(_protobuf_reader_baseResponse, _builder_baseResponse, _tag_baseResponse)) {
                            _tag_baseResponse = WMPFResponse.getNextFieldNumber(_protobuf_reader_baseResponse);
                        }

                        _builder_.baseResponse = _builder_baseResponse;
                    }

                    return 0;
                }
                case 2 : {
                    _builder_.pushToken = _protobuf_reader_.readString(_tag_);
                    return 0;
                }
                case 3 : {
                    _builder_.expireTimestamp = _protobuf_reader_.readInteger(_tag_);
                    return 0;
                }
                default :
                    return -1;
            }
        } else {
            return -1;
        }
    }

    public static final Parcelable.Creator<WMPFPushTokenResponse> CREATOR = new Parcelable.Creator<WMPFPushTokenResponse>() {
        @Override
        public WMPFPushTokenResponse createFromParcel(Parcel in) {
            return new WMPFPushTokenResponse(in);
        }

        @Override
        public WMPFPushTokenResponse[] newArray(int size) {
            return new WMPFPushTokenResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The empty default means that if toByteArray throws, the parcel carries length 0 and the
        // reader leaves every field at its default.
        byte[] out = new byte[0];
        try {
            out = toByteArray();
        } catch (IOException ex) {
        }
        // The explicit length lets the constructor allocate an array of exactly that size before
        // calling readByteArray, which needs the array length to match the stored array; for
        // example, 12 bytes of output write 12 and then a 12-byte array.
        parcel.writeInt(out.length);
        if (out.length > 0) {
            parcel.writeByteArray(out);
        }
    }

    protected WMPFPushTokenResponse (Parcel in) {
        int arrayLength = in.readInt();
        // A length of 0 or less skips parsing, leaving pushToken as "" and expireTimestamp as 0.
        if (arrayLength > 0) {
            byte[] inArray = new byte[arrayLength];
            in.readByteArray(inArray);
            try {
                this.parseFrom(inArray);
            } catch (IOException ex) {
            }
        }
    }

    public WMPFPushTokenResponse() {
    }
}
