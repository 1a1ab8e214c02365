/*
 * Gives a view press feedback by scaling it while touched, and wires its click listener.
 */
package com.valrera.android.sdk.utils;

import android.view.MotionEvent;
import android.view.View;

public class ScaleClicker {

    /**
     * The view shrinks to 90% while pressed; a click calls the listener.
     */
    public static void setView(View view, View.OnClickListener listener) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setScaleX(0.9f);
                v.setScaleY(0.9f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setScaleX(1f);
                v.setScaleY(1f);
            }
            // Returning false leaves the touch unconsumed, so the view's own click handling still
            // runs and the listener fires.
            return false;
        });
        view.setOnClickListener(listener);
    }
}
