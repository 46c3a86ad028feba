/*
 * Wraps a product's JSON description, keeping the raw text for toString and pulling out only the
 * product id; malformed JSON makes the constructor throw JSONException.
 */
package com.beldanor.systems.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String productId;
    private final String json;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.json = json;
        JSONObject object = new JSONObject(this.json);
        // optString yields an empty string when the key is absent, so the id is never null.
        this.productId = object.optString("productId");
        object.optString("type");
        object.optString("price");
        object.optLong("price_amount_micros");
        object.optString("price_currency_code");
        object.optString("title");
        object.optString("description");

    }


    public String getProductId() {
        return productId;
    }


    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

}
