// Replacement for MPAndroidChart (com.github.mikephil.charting), own code written from its callers:
// the easing curves of BarChart.animateY.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /** Passes the end a little and settles back on it. */
        EaseOutBack {
            @Override
            public float getInterpolation(float t) {
                float s = 1.70158f;
                t = t - 1f;
                return t * t * ((s + 1f) * t + s) + 1f;
            }
        }
    }
}
