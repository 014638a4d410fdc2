/*
 * Stand-in for the protobuf runtime that the WMPF messages are written against: reads fields in
 * the standard wire format through com.google.protobuf's CodedInputStream.
 */
package net.jarlehansen.protobuf.input;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.LinkedList;

public class InputReader {

    private final CodedInputStream in;
    private int previousTag;

    /** Unknown fields are skipped by the messages themselves, so the handler is only kept. */
    public InputReader(byte[] data, Object unknownTagHandler) {
        in = CodedInputStream.newInstance(data);
    }

    /** Reads the next tag; 0 at the end of the data. */
    public int nextFieldNumber() throws IOException {
        previousTag = in.readTag();
        return WireFormat.getTagFieldNumber(previousTag);
    }

    public int readInteger(int field) throws IOException {
        return in.readInt32();
    }

    public long readLong(int field) throws IOException {
        return in.readInt64();
    }

    public boolean readBoolean(int field) throws IOException {
        return in.readBool();
    }

    public String readString(int field) throws IOException {
        return in.readString();
    }

    /** The bytes of the nested message under the tag just read. */
    public LinkedList<byte[]> readMessages(int field) throws IOException {
        LinkedList<byte[]> list = new LinkedList<>();
        list.add(in.readByteArray());
        return list;
    }

    /** Reads past the content of the tag just read. */
    public void getPreviousTagDataTypeAndReadContent() throws IOException {
        in.skipField(previousTag);
    }
}
