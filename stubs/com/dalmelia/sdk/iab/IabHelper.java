/*
 * Stand-in for in-app billing, which is not rebuilt here. It answers unpaid: every purchase flow
 * finishes with a failure, unless a test has called payNextPurchase(), which lets the next flow
 * give a Purchase of the sku with the payload it was given. Nothing is owned, and consuming a
 * purchase always succeeds.
 */
package com.dalmelia.sdk.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelper";
    private static boolean payNext;
    private int requestCode = -1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: the next purchase flow is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        return new Inventory();
    }

    public void consume(Purchase purchase) throws IabException {
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku"));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        this.requestCode = requestCode;
        if (payNext) {
            payNext = false;
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, extraData));
        } else {
            listener.onIabPurchaseFinished(new IabResult(6, "Billing unavailable: unpaid"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == this.requestCode;
    }

    public void dispose() {
        Log.d(TAG, "Disposing.");
    }
}
