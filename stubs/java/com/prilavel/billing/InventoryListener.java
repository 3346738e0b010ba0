// Stand-in for the store's billing helper (not in this tree): told the result of an inventory
// query (the app's InventoryQueryListener implements it).
package com.prilavel.billing;

public interface InventoryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
