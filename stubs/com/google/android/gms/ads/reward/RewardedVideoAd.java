/* Stand-in for the Mobile Ads SDK's rewarded video ad (see MobileAds): it never has an ad loaded. */
package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.i("RewardedVideoAd", "No ad to load for " + adUnitId);
    }

    public void show() {
        throw new IllegalStateException("No ad is loaded");
    }

    /**
     * For tests only: the listener gets a reward as if the user had watched an ad.
     */
    public void rewardForTest(String type, int amount) {
        listener.onRewarded(new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        });
    }
}
