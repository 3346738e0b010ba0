/*
 * Worker thread that performs one PostRequest and hands the reply to the handler chosen by
 * request.state. States 3 and 8 go to PaymentDialog, states 5, 6 and 7 go to GetUserInfo, and any
 * other state drops the reply. Handlers run on this thread, not on the main thread.
 */
package com.prilavel.payment;

import com.prilavel.activity.GetUserInfo;

public final class RequestThread extends Thread {
    private boolean canceled = false;
    private String[] fields;
    private String postUrl;
    final PostRequest request;

    public RequestThread(PostRequest postRequest, String[] strArr, String str) {
        super();
        this.request = postRequest;
        this.fields = strArr;
        this.postUrl = str;
    }

    /**
     * Sends first, then dispatches with the response code, the body (null after a failure) and the
     * requestUrl that sendPost left in the request.
     */
    public final void run() {
        byte[] bArr = null;
        if (!this.canceled) {
            bArr = this.request.sendPost(this.fields, this.postUrl);
        }
        if (!this.canceled && !this.canceled) {
            // The request state selects which callback receives the response.
            switch (this.request.state) {
                // request.callback must be of the type each state casts to, or the cast throws
                // ClassCastException.
                case 3:
                    ((PaymentDialog) this.request.callback).handleResponse(this.request.responseCode, bArr, this.request.requestUrl);
                    return;
                case 5:
                    ((GetUserInfo) this.request.callback).handleLoginResponse(this.request.responseCode, bArr, this.request.requestUrl);
                    return;
                case 6:
                    ((GetUserInfo) this.request.callback).handlePurchaseResponse(this.request.responseCode, bArr, this.request.requestUrl);
                    return;
                case 7:
                    ((GetUserInfo) this.request.callback).handleRegisterResponse(this.request.responseCode, bArr, this.request.requestUrl);
                    return;
                case 8:
                    ((PaymentDialog) this.request.callback).handlePaymentResponse(this.request.responseCode, bArr, this.request.requestUrl);
                    return;
                default:
                    return;
            }
        }
    }
}
