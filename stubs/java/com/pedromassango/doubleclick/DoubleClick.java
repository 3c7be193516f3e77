// Replacement for the DoubleClick library (com.pedromassango.doubleclick), own code written from its
// callers: a click listener that tells a double click from a single one. A second click within the
// interval gives onDoubleClick; a lone click gives onSingleClick once the interval has passed.
package com.pedromassango.doubleclick;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DoubleClick implements View.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DoubleClickListener listener;
    private final long intervalo;

    /** The single click waiting for its interval to pass, or null when no click is pending. */
    private Runnable clickPendiente;

    public DoubleClick(DoubleClickListener listener, long intervalo) {
        this.listener = listener;
        this.intervalo = intervalo;
    }

    @Override
    public void onClick(final View view) {
        if (clickPendiente != null) {
            handler.removeCallbacks(clickPendiente);
            clickPendiente = null;
            listener.onDoubleClick(view);
            return;
        }
        clickPendiente = new Runnable() {
            @Override
            public void run() {
                clickPendiente = null;
                listener.onSingleClick(view);
            }
        };
        handler.postDelayed(clickPendiente, intervalo);
    }
}
