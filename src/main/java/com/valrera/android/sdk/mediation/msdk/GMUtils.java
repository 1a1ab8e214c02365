package com.valrera.android.sdk.mediation.msdk;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.List;

public class GMUtils {

    public static double getBestPriceInCacheNew(TTRewardVideoAd ad) {
        return getBestPriceInCacheNew(ad.getMediationManager());
    }

    /**
     * The highest ecpm in the ad's cache list, 0 when it is empty.
     */
    public static double getBestPriceInCacheNew(MediationBaseManager manager) {
        List<GMAdInfo> list = GMUtils2.getLoadedCacheList(manager);
        return list.isEmpty() ? 0 : list.get(0).ecpm;
    }
}
