// Stand-in for the XUpdate library (not the real library): why an update check ended without an
// update, as a numeric code and a message.
package com.xuexiang.xupdate.entity;

public class UpdateError {

    private final int mCode;
    private final String mMessage;

    public UpdateError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "UpdateError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
