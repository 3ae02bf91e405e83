// Stand-in for the AdMob SDK's RewardedAd (no ad network here): a load answers onAdLoaded on the
// main looper.
package com.google.android.gms.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    /**
     * Drops the callback; AdMob's RewardedAd keeps it and also has show.
     */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    }
}
