/*
 * Stand-in for the protobuf runtime that the WMPF messages are written against: writes fields in
 * the standard wire format through com.google.protobuf's CodedOutputStream.
 */
package net.jarlehansen.protobuf.output;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.List;

public class OutputWriter {

    private final CodedOutputStream out;

    public OutputWriter(byte[] buffer) {
        out = CodedOutputStream.newInstance(buffer);
    }

    public void writeInteger(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    public void writeLong(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    public void writeBoolean(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    public void writeString(int field, String value) throws IOException {
        out.writeString(field, value);
    }

    /** Opens a nested message of {@code size} bytes; its fields are written next. */
    public void writeMessage(int field, int size) throws IOException {
        out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(size);
    }

    /** A repeated field, one entry per element; the element's own type picks its encoding. */
    public void writeList(int field, int type, List<?> list) throws IOException {
        for (Object o : list) {
            if (o instanceof String) writeString(field, (String) o);
            else if (o instanceof Integer) writeInteger(field, (Integer) o);
            else if (o instanceof Long) writeLong(field, (Long) o);
            else if (o instanceof Boolean) writeBoolean(field, (Boolean) o);
            else throw new IllegalArgumentException("unsupported list element: " + o);
        }
    }

    /** Throws unless exactly the computed size was written. */
    public void checkNoSpaceLeft() {
        out.checkNoSpaceLeft();
    }
}
