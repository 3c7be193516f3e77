// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization), not the real SDK: the
// status MobileAds.initialize reports; it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
