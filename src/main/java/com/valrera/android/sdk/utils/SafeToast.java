/*
 * Toast helper: show builds a toast, patches it, then shows it. On API 25 a toast whose window
 * token is gone no longer crashes the app.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public class SafeToast {

    public static void show(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        hook(toast);
        toast.show();
    }

    /**
     * On Android 7.1 (API 25) a toast whose window token is gone throws BadTokenException from its
     * handler; the handler is wrapped so that it is dropped. Other versions are left as they are.
     */
    public static void hook(Toast toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            // Reaches Toast's private mTN and its mHandler by reflection. Any failure leaves the
            // toast unpatched, and it still shows normally.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            // Uses the original handler's looper, so messages still run on the same thread.
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage ends in handleMessage, which forwards to the original
                // handler. Only BadTokenException is swallowed; other exceptions still propagate.
                super.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }
}
