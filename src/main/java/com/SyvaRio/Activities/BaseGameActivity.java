/*
 * Adds banner, interstitial and rewarded advertising to game screens that extend it. A subclass
 * calls setupAds after its own setContentView. That call builds an adaptive AdMob banner into the
 * view with id adView and starts loading an AdMob interstitial, an AdMob rewarded ad and a Unity
 * Ads rewarded placement. Each loaded full-screen ad is kept in a field, cleared when dismissed
 * and then requested again, so a show call either uses the held ad or only starts a load. Rewarded
 * showing goes through Unity Ads: the listener given to showRewardedAd is stored and paid 60 coins
 * when the Unity show completes.
 */
package com.SyvaRio.Activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.fotopalabra.R;

import com.SyvaRio.GlobalConst;
import com.SyvaRio.Helper.Alerts;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.Random;

public class BaseGameActivity extends TypeBillingActivity implements OnUserEarnedRewardListener {
    public AdView mAdmobBannerView;
    public RelativeLayout adViewLayout;
    public InterstitialAd mInterstitialAd ;
    public RewardedAd mRewardedAd;
    /**
     * Unity placement id used by every UnityAds.load and UnityAds.show call here, so loading and
     * showing refer to the same placement.
     */
    private String unityRewardedadUnitId = "rewardedVideoZone";
    String TAG="ADS";
    Random random = new Random();
    /**
     * Set by loadListener when the Unity placement loads or fails to load; showRewardedAd reads it
     * to choose between showing and loading.
     */
    boolean isUnityAdLoaded= false;
    /**
     * Replaced on each showRewardedAd call and read when a Unity show completes, so only the most
     * recent caller is paid.
     */
    Alerts.OnUserEarnedCoinsListener earnedCoinsListener;

    /**
     * A subclass that calls setContentView again replaces this layout, and the adView container
     * must exist in whichever layout is current when setupAds runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);setContentView(R.layout.activity_game); }



    public void setupAds(){
    // Any exception here, such as a missing adView container, is swallowed and the steps after the
    // failing one do not run, so the full-screen ads may stay unloaded.
    try {
        adViewLayout = findViewById(R.id.adView);
        // add bannerView
        mAdmobBannerView = new AdView(this);
        // The banner size must be set before loadAd, and the adaptive size depends on the current
        // screen width.
        AdSize adSize = getAdSize();
        mAdmobBannerView.setAdSize(adSize);
        mAdmobBannerView.setAdUnitId(GlobalConst.ADMOB_BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdmobBannerView.loadAd(adRequest);
        // The banner fills the container's width and takes whatever height the ad needs.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mAdmobBannerView.setLayoutParams(params);
        adViewLayout.addView(mAdmobBannerView);


        loadInterstitialAd();
        loadRewardedAd();
        UnityAds.load(unityRewardedadUnitId, loadListener);
    }catch (Exception ignored){}
    }


    private void loadInterstitialAd(){
        String adUnitId = GlobalConst.ADMOB_FULLSCREEN_ID;
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            InterstitialAd.load(this,adUnitId, adRequest,new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // Keeping the ad in the field is what lets showInterstitialAd show it
                            // later.
                            mInterstitialAd = interstitialAd;
                            Log.e(TAG, "onAdLoaded");
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent()
                                {
                                    // A shown interstitial cannot be shown again, so the field is
                                    // cleared and the next one is requested right away.
                                    mInterstitialAd = null;
                                    Log.e("TAG", "The ad was dismissed.");
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {Log.e(TAG, "The ad was shown.");
                                }
                            });
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) { Log.e(TAG, loadAdError.getMessage());
                            // A failed load is not retried here; the next showInterstitialAd call
                            // starts another load.
                            mInterstitialAd = null;
                        }
                    });
        }catch (Exception ignored){}
    }
    /**
     * Shows the held interstitial if there is one; otherwise nothing is shown on this call and a
     * load starts so that a later call can succeed.
     */
    public void showInterstitialAd() {
        if(mInterstitialAd != null){
            mInterstitialAd.show(this);
        }else {
        loadInterstitialAd();
        Log.e(TAG, "The interstitial ad wasn't ready yet.");
    }}

   // admob REWARDED Ad
   private void loadRewardedAd(){
       AdRequest adRequest = new AdRequest.Builder().build();
       RewardedAd.load(this, GlobalConst.ADMOB_REWARDED_ID, adRequest, new RewardedAdLoadCallback() {
           @Override
           public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
               Log.d(TAG, loadAdError.getMessage());
               mRewardedAd = null;
           }

           @Override
           public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
               mRewardedAd = rewardedAd;
               Log.d(TAG, "Ad was loaded.");
               // Same keep-then-reload cycle as the interstitial, except that after a show failure
               // the field is cleared but no new load starts.
               mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                   @Override
                   public void onAdFailedToShowFullScreenContent(AdError adError) { mRewardedAd = null;
                   }
                   @Override
                   public void onAdShowedFullScreenContent() { }
                   @Override
                   public void onAdDismissedFullScreenContent() { mRewardedAd = null; loadRewardedAd();
                   }
               });
           }
       });
   }
   /**
    * Stores the listener first so the Unity completion callback can reach it. If the placement is
    * not loaded yet, this call only starts a load and shows nothing, so the caller has to try
    * again.
    */
   public void showRewardedAd(Alerts.OnUserEarnedCoinsListener onUserEarnedCoinsListener) {
       earnedCoinsListener = onUserEarnedCoinsListener;
       if(isUnityAdLoaded) {
           UnityAds.show(this, unityRewardedadUnitId, new UnityAdsShowOptions(), showListener);
       }else {
           UnityAds.load(unityRewardedadUnitId, loadListener);
       }
   }
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Only logs the AdMob reward amount; no coins are granted here.
        int rewardAmount = rewardItem.getAmount();
        Log.i(TAG, "onUserEarnedReward -  "+rewardAmount);
    }

    /**
     * Converts pixels to scaled pixels by dividing by the font scale density, e.g. 63 px at
     * scaledDensity 3 gives 21 sp.
     */
    public float pixelsToSp(Float px) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private AdSize getAdSize(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float widthPixels = outMetrics.widthPixels;
        // Converts the screen width to dp, which the adaptive banner call expects, e.g. 1080 px at
        // density 2.625 gives 411.4, and the int cast truncates that to 411.
        float adWidth = widthPixels/ density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
    }
    ////////////////////////////////////////////////////---unity SDK--/////////////////////////////////////////////////////////
    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            isUnityAdLoaded = true;
         }
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // A failed load leaves the flag false, so each showRewardedAd call retries the load
            // instead of showing.
            isUnityAdLoaded = false;
            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
        }
    };
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
        }
        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.v("UnityAdsExample", "onUnityAdsShowStart: " + placementId);
        }
        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.v("UnityAdsExample", "onUnityAdsShowClick: " + placementId);
        }
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

            // Only a fully watched ad pays; a skipped one just logs. The reward is fixed at 60
            // coins, and nothing is paid if no listener was stored.
            if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                Log.e("UnityAdsExample", "onUnityAdsShowComplete: " + placementId);
                if(earnedCoinsListener!=null) earnedCoinsListener.onUserEarnedCoins(60);
            }
            else Log.e("UnityAdsExample", "onUnityAdsShowCompleteSKipped: " + placementId );
        }
    };

    ////////////////////////////////////////////////////---unity SDK--/////////////////////////////////////////////////////////



}
