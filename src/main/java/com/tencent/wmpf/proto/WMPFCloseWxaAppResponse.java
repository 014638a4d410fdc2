/*
 * Wraps a single required WMPFBaseResponse as nested message 1 in a protobuf message that also
 * crosses Android Parcels as length-prefixed bytes. op codes: 0 writes baseResponse, 1
 * computes its size, 2 parses bytes, and 3 parses field 1 into a new WMPFBaseResponse. Writing and
 * parsing both throw UninitializedMessageException when baseResponse is null.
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

public class WMPFCloseWxaAppResponse extends WMPFResponse {
    /**
     * A length of 0 skips parseFrom, so the required-field check in op is never reached for an
     * empty parcel.
     */
    protected WMPFCloseWxaAppResponse(Parcel parcel) {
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

            // Runs before the writer is touched, so nothing is written for a response without
            // baseResponse.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException(
                        "Not all required fields were included: baseResponse");
            }


            if (this.baseResponse != null) {
                // computeSize on the nested response must match what writeFields writes, because a
                // reader uses this prefix to find where the nested bytes end.
                writer.writeMessage(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(writer);
            }
            return 0;
        }
        if (1 == op) {
            int sz = 0;

            if (this.baseResponse != null) {
                // With baseResponse null the size is 0, even though the write branch throws in
                // that case.
                sz += ComputeSizeUtil.computeMessageSize(1, this.baseResponse.computeSize());
            }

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

            // Fields may arrive in any order and the check runs only at the end, so input that
            // lacks field 1 fails only after every other field has been consumed.
            if (this.baseResponse == null) {
                throw new UninitializedMessageException(
                        "Not all required fields were included: baseResponse");
            }

            return 0;
        }
        if (3 == op) {
            InputReader reader = (InputReader) args[0];
            WMPFCloseWxaAppResponse builder = (WMPFCloseWxaAppResponse) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();

            switch (fieldNumber) {
                case 1: {
                    LinkedList<byte[]> lst = reader.readMessages(fieldNumber);
                    int len = lst.size();
                    // Every occurrence of field 1 builds a new WMPFBaseResponse that replaces the
                    // previous one, so the last occurrence wins.
                    for (int i = 0; i < len; i++) {
                        byte[] binBuf = lst.get(i);
                        WMPFBaseResponse newObj = new WMPFBaseResponse();
                        InputReader innerReader = new InputReader(binBuf, this.unknownTagHandler);
                        boolean done = false;
                        // Stops at the first field number that populateBuilderWithField does not
                        // handle. Unlike the outer loop, no skip step follows.
                        while (!done) {
                            int fn2 = getNextFieldNumber(innerReader);
                            done = !newObj.populateBuilderWithField(innerReader, newObj, fn2);
                        }
                        builder.baseResponse = newObj;
                    }
                    return 0;
                }
                default: {
                    return -1;
                }
            }

        }

        return -1;
    }

    public static final Parcelable.Creator<WMPFCloseWxaAppResponse> CREATOR = new Parcelable.Creator<WMPFCloseWxaAppResponse>() {
        @Override
        public WMPFCloseWxaAppResponse createFromParcel(Parcel in) {
            return new WMPFCloseWxaAppResponse(in);
        }

        @Override
        public WMPFCloseWxaAppResponse[] newArray(int size) {
            return new WMPFCloseWxaAppResponse[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // If toByteArray throws IOException, this empty default means only the int 0 is parceled.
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

    public WMPFCloseWxaAppResponse() {

    }
}
