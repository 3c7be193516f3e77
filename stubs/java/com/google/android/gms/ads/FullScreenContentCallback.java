// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real SDK: the callback of a
// shown interstitial. No interstitial is ever loaded, so the stand-in never calls it.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
