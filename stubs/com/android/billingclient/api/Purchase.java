/* Stand-in for the Play billing client's Purchase (see BillingClient). */
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
