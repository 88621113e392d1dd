/* Stand-in for the Mobile Ads SDK's RewardItem (see MobileAds). */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
