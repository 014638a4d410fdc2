/*
 * Holds a mini program device registration request (an optional base request plus four strings:
 * appId, modelId, sn and snTicket) and converts it to and from protobuf bytes through op, whose
 * ctrlCode chooses between writing (0), sizing (1), parsing a whole byte array (2) and reading one
 * tagged field (3). Unlike the response classes, it has no required field, so an empty object
 * writes, sizes and parses without throwing. For Android Parcels, the protobuf bytes travel behind
 * an int length, and the Parcel constructor feeds them to parseFrom.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;

import java.io.IOException;

public class WMPFRegisterMiniProgramDeviceRequest extends WMPFRequest {
    /**
     * Field 2. Like the other strings here, it defaults to null, and a null string is left out of
     * the encoded output and its size.
     */
    public String appId;

    public String modelId;

    public String sn;

    public String snTicket;

    /**
     * Returns 0 after writing or parsing, the encoded byte count for ctrlCode 1, and -1 for any
     * other ctrlCode or an unhandled tag.
     */
    protected final int op(int ctrlCode, Object... vars) throws IOException {
        if ((ctrlCode == 0)) {
            net.jarlehansen.protobuf.output.OutputWriter _protobuf_writer_ = ((net.jarlehansen.protobuf.output.OutputWriter) (vars [0]));

            // baseRequest is optional here, so a null value only omits field 1 instead of
            // throwing.
            if ((baseRequest != null)) {
                _protobuf_writer_.writeMessage(1, baseRequest.computeSize());
                baseRequest.writeFields(_protobuf_writer_);
            }

            if ((appId != null)) {
                _protobuf_writer_.writeString(2, appId);
            }

            if ((modelId != null)) {
                _protobuf_writer_.writeString(3, modelId);
            }

            if ((sn != null)) {
                _protobuf_writer_.writeString(4, sn);
            }

            if ((snTicket != null)) {
                _protobuf_writer_.writeString(5, snTicket);
            }

            return 0;
        } else if ((ctrlCode == 1)) {
            // The size adds up only the fields the write branch would emit, under the same null
            // checks, so both branches must change together when a field is added.
            int _totalSize_ = 0;

            if ((baseRequest != null)) {
                _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeMessageSize(1, baseRequest.computeSize());
            }

            if ((appId != null)) {
                _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeStringSize(2, appId);
            }

            if ((modelId != null)) {
                _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeStringSize(3, modelId);
            }

            if ((sn != null)) {
                _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeStringSize(4, sn);
            }

            if ((snTicket != null)) {
                _totalSize_ += net.jarlehansen.protobuf.ComputeSizeUtil.computeStringSize(5, snTicket);
            }

            return _totalSize_;
        } else if ((ctrlCode == 2)) {
            byte[] _data_ = ((byte[]) (vars [0]));
            net.jarlehansen.protobuf.input.InputReader _protobuf_reader_ = new net.jarlehansen.protobuf.input.InputReader(_data_, this.unknownTagHandler);
            int _tag_ = WMPFRequest.getNextFieldNumber(_protobuf_reader_);
            // Loops while the tag is positive. A field that populateBuilderWithField does not
            // accept has its content read and dropped so that the reader stays aligned on the next
            // tag.
            for (; (_tag_ > 0); _tag_ = WMPFRequest.getNextFieldNumber(_protobuf_reader_)) {
                if ((!super.populateBuilderWithField(_protobuf_reader_, this, _tag_))) {
                    _protobuf_reader_.getPreviousTagDataTypeAndReadContent();
                }
            }

            // With no required field, parsing ends without a completeness check; any field missing
            // from the input stays null.
            return 0;
        } else if ((ctrlCode == 3)) {
            net.jarlehansen.protobuf.input.InputReader _protobuf_reader_ = ((net.jarlehansen.protobuf.input.InputReader) (vars [0]));
            WMPFRegisterMiniProgramDeviceRequest _builder_ = ((WMPFRegisterMiniProgramDeviceRequest) (vars [1]));
            int _tag_ = ((Integer) (vars [2]));

            switch(_tag_) {
                case 1 : {
                    // Every tag-1 message in the input is decoded into a new WMPFBaseRequest and
                    // assigned in turn, so the last one in the input is the one that remains.
                    java.util.LinkedList<byte[]> _list_baseRequest = _protobuf_reader_.readMessages(_tag_);
                    int _size_ = _list_baseRequest.size();
                    for (int _i_ = 0; (_i_ < _size_); _i_++) {
                        byte[] _data_bld_baseRequest = _list_baseRequest.get(_i_);
                        WMPFBaseRequest _builder_baseRequest = new WMPFBaseRequest();
                        net.jarlehansen.protobuf.input.InputReader _protobuf_reader_baseRequest = new net.jarlehansen.protobuf.input.InputReader(_data_bld_baseRequest, this.unknownTagHandler);
                        int _tag_baseRequest = 0;
                        // The tag is read before each populateBuilderWithField call, and the
                        // nested parse ends when that call returns false.
                        for (boolean hasMoreFields_baseRequest = true; hasMoreFields_baseRequest; hasMoreFields_baseRequest = _builder_baseRequest.populateBuilderWithField(_protobuf_reader_baseRequest, _builder_baseRequest, _tag_baseRequest)) {
                            _tag_baseRequest = WMPFRequest.getNextFieldNumber(_protobuf_reader_baseRequest);
                        }

                        _builder_.baseRequest = _builder_baseRequest;
                    }

                    return 0;
                }
                case 2 : {
                    // Each string case replaces any earlier value, so a repeated tag keeps its
                    // last occurrence.
                    _builder_.appId = _protobuf_reader_.readString(_tag_);
                    return 0;
                }
                case 3 : {
                    _builder_.modelId = _protobuf_reader_.readString(_tag_);
                    return 0;
                }
                case 4 : {
                    _builder_.sn = _protobuf_reader_.readString(_tag_);
                    return 0;
                }
                case 5 : {
                    _builder_.snTicket = _protobuf_reader_.readString(_tag_);
                    return 0;
                }
                default :
                    // -1 tells the caller that tag is not one of fields 1 to 5.
                    return -1;
            }
        } else {
            return -1;
        }
    }

    public static final Parcelable.Creator<WMPFRegisterMiniProgramDeviceRequest> CREATOR = new Parcelable.Creator<WMPFRegisterMiniProgramDeviceRequest>() {
        @Override
        public WMPFRegisterMiniProgramDeviceRequest createFromParcel(Parcel in) {
            return new WMPFRegisterMiniProgramDeviceRequest(in);
        }

        @Override
        public WMPFRegisterMiniProgramDeviceRequest[] newArray(int size) {
            return new WMPFRegisterMiniProgramDeviceRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // If toByteArray throws, out stays empty and the parcel records length 0, which the Parcel
        // constructor treats as nothing to parse.
        byte[] out = new byte[0];
        try {
            out = toByteArray();
        } catch (IOException ex) {
        }
        // The length comes first so the reader can size its array before readByteArray, which
        // requires the array to match the stored length.
        parcel.writeInt(out.length);
        if (out.length > 0) {
            parcel.writeByteArray(out);
        }
    }

    public WMPFRegisterMiniProgramDeviceRequest() {
    }

    protected WMPFRegisterMiniProgramDeviceRequest (Parcel in) {
        int arrayLength = in.readInt();
        // A length of 0 or less leaves all four strings and baseRequest null.
        if (arrayLength > 0) {
            byte[] inArray = new byte[arrayLength];
            in.readByteArray(inArray);
            try {
                // An IOException from parseFrom is dropped, so the object keeps whatever fields
                // were read before the failure.
                this.parseFrom(inArray);
            } catch (IOException ex) {
            }
        }
    }
}
