// Plain stand-in for the ad mediation's loader: what each slot fills with comes from the ad fill data file
// (stubs/ad-fill.json, or the file the system property "ad.fill" names); callbacks arrive on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    /**
     * What one slot fills with: its cache list (empty or absent: no fill), the reward error code of its ad, and the
     * custom loader class called with the network's own slot id.
     */
    public static class Fill {
        public List<MediationAdEcpmInfo> cache;
        public int rewardErrorCode;
        public String loader;
        public String loaderSlotId;
    }

    public static JSONObject fillData() {
        try {
            byte[] data = Files.readAllBytes(Paths.get(System.getProperty("ad.fill", "stubs/ad-fill.json")));
            return JSON.parseObject(new String(data, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Fill fill = load(adSlot);
            if (fill == null) {
                listener.onError(20001, "no fill");
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd(new MediationBaseManager(fill.cache), fill.rewardErrorCode);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Fill fill = load(adSlot);
            if (fill == null) {
                listener.onError(20001, "no fill");
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(new MediationBaseManager(fill.cache));
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    /**
     * The slot's fill, after its custom loader (if one is named) has loaded; null when the slot has no fill.
     */
    private Fill load(AdSlot adSlot) {
        Fill fill = fillData().getObject(adSlot.getCodeId(), Fill.class);
        if (fill != null && fill.loader != null) {
            try {
                MediationCustomLoader loader = (MediationCustomLoader) Class.forName(fill.loader).getDeclaredConstructor().newInstance();
                loader.load(context, adSlot, fill.loaderSlotId);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return fill == null || fill.cache == null || fill.cache.isEmpty() ? null : fill;
    }
}
