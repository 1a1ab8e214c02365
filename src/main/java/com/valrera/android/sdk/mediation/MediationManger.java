/*
 * Static access to the three mediation slot singletons, plus one call that preloads them all.
 */
package com.valrera.android.sdk.mediation;

import android.app.Activity;

import com.valrera.android.sdk.mediation.msdk.GMADFullManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager2;

public class MediationManger {

    public static GMADRewardManager getReward1Instance() {
        return GMADRewardManager.getInstance();
    }

    public static GMADRewardManager2 getReward2Instance() {
        return GMADRewardManager2.getInstance();
    }

    public static GMADFullManager getFullInstance() {
        return GMADFullManager.getInstance();
    }

    /**
     * Each preLoad first drops any caller waiting on that slot. A slot that is already loading, or
     * already holds a ready ad, sends no request.
     */
    public static void adPreLoad(Activity activity) {
        getReward1Instance().preLoad();
        getReward2Instance().preLoad();
        getFullInstance().preLoad();
    }
}
