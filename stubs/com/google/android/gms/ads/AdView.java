// Stand-in for the AdMob SDK's AdView (no ad network here): a view that shows a plain banner label
// of the ad size's height once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Ignored here; AdMob's AdView loads from this unit.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
        setHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }
}
