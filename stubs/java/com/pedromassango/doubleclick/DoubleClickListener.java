// Replacement for the DoubleClick library (com.pedromassango.doubleclick), own code written from its
// callers: what a DoubleClick tells about the clicks on its view.
package com.pedromassango.doubleclick;

import android.view.View;

public interface DoubleClickListener {

    void onSingleClick(View view);

    void onDoubleClick(View view);
}
