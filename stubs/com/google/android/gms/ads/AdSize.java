// Stand-in for the AdMob SDK's AdSize (no ad network here): an anchored banner whose height, in dp,
// grows with the width.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // AdMob sizes this per device; here it is fixed.
        return new AdSize(width <= 400 ? 50 : 90);
    }
}
