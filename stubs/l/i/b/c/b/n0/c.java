// Stand-in for the rewarded ad (Google Mobile Ads' RewardedAd). The ad service is not available,
// so an ad is never loaded: no instance of this class is ever made.
package l.i.b.c.b.n0;

public final class c {
    private c() {
    }
}
