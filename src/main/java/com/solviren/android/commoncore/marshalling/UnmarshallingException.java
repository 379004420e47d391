package com.solviren.android.commoncore.marshalling;

/**
 * Indicates that a parsed reply does not fit the data model it is read into.
 */
public class UnmarshallingException extends Exception {
    public UnmarshallingException(String message) {
        super(message);
    }

    public UnmarshallingException(String message, Throwable cause) {
        super(message, cause);
    }
}
