/*
 * Carries an appId and a keepRunning flag, with the inherited baseRequest as nested message 1, as
 * a protobuf message that also crosses Android Parcels. op codes: 0 writes
 * baseRequest, appId and keepRunning; 1 computes their size; 2 parses bytes; and 3 stores one
 * field, parsing field 1 into a fresh WMPFBaseRequest. appId is required on both write and parse.
 * baseRequest may be null and is then left out. Parceling uses an int length prefix followed by
 * the protobuf bytes.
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

public class WMPFCloseWxaAppRequest extends WMPFRequest {
    public String appId;
    public boolean keepRunning;

    /**
     * The array is sized from the int prefix written by writeToParcel. A length of zero leaves
     * appId null and keepRunning false, and an IOException during parsing is dropped.
     */
    protected WMPFCloseWxaAppRequest(Parcel parcel) {
        int length = parcel.readInt();

        try {
            if (length > 0) {
                byte[] binary = new byte[length];
                parcel.readByteArray(binary);
                parseFrom(binary);
            }
        } catch (IOException e) {
        }

    }

    @Override
    protected final int op(int op, Object... args) throws IOException {
        if (0 == op) {
            OutputWriter writer = (OutputWriter) args[0];

            if (this.appId == null) {
                throw new UninitializedMessageException(
                        "Not all required fields were included: appId");
            }


            if (this.baseRequest != null) {
                // The length prefix comes from baseRequest.computeSize(), so that method must
                // count exactly the bytes writeFields then emits. Otherwise the nested message and
                // every field after it would be read at the wrong offsets.
                writer.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(writer);
            }


            if (this.appId != null) {
                writer.writeString(2, this.appId);
            }

            // Always written, even when false. Its size is 2 bytes: one tag byte and one value
            // byte.
            writer.writeBoolean(3, this.keepRunning);
            return 0;
        }
        if (1 == op) {
            int sz = 0;

            if (this.baseRequest != null) {
                // computeMessageSize covers the tag, the length varint and the nested bytes. A
                // baseRequest of 5 bytes adds 1 + 1 + 5 = 7.
                sz += ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }

            if (this.appId != null) {
                sz += ComputeSizeUtil.computeStringSize(2, this.appId);
            }

            sz += ComputeSizeUtil.computeBooleanSize(3, this.keepRunning);
            return sz;
        }
        if (2 == op) {
            byte[] data = (byte[]) args[0];
            InputReader reader = new InputReader(data, unknownTagHandler);

            for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }

            if (this.appId == null) {
                throw new UninitializedMessageException(
                        "Not all required fields were included: appId");
            }

            return 0;
        }
        if (3 == op) {
            InputReader reader = (InputReader) args[0];
            WMPFCloseWxaAppRequest builder = (WMPFCloseWxaAppRequest) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();

            switch (fieldNumber) {
                case 1: {
                    // Each list entry is one occurrence of field 1. Every entry is parsed into a
                    // new WMPFBaseRequest and assigned, so the last occurrence wins.
                    LinkedList<byte[]> lst = reader.readMessages(fieldNumber);
                    int len = lst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] binBuf = lst.get(i);
                        WMPFBaseRequest newObj = new WMPFBaseRequest();
                        InputReader innerReader = new InputReader(binBuf, this.unknownTagHandler);
                        boolean done = false;
                        // Reads nested fields until populateBuilderWithField returns false.
                        // Nothing here skips an unhandled field, so parsing of that occurrence
                        // stops at the first field it does not populate.
                        while (!done) {
                            int fn2 = getNextFieldNumber(innerReader);
                            done = !newObj.populateBuilderWithField(innerReader, newObj, fn2);
                        }
                        builder.baseRequest = newObj;
                    }
                    return 0;
                }
                case 2: {
                    builder.appId = reader.readString(fieldNumber);
                    return 0;
                }
                case 3: {
                    builder.keepRunning = reader.readBoolean(fieldNumber);
                    return 0;
                }
                default: {
                    return -1;
                }
            }

        }

        return -1;
    }

    public static final Parcelable.Creator<WMPFCloseWxaAppRequest> CREATOR = new Parcelable.Creator<WMPFCloseWxaAppRequest>() {
        @Override
        public WMPFCloseWxaAppRequest createFromParcel(Parcel in) {
            return new WMPFCloseWxaAppRequest(in);
        }

        @Override
        public WMPFCloseWxaAppRequest[] newArray(int size) {
            return new WMPFCloseWxaAppRequest[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        byte[] binary = new byte[0];
        try {
            binary = this.toByteArray();
        } catch (IOException e) {
        }
        parcel.writeInt(binary.length);
        if (binary.length > 0) {
            parcel.writeByteArray(binary);
        }
    }

    public WMPFCloseWxaAppRequest() {

    }
}
