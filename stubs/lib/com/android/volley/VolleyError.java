/*
 * Stand-in for the patched Volley's VolleyError that the app builds with an ErrorCode
 * (stock com.android.volley:volley has no ErrorCode).
 */
package com.android.volley;

public class VolleyError extends Exception {

    public enum ErrorCode {
        AUTH_FAILURE, OTHER_ERROR
    }

    private final ErrorCode mErrorCode;

    public VolleyError(String message) {
        this(message, ErrorCode.OTHER_ERROR);
    }

    public VolleyError(String message, ErrorCode errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    /** Wraps a transport failure; the message is the cause's text. */
    public VolleyError(Throwable cause) {
        super(cause);
        mErrorCode = ErrorCode.OTHER_ERROR;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }
}
