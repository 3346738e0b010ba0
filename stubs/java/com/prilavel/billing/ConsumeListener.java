// Stand-in for the store's billing helper (not in this tree): told how consuming a purchase
// ended (the app's SetupFinishedListener implements it).
package com.prilavel.billing;

public interface ConsumeListener {
    void onConsumeFinished(IabResult result);
}
