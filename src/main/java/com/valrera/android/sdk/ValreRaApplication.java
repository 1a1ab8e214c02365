/*
 * Application entry point: puts itself and a new XSBusi lifecycle tracker in static fields for the
 * SDK to use, then starts the config fetch for services whose update is not blocked.
 */
package com.valrera.android.sdk;

import android.app.Application;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;

public class ValreRaApplication extends Application {
    public static ValreRaApplication mApplication;
    public static XSBusi mXsBusiApp;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mXsBusiApp = new XSBusi(this);
        // Services whose update is blocked wait for the game start.
        ServiceManager.updateConfigs(false);
    }
}
