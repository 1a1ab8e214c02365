/*
 * Shows rewarded videos for reward slot 1 from a list of cached mediation ads, in the same way as
 * the full-screen manager. A show with no ready ad parks the caller in listener/adData and starts
 * a load. The cache callback then replays showVideo for that caller, and a load error passes it
 * the SDK code. A single loading flag keeps one request in flight. The reward is granted on close,
 * not through the SDK's reward-verify callbacks.
 */
package com.valrera.android.sdk.mediation.msdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdStatusInfo;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSAdSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 激励视频1管理类: the thin form of GMADRewardManager2, for reward slot 1.
 */
public class GMADRewardManager implements IAdVideoService {
    private static GMADRewardManager adManager;

    /**
     * Loaded but unshown ads. showVideo removes an ad before it is shown, so none is used twice.
     */
    private final List<TTRewardVideoAd> mRewardVideoAds = new ArrayList<>();
    /**
     * True only between sending a request and receiving its error or cache callback.
     */
    private boolean loading;
    /**
     * The caller of a show asked for while nothing was ready; shown to once an ad is cached.
     */
    private XSAdSdk.OnAdShowListner listener;
    private AdData adData;

    public static GMADRewardManager getInstance() {
        if (adManager == null) {
            adManager = new GMADRewardManager();
        }
        return adManager;
    }

    /**
     * Does nothing while a request is in flight or while a ready ad already waits.
     * REWARD_LOAD_START is reported only when a new request is made.
     */
    private void loadRewardAd() {
        if (loading || getReadyReward() != null) {
            return;
        }
        loading = true;
        UnityNative.OnEvent(getVideoType() + "_LOAD_START");
        AdSlot adSlot = new AdSlot.Builder()
                .setUserID(UnityNative.getPhoneID())
                .setCodeId(GMAdID.getRewardAdId())
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).setBidNotify(true).build())
                .build();
        // Loads through an ad native built on AdVideoHelper.mainActivity, with slot 1's code id
        // from GMAdID.
        TTAdSdk.getAdManager().createAdNative(AdVideoHelper.mainActivity.get()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clearing loading here lets the next preLoad or show start a fresh request. The
                // code is turned into a string for the caller.
                loading = false;
                if (listener != null) {
                    listener.error("" + code, adData);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // Adds the ad before calling showVideo so that the waiting caller is served
                // straight from the cache.
                loading = false;
                mRewardVideoAds.add(ad);
                if (listener != null) {
                    showVideo(null, adData, listener);
                }
            }
        });
    }

    /**
     * Returns the earliest cached ad that its mediation manager reports ready, or null.
     */
    private TTRewardVideoAd getReadyReward() {
        for (TTRewardVideoAd item : mRewardVideoAds) {
            if (item.getMediationManager().isReady()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public AdStatusInfo checkAdStatus() {
        TTRewardVideoAd readyReward = getReadyReward();
        // Reports ready, loading and a price. The price is the highest ecpm in the ready ad's
        // cache list, 0 with no ready ad.
        return new AdStatusInfo(readyReward != null, loading, readyReward == null ? 0 : GMUtils.getBestPriceInCacheNew(readyReward));
    }

    @Override
    public void clearPlay() {
        listener = null;
        adData = null;
    }

    @Override
    public void preLoad() {
        // Forgets any parked caller before loading, so only a later show can claim the loaded ad.
        clearPlay();
        loadRewardAd();
    }

    @Override
    public void showVideo(Activity mActivity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        TTRewardVideoAd readyReward = getReadyReward();
        if (readyReward == null) {
            // Only one caller can wait at a time; a new show while waiting overwrites the previous
            // one.
            listener = listner;
            this.adData = adData;
            loadRewardAd();
            return;
        }
        // Clearing the parked caller and removing the ad before the show keeps a later cache
        // callback from reaching this caller again. The listener methods answer through the
        // listner parameter.
        clearPlay();
        mRewardVideoAds.remove(readyReward);
        readyReward.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // On show, the ecpm goes to AdVideoHelper and the ad is reported as reward_video
                // before startPlay.
                MediationAdEcpmInfo showEcpm = readyReward.getMediationManager().getShowEcpm();
                AdVideoHelper.getInstance().onVideoPlay(showEcpm.getEcpm());
                XSAdSdk.reportAdsInfo(showEcpm.getRequestId(), "reward_video", getVideoType(), adData);
                listner.startPlay(adData);
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // Every close grants the reward with verify true, whether or not the video was
                // watched or skipped. Then the mediation manager is destroyed.
                listner.reward(true, adData);
                readyReward.getMediationManager().destroy();
            }

            @Override
            public void onVideoError() {
                // Playback errors use code -1, unlike load errors, which pass the SDK code.
                listner.error("-1", adData);
            }

            // Reward verification is not used here; the reward is given in onAdClose.
            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        readyReward.showRewardVideoAd(AdVideoHelper.mainActivity.get());
    }

    @Override
    public String getVideoType() {
        return "GMReward1";
    }
}
