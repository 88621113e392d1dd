/*
 * Stand-in for the Mobile Ads SDK (play-services-ads, not served here). Its rewarded video ad
 * loads no ad and calls no listener on its own; only a test's own call rewards.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
