/*
 * Keeps play statistics for video ads and picks which video service should show a reward ad.
 * onGameStart records the main activity, which getAdVideoService requires. The service choice then
 * compares the eCPMs of two reward services and one full-screen service, and it preloads any that
 * are idle. Each play passed to onVideoPlay updates a lifetime and a per-day running average eCPM
 * in DataCenter; the daily pair is reset when the stored date differs from today. Separate
 * DataCenter counters track reward callbacks and how many of them were verified.
 */
package com.valrera.android.sdk.mediation;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告视频播放的一些记录
 */
public class AdVideoHelper {

    private static AdVideoHelper adVideoHelper;
    /**
     * Weak, so the helper does not keep the activity alive; getAdVideoService returns null before
     * onGameStart or once the activity has been collected.
     */
    public static WeakReference<Activity> mainActivity = null;

    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE_AD = "native";
    public static final String BANNER_AD = "banner";
    public static final String FULL_VIDEO = "full_video";
    public static final String REWARD_VIDEO = "reward_video";
    public static final String FAKE_FULL = "fakefull";
    public static final String DP_AD = "dp_video";

    private static final String KEY_CSJ_VIDEO_REWARD_VERIFY = "CSJ_VIDEO_REWARD_VERIFY";
    private static final String KEY_CSJ_VIDEO_REWARD = "CSJ_VIDEO_REWARD";

    private static final String KEY_ECPM_COUNT = "ECPM_COUNT";
    private static final String KEY_ECPM_AVG = "ECPM_AVG";
    private static final String KEY_ECPM_ARPU = "ECPM_ARPU";

    private static final String KEY_DAILY_ECPM_COUNT = "ECPM_DAILY_COUNT";
    private static final String KEY_DAILY_ECPM_AVG = "ECPM_DAILY_AVG";
    private static final String KEY_DAILY_DATE = "ECPM_DAILY_DATE";

    /**
     * Day key with a two-digit year; two times fall in the same daily bucket when this string
     * matches.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

    /**
     * Counts consecutive reward requests answered by the full-screen service while the limit is
     * positive. getAdVideoService resets it on each bidding call and restores it, incremented,
     * only when it picks that service again.
     */
    public int CSJFullCount = 0;

    public static synchronized AdVideoHelper getInstance() {
        if (adVideoHelper == null) {
            adVideoHelper = new AdVideoHelper();
        }
        return adVideoHelper;
    }

    public void onGameStart(Activity activity) {
        mainActivity = new WeakReference<>(activity);
        // Preloading needs the business switch on, but XSAdSdk.onGameStart is called either way.
        if (XSBusiSdk.isBusiOpen()) {
            MediationManger.adPreLoad(activity);
        }
        XSAdSdk.onGameStart();
    }

    public static boolean isAdEnable() {
        // Only this channel is gated, by whichever attribution check the config selects; every
        // other channel returns true.
        if ("MARKET-OPPO-01".equals(ChannelTools.getChannel())) {
            if (ServiceManager.getService(InitConfigService.class).needCheckTKIOAttr()) {
                if (!TrackingIOHelper.hasTKIOAttr()) {
                    return false;
                }
            } else {
                if (!TrackingIOHelper.hasMarketAttr()) {
                    return false;
                }
            }
        }
        return true;
    }

    public IAdVideoService getAdVideoService(AdData adData) {
        if (mainActivity == null || mainActivity.get() == null) {
            return null;
        }

        try {
            if (REWARD_VIDEO.equals(adData.getType())) {
                // With bidding off, the first reward service is returned without checking its
                // status.
                if (!ServiceManager.getService(InitConfigService.class).isBiddingOpen()) {
                    return MediationManger.getReward1Instance();
                }
                IAdVideoService adVideoService1 = MediationManger.getReward1Instance();
                IAdVideoService adVideoService2 = MediationManger.getReward2Instance();
                IAdVideoService fullVideoService = MediationManger.getFullInstance();
                double ecpm1 = getGetEcpmAndCheckService(adVideoService1);
                double ecpm2 = getGetEcpmAndCheckService(adVideoService2);
                double fullEcpm = getGetEcpmAndCheckService(fullVideoService);

                // The full-screen eCPM passes through the config's getNewFullCpm before the
                // comparison.
                fullEcpm = ServiceManager.getService(InitConfigService.class).getNewFullCpm(fullEcpm);

                // Once the full-screen service has won limit times in a row, its eCPM is zeroed.
                // For example, with a limit of 2 the third request cannot pick it.
                if (isCSJADN(fullVideoService) && CSJFullCount >= ServiceManager.getService(InitConfigService.class).getCSJFullLimit()) {
                    fullEcpm = 0;
                }

                int count = CSJFullCount;
                CSJFullCount = 0;

                // When neither reward service is ready, the first one is returned even if the
                // full-screen service has an eCPM.
                if (ecpm1 == 0 && ecpm2 == 0) {
                    return adVideoService1;
                }

                // Ties go to the first reward service, then to the second. For example, eCPMs of
                // 5, 8 and 6 pick the second reward service, while 5, 8 and 9 pick the full-screen
                // one. clearPlay is called on the first service whenever it loses.
                if (ecpm1 >= ecpm2 && ecpm1 >= fullEcpm) {
                    return adVideoService1;
                } else if (ecpm2 >= ecpm1 && ecpm2 >= fullEcpm) {
                    adVideoService1.clearPlay();
                    return adVideoService2;
                } else {
                    adVideoService1.clearPlay();
                    if (isCSJADN(fullVideoService)) {
                        count++;
                        CSJFullCount = count;
                    }
                    return fullVideoService;
                }
            } else {
                return MediationManger.getFullInstance();
            }
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_GETADSERVICE:" + JSON.toJSONString(adData));
        }
        return null;
    }

    private static boolean isCSJADN(IAdVideoService fullVideoService) {
        // The result depends only on whether the configured limit is positive; the argument is not
        // read.
        return ServiceManager.getService(InitConfigService.class).getCSJFullLimit() > 0;
    }

    /**
     * Returns the eCPM only for a ready ad that has top info, and 0 otherwise. An ad that is
     * neither ready nor loading is told to preload, so each comparison also refills idle services.
     * A null status gives 0 with no preload.
     */
    private double getGetEcpmAndCheckService(IAdVideoService adVideoService) {
        AdStatusInfo adStatusInfo = adVideoService.checkAdStatus();
        if (adStatusInfo != null && adStatusInfo.isReady() && adStatusInfo.getATTopAdInfo() != null) {
            return adStatusInfo.getATTopAdInfo().getEcpm();
        } else {
            if (adStatusInfo != null && !adStatusInfo.isReady() && !adStatusInfo.isLoading()) {
                adVideoService.preLoad();
            }
            return 0;
        }
    }

    public void onVideoPlay(String ecpm) {
        float value = Utils.getFloatValue(ecpm);
        // The string value is divided by 100, so 250 is recorded as 2.5.
        onVideoPlay(value / 100);
    }

    public synchronized void onVideoPlay(double ecpm) {
        float value = (float) ecpm;
        addNewECPM(value);
        addDailyECPM(value);

        // The lifetime count, after this play has been added, is passed on to TrackingIOHelper.
        int newCount = getVideoCount();
        TrackingIOHelper.checkTDMonster(newCount);
    }

    private void addNewECPM(float ecpm) {
        int videoCount = DataCenter.getInt(KEY_ECPM_COUNT, 0);
        float videoAvg = DataCenter.getFloat(KEY_ECPM_AVG, 0f);
        float videoArpu = DataCenter.getFloat(KEY_ECPM_ARPU, 0F);
        // Zero or negative eCPMs are ignored. The average is a running mean: a count of 2, an
        // average of 10 and a new value of 16 give (10*2 + 16) / 3 = 12 and a count of 3, while
        // ARPU holds the plain sum.
        if (ecpm > 0) {
            DataCenter.putInt(KEY_ECPM_COUNT, videoCount + 1);
            DataCenter.putFloat(KEY_ECPM_AVG, (videoAvg * videoCount + ecpm) / (videoCount + 1));
            DataCenter.putFloat(KEY_ECPM_ARPU, videoArpu + ecpm);
        }
    }

    private void addDailyECPM(float ecpm) {
        checkDailyData();
        int videoCount = DataCenter.getInt(KEY_DAILY_ECPM_COUNT, 0);
        float videoAvg = DataCenter.getFloat(KEY_DAILY_ECPM_AVG, 0f);
        if (ecpm > 0) {
            DataCenter.putInt(KEY_DAILY_ECPM_COUNT, videoCount + 1);
            DataCenter.putFloat(KEY_DAILY_ECPM_AVG, (videoAvg * videoCount + ecpm) / (videoCount + 1));
            // The date is written only when a play counts, so a day with no positive eCPM keeps
            // the older date and is reset on the next check.
            DataCenter.putString(KEY_DAILY_DATE, sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime())));
        }
    }

    private synchronized void checkDailyData() {
        String timeStr = sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
        // A missing date also triggers the reset, so the first call after clearDailyVideo starts
        // from zero.
        if (!timeStr.equals(DataCenter.getString(KEY_DAILY_DATE, null))) {
            DataCenter.remove(KEY_DAILY_ECPM_COUNT);
            DataCenter.remove(KEY_DAILY_ECPM_AVG);
        }
    }

    public int getDailyECPMCount() {
        checkDailyData();
        return DataCenter.getInt(KEY_DAILY_ECPM_COUNT, 0);
    }

    public float getDailyECPMAVG() {
        checkDailyData();
        return DataCenter.getFloat(KEY_DAILY_ECPM_AVG, 0f);
    }

    public void clearDailyVideo() {
        DataCenter.remove(KEY_DAILY_DATE);
        DataCenter.remove(KEY_DAILY_ECPM_COUNT);
        DataCenter.remove(KEY_DAILY_ECPM_AVG);
    }

    public int getVideoCount() {
        return DataCenter.getInt(KEY_ECPM_COUNT, 0);
    }

    public float getVideoECPMAVG() {
        return DataCenter.getFloat(KEY_ECPM_AVG, 0f);
    }


    public void onCSJVideoReward(boolean isVerify) {
        int reward = getCSJVideoReward();
        DataCenter.putInt(KEY_CSJ_VIDEO_REWARD, reward + 1);
        if (isVerify) {
            int verify = getCSJVideoRewardVerify();
            DataCenter.putInt(KEY_CSJ_VIDEO_REWARD_VERIFY, verify + 1);
        }
    }

    public int getCSJVideoRewardVerify() {
        return DataCenter.getInt(KEY_CSJ_VIDEO_REWARD_VERIFY, 0);
    }

    public int getCSJVideoReward() {
        return DataCenter.getInt(KEY_CSJ_VIDEO_REWARD, 0);
    }

    /**
     * A zero limit or ratio returns true outright. Otherwise at least limit reward callbacks are
     * needed, and for a positive limit this also keeps the divisor above zero. For example, a
     * limit of 10 and a ratio of 0.5 with 20 rewards, 8 of them verified, give 0.4 < 0.5, so the
     * result is true.
     */
    public boolean isCSJFUXKUser() {
        int rewardCount = getCSJVideoReward();
        int verifyCount = getCSJVideoRewardVerify();
        int limit = ServiceManager.getService(InitConfigService.class).getCSJForceInit();
        float ratio = ServiceManager.getService(InitConfigService.class).getCSJForceRatio();
        if (limit == 0 || ratio == 0) {
            return true;
        }
        if (rewardCount < limit) {
            return false;
        }
        return (verifyCount * 1.0f / (rewardCount * 1.0f)) < ratio;
    }
}
