/*
 * Encodes a device-activation notification request whose only content is an optional nested base
 * request in protobuf field 1, and moves it across Android parcels as a length-prefixed byte
 * array. The op method serves write, size, whole-array parse and per-field read. No field is
 * required. When baseRequest is null, op 0 writes nothing and op 1 returns 0.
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

public class WMPFNotifyActivateDeviceRequest extends WMPFRequest {
    /**
     * Dispatches on op: 0 writes, 1 returns the size, 2 parses a byte array, 3 reads one field
     * into args[1]. Other ops return -1.
     */
    protected final int op(int op, Object... args) throws IOException {
        if (op == 0) {
            OutputWriter outputWriter = (OutputWriter) args[0];
            if (this.baseRequest != null) {
                // Writes field 1's tag and the nested length from computeSize, then the nested
                // fields, so the two must agree.
                outputWriter.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(outputWriter);
            }
            return 0;
        } else if (op == 1) {
            int totalSize = 0;
            if (this.baseRequest != null) {
                // For a nested size of 200 this gives 203 bytes: one tag byte, a two-byte length
                // varint and the 200 content bytes. With no baseRequest the total stays 0,
                // matching the empty write.
                totalSize = 0 + ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }
            return totalSize;
        } else if (op == 2) {
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);
            // Reads tags until none remain. When the parent's populateBuilderWithField declines a
            // field, its content is read so the next tag can be found.
            for (int nextFieldNumber = getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }
            // Returns 0 even if no field was present, since nothing here is required.
            return 0;
        } else if (op != 3) {
            return -1;
        } else {
            InputReader reader = (InputReader) args[0];
            WMPFNotifyActivateDeviceRequest notifyActivateDeviceRequest = (WMPFNotifyActivateDeviceRequest) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();
            // Only field 1 is handled; any other returns -1 without reading.
            if (fieldNumber != 1) {
                return -1;
            }
            // Every field-1 message is decoded into a new object and assigned in turn, so the last
            // one wins.
            LinkedList<byte[]> msgslst = reader.readMessages(fieldNumber);
            int iCountListLen = msgslst.size();
            for (int i = 0; i < iCountListLen; i++) {
                byte[] binData = msgslst.get(i);
                WMPFBaseRequest innerBaseRequest = new WMPFBaseRequest();
                InputReader innerReader = new InputReader(binData, unknownTagHandler);
                boolean _continue_ = true;
                while (_continue_) {
                    // Repeats until populateBuilderWithField returns false for the nested request.
                    _continue_ = innerBaseRequest.populateBuilderWithField(innerReader, innerBaseRequest, getNextFieldNumber(innerReader));
                }
                notifyActivateDeviceRequest.baseRequest = innerBaseRequest;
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
            // On IOException the empty array remains, and only the zero length goes into the
            // parcel.
            byteData = toByteArray();
        } catch (IOException e) {
        }
        out.writeInt(byteData.length);
        if (byteData.length > 0) {
            out.writeByteArray(byteData);
        }
    }

    public WMPFNotifyActivateDeviceRequest() {
    }

    protected WMPFNotifyActivateDeviceRequest(Parcel in) {
        int byteDataLen = in.readInt();
        // Only a positive length is followed by bytes, as writeToParcel omits them for an empty
        // array.
        if (byteDataLen > 0) {
            byte[] byteData = new byte[byteDataLen];
            in.readByteArray(byteData);
            try {
                // An IOException during parsing is ignored, so baseRequest may stay null.
                parseFrom(byteData);
            } catch (IOException e) {
            }
        }
    }

    public static final Parcelable.Creator<WMPFNotifyActivateDeviceRequest> CREATOR = new Parcelable.Creator<WMPFNotifyActivateDeviceRequest>() {
        @Override
        public WMPFNotifyActivateDeviceRequest createFromParcel(Parcel source) {
            return new WMPFNotifyActivateDeviceRequest(source);
        }

        @Override
        public WMPFNotifyActivateDeviceRequest[] newArray(int size) {
            return new WMPFNotifyActivateDeviceRequest[size];
        }
    };
}
