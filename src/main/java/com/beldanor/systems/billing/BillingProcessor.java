/*
 * Reports billing results through listeners, always by posting to the main thread's looper, so a
 * callback never runs inside the call that caused it. A static purchase set beforehand is shared
 * by every instance. setListener reports success only when one is set, and purchase or subscribe
 * report it only when its product ID matches the SKU. Every other result carries code 3 with the
 * unavailable message.
 */
package com.beldanor.systems.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play billing service, which can't be had here. It answers unpaid: the inventory
 * holds no purchase, and every purchase or subscription fails as billing unavailable. Only a
 * test's own call to {@link #setTestPurchase} makes it report a purchase (and its inventory query
 * succeed, as billing is then available).
 */
public class BillingProcessor {
    public static final int BILLING_UNAVAILABLE = 3;
    /**
     * Static, so every instance sees it until it is replaced; null means nothing is reported.
     */
    private static Purchase testPurchase;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InventoryListener listener;

    public interface PurchaseListener {
        void onPurchaseFinished(ErrorInfo result, Purchase purchase);
    }

    public interface InventoryListener {
        void onInventoryResult(ErrorInfo result);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public BillingProcessor(Activity activity, String base64PublicKey) {
    }

    /** For tests only: the purchase that a later subscribe or purchase of its SKU reports. */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public void setDebug(boolean debug) {
    }

    public void setListener(InventoryListener listener) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the post runs, not when it is queued, so a release or a
                // newer setListener before then decides who is told, if anyone.
                if (BillingProcessor.this.listener != null)
                    BillingProcessor.this.listener.onInventoryResult(testPurchase != null ? new ErrorInfo(0, "OK") : unavailable());
            }
        });
    }

    public void reset() {
    }

    public void subscribe(Activity activity, String sku, int requestCode, PurchaseListener l, String payload) throws BillingException {
        purchase(activity, sku, requestCode, l, payload);
    }

    public void purchase(Activity activity, String sku, int requestCode, final PurchaseListener l, String payload) throws BillingException {
        // Chosen at call time: with a test purchase for "premium", asking for "premium" later
        // reports OK with it, while "basic" reports code 3 and a null purchase.
        final Purchase purchase = testPurchase != null && testPurchase.getProductId().equals(sku) ? testPurchase : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // l is called without a null check when the post runs.
                if (purchase != null)
                    l.onPurchaseFinished(new ErrorInfo(0, "OK"), purchase);
                else
                    l.onPurchaseFinished(unavailable(), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() throws BillingException {
        listener = null;
    }

    private static ErrorInfo unavailable() {
        return new ErrorInfo(BILLING_UNAVAILABLE, "Billing service unavailable on this device");
    }
}
