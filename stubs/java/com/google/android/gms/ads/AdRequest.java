// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real SDK: the ad service is not
// rebuilt here. A request carries nothing; every load made with it reports that no ad was served.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
