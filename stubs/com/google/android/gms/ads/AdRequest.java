/* Stand-in for the Mobile Ads SDK's AdRequest (play-services-ads, not served here; see MobileAds). */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
