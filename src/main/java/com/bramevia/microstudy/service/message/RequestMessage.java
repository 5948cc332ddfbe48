/*
 * An immutable pair of message text and MessageCode, and Serializable. The constructors default a
 * missing code to UNKNOWN and missing text to "Unknown".
 */
package com.bramevia.microstudy.service.message;

import java.io.Serializable;

public class RequestMessage implements Serializable {
    private final CharSequence  message;
    /**
     * The field is stored as Enum<MessageCode>, so getCode returns that type and not MessageCode
     * itself.
     */
    private final Enum<MessageCode> code;

    public enum MessageCode {
        SUCCESSFUL, FAILURE, UNKNOWN
    }

    public RequestMessage(CharSequence message, Enum<MessageCode> code) {
        this.message = message;
        this.code = code;
    }

    public RequestMessage(CharSequence message) {
        this.message = message;
        this.code = MessageCode.UNKNOWN;
    }

    public RequestMessage(Enum<MessageCode> code) {
        this.message = "Unknown";
        this.code = code;
    }

    public CharSequence getMessage() {
        return this.message;
    }

    public Enum<MessageCode> getCode() {
        return this.code;
    }

}
