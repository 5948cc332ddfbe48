package com.bramevia.microstudy.entitys;

/**
 * Login reply: code (0 ok), msg (shown when the login fails) and data.token.
 */
public class LoginEntity {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
