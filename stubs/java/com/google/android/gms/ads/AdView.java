// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real SDK: a banner view that
// the layouts hold. It never shows an ad (an empty FrameLayout, no height with wrap_content);
// loadAd tells the listener onAdFailedToLoad once the caller has returned.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(3, "Stand-in: no ad is served"));
                }
            }
        });
    }
}
