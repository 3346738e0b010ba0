package com.prilavel.payment;

/** The store purchase that GetUserInfo sends to the server for confirmation. */
public final class PurchaseRecord {
    public String orderId;
    public String productId;
    public String signature;
    public String purchaseTime;
    public String purchaseToken;
    public int purchaseState;
}
