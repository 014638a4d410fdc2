/*
 * Holds a login response whose only field is a required nested base response, encoded as protobuf
 * field 1 and passed across Android parcels as a length-prefixed byte array. The op method serves
 * write, size, whole-array parse and per-field read. Both writing and a full parse reject an
 * object that has no baseResponse. writeToParcel and the Parcel constructor use toByteArray and
 * parseFrom to turn the object into bytes and back.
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

public class WMPFLoginByCarWeChatResponse extends WMPFResponse {
    /**
     * Dispatches on op: 0 writes, 1 returns the size, 2 parses a byte array, 3 reads one field
     * into args[1]. Other ops return -1.
     */
    protected final int op(int op, Object... args) throws IOException {
        if (op == 0) {
            OutputWriter outputWriter = (OutputWriter) args[0];
            if (this.baseResponse == null) {
                // Thrown before anything is written to the writer.
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null) {
                // Writes the tag and the nested length from computeSize before the nested fields
                // themselves, so the two must agree.
                outputWriter.writeMessage(1, this.baseResponse.computeSize());
                this.baseResponse.writeFields(outputWriter);
            }
            return 0;
        } else if (op == 1) {
            int totalSize = 0;
            if (this.baseResponse != null) {
                // Must equal the bytes op 0 writes. The result is 0 without baseResponse, but op 0
                // throws in that case.
                totalSize = 0 + ComputeSizeUtil.computeMessageSize(1, this.baseResponse.computeSize());
            }
            return totalSize;
        } else if (op == 2) {
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);
            // Walks tags until getNextFieldNumber gives zero or less. Fields the parent does not
            // take have their content read, so the loop moves past them.
            for (int nextFieldNumber = getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }
            // Checked after the whole array has been read, so the position of field 1 in the bytes
            // does not matter.
            if (this.baseResponse != null) {
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: baseResponse");
        } else if (op != 3) {
            return -1;
        } else {
            InputReader reader = (InputReader) args[0];
            WMPFLoginByCarWeChatResponse loginByCarWeChatResponse = (WMPFLoginByCarWeChatResponse) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();
            // Any field other than 1 returns -1 with nothing read.
            if (fieldNumber != 1) {
                return -1;
            }
            // Each field-1 message is decoded into a fresh object, and each one replaces the
            // previous, so the last one in the input wins.
            LinkedList<byte[]> msgslst = reader.readMessages(fieldNumber);
            int iCountListLen = msgslst.size();
            for (int i = 0; i < iCountListLen; i++) {
                byte[] binData = msgslst.get(i);
                WMPFBaseResponse innerBaseResponse = new WMPFBaseResponse();
                InputReader innerReader = new InputReader(binData, unknownTagHandler);
                boolean _continue_ = true;
                // Runs until populateBuilderWithField reports false for the nested object.
                while (_continue_) {
                    _continue_ = innerBaseResponse.populateBuilderWithField(innerReader, innerBaseResponse, getNextFieldNumber(innerReader));
                }
                loginByCarWeChatResponse.baseResponse = innerBaseResponse;
            }
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        byte[] byteData = new byte[0];
        try {
            // An IOException leaves the empty array in place, so a zero length is written.
            byteData = toByteArray();
        } catch (IOException e) {
        }
        out.writeInt(byteData.length);
        if (byteData.length > 0) {
            out.writeByteArray(byteData);
        }
    }

    public WMPFLoginByCarWeChatResponse() {
    }

    protected WMPFLoginByCarWeChatResponse(Parcel in) {
        int byteDataLen = in.readInt();
        // Only a positive length is followed by bytes, matching writeToParcel, which omits them
        // for an empty array.
        if (byteDataLen > 0) {
            byte[] byteData = new byte[byteDataLen];
            in.readByteArray(byteData);
            try {
                // An IOException here is ignored, leaving baseResponse null or partly filled.
                parseFrom(byteData);
            } catch (IOException e) {
            }
        }
    }

    public static final Parcelable.Creator<WMPFLoginByCarWeChatResponse> CREATOR = new Parcelable.Creator<WMPFLoginByCarWeChatResponse>() {
        @Override
        public WMPFLoginByCarWeChatResponse createFromParcel(Parcel source) {
            return new WMPFLoginByCarWeChatResponse(source);
        }

        @Override
        public WMPFLoginByCarWeChatResponse[] newArray(int size) {
            return new WMPFLoginByCarWeChatResponse[size];
        }
    };
}
