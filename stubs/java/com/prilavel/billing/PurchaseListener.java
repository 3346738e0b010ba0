// Stand-in for the store's billing helper (not in this tree): told how a purchase flow ended
// (the app's PurchaseFinishedListener implements it).
package com.prilavel.billing;

public interface PurchaseListener {
    void onPurchaseFinished(IabResult result, Purchase purchase);
}
