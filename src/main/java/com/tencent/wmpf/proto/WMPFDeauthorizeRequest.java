/*
 * Carries only the inherited baseRequest, as optional nested message 1, encoded as protobuf and
 * passed through Android Parcels as length-prefixed bytes. op codes: 0 writes
 * baseRequest if present, 1 computes the size, 2 parses bytes, and 3 parses field 1 into a new
 * WMPFBaseRequest. No field is required, so an instance with baseRequest null encodes to zero
 * bytes.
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

public class WMPFDeauthorizeRequest extends WMPFRequest {
    /**
     * A parcel length of 0, as written for an empty message, skips parsing entirely.
     */
    protected WMPFDeauthorizeRequest(Parcel parcel) {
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

            // Skipping a null baseRequest keeps write and size in step: both contribute nothing,
            // and the total size is 0.
            if (this.baseRequest != null) {
                writer.writeMessage(1, this.baseRequest.computeSize());
                this.baseRequest.writeFields(writer);
            }
            return 0;
        }
        if (1 == op) {
            int sz = 0;

            if (this.baseRequest != null) {
                // computeMessageSize adds the tag and the length varint to the nested size. A
                // nested size of 10 gives 1 + 1 + 10 = 12.
                sz += ComputeSizeUtil.computeMessageSize(1, this.baseRequest.computeSize());
            }

            return sz;
        }
        if (2 == op) {
            byte[] data = (byte[]) args[0];
            InputReader reader = new InputReader(data, unknownTagHandler);

            for (int fieldNumber = getNextFieldNumber(reader); fieldNumber > 0; fieldNumber = getNextFieldNumber(reader)) {
                if (!super.populateBuilderWithField(reader, this, fieldNumber)) {
                    // Unhandled top-level fields are read past, so the loop continues at the next
                    // tag.
                    reader.getPreviousTagDataTypeAndReadContent();
                }
            }

            return 0;
        }
        if (3 == op) {
            InputReader reader = (InputReader) args[0];
            WMPFDeauthorizeRequest builder = (WMPFDeauthorizeRequest) args[1];
            int fieldNumber = ((Integer) args[2]).intValue();

            switch (fieldNumber) {
                case 1: {
                    // Each occurrence of field 1 becomes a new WMPFBaseRequest assigned to
                    // builder.baseRequest, so the last one wins.
                    LinkedList<byte[]> lst = reader.readMessages(fieldNumber);
                    int len = lst.size();
                    for (int i = 0; i < len; i++) {
                        byte[] binBuf = lst.get(i);
                        WMPFBaseRequest newObj = new WMPFBaseRequest();
                        InputReader innerReader = new InputReader(binBuf, this.unknownTagHandler);
                        boolean done = false;
                        // The nested loop stops at the first field number that
                        // populateBuilderWithField rejects, and no skip step follows.
                        while (!done) {
                            int fn2 = getNextFieldNumber(innerReader);
                            done = !newObj.populateBuilderWithField(innerReader, newObj, fn2);
                        }
                        builder.baseRequest = newObj;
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

    public static final Parcelable.Creator<WMPFDeauthorizeRequest> CREATOR = new Parcelable.Creator<WMPFDeauthorizeRequest>() {
        @Override
        public WMPFDeauthorizeRequest createFromParcel(Parcel in) {
            return new WMPFDeauthorizeRequest(in);
        }

        @Override
        public WMPFDeauthorizeRequest[] newArray(int size) {
            return new WMPFDeauthorizeRequest[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // If toByteArray throws IOException, this empty default gives length 0, the same as an
        // empty message.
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

    public WMPFDeauthorizeRequest() {

    }
}
