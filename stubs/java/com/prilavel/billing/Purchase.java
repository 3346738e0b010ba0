// Stand-in for the store's billing helper (not in this tree): one purchase that the store holds
// for this user. The stand-in store holds none unless a test puts one there
// (IabHelper.setPurchases).
package com.prilavel.billing;

public class Purchase {
    public String sku;
    public String orderId;
    public String signature;
    public String token;
    public long purchaseTime;
    public int purchaseState;
}
