// Plain stand-in for the ad mediation's manager of one loaded reward or full-screen ad: its cache list, in the data file's order.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.List;

public class MediationBaseManager {
    private final List<MediationAdEcpmInfo> cacheList;
    private boolean destroyed;

    public MediationBaseManager(List<MediationAdEcpmInfo> cacheList) {
        this.cacheList = cacheList;
    }

    public boolean isReady() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * The entry shown: the first of the cache list.
     */
    public MediationAdEcpmInfo getShowEcpm() {
        return cacheList.get(0);
    }

    public List<MediationAdEcpmInfo> getCacheList() {
        return cacheList;
    }
}
