/*
 * Keeps a list of cached full-screen ads from the mediation SDK and shows the first ready one. If
 * a show is asked for with nothing ready, the caller and its AdData are parked in listener/adData
 * and a load starts. When that load caches an ad, showVideo runs again for the parked caller; if
 * it fails, the caller gets the SDK error code. The loading flag allows at most one load at a
 * time. All this state lives in the single instance made by getInstance.
 */
package com.valrera.android.sdk.mediation.msdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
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
 * 全屏视频管理类: the thin form of GMADRewardManager2, for the full-screen slot.
 */
public class GMADFullManager implements IAdVideoService {
    private static GMADFullManager adManager;

    /**
     * Cached ads not yet shown. An ad leaves the list when it is handed to a show.
     */
    private final List<TTFullScreenVideoAd> mFullVideoAds = new ArrayList<>();
    /**
     * Set when a request goes out and cleared by its error or cache callback.
     */
    private boolean loading;
    /**
     * The caller of a show asked for while nothing was ready; shown to once an ad is cached.
     */
    private XSAdSdk.OnAdShowListner listener;
    private AdData adData;

    public static GMADFullManager getInstance() {
        if (adManager == null) {
            adManager = new GMADFullManager();
        }
        return adManager;
    }

    /**
     * Returns at once while a load runs or a ready ad is cached, so repeated calls never stack
     * requests. The LOAD_START event is sent only when a request actually goes out.
     */
    private void loadFullAd() {
        if (loading || getReadyFull() != null) {
            return;
        }
        loading = true;
        UnityNative.OnEvent(getVideoType() + "_LOAD_START");
        AdSlot adSlot = new AdSlot.Builder()
                .setUserID(UnityNative.getPhoneID())
                .setCodeId(GMAdID.getFullAdId())
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).setBidNotify(true).build())
                .build();
        // The ad native is created for the activity held in AdVideoHelper.mainActivity.
        TTAdSdk.getAdManager().createAdNative(AdVideoHelper.mainActivity.get()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Clearing the flag lets the next show or preLoad retry. The parked caller gets
                // the SDK's numeric code as a string.
                loading = false;
                if (listener != null) {
                    listener.error("" + code, adData);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // The ad is added before showVideo so that the parked caller finds it ready. Null
                // is passed for the activity because the ad is shown on
                // AdVideoHelper.mainActivity.
                loading = false;
                mFullVideoAds.add(ad);
                if (listener != null) {
                    showVideo(null, adData, listener);
                }
            }
        });
    }

    /**
     * Walks the cache in load order and returns the first ad whose mediation manager reports
     * ready. Returns null for an empty list or when none is ready.
     */
    private TTFullScreenVideoAd getReadyFull() {
        for (TTFullScreenVideoAd item : mFullVideoAds) {
            if (item.getMediationManager().isReady()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public AdStatusInfo checkAdStatus() {
        TTFullScreenVideoAd readyFull = getReadyFull();
        // The price is the best ecpm in the ready ad's mediation cache list, or 0 when nothing is
        // ready.
        return new AdStatusInfo(readyFull != null, loading, readyFull == null ? 0 : GMUtils.getBestPriceInCacheNew(readyFull.getMediationManager()));
    }

    @Override
    public void clearPlay() {
        listener = null;
        adData = null;
    }

    @Override
    public void preLoad() {
        // Clearing first means a caller parked by an earlier show is not served by the ad this
        // load brings.
        clearPlay();
        loadFullAd();
    }

    @Override
    public void showVideo(Activity mActivity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        TTFullScreenVideoAd readyFull = getReadyFull();
        if (readyFull == null) {
            // Parks the caller. A second show while one is parked replaces the first, which then
            // gets no answer from this slot.
            listener = listner;
            this.adData = adData;
            loadFullAd();
            return;
        }
        // The parked caller is cleared and the ad is taken out of the list before showing. This
        // stops a later cache event from showing again to the same caller and stops this ad being
        // handed out twice. The callbacks below use the listner argument, not the cleared field.
        clearPlay();
        mFullVideoAds.remove(readyFull);
        readyFull.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Records the shown ecpm with AdVideoHelper, reports the ad as full_video (which
                // also fills adData's transId), then tells the caller that play has started.
                MediationAdEcpmInfo showEcpm = readyFull.getMediationManager().getShowEcpm();
                AdVideoHelper.getInstance().onVideoPlay(showEcpm.getEcpm());
                XSAdSdk.reportAdsInfo(showEcpm.getRequestId(), "full_video", getVideoType(), adData);
                listner.startPlay(adData);
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // Closing a full-screen ad always counts as a reward with verify true. The
                // mediation manager is destroyed only afterwards.
                listner.reward(true, adData);
                readyFull.getMediationManager().destroy();
            }

            @Override
            public void onVideoError() {
                // The code -1 marks a playback failure; load failures pass the SDK's own code
                // instead.
                listner.error("-1", adData);
            }

            @Override
            public void onVideoComplete() {
            }
        });
        readyFull.showFullScreenVideoAd(AdVideoHelper.mainActivity.get());
    }

    @Override
    public String getVideoType() {
        return "GMFull";
    }
}
