/*
 * Stand-in for the protobuf runtime that the WMPF messages are written against: thrown when a
 * required field is missing on write or on parse.
 */
package net.jarlehansen.protobuf;

public class UninitializedMessageException extends RuntimeException {
    public UninitializedMessageException(String message) {
        super(message);
    }
}
