/*
 * Loads, caches and shows rewarded videos for one mediation slot, and reports pricing and events
 * about them. loadRewardAd sends a request built by getAdSlot with a new AdLoadListener. When that
 * listener's cached callback fires, it stores the ad in mRewardVideoAds and, if a play is pending,
 * shows it with the listener and AdData saved by updateListener. showRewardedVideo takes a ready
 * ad out of the list and binds an AdPlayListener, which reports ECPM, starts the next preload once
 * the ad shows, and grants and destroys the ad on close. The loading flag, the loadStart timestamp
 * and the main-thread watchdog handler are shared across these steps to decide when a new request
 * may go out.
 */
package com.valrera.android.sdk.mediation.msdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.AdStatusInfo;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.mediation.IAdVideoService;
import com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerReward;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.patch.PatchHelper;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * GroMore 激励视频2管理类
 */
public class GMADRewardManager2 implements IAdVideoService {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static GMADRewardManager2 adManager;
    /**
     * Time of the first request in the current load cycle, or 0 when none is pending; a request
     * only goes out when more than 10 s have passed since it, so a value of 0 always lets the next
     * request through.
     */
    private volatile long loadStart = 0;

    public static GMADRewardManager2 getInstance() {

        if (adManager == null) {
            adManager = new GMADRewardManager2();
        }
        return adManager;

    }

    /**
     * Main-looper handler used only for the 30 s loading watchdog;
     * removeCallbacksAndMessages(null) cancels whatever it has posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    //激励视频
    public void loadRewardAd(final AdData adData, final XSAdSdk.OnAdShowListner listner, boolean startPlay) {

        TTRewardVideoAd readyRewardAd = getReadyReward();
        if (null == readyRewardAd) {
            if (System.currentTimeMillis() - loadStart > 10 * 1000) {
                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(AdVideoHelper.mainActivity.get());
                //创建广告请求参数AdSlot
                AdSlot adSlot = getAdSlot();
                //请求广告，调用激励视频广告异步请求接口
                mTTAdNative.loadRewardVideoAd(adSlot, new AdLoadListener());
                // Must follow the request, since onAdLoadStart keeps an existing loadStart and
                // only stamps a new one when it is 0.
                onAdLoadStart();
                // Preload callers pass false and nulls here, which also clears any play that was
                // pending.
                updateListener(startPlay, listner, adData);
            }
        }

    }

    /**
     * Returns null while a load is in progress, even if cached ads exist; otherwise returns the
     * first cached ad whose mediation manager reports ready, and ads that are not ready stay in
     * the list.
     */
    private TTRewardVideoAd getReadyReward() {
        if (loading) {
            return null;
        }
        for (TTRewardVideoAd item : mRewardVideoAds) {
            if (item.getMediationManager().isReady()) {
                return item;
            }
        }
        return null;
    }

    /**
     * When true, the next cached ad is shown at once with the stored listener and AdData.
     */
    private volatile boolean waitForPlay = false;

    private synchronized void onAdLoadStart() {
        if (loadStart == 0) {
            loadStart = System.currentTimeMillis();
        }
        UnityNative.OnEvent(getVideoType() + "_LOAD_START");
    }

    private AdSlot getAdSlot() {
        return new AdSlot.Builder()
                .setUserID(UnityNative.getPhoneID())//用户id,必传参数
                .setCodeId(GMAdID.getReward2AdId())//广告位id
                .setOrientation(1)//竖屏
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false)//设置广告是否静音播放
                        .setBidNotify(true)
                        .build())
                .build();
    }

    /**
     * True from the creation of an AdLoadListener until the error, load or cached callback fires,
     * or until the 30 s watchdog clears it.
     */
    private boolean loading;

    /**
     * Created right before each request, so its constructor marks loading and replaces any earlier
     * watchdog with a fresh 30 s one.
     */
    private class AdLoadListener implements TTAdNative.RewardVideoAdListener {

        public AdLoadListener() {
            loading = true;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                //超过30s设置未加载，防止流程一直卡着
                loading = false;
            }, 30 * 1000);
        }

        @Override
        public void onError(int code, String message) {
            // Resetting loadStart to 0 lets the next load or show call request again without
            // waiting 10 s.
            loading = false;
            handler.removeCallbacksAndMessages(null);
            loadStart = 0;
            if (null != listener) {
                listener.error("" + code, adData);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // Only clears the loading state; the ad enters the list in onRewardVideoCached.
            loading = false;
            handler.removeCallbacksAndMessages(null);
            UnityNative.OnEvent(getVideoType() + "_LOAD_OVER");
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            loading = false;
            handler.removeCallbacksAndMessages(null);
            // The ad must be added before showRewardedVideo runs, because it finds the ad through
            // getReadyReward.
            mRewardVideoAds.add(ad);
            if (waitForPlay) {
                showRewardedVideo(adData, listener);
            }

            UnityNative.OnEvent("ADLOAD_REWARD_TIME:" + GMAdID.getRewardAdId() + ":" + (System.currentTimeMillis() - loadStart));
            loadStart = 0;
            checkGDTBiddingReport(ad);
        }

        @Override
        public void onRewardVideoCached() {
        }
    }

    /**
     * Treats the first loaded-cache entry as the winner. If its adn equals
     * GDTBIDDING_ADNETWORKNAME, it sends a win notice with the winner's price and the runner-up
     * price. Otherwise it sends a loss notice to the filled ad object, or to the empty one with
     * reason 2 when none is filled. Any exception is swallowed.
     */
    private void checkGDTBiddingReport(TTRewardVideoAd ad) {
        try {
            boolean checkGdtReport = ServiceManager.getService(InitConfigService.class).isGdtBidReport();
            if (!checkGdtReport) {
                // 未开启GDT竞价上报则直接返回
                return;
            }
            List<GMAdInfo> loadedCacheList = GMUtils.getLoadedCacheList(ad);
            if (loadedCacheList.isEmpty()) return;
            GMAdInfo adInfo = loadedCacheList.get(0);
            // The cast drops any fraction of the ECPM.
            int highestOfferPrice = (int) adInfo.ecpm;
            if (GMAdID.GDTBIDDING_ADNETWORKNAME.equals(adInfo.adn)) {
                int expectCostPrice = highestOfferPrice;
                int highestLossPrice;
                if (loadedCacheList.size() > 1) {//不止一条数据
                    GMAdInfo nexInfo = loadedCacheList.get(1);
                    highestLossPrice = (int) nexInfo.ecpm;
                } else {
                    // With a single entry the loss price is made up. Example: price 120 and
                    // nextInt returning 15 gives amount 25 and a loss price of 95. The bound of 50
                    // keeps the result at 2 or more.
                    if (expectCostPrice > 50) {
                        int amount = 10;
                        Random random = new Random();
                        amount += random.nextInt(40);
                        highestLossPrice = expectCostPrice - amount;
                    } else {
                        highestLossPrice = expectCostPrice;
                    }
                }
                Map<String, Object> biddingResult = new HashMap<>();
                biddingResult.put("expectCostPrice", expectCostPrice);
                biddingResult.put("highestLossPrice", highestLossPrice);
                RewardVideoAD apiObj = GdtCustomerReward.getFilledRewardAdAd(GMAdID.getReward2AdId());
                if (null != apiObj) apiObj.sendWinNotification(biddingResult);
            } else {
                //优量汇竞价失败，上报竞败信息
                Map<String, Object> biddingResult = new HashMap<>();
                biddingResult.put("winPrice", highestOfferPrice);
                //adnId 标识为 gdt -> 1, 其他都为 2
                if ("gdt".equals(adInfo.adn)) {
                    biddingResult.put("adnId", "1");
                } else {
                    biddingResult.put("adnId", "2");
                }
                biddingResult.put("lossReason", 1);// 如果返回一个广告对象，则报竞争力不足
                RewardVideoAD apiObj = GdtCustomerReward.getFilledRewardAdAd(GMAdID.getReward2AdId());
                if (null == apiObj) {// 如果返回null，则报广告位为空
                    apiObj = GdtCustomerReward.getEmptyRewardAdAd(GMAdID.getReward2AdId());
                    biddingResult.put("lossReason", 2);
                }
                if (null != apiObj) {
                    apiObj.sendLossNotification(biddingResult);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The show path has already removed the ad, so the remove is usually a no-op; destroy errors
     * are ignored.
     */
    private void cleanRewardAd(TTRewardVideoAd readyRewardAd) {
        mRewardVideoAds.remove(readyRewardAd);
        try {
            readyRewardAd.getMediationManager().destroy();
        } catch (Exception e) {
        }
    }

    /**
     * Cached ads in arrival order; getReadyReward picks the earliest one that is ready.
     */
    private final List<TTRewardVideoAd> mRewardVideoAds = new ArrayList<>();

    /**
     * With a ready ad, the pending play is cleared and the ad leaves the list before the UI post,
     * so a second call cannot pick the same ad. Without one, the method either requests with
     * startPlay true, or reports "2005" now while still recording the play so a later cache shows
     * it.
     */
    public void showRewardedVideo(final AdData adData, XSAdSdk.OnAdShowListner listner) {
        final TTRewardVideoAd readyRewardAd = getReadyReward();

        if (readyRewardAd != null) {
            updateListener(false, null, null);
            mRewardVideoAds.remove(readyRewardAd);
            AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The interaction listener is set before showing so onAdShow is not missed.
                    readyRewardAd.setRewardAdInteractionListener(new AdPlayListener(adData, listner, readyRewardAd));
                    readyRewardAd.showRewardVideoAd(AdVideoHelper.mainActivity.get());
                }
            });
        } else {
            //如果超时未加载则，尝试加载
            if (System.currentTimeMillis() - loadStart > 10 * 1000) {
                loadRewardAd(adData, listner, true);
            } else {
                listner.error("2005", adData);//广告未加载
                updateListener(true, listner, adData);
            }
            UnityNative.OnEvent(getVideoType() + "_LOAD_SHOW");
        }
    }

    /**
     * Sets the three fields that AdLoadListener reads when an ad finishes caching.
     */
    public void updateListener(boolean startPlay, XSAdSdk.OnAdShowListner listener, AdData adData) {
        waitForPlay = startPlay;
        this.listener = listener;
        this.adData = adData;
    }

    private XSAdSdk.OnAdShowListner listener;
    private AdData adData;

    /**
     * The activity argument is unused; the ad is shown on AdVideoHelper.mainActivity.
     */
    @Override
    public void showVideo(Activity mActivity, AdData adData, XSAdSdk.OnAdShowListner listner) {
        showRewardedVideo(adData, listner);
    }

    /**
     * Holds the listener and AdData of the call that showed this ad, separate from the manager's
     * pending fields, which later loads overwrite.
     */
    private class AdPlayListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private AdData adData;
        private XSAdSdk.OnAdShowListner listner;
        private TTRewardVideoAd ttRewardVideoAd;

        public AdPlayListener(AdData adData, XSAdSdk.OnAdShowListner listner, TTRewardVideoAd ttRewardVideoAd) {
            this.adData = adData;
            this.listner = listner;
            this.ttRewardVideoAd = ttRewardVideoAd;
        }

        @Override
        public void onAdShow() {
            hasClick = false;
            if (ttRewardVideoAd != null && ttRewardVideoAd.getMediationManager() != null) {
                MediationAdEcpmInfo showEcpm = ttRewardVideoAd.getMediationManager().getShowEcpm();
                if (null != showEcpm) {
                    AdVideoHelper.getInstance().onVideoPlay(showEcpm.getEcpm());
                    if (null != adData) {
                        // The ECPM string is divided by 100, so "1500" becomes 15.0; bidding is
                        // set only when the request bidding type is 1 or 2.
                        float ecpm = Utils.getFloatValue(showEcpm.getEcpm()) / 100;
                        if (showEcpm.getReqBiddingType() == 1 || showEcpm.getReqBiddingType() == 2) {
                            adData.setBidding(ecpm + "");
                        }
                        adData.setAdSourceId("" + showEcpm.getSlotId());
                        XSAdSdk.reportAdsInfo(showEcpm.getRequestId(), "reward_video", getVideoType(), adData);
                    }
                }
            }

            if (listner != null) {
                listner.startPlay(adData);
            }
            //预加载
            loadStart = 0;
            loadRewardAd(null, null, false);
        }


        /**
         * Reset in onAdShow, so the click event fires once per show, while the patch action runs
         * on every click.
         */
        private volatile boolean hasClick;

        @Override
        public void onAdVideoBarClick() {
            PatchHelper.getInstance().onPatchAction("onRewardClick");
            if (hasClick) {
                return;
            }
            hasClick = true;
            if (null != adData) UnityNative.OnEvent(getVideoType() + "_ADS_CLICK:" + adData.getAdSourceId());
        }

        @Override
        public void onAdClose() {
            // Passes true whatever onRewardArrived observed; that method can only mark adData as
            // unverified.
            if (listner != null) {
                listner.reward(true, adData);
            }
            //回收
            cleanRewardAd(ttRewardVideoAd);
        }

        @Override
        public void onVideoError() {
            if (listner != null) {
                // Playback errors reach the caller as code "-1".
                listner.error("-1", adData);
            }
        }

        @Override
        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
        }

        /**
         * Acts only when the ad's SDK name is "pangle". A bundle error code of 10111 records a
         * failed reward with AdVideoHelper, and users for whom isCSJFUXKUser returns true also get
         * adData marked unverified. Any throwable, for example from a null ECPM info or bundle,
         * becomes an EXCEPTION event.
         */
        @Override
        public void onRewardArrived(boolean b, int i, Bundle bundle) {
            try {
                if (ttRewardVideoAd != null && ttRewardVideoAd.getMediationManager() != null) {
                    MediationAdEcpmInfo showEcpm = ttRewardVideoAd.getMediationManager().getShowEcpm();
                    if ("pangle".equals(showEcpm.getSdkName())) {
                        int errorCode = bundle.getInt("reward_extra_key_error_code");
                        if (errorCode == 10111) {
                            AdVideoHelper.getInstance().onCSJVideoReward(false);
                            if (AdVideoHelper.getInstance().isCSJFUXKUser()) {
                                adData.setVerify(false);
                                UnityNative.OnEvent("RewardVerify:" + showEcpm.getSlotId() + ":GM10111::bi-" + AdVideoHelper.getInstance().getCSJVideoRewardVerify() + "-" + AdVideoHelper.getInstance().getCSJVideoReward());
                            } else {
                                UnityNative.OnEvent("RewardVerify:" + showEcpm.getSlotId() + ":GM10111::nbi-" + AdVideoHelper.getInstance().getCSJVideoRewardVerify() + "-" + AdVideoHelper.getInstance().getCSJVideoReward());
                            }
                        } else {
                            AdVideoHelper.getInstance().onCSJVideoReward(true);
                        }
                    }
                }
            } catch (Throwable e) {
                UnityNative.OnEvent("RewardVerify:EXCEPTION");
            }
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onSkippedVideo() {
        }


    }


    /**
     * Ready stays false while loading because getReadyReward returns null then; the ECPM is the
     * best cached price of the ready ad, or 0.
     */
    @Override
    public AdStatusInfo checkAdStatus() {

        boolean ready = false;
        double ecpm =0;
        TTRewardVideoAd readyReward = getReadyReward();
        if(null!=readyReward){
            ready = true;
            ecpm = GMUtils.getBestPriceInCacheNew(readyReward);
        }

        return new AdStatusInfo(ready,loading,ecpm);
    }

    @Override
    public void clearPlay() {
        updateListener(false,null,null);
    }

     @Override
    public void preLoad() {
        clearPlay();
        loadRewardAd(null,null,false);
    }


    @Override
    public String getVideoType() {
        return "GMReward2";
    }
}
