/*
 * Stand-in for the protobuf base class that the WMPF messages are written against. Each message's
 * op does the work: 0 writes its fields, 1 sizes them, 2 parses bytes, 3 stores one field.
 */
package com.tencent.mm.protobuf;

import net.jarlehansen.protobuf.input.InputReader;
import net.jarlehansen.protobuf.output.OutputWriter;

import java.io.IOException;

public abstract class BaseProtoBuf {

    protected final Object unknownTagHandler = null;

    protected abstract int op(int op, Object... args) throws IOException;

    public int computeSize() throws IOException {
        return op(1);
    }

    public void writeFields(OutputWriter writer) throws IOException {
        op(0, writer);
    }

    public byte[] toByteArray() throws IOException {
        byte[] data = new byte[computeSize()];
        OutputWriter writer = new OutputWriter(data);
        writeFields(writer);
        writer.checkNoSpaceLeft();
        return data;
    }

    public BaseProtoBuf parseFrom(byte[] data) throws IOException {
        op(2, data);
        return this;
    }

    /** Stores the field just read into builder; false when builder has no such field. */
    public boolean populateBuilderWithField(InputReader reader, BaseProtoBuf builder, int fieldNumber) throws IOException {
        return builder.op(3, reader, builder, fieldNumber) == 0;
    }

    public static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.nextFieldNumber();
    }
}
