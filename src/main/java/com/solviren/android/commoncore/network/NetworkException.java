package com.solviren.android.commoncore.network;

/**
 * Indicates an error with a Network request.
 */
public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Exception e) {
        // Only the message is kept; the wrapped exception's cause and stack trace are dropped.
        this(e.getMessage());
    }
}
