/*
 * Registers itself for activity lifecycle callbacks when constructed, so it has to be built with
 * the application, as ValreRaApplication.onCreate does. The context field is static and shared.
 */
package com.valrera.android.xsbusi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the application context and the class name of the activity on top.
 */
public class XSBusi implements Application.ActivityLifecycleCallbacks {
    public static Context context;
    /**
     * Holds a class name, or empty when no tracked activity is resumed.
     */
    private String topActivity = "";

    public XSBusi(Application application) {
        context = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public String getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity matches the recorded name. A pause that arrives
        // after another activity has resumed therefore keeps the newer name.
        if (activity.getClass().getName().equals(topActivity)) {
            topActivity = "";
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
