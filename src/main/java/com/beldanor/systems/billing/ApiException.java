/*
 * Checked exception built around an ErrorInfo: each constructor ends in the two-argument ErrorInfo
 * one, which takes the exception message from the ErrorInfo and keeps it for getError.
 */
package com.beldanor.systems.billing;

public class ApiException extends Exception {
    ErrorInfo error;

    public ApiException(int i, String s) {
        this(new ErrorInfo(i, s));
    }

    public ApiException(int i, String s, Exception exception) {
        this(new ErrorInfo(i, s), exception);
    }

    public ApiException(ErrorInfo errorinfo) {
        this(errorinfo, null);
    }

    public ApiException(ErrorInfo errorinfo, Exception exception) {
        super(errorinfo.getMessage(), exception);
        error = errorinfo;
    }

    public ErrorInfo getError() {
        return error;
    }
}
