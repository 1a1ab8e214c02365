package com.valrera.android.sdk.manager;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.InitConfigService;

/**
 * Attribution flags from the init config, and the TD monster event.
 */
public class TrackingIOHelper {

    public static boolean hasTKIOAttr() {
        return ServiceManager.getService(InitConfigService.class).hasTKIOAttr();
    }

    public static boolean hasMarketAttr() {
        return ServiceManager.getService(InitConfigService.class).hasMarketAttr();
    }

    /**
     * Reports TD_MONSTER once, when the video count reaches the configured number (0: never).
     */
    public static void checkTDMonster(int videoCount) {
        int count = ServiceManager.getService(InitConfigService.class).getTDMonsterCount();
        if (count > 0 && videoCount == count) {
            UnityNative.OnEvent("TD_MONSTER:" + count);
        }
    }
}
