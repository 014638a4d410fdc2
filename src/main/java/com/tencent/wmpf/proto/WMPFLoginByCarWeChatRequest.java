/*
 * Carries a login request with a required host app id string and an optional base request,
 * encoding both as protobuf fields and moving them across Android parcels as a length-prefixed
 * byte array. The single op method serves four jobs: write, size, whole-array parse and per-field
 * read. writeToParcel turns the object into bytes through toByteArray, and the Parcel constructor
 * reads them back through parseFrom. The size branch must agree with the write branch field for
 * field, because the nested message is prefixed with its own computed size.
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

public class WMPFLoginByCarWeChatRequest extends WMPFRequest {
    /**
     * Field 2, and required: writing (op 0) throws when it is null, and a whole parse (op 2)
     * throws if it is still null afterwards.
     */
    public String hostAppId;

    /**
     * Dispatches on op: 0 writes the fields, 1 returns the encoded size, 2 parses a whole byte
     * array into this object, 3 reads one field into args[1]. Any other op returns -1.
     */
    protected final int op(int op, Object... args) throws IOException {
        if (op == 0) {
            OutputWriter outputWriter = (OutputWriter) args[0];
            if (this.hostAppId == null) {
                // Thrown before anything is written, so a missing id leaves the writer untouched
                // rather than half filled.
                throw new UninitializedMessageException("Not all required fields were included: hostAppId");
            }
            if (this.baseRequest != null) {
                // The nested message is framed by field 1's tag and the length from computeSize,
                // then its own fields follow, so computeSize must match what writeFields emits.
                outputWriter.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(outputWriter);
            }
            if (this.hostAppId != null) {
                outputWriter.writeString(2, this.hostAppId);
            }
            return 0;
        } else if (op == 1) {
            int totalSize = 0;
            if (this.baseRequest != null) {
                // Must match what op 0 writes. For example, a nested size of 10 gives 12 bytes:
                // one tag byte, one length byte and ten content bytes.
                totalSize = 0 + ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }
            if (this.hostAppId != null) {
                // For hostAppId "abc" this adds five bytes: one tag byte, one length byte and
                // three character bytes.
                return totalSize + ComputeSizeUtil.computeStringSize(2, this.hostAppId);
            }
            return totalSize;
        } else if (op == 2) {
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);
            // Reads tags until getNextFieldNumber returns zero or less, handing each one to the
            // parent's populateBuilderWithField.
            for (int nextFieldNumber = getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    // A field the parent does not take has its content read here, so the next tag
                    // lookup starts after it.
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }
            // If the bytes lack field 2, hostAppId stays null unless it was already set before
            // parsing, in which case this check still passes.
            if (this.hostAppId != null) {
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: hostAppId");
        } else if (op != 3) {
            return -1;
        } else {
            InputReader reader = (InputReader) args[0];
            WMPFLoginByCarWeChatRequest loginByCarWeChatRequest = (WMPFLoginByCarWeChatRequest) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();
            if (fieldNumber == 1) {
                // Every field-1 message in the reader is decoded, but each assignment below
                // replaces the previous one, so only the last is kept.
                LinkedList<byte[]> msgslst = reader.readMessages(fieldNumber);
                int iCountListLen = msgslst.size();
                for (int i = 0; i < iCountListLen; i++) {
                    byte[] binData = msgslst.get(i);
                    WMPFBaseRequest innerBaseRequest = new WMPFBaseRequest();
                    InputReader innerReader = new InputReader(binData, unknownTagHandler);
                    boolean _continue_ = true;
                    while (_continue_) {
                        // Feeds the inner reader to the nested object until
                        // populateBuilderWithField returns false.
                        _continue_ = innerBaseRequest.populateBuilderWithField(innerReader, innerBaseRequest, getNextFieldNumber(innerReader));
                    }
                    loginByCarWeChatRequest.baseRequest = innerBaseRequest;
                }
                return 0;
            } else if (fieldNumber != 2) {
                // Returning -1 marks the field as not handled here, and nothing is read from the
                // reader.
                return -1;
            } else {
                loginByCarWeChatRequest.hostAppId = reader.readString(fieldNumber);
                return 0;
            }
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
            // If toByteArray throws IOException, the empty array stays, so a length of 0 is
            // written and no bytes follow.
            byteData = toByteArray();
        } catch (IOException e) {
        }
        out.writeInt(byteData.length);
        if (byteData.length > 0) {
            out.writeByteArray(byteData);
        }
    }

    public WMPFLoginByCarWeChatRequest() {
    }

    protected WMPFLoginByCarWeChatRequest(Parcel in) {
        int byteDataLen = in.readInt();
        // A zero or negative length means no bytes follow, which leaves a default object with a
        // null hostAppId.
        if (byteDataLen > 0) {
            byte[] byteData = new byte[byteDataLen];
            in.readByteArray(byteData);
            try {
                // An IOException from parsing is ignored, so the object may hold only the fields
                // read before the failure.
                parseFrom(byteData);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<WMPFLoginByCarWeChatRequest> CREATOR = new Parcelable.Creator<WMPFLoginByCarWeChatRequest>() {
        @Override
        public WMPFLoginByCarWeChatRequest createFromParcel(Parcel source) {
            return new WMPFLoginByCarWeChatRequest(source);
        }

        @Override
        public WMPFLoginByCarWeChatRequest[] newArray(int size) {
            return new WMPFLoginByCarWeChatRequest[size];
        }
    };
}
