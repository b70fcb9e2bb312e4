/*
 * Stand-in for in-app billing, which is not rebuilt here: a purchase of one sku, carrying the
 * developer payload that the purchase flow was given.
 */
package com.dalmelia.sdk.iab;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("productId", sku).put("developerPayload", developerPayload).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Purchase:" + getOriginalJson();
    }
}
