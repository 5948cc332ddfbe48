package com.bramevia.microstudy.entitys;

/**
 * Reply of a call whose callers only check the result code (0 ok, -1 error).
 */
public class ResponseInfoEntity {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }
}
