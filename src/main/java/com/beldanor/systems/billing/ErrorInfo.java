/*
 * Immutable code and message pair: success is exactly code 0, so any other value, such as
 * BillingProcessor's 3, counts as failure.
 */
package com.beldanor.systems.billing;

/**
 * The result of a billing operation: a response code (0 is OK) and its message.
 */
public class ErrorInfo {
    private final int responseCode;
    private final String message;

    public ErrorInfo(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
