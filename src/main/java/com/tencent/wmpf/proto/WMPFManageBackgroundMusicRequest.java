/*
 * Encodes a background-music management request as protobuf fields 1 to 3 and carries it across
 * Android parcels. It holds an optional base request plus two flags, one to show the management UI
 * and one to force fullscreen. The op method serves write, size, whole-array parse and per-field
 * read. No field is required, so neither writing nor parsing throws for a missing one. Both flags
 * are always written and always counted, so a request with no baseRequest and both flags false
 * still sizes to four bytes.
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

public class WMPFManageBackgroundMusicRequest extends WMPFRequest {
    /**
     * Field 3. It is false on a new object and stays false if the parsed bytes omit it.
     */
    public boolean forceRequestFullscreen;
    /**
     * Field 2, written even when false.
     */
    public boolean showManageUI;

    /**
     * Dispatches on op: 0 writes, 1 returns the size, 2 parses a byte array, 3 reads one field
     * into args[1]. Other ops return -1.
     */
    protected final int op(int op, Object... args) throws IOException {
        if (op == 0) {
            OutputWriter outputWriter = (OutputWriter) args[0];
            if (this.baseRequest != null) {
                // The nested request is prefixed by field 1's tag and its computeSize length, so
                // computeSize must match writeFields.
                outputWriter.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(outputWriter);
            }
            outputWriter.writeBoolean(2, this.showManageUI);
            outputWriter.writeBoolean(3, this.forceRequestFullscreen);
            return 0;
        } else if (op == 1) {
            int totalSize = 0;
            if (this.baseRequest != null) {
                totalSize = 0 + ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }
            // Each flag costs two bytes, a tag and one value byte. With a nested size of 10, the
            // total is 12 + 2 + 2 = 16.
            return totalSize + ComputeSizeUtil.computeBooleanSize(2, this.showManageUI) + ComputeSizeUtil.computeBooleanSize(3, this.forceRequestFullscreen);
        } else if (op == 2) {
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);
            // Reads tags until none remain, passing each to the parent's populateBuilderWithField
            // and consuming the content of any field it declines.
            for (int nextFieldNumber = getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }
            // There is no required-field check, so bytes with no fields at all parse into an
            // object whose fields all keep their prior values.
            return 0;
        } else if (op != 3) {
            return -1;
        } else {
            InputReader reader = (InputReader) args[0];
            WMPFManageBackgroundMusicRequest backgroundMusicRequest = (WMPFManageBackgroundMusicRequest) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();
            if (fieldNumber == 1) {
                // All field-1 messages are decoded, but each one replaces baseRequest, so only the
                // last is kept.
                LinkedList<byte[]> msgslst = reader.readMessages(fieldNumber);
                int iCountListLen = msgslst.size();
                for (int i = 0; i < iCountListLen; i++) {
                    byte[] binData = msgslst.get(i);
                    WMPFBaseRequest innerBaseRequest = new WMPFBaseRequest();
                    InputReader innerReader = new InputReader(binData, unknownTagHandler);
                    boolean _continue_ = true;
                    while (_continue_) {
                        // Continues while populateBuilderWithField returns true for the nested
                        // object.
                        _continue_ = innerBaseRequest.populateBuilderWithField(innerReader, innerBaseRequest, getNextFieldNumber(innerReader));
                    }
                    backgroundMusicRequest.baseRequest = innerBaseRequest;
                }
                return 0;
            } else if (fieldNumber == 2) {
                backgroundMusicRequest.showManageUI = reader.readBoolean(fieldNumber);
                return 0;
            } else if (fieldNumber != 3) {
                // Any field number other than 1, 2 or 3 returns -1 without reading.
                return -1;
            } else {
                backgroundMusicRequest.forceRequestFullscreen = reader.readBoolean(fieldNumber);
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
            // On IOException the empty array remains, and only a zero length is written.
            byteData = toByteArray();
        } catch (IOException e) {
        }
        out.writeInt(byteData.length);
        if (byteData.length > 0) {
            out.writeByteArray(byteData);
        }
    }

    public WMPFManageBackgroundMusicRequest() {
    }

    protected WMPFManageBackgroundMusicRequest(Parcel in) {
        int byteDataLen = in.readInt();
        // A zero length skips parsing, leaving both flags false and baseRequest null.
        if (byteDataLen > 0) {
            byte[] byteData = new byte[byteDataLen];
            in.readByteArray(byteData);
            try {
                // Parse errors raised as IOException are dropped, keeping whatever fields were set
                // before the failure.
                parseFrom(byteData);
            } catch (IOException e) {
            }
        }
    }

    public static final Parcelable.Creator<WMPFManageBackgroundMusicRequest> CREATOR = new Parcelable.Creator<WMPFManageBackgroundMusicRequest>() {
        @Override
        public WMPFManageBackgroundMusicRequest createFromParcel(Parcel source) {
            return new WMPFManageBackgroundMusicRequest(source);
        }

        @Override
        public WMPFManageBackgroundMusicRequest[] newArray(int size) {
            return new WMPFManageBackgroundMusicRequest[size];
        }
    };
}
