/*
 * Holds a device registration reply (a required base response, an integer code and an error
 * message) and converts it to and from protobuf bytes through op, where ctrlCode 0 writes, 1
 * sizes, 2 parses a byte array into this object and 3 reads a single tagged field. A missing base
 * response makes both writing and parsing throw. For Android Parcels, writeToParcel stores the
 * protobuf bytes after their length, and the Parcel constructor reads that length and then parses
 * the bytes.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

import java.io.IOException;

public class WMPFRegisterMiniProgramDeviceResponse extends WMPFResponse {
    /**
     * Field 2. It is always written, even at 0, because an int cannot be null.
     */
    public int code;

    /**
     * Field 3. It starts as null, so it is written only once a value is assigned.
     */
    public String errMsg;

    /**
     * Returns 0 on a successful write or parse, the encoded size for ctrlCode 1, and -1 for an
     * unknown ctrlCode or tag.
     */
    protected final int op(int ctrlCode, Object... vars) throws IOException {
        if ((ctrlCode == 0)) {
            net.jarlehansen.protobuf.output.OutputWriter _protobuf_writer_ = ((net.jarlehansen.protobuf.output.OutputWriter) (vars [0]));

            // Throws before anything reaches the writer, so a reply without baseResponse never
            // produces partial output.
            if ((baseResponse == null)) {
                throw new net.jarlehansen.protobuf.UninitializedMessageException("Not all required fields were included: baseResponse");
            } else {
                if ((baseResponse != null)) {
                    _protobuf_writer_.writeMessage(1, baseResponse.computeSize());
                    baseResponse.writeFields(_protobuf_writer_);
                }
            }

            _protobuf_writer_.writeInteger(2, code);

            if ((errMsg != null)) {
                _protobuf_writer_.writeString(3, errMsg);
            }

            return 0;
        } else if ((ctrlCode == 1)) {
            int _totalSize_ = 0;

            // Sizing tolerates a null baseResponse, so computeSize can succeed on a reply that
            // writing would reject.
            if ((baseResponse != null)) {
                _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeMessageSize(1, baseResponse.computeSize());
            }

            // Counted unconditionally to match the unconditional write of field 2.
            _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeIntegerSize(2, code);

            if ((errMsg != null)) {
                _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeStringSize(3, errMsg);
            }

            return _totalSize_;
        } else if ((ctrlCode == 2)) {
            byte[] _data_ = ((byte[]) (vars [0]));
            net.jarlehansen.protobuf.input.InputReader _protobuf_reader_ = new net.jarlehansen.protobuf.input.InputReader(_data_, this.unknownTagHandler);
            int _tag_ = WMPFResponse.getNextFieldNumber(_protobuf_reader_);
            // Reads tags until a value that is not positive comes back. A field rejected by
            // populateBuilderWithField is read and discarded so that the next tag can be read
            // correctly.
            for (; (_tag_ > 0); _tag_ = WMPFResponse.getNextFieldNumber(_protobuf_reader_)) {
                if ((!super.populateBuilderWithField(_protobuf_reader_, this, _tag_))) {
                    _protobuf_reader_.getPreviousTagDataTypeAndReadContent();
                }
            }

            // Because the check runs after every field has been read, a missing baseResponse
            // throws even though code and errMsg may already be set.
            if ((baseResponse == null)) {
                throw new net.jarlehansen.protobuf.UninitializedMessageException("Not all required fields were included: baseResponse");
            }

            return 0;
        } else if ((ctrlCode == 3)) {
            net.jarlehansen.protobuf.input.InputReader _protobuf_reader_ = ((net.jarlehansen.protobuf.input.InputReader) (vars [0]));
            WMPFRegisterMiniProgramDeviceResponse _builder_ = ((WMPFRegisterMiniProgramDeviceResponse) (vars [1]));
            int _tag_ = ((Integer) (vars [2]));

            switch(_tag_) {
                case 1 : {
                    // Each embedded tag-1 message builds a new WMPFBaseResponse that replaces the
                    // previous one; with three such messages, only the third survives.
                    java.util.LinkedList<byte[]> _list_baseResponse = _protobuf_reader_.readMessages(_tag_);
                    int _size_ = _list_baseResponse.size();
                    for (int _i_ = 0; (_i_ < _size_); _i_++) {
                        byte[] _data_bld_baseResponse = _list_baseResponse.get(_i_);
                        WMPFBaseResponse _builder_baseResponse = new WMPFBaseResponse();
                        net.jarlehansen.protobuf.input.InputReader _protobuf_reader_baseResponse = new net.jarlehansen.protobuf.input.InputReader(_data_bld_baseResponse, this.unknownTagHandler);
                        int _tag_baseResponse = 0;
                        // Gets the next tag and then hands it to populateBuilderWithField; the
                        // nested parse ends once that call returns false.
                        for (boolean hasMoreFields_baseResponse = true; hasMoreFields_baseResponse; hasMoreFields_baseResponse = _builder_baseResponse.populateBuilderWithField(_protobuf_reader_baseResponse, _builder_baseResponse, _tag_baseResponse)) {
                            _tag_baseResponse = WMPFResponse.getNextFieldNumber(_protobuf_reader_baseResponse);
                        }

                        _builder_.baseResponse = _builder_baseResponse;
                    }

                    return 0;
                }
                case 2 : {
                    _builder_.code = _protobuf_reader_.readInteger(_tag_);
                    return 0;
                }
                case 3 : {
                    _builder_.errMsg = _protobuf_reader_.readString(_tag_);
                    return 0;
                }
                default :
                    // An unhandled tag returns -1 and leaves this object unchanged.
                    return -1;
            }
        } else {
            return -1;
        }
    }

    public static final Parcelable.Creator<WMPFRegisterMiniProgramDeviceResponse> CREATOR = new Parcelable.Creator<WMPFRegisterMiniProgramDeviceResponse>() {
        @Override
        public WMPFRegisterMiniProgramDeviceResponse createFromParcel(Parcel in) {
            return new WMPFRegisterMiniProgramDeviceResponse(in);
        }

        @Override
        public WMPFRegisterMiniProgramDeviceResponse[] newArray(int size) {
            return new WMPFRegisterMiniProgramDeviceResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Starting empty means a failed toByteArray still produces a valid parcel, with length 0.
        byte[] out = new byte[0];
        try {
            out = toByteArray();
        } catch (IOException ex) {
        }
        // For example, 20 encoded bytes write the int 20 and then the array, so the constructor
        // can allocate 20 bytes, matching what readByteArray expects.
        parcel.writeInt(out.length);
        if (out.length > 0) {
            parcel.writeByteArray(out);
        }
    }

    public WMPFRegisterMiniProgramDeviceResponse() {
    }

    protected WMPFRegisterMiniProgramDeviceResponse (Parcel in) {
        int arrayLength = in.readInt();
        // A length of 0 or less skips parsing, so code stays 0 and errMsg and baseResponse stay
        // null.
        if (arrayLength > 0) {
            byte[] inArray = new byte[arrayLength];
            in.readByteArray(inArray);
            try {
                // An IOException here is dropped, and the object keeps whatever fields parseFrom
                // set before the failure.
                this.parseFrom(inArray);
            } catch (IOException ex) {
            }
        }
    }
}
