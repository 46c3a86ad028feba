/*
 * Immutable purchase record whose product ID is parsed once from its JSON when it is built.
 */
package com.beldanor.systems.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store purchase: its item type ("subs" or "inapp"), the purchase JSON and its signature.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String productId;

    public Purchase(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        // A missing productId gives an empty ID rather than an error, while JSON that fails to
        // parse makes this constructor throw JSONException.
        this.productId = new JSONObject(originalJson).optString("productId");
    }

    public String getItemType() {
        return itemType;
    }

    public String getProductId() {
        return productId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
