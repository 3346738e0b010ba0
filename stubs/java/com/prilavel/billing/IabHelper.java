// Stand-in for the store's billing helper (not in this tree): there is no store here. It answers
// unpaid: the store holds no purchases, so an inventory query finds none, and a purchase flow
// ends unpaid with a failure result (the buy request is answered "billing unavailable").
// Only a test's own call, setPurchases, can put a purchase into the store; consuming a purchase
// takes it out again. It binds no service and calls no network.
package com.prilavel.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class IabHelper {
    public static final int RESPONSE_OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_NOT_OWNED = 8;
    static final int USER_CANCELLED = -1005;
    static final String RESPONSE_CODE = "RESPONSE_CODE";

    // the purchases the stand-in store holds for this user, by sku
    private static final Map<String, Purchase> owned = new HashMap<>();

    public boolean subscriptionsSupported = false;
    public boolean setupDone;
    public Context context;
    public BillingService service;
    public int requestCode = -1;
    public PurchaseListener purchaseListener;
    public String purchasingItemType;
    public ServiceConnection serviceConnection;
    private String asyncOperation;

    // The stand-in store's side of the billing service.
    public static class BillingService {
        // the buy-intent request, named b() by its caller: nothing is sold here
        public Bundle b() throws RemoteException {
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, BILLING_UNAVAILABLE);
            return answer;
        }
    }

    // Set up at once: the stand-in service is in this process, so nothing is bound.
    public IabHelper(Context context) {
        this.context = context;
        service = new BillingService();
        setupDone = true;
    }

    // For tests only: the store then holds exactly these purchases (by default none: unpaid).
    public static void setPurchases(Purchase... purchases) {
        synchronized (owned) {
            owned.clear();
            for (Purchase purchase : purchases) {
                owned.put(purchase.sku, purchase);
            }
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            logError("Illegal state for operation (" + operation + "): billing helper is not set up.");
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) {
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    public void logDebug(String message) {
        Log.d("IabHelper", message);
    }

    public void logError(String message) {
        Log.e("IabHelper", message);
    }

    public int getResponseCodeFromBundle(Bundle bundle) {
        return bundle.getInt(RESPONSE_CODE, RESPONSE_OK);
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case RESPONSE_OK:
                return "OK";
            case BILLING_UNAVAILABLE:
                return "Billing unavailable";
            case ITEM_NOT_OWNED:
                return "Item not owned";
            default:
                return "Unknown response " + code;
        }
    }

    // The stand-in never launches a buy screen, so a result for its request code ends unpaid.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        flagEndAsync();
        IabResult result = resultCode == Activity.RESULT_CANCELED
                ? new IabResult(USER_CANCELLED, "User canceled.")
                : new IabResult(BILLING_UNAVAILABLE, getResponseDesc(BILLING_UNAVAILABLE));
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFinished(result, null);
        }
        return true;
    }

    Inventory queryInventory() {
        Inventory inventory = new Inventory();
        synchronized (owned) {
            inventory.purchaseMap.putAll(owned);
        }
        return inventory;
    }

    public void consume(Purchase purchase, ConsumeListener listener) {
        checkSetupDone("consume");
        IabResult result = consumePurchase(purchase);
        if (listener != null) {
            listener.onConsumeFinished(result);
        }
    }

    // Consumes on a thread of its own and posts the result to the calling thread.
    public void consumeAsync(Purchase purchase, ConsumeListener listener) {
        checkSetupDone("consume");
        flagStartAsync("consume");
        Handler handler = new Handler();
        new Thread(() -> {
            IabResult result = consumePurchase(purchase);
            flagEndAsync();
            if (listener != null && setupDone) {
                handler.post(() -> listener.onConsumeFinished(result));
            }
        }).start();
    }

    // Takes the purchase out of the store when the store holds it (same sku and token).
    private IabResult consumePurchase(Purchase purchase) {
        synchronized (owned) {
            Purchase held = owned.get(purchase.sku);
            if (held == null || !Objects.equals(held.token, purchase.token)) {
                return new IabResult(ITEM_NOT_OWNED, "Can't consume " + purchase.sku + ": " + getResponseDesc(ITEM_NOT_OWNED));
            }
            owned.remove(purchase.sku);
        }
        return new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.sku);
    }
}
