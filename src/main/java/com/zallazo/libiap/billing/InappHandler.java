/*
 * Builds a Play BillingClient and starts connecting it as soon as the handler is made, then passes
 * purchase lists to an optional PurchaseListener. When setup succeeds, the listener hears that the
 * connection is ready and then gets the user's owned in-app purchases. Purchases completed in the
 * billing flow, and a fresh owned query after the billing screen returns, all go out through
 * report. The listener can be changed or cleared at any time, because each report checks it for
 * null.
 */
package com.zallazo.libiap.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Buys the app's one product through the Play billing client and reports owned and completed
 * purchases to its PurchaseListener.
 */
public class InappHandler implements PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "InappHandler";
    /**
     * The only product purchaseRequest asks for, bought as an in-app item and not as a
     * subscription.
     */
    static final String PRODUCT_ID = "full_version";

    private final BillingClient billingClient;
    /**
     * Reports that arrive while this is null are dropped, not kept for later.
     */
    private PurchaseListener purchaseListener;

    public InappHandler(Activity activity) {
        // Pending purchases are enabled, so a reported list may hold purchases still awaiting
        // payment; report passes them on without checking their state.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // Connects asynchronously, and the result arrives in onBillingSetupFinished.
        billingClient.startConnection(this);
    }

    /**
     * null stops the reports.
     */
    public void SetPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void purchaseRequest(Activity activity) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(PRODUCT_ID).setType(BillingClient.SkuType.INAPP).build();
        // A non-OK code means the billing screen never opened; it is only logged, and the caller
        // is not told.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
            Log.w(TAG, "Billing flow not started: " + result.getResponseCode());
    }

    /**
     * Back from the billing screen: asks again what the user owns, in case its report was missed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored, so any activity result triggers the query.
        queryOwnedPurchases();
    }

    public void cleanUp() {
        billingClient.endConnection();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing setup failed: " + billingResult.getResponseCode());
            // On failure the listener never hears that setup finished, no owned purchases are
            // queried, and nothing here retries the connection.
            return;
        }
        if (purchaseListener != null)
            purchaseListener.onBillingClientSetupFinished();
        // Reports what the user already owns, so a product bought before this run is reported
        // without a new purchase.
        queryOwnedPurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logged; the connection is not restarted here.
        Log.i(TAG, "Billing service disconnected");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed purchase, or an OK result with a null list, never reaches the
        // listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            report(purchases);
        else
            Log.i(TAG, "No purchase: " + billingResult.getResponseCode());
    }

    private void queryOwnedPurchases() {
        // The callback runs after this method returns; a non-OK result is dropped without a log.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                report(purchases);
        });
    }

    private void report(List<Purchase> purchases) {
        if (purchaseListener != null)
            purchaseListener.onPurchasesUpdated(purchases);
    }
}
