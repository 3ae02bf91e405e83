// Stand-in for the AdMob SDK's RewardItem (no ad network here).
package com.google.android.gms.ads.rewarded;

/**
 * AdMob's RewardItem also has getType.
 */
public interface RewardItem {
    int getAmount();
}
