// Stand-in for the store's billing helper (not in this tree): the answer to an inventory query,
// the purchases the store holds, by sku.
package com.prilavel.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    public final Map<String, Purchase> purchaseMap = new HashMap<>();
}
