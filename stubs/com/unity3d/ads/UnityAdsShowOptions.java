// Stand-in for the Unity Ads SDK's UnityAdsShowOptions (no ad network here).
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
