package com.solviren.android.commoncore.network;

/**
 * Interface definition for receiving network error callbacks.
 */
public interface NetworkHandler {

    void handleNetworkError(NetworkError networkError);

    /**
     * Failure categories passed to handleNetworkError.
     */
    public enum NetworkError {
        GENERAL, NO_RESULT, NULL_RESPONSE, ROUTE_FAILURE, SEARCH_FAILURE;
    }

}
