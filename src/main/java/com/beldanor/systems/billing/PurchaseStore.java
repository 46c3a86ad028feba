/*
 * Keeps SKU details and purchases in memory, each map keyed by product id, so adding an entry with
 * an existing id replaces the old one.
 */
package com.beldanor.systems.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseStore {
    Map<String, SkuDetails> skuDetails = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    PurchaseStore() {
    }

    /**
     * Returns the ids of purchases whose item type equals the group exactly, in hash-map order; no
     * match gives an empty list.
     */
    List<String> getPurchasedIdsByGroup(String group) {
        List<String> ids = new ArrayList<>();
        for (Purchase purchase : purchases.values())
            if (purchase.getItemType().equals(group))
                ids.add(purchase.getProductId());
        return ids;
    }

    public Purchase getPurchase(String productId) {
        return purchases.get(productId);
    }

    public boolean containsPurchase(String productId) {
        return purchases.containsKey(productId);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getProductId(), details);
    }

    void addPurchase(Purchase details) {
        purchases.put(details.getProductId(), details);
    }
}
