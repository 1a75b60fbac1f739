// Stand-in for the rewarded ad (Google Mobile Ads' RewardedAd). The ad service is not available,
// so an ad is never loaded: no instance of this class is ever made.
package com.google.android.gms.ads.rewarded;

public final class RewardedAd {
    private RewardedAd() {
    }
}
