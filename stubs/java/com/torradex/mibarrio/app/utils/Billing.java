// Stand-in for Google Play in-app billing, which this machine lacks: every purchase ends unpaid.
package com.torradex.mibarrio.app.utils;

/**
 * Buys one product; the listener gets the purchase, or null when nothing was paid.
 */
public class Billing {

    public interface OnPurchaseFinished {
        void onPurchaseFinished(Purchase purchase);
    }

    /** No setter: only a test turns it on, by reflection. */
    private static boolean paid = false;

    public static void purchase(String productId, OnPurchaseFinished listener) {
        listener.onPurchaseFinished(paid ? new Purchase(productId + "." + System.nanoTime()) : null);
    }
}
