package com.valnetor.signature.maker.inapp;

/**
 * Outcome of an in-app billing operation. Response 0 is success; positive values are the store's
 * response codes and negative values are IabHelper's own error codes.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
