/*
 * The game-facing ad entry point. showAd applies a cooldown and asks AdVideoHelper for the slot
 * service matching the AdData. It then turns that service's OnAdShowListner calls into the game's
 * VideoRewardCallback. The start time of the last play is kept in a static field, read from
 * TimeService. The slot managers call reportAdsInfo when an ad shows, and onGameStart lets the
 * blocked config services update.
 */
package com.valrera.android.xsbusi;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.TimeService;

import java.util.HashMap;
import java.util.Map;

public class XSAdSdk {
    /**
     * Set when a play starts, not when it ends, so the cooldown runs from the start of the last
     * ad.
     */
    private static long lastPlayTime;

    public interface OnAdShowListner {
        void startPlay(AdData adData);

        void reward(boolean verify, AdData adData);

        void error(String code, AdData adData);
    }

    public interface VideoRewardCallback {
        void onAdPlay();

        void onAdOver();

        void onAdError();

        void onAdCD();
    }

    /**
     * Within the configured cooldown after the last play the ad is refused with onAdCD, unless
     * the ad ignores the cooldown.
     */
    public static void showAd(AdData adData, VideoRewardCallback callback) {
        // Scaled by 1000 to match getCurrentTime. For example, a cooldown of 30 becomes 30000, so
        // a show requested 20000 after the last start gets onAdCD.
        long cooldown = ServiceManager.getService(InitConfigService.class).getAdCoolDown() * 1000L;
        if (!adData.isCdIgnor() && getCurrentTime() - lastPlayTime < cooldown) {
            callback.onAdCD();
            return;
        }
        IAdVideoService service = AdVideoHelper.getInstance().getAdVideoService(adData);
        if (service == null) {
            callback.onAdError();
            return;
        }
        service.showVideo(AdVideoHelper.mainActivity.get(), adData, new OnAdShowListner() {
            @Override
            public void startPlay(AdData data) {
                // Only a play that actually starts resets the cooldown; errors and parked requests
                // do not.
                lastPlayTime = getCurrentTime();
                callback.onAdPlay();
            }

            @Override
            public void reward(boolean verify, AdData data) {
                // The verify flag is not checked, so every close ends as onAdOver.
                callback.onAdOver();
            }

            @Override
            public void error(String code, AdData data) {
                callback.onAdError();
            }
        });
    }

    private static long getCurrentTime() {
        return ServiceManager.getService(TimeService.class).getCurrentTime();
    }

    /**
     * Keeps the mediation's request id as the ad's transId and reports the shown ad.
     */
    public static void reportAdsInfo(String requestId, String adType, String videoType, AdData adData) {
        adData.setTransId(requestId);
        Map<String, Object> event = new HashMap<>();
        event.put("adType", adType);
        event.put("videoType", videoType);
        // fastjson serializes AdData together with the event, after its transId has been set.
        event.put("adData", adData);
        XSSdk.onEvent("ads_info", JSON.toJSONString(event));
    }

    public static void onGameStart() {
        ServiceManager.updateConfigs(true);
    }
}
