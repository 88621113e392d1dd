package com.zallazo.libiap.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What InappHandler tells the app.
 */
public interface PurchaseListener {
    /**
     * The billing connection is ready.
     */
    void onBillingClientSetupFinished();

    /**
     * The purchases the user owns, or has just completed.
     */
    void onPurchasesUpdated(List<Purchase> purchases);

    /**
     * Makes the app paid without billing, for trying purchases out; InappHandler never calls it.
     */
    void simulatePurchase();
}
