// Stand-in for the store's billing helper (not in this tree): the outcome of one billing
// operation, a response code (0 = success) and a message.
package com.prilavel.billing;

public class IabResult {
    public final int response;
    public final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
