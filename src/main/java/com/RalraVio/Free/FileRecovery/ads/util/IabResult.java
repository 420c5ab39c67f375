/*
 * Keeps the code and builds the message once, at construction, by appending the code. For example,
 * new IabResult(3, "Billing unavailable.").getMessage() gives "Billing unavailable. (response:
 * 3)". Success means exactly code 0, so every other code, negative ones included, is a failure.
 */
package com.RalraVio.Free.FileRecovery.ads.util;

/**
 * The outcome of a billing operation: the store's response code (0 is success) and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
