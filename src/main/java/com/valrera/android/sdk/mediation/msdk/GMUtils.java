package com.valrera.android.sdk.mediation.msdk;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GMUtils {

    public static double getBestPriceInCacheNew(TTRewardVideoAd ad) {
        return getBestPriceInCacheNew(ad.getMediationManager());
    }

    /**
     * The highest ecpm in the ad's cache list, 0 when it is empty.
     */
    public static double getBestPriceInCacheNew(MediationBaseManager manager) {
        List<GMAdInfo> list = getLoadedCacheList(manager);
        return list.isEmpty() ? 0 : list.get(0).ecpm;
    }

    public static List<GMAdInfo> getLoadedCacheList(TTRewardVideoAd ad) {
        return getLoadedCacheList(ad.getMediationManager());
    }

    /**
     * The cache list of a reward or full-screen ad, highest ecpm first; adn is the custom network name where set,
     * else the network name.
     */
    public static List<GMAdInfo> getLoadedCacheList(MediationBaseManager manager) {
        List<GMAdInfo> list = new ArrayList<>();
        for (MediationAdEcpmInfo item : manager.getCacheList()) {
            GMAdInfo info = new GMAdInfo();
            info.ecpm = Utils.getFloatValue(item.getEcpm());
            info.adn = TextUtils.isEmpty(item.getCustomSdkName()) ? item.getSdkName() : item.getCustomSdkName();
            list.add(info);
        }
        list.sort((a, b) -> Double.compare(b.ecpm, a.ecpm));
        return list;
    }
}
