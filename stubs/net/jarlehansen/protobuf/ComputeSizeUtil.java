/*
 * Stand-in for the protobuf runtime that the WMPF messages are written against: the encoded size
 * of each field, computed by com.google.protobuf's CodedOutputStream (standard wire format).
 */
package net.jarlehansen.protobuf;

import com.google.protobuf.CodedOutputStream;

import java.util.List;

public final class ComputeSizeUtil {

    private ComputeSizeUtil() { }

    public static int computeIntegerSize(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    public static int computeLongSize(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    public static int computeBooleanSize(int field, boolean value) {
        return CodedOutputStream.computeBoolSize(field, value);
    }

    public static int computeStringSize(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }

    /** A nested message of {@code size} bytes: its tag, its length and its bytes. */
    public static int computeMessageSize(int field, int size) {
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    /** A repeated field, one entry per element; the element's own type picks its encoding. */
    public static int computeListSize(int field, int type, List<?> list) {
        int size = 0;
        for (Object o : list) {
            if (o instanceof String) size += computeStringSize(field, (String) o);
            else if (o instanceof Integer) size += computeIntegerSize(field, (Integer) o);
            else if (o instanceof Long) size += computeLongSize(field, (Long) o);
            else if (o instanceof Boolean) size += computeBooleanSize(field, (Boolean) o);
            else throw new IllegalArgumentException("unsupported list element: " + o);
        }
        return size;
    }
}
