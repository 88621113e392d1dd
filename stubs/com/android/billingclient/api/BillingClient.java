/*
 * Stand-in for the Play billing client (com.android.billingclient:billing, not served here).
 * It answers unpaid: the user owns nothing, and every billing flow ends cancelled. Only a test's
 * own call to completePurchaseForTest reports a purchase, to the client whose flow is open; the
 * app owns it from then on.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * What each app (by its application context) owns.
     */
    private static final Map<Context, List<Purchase>> owned = new WeakHashMap<>();
    private static BillingClient openFlow;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        // Setup always reports OK here, with no Play service involved, whereas the real client
        // binds to Google Play and can report failures.
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        connected = false;
        if (openFlow == this) openFlow = null;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        BillingResult result = new BillingResult(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        main.post(() -> responseListener.onQueryPurchasesResponse(result, new ArrayList<>(owned(context))));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        openFlow = this;
        // Every flow reports USER_CANCELED with no purchases and shows nothing. The real client
        // opens Google Play's purchase screen and reports what the user did.
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * For tests only: the open billing flow completes with a purchase of sku.
     */
    public static void completePurchaseForTest(String sku) {
        BillingClient client = openFlow;
        if (client == null) throw new IllegalStateException("No billing flow is open");
        openFlow = null;
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\"}", "");
        owned(client.context).add(purchase);
        client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
    }

    private static synchronized List<Purchase> owned(Context app) {
        return owned.computeIfAbsent(app, key -> new ArrayList<>());
    }
}
