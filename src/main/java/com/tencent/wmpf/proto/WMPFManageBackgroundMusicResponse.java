/*
 * Encodes a background-music management response as protobuf fields 1 to 5 and carries it across
 * Android parcels as a length-prefixed byte array. It holds a required nested base response, an
 * optional song name, the current position, the total duration and a pause flag. The op method
 * serves write, size, whole-array parse and per-field read. Writing and a full parse both throw
 * when baseResponse is missing. The three scalar fields are written and counted unconditionally,
 * songName is skipped when null, and the size branch mirrors those choices field by field.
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

public class WMPFManageBackgroundMusicResponse extends WMPFResponse {
    /**
     * Field 3. It is zero on a new object and stays zero if the bytes omit it.
     */
    public int currentPos;
    public boolean pause;
    /**
     * Field 2, the only optional value besides the nested message: null leaves it out of both the
     * size and the encoding.
     */
    public String songName;
    /**
     * Field 4, written alongside currentPos even when zero.
     */
    public int totalDuration;

    /**
     * Dispatches on op: 0 writes, 1 returns the size, 2 parses a byte array, 3 reads one field
     * into args[1]. Other ops return -1.
     */
    protected final int op(int op, Object... args) throws IOException {
        if (op == 0) {
            OutputWriter outputWriter = (OutputWriter) args[0];
            if (this.baseResponse == null) {
                // Thrown before anything reaches the writer.
                throw new UninitializedMessageException("Not all required fields were included: baseResponse");
            }
            if (this.baseResponse != null) {
                outputWriter.writeMessage(1, this.baseResponse.computeSize());
                // Writes the nested fields after the tag and the length from computeSize, so the
                // two must agree.
                this.baseResponse.writeFields(outputWriter);
            }
            if (this.songName != null) {
                outputWriter.writeString(2, this.songName);
            }
            // These are written even when zero or false, matching the unconditional sizes in op 1.
            outputWriter.writeInteger(3, this.currentPos);
            outputWriter.writeInteger(4, this.totalDuration);
            outputWriter.writeBoolean(5, this.pause);
            return 0;
        } else if (op == 1) {
            int totalSize = 0;
            if (this.baseResponse != null) {
                totalSize = 0 + ComputeSizeUtil.computeMessageSize(1, this.baseResponse.computeSize());
            }
            if (this.songName != null) {
                // For songName "abc" this adds five bytes: a tag byte, a length byte and three
                // character bytes.
                totalSize += ComputeSizeUtil.computeStringSize(2, this.songName);
            }
            // Example: currentPos 300 needs a tag and a two-byte varint, so 3 bytes. totalDuration
            // 0 and pause false need 2 bytes each, so these three fields add 7.
            return totalSize + ComputeSizeUtil.computeIntegerSize(3, this.currentPos) + ComputeSizeUtil.computeIntegerSize(4, this.totalDuration) + ComputeSizeUtil.computeBooleanSize(5, this.pause);
        } else if (op == 2) {
            InputReader reader = new InputReader((byte[]) args[0], unknownTagHandler);
            // Reads every tag until getNextFieldNumber returns zero or less. The content of any
            // field the parent declines is consumed so parsing can continue.
            for (int nextFieldNumber = getNextFieldNumber(reader); nextFieldNumber > 0; nextFieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, nextFieldNumber)) {
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }
            // Checked after the loop, so baseResponse may appear anywhere in the bytes. A
            // baseResponse set before parsing also satisfies this check.
            if (this.baseResponse != null) {
                return 0;
            }
            throw new UninitializedMessageException("Not all required fields were included: baseResponse");
        } else if (op != 3) {
            return -1;
        } else {
            InputReader reader = (InputReader) args[0];
            WMPFManageBackgroundMusicResponse backgroundMusicResponse = (WMPFManageBackgroundMusicResponse) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();
            if (fieldNumber == 1) {
                // Each field-1 message becomes a new object assigned over the previous one, so the
                // last occurrence wins.
                LinkedList<byte[]> msgslst = reader.readMessages(fieldNumber);
                int iCountListLen = msgslst.size();
                for (int i = 0; i < iCountListLen; i++) {
                    byte[] binData = msgslst.get(i);
                    WMPFBaseResponse innerBaseResponse = new WMPFBaseResponse();
                    InputReader innerReader = new InputReader(binData, unknownTagHandler);
                    boolean _continue_ = true;
                    while (_continue_) {
                        // Loops until populateBuilderWithField returns false for the nested
                        // response.
                        _continue_ = innerBaseResponse.populateBuilderWithField(innerReader, innerBaseResponse, getNextFieldNumber(innerReader));
                    }
                    backgroundMusicResponse.baseResponse = innerBaseResponse;
                }
                return 0;
            } else if (fieldNumber == 2) {
                backgroundMusicResponse.songName = reader.readString(fieldNumber);
                return 0;
            } else if (fieldNumber == 3) {
                backgroundMusicResponse.currentPos = reader.readInteger(fieldNumber);
                return 0;
            } else if (fieldNumber == 4) {
                backgroundMusicResponse.totalDuration = reader.readInteger(fieldNumber);
                return 0;
            } else if (fieldNumber != 5) {
                // Fields other than 1 to 5 return -1 and read nothing.
                return -1;
            } else {
                backgroundMusicResponse.pause = reader.readBoolean(fieldNumber);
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
            // If encoding throws IOException, the empty array stays and a zero length is written.
            byteData = toByteArray();
        } catch (IOException e) {
        }
        out.writeInt(byteData.length);
        if (byteData.length > 0) {
            out.writeByteArray(byteData);
        }
    }

    public WMPFManageBackgroundMusicResponse() {
    }

    protected WMPFManageBackgroundMusicResponse(Parcel in) {
        int byteDataLen = in.readInt();
        // A zero or negative length skips parsing and leaves a default object with no
        // baseResponse.
        if (byteDataLen > 0) {
            byte[] byteData = new byte[byteDataLen];
            in.readByteArray(byteData);
            try {
                // An IOException from parsing is ignored, and fields read before the error keep
                // their values.
                parseFrom(byteData);
            } catch (IOException e) {
            }
        }
    }

    public static final Parcelable.Creator<WMPFManageBackgroundMusicResponse> CREATOR = new Parcelable.Creator<WMPFManageBackgroundMusicResponse>() {
        @Override
        public WMPFManageBackgroundMusicResponse createFromParcel(Parcel source) {
            return new WMPFManageBackgroundMusicResponse(source);
        }

        @Override
        public WMPFManageBackgroundMusicResponse[] newArray(int size) {
            return new WMPFManageBackgroundMusicResponse[size];
        }
    };
}
