// Stand-in for the AdMob SDK's FullScreenContentCallback (no ad network here).
package com.google.android.gms.ads;

/**
 * AdMob's also has onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
