/*
 * Issues red-packet reward configs for new-user, level-pass, task, sign-in and flight rewards,
 * keeps each in an in-memory map keyed by configId, and sends it to the game through the bridge
 * under "redpacket_config". When the game claims a config, the reward is requested at once or
 * after a rewarded or full-screen video ad, then posted to the server. A successful response
 * updates counters stored in DataCenter (pass totals, the run of no-video claims, today's flight
 * count, user level) and the result goes back under "redpacket_got". Server config arrives through
 * BaseService: onUpdateConfigSuccess clears the expiry flag, stores the luck value and loads the
 * level table, and most calls do nothing until isConfigReady holds. A config must be issued before
 * it can be claimed, and when its request ends it is dropped from both maps.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.CombineRule;
import com.valrera.android.xsbusi.module.ForceCfg;
import com.valrera.android.xsbusi.module.LevelBean;
import com.valrera.android.xsbusi.module.RedPacketConfigResult;
import com.valrera.android.xsbusi.module.RedPacketConfigV2;
import com.valrera.android.xsbusi.module.RedPacketGetResult;
import com.valrera.android.xsbusi.module.RedPacketRewardResult;
import com.valrera.android.xsbusi.utils.AssetUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedPacketServiceV2 extends BaseService<RedPacketConfigV2> {

    /**
     * Counts no-video luck and flight claims since the last video-backed one; a video claim resets
     * it to 0 and getForceCfgRate compares it with the forced-extra threshold.
     */
    private static final String KEY_SMALL_REWARD_COUNT = "small_reward_count";
    /**
     * Counts video-backed luck and flight claims; getPassConfig uses this value plus one as the id
     * of the pass it is building.
     */
    private static final String KEY_SUC_COUNT = "suc_count";
    /**
     * Counts luck claims with or without video; setPassCount feeds each new value to setLevel.
     */
    private static final String KEY_SUC_PASS_COUNT = "suc_pass_count";
    /**
     * Counts all luck and flight claims; it is sent as "top" with each reward request and picks
     * which ForceCfg rule applies.
     */
    private static final String KEY_SUC_ALL_COUNT = "suc_all_count";
    /**
     * Starts true so isExpired reports the config as expired until the first successful update.
     */
    private boolean expired = true;
    /**
     * Day key used to tell whether the stored flight date is still today.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

    /**
     * Type 3 is never set on an issued config; getRedPackReward(int, ...) picks it for a luck or
     * flight claim made without video.
     */
    private static final int RED_PACK_TYPE_NEW = 0;
    private static final int RED_PACK_TYPE_LUCK = 1;
    private static final int RED_PACK_TYPE_TASK = 2;
    private static final int RED_PACK_TYPE_LUCK_S = 3;
    private static final int RED_PACK_TYPE_SIGN = 4;
    private static final int RED_PACK_TYPE_FLIGHT = 5;

    private static final String KEY_FLIGHT_DATE = "flight_date";
    private static final String KEY_DAILY_FLIGHT_COUNT = "daily_flight_count";
    private static final String KEY_EXTRA_REWARD_COUNT = "extra_reward_count";
    private static final String KEY_RED_MU = "red_mu";
    private static final String KEY_USER_LEVEL = "key_user_level";
    private static final String KEY_GAME_DAYS = "game_days";
    private static final String KEY_LEVEL_RED_COUNT = "level_red_count";
    private static final String KEY_LEVEL_RED_STATUS = "level_red_status";
    private static final String KEY_LEVEL_REAL_TAG = "level_real_tag";
    private static final String KEY_LUCK_VALUE = "luck_value";
    private static final String KEY_GAME_DAYS_DATE = "game_days_date";
    /**
     * Holds the server's sreenTime field from the last reward; a non-empty value means getAntiMode
     * is true.
     */
    private static final String KEY_ANTI_MODE = "anti_mode";

    /**
     * Main-thread handler that runs the one-second check on the top activity after an ad starts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Configs issued to the game, keyed by configId; a claim for an id not in here fails, so every
     * config is used at most once.
     */
    private Map<String, RedPacketRewardConfig> rewardConfigMap = new HashMap<>();
    /**
     * ConfigIds whose claim is in progress; a second claim for the same id is rejected until the
     * request or ad path removes the id.
     */
    private Set<String> rewardDoingMap = new HashSet<>();
    /**
     * -1 means no pass config is being built; otherwise it holds the id getPassConfig is working
     * on.
     */
    private int DOING_REWARD = -1;
    /**
     * Level thresholds parsed from figure.json; null before the first config update or when no
     * application instance exists, and then setLevel changes nothing.
     */
    private List<LevelBean> levelList;

    /**
     * Stores the server's luck value without telling the game (isNew false) and reloads the level
     * table on every successful update.
     */
    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
        if (config != null && config.data != null) {
            setLuckValue(config.data.gameVa, false);
        }
        levelList = initLevelList();
    }

    /**
     * Reads figure.json from the app assets and parses it with Gson into a LevelBean list; returns
     * null when the application instance is not set.
     */
    public List<LevelBean> initLevelList() {
        if (ValreRaApplication.mApplication != null) {
            String json = AssetUtil.getStringFormAsset(ValreRaApplication.mApplication, "figure.json");
            Type type = new TypeToken<List<LevelBean>>(){}.getType();
            return new Gson().fromJson(json, type);
        }
        return null;
    }

    @Override
    protected boolean isUpdateBlocked() {
        return true;
    }

    /**
     * Reports the flag cleared in onUpdateConfigSuccess, so it stays true until a config has
     * loaded.
     */
    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected String getRequestAction() {
        return "dg/confis";
    }

    /**
     * Gate for most public calls: the server config and its data block must both be present.
     */
    public boolean isConfigReady() {
        return config != null && config.data != null;
    }

    /**
     * Only sends a config while hasNewReward is true; otherwise the game gets no callback at all.
     */
    public void getNewRedConfig() {
        if (hasNewReward()) {
            RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
            rewardConfig.type = RED_PACK_TYPE_NEW;
            rewardConfigMap.put(rewardConfig.configId, rewardConfig);
            RedPacketConfigResult resultBean = new RedPacketConfigResult(0, "", rewardConfig);
            sendRedPacketConfigCallback(resultBean);
        }
    }

    /**
     * Builds the luck config for the next pass; with 4 video-backed passes so far the id is 5.
     */
    public void getPassConfig() {
        int currentId = getSUCCCOUNT() + 1;
        if (DOING_REWARD == currentId) {
            return;
        }
        DOING_REWARD = currentId;
        RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
        // The ForceCfg rule decides whether this pass gets an extra reward; only then is the extra
        // count raised and the video kind chosen from it.
        rewardConfig.hasExtraRewardv2 = getForceCfgRate();
        if (rewardConfig.hasExtraRewardv2) {
            setExtraRewardCount();
            // With a full-video value of 3, the first three forced extras use a full-screen video
            // and later ones a rewarded video.
            rewardConfig.isFullVideo = isFullVideoMode(getExtraRewardCount());
        }
        rewardConfig.type = RED_PACK_TYPE_LUCK;
        rewardConfigMap.put(rewardConfig.configId, rewardConfig);
        DOING_REWARD = -1;
        RedPacketConfigResult resultBean = new RedPacketConfigResult(0, "", rewardConfig);
        sendRedPacketConfigCallback(resultBean);
    }

    /**
     * Flight configs always carry the extra reward and skip the readiness check; remaining daily
     * flights are not checked here.
     */
    public void getFlightConfig() {
        RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
        rewardConfig.hasExtraRewardv2 = true;
        rewardConfig.type = RED_PACK_TYPE_FLIGHT;
        rewardConfigMap.put(rewardConfig.configId, rewardConfig);
        RedPacketConfigResult resultBean = new RedPacketConfigResult(0, "", rewardConfig);
        sendRedPacketConfigCallback(resultBean);
    }

    /**
     * Sends code -1 with no config when today's sign-in is already done; otherwise signId travels
     * with the config and goes back to SignService once the reward is granted.
     */
    public void getSignRewardConfig(int signId) {
        if (!isConfigReady()) {
            return;
        }
        SignService signService = ServiceManager.getService(SignService.class);
        if (signService.hasTodaySign()) {
            RedPacketConfigResult resultBean = new RedPacketConfigResult(-1, "今日已签到，请明日再来吧～", null);
            sendRedPacketConfigCallback(resultBean);
        } else {
            RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
            rewardConfig.type = RED_PACK_TYPE_SIGN;
            rewardConfig.signIndex = signId;
            rewardConfigMap.put(rewardConfig.configId, rewardConfig);
            RedPacketConfigResult resultBean = new RedPacketConfigResult(0, "", rewardConfig);
            sendRedPacketConfigCallback(resultBean);
        }
    }

    /**
     * Sends a task config only while TaskService reports a pending task reward; otherwise nothing
     * is sent.
     */
    public void getTaskRewardConfig() {
        if (!isConfigReady()) {
            return;
        }
        TaskService taskService = ServiceManager.getService(TaskService.class);
        if (taskService.hasTaskReward()) {
            RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
            rewardConfig.type = RED_PACK_TYPE_TASK;
            rewardConfigMap.put(rewardConfig.configId, rewardConfig);
            RedPacketConfigResult resultBean = new RedPacketConfigResult(0, "", rewardConfig);
            sendRedPacketConfigCallback(resultBean);
        }
    }

    /**
     * Serialises the result with fastjson and hands it to the game under "redpacket_config".
     */
    private void sendRedPacketConfigCallback(RedPacketConfigResult resultBean) {
        BridgeHelper.getBridge().XSSdkCallback("redpacket_config", JSON.toJSONString(resultBean));
    }

    /**
     * Claims an issued config, checking readiness, then that configId was issued, then that no
     * claim for it is running, each failing with code -1 and the configId.
     */
    public void getRedPackReward(String configId, boolean isAdMode) {
        if (!isConfigReady()) {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "请稍后重试", configId));
            return;
        }
        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "红包配置正在准备中", configId));
            return;
        }
        if (rewardDoingMap.contains(configId)) {
            sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "红包正在领取中", configId));
            return;
        }
        // Marked before routing so the ad and network paths below cannot be started twice for one
        // config.
        rewardDoingMap.add(configId);
        // New-user and task rewards never use video; luck and sign-in skip it only when isAdMode
        // is false; flight rewards and video-mode luck or sign-in go through the ad path below.
        if (rewardConfig.type == RED_PACK_TYPE_NEW || rewardConfig.type == RED_PACK_TYPE_TASK) {
            getRedPackReward(rewardConfig.type, false, null, rewardConfig);
        } else if ((rewardConfig.type == RED_PACK_TYPE_LUCK || rewardConfig.type == RED_PACK_TYPE_SIGN) && !isAdMode) {
            getRedPackReward(rewardConfig.type, false, null, rewardConfig);
        } else {
            SafeToast.show(ValreRaApplication.mApplication, "看完视频获得大额奖励", Toast.LENGTH_SHORT);
            AdData adData = new AdData();
            // The ad id and source are both the type number as text, for example "5" for a flight
            // reward.
            adData.setId(rewardConfig.type + "");
            adData.setSource(rewardConfig.type + "");
            // Configs marked full video by getPassConfig show a full-screen ad and set the
            // cooldown-ignore flag; all others show a rewarded video.
            if (rewardConfig.isFullVideo) {
                adData.setType("full_video");
                adData.setCdIgnor(true);
            } else {
                adData.setType("reward_video");
            }
            adData.setRedPacket(true);
            XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
                // Written from the delayed check on the main thread and read in onAdOver, so it is
                // volatile.
                private volatile boolean isAdPlay = false;
                @Override
                public void onAdPlay() {
                    // Only count the ad as played if an ad SDK activity is on top after a second
                    handler.postDelayed(() -> {
                        String top = ValreRaApplication.mXsBusiApp.getTopActivity();
                        if (!TextUtils.isEmpty(top) && (top.contains("com.bytedance.sdk.openadsdk")
                                || top.contains("com.kwad.sdk.api") || top.contains("com.qq.e.ads")
                                || top.contains("com.sigmob.sdk") || top.contains("com.baidu.mobads.sdk"))) {
                            isAdPlay = true;
                        } else {
                            // The reward is not granted in this case; the event records the type
                            // and the top activity name.
                            UnityNative.OnEvent("REDPACKET_ERROR_TOP_" + rewardConfig.type + ":" + top);
                        }
                    }, 1000);
                }

                @Override
                public void onAdOver() {
                    // If the delayed check has not confirmed the ad, including an ad closed within
                    // its first second, no reward is requested and the config is dropped, so the
                    // game must request a new one.
                    if (isAdPlay) {
                        getRedPackReward(rewardConfig.type, isAdPlay, adData, rewardConfig);
                    } else {
                        rewardConfigMap.remove(rewardConfig.configId);
                        sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "视频播放失败，请重试领取", configId));
                    }
                }

                @Override
                public void onAdError() {
                    // Code -2 marks an ad error, unlike the -1 used for other failures; the config
                    // is dropped.
                    rewardConfigMap.remove(configId);
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-2, "视频播放失败，请重试领取", configId));
                }

                @Override
                public void onAdCD() {
                    rewardDoingMap.remove(configId);
                }
            });
        }
    }

    /**
     * Builds the server request for one reward and, on success, updates the counters for the type
     * actually granted.
     */
    public void getRedPackReward(int type, boolean videoPlay, AdData adData, RedPacketRewardConfig redPacketRewardConfig) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneId", UnityNative.getPhoneID());
        params.put("tvDraw", videoPlay);
        params.put("top", getSUCAllCount());
        // Ad identifiers are only sent for video-backed claims with ad data; the bidding field is
        // added only when non-empty.
        if (videoPlay && adData != null) {
            params.put("adId", adData.getAdSourceId());
            params.put("adType", adData.getType());
            if (!TextUtils.isEmpty(adData.getBidding())) {
                params.put("bi", adData.getBidding());
            }
            params.put("transId", adData.getTransId());
        }
        // realType is the type reported to the game and used below, which can differ from the type
        // sent to the server.
        int realType = type;
        if (type == RED_PACK_TYPE_LUCK && !videoPlay) {
            params.put("type", RED_PACK_TYPE_LUCK_S);
            realType = RED_PACK_TYPE_LUCK_S;
        } else {
            params.put("type", type);
        }
        // A flight claim is sent as type 1 with video or 3 without, yet stays type 5 locally; for
        // example a no-video flight sends type 3 and reports 5.
        if (type == RED_PACK_TYPE_FLIGHT) {
            params.put("type", videoPlay ? RED_PACK_TYPE_LUCK : RED_PACK_TYPE_LUCK_S);
            realType = RED_PACK_TYPE_FLIGHT;
        }
        String reqUrl = "dg/cytd/award";
        // New-user rewards use their own endpoint and always send type 1, overriding the type set
        // above.
        if (type == RED_PACK_TYPE_NEW) {
            params.put("type", 1);
            reqUrl = "dg/tkio/drawd/v2";
        }
        int finalRealType = realType;
        postRequest(reqUrl, params, new RequestHandler<RedPacketGetResult>() {
            @Override
            public void onPostRequestSuccess(String url, RedPacketGetResult message, String requestTag) {
                // Every outcome drops the config from both maps, so a finished claim cannot be
                // repeated.
                rewardDoingMap.remove(redPacketRewardConfig.configId);
                rewardConfigMap.remove(redPacketRewardConfig.configId);
                if (message != null && message.data != null) {
                    RedPacketRewardResult result = new RedPacketRewardResult();
                    result.videoPlay = videoPlay;
                    result.type = finalRealType;
                    result.userRedBean = message.data.userRedBean;
                    result.redBean = message.data.redBean;
                    // An empty sreenTime stores an empty string, which turns anti mode off.
                    setAntiMode(!TextUtils.isEmpty(message.data.sreenTime) ? message.data.sreenTime : "");
                    // Only video-backed claims update the luck value, and they notify the game
                    // with "luckValueAction".
                    if (videoPlay && !TextUtils.isEmpty(message.data.gameVa)) {
                        setLuckValue(message.data.gameVa, true);
                    }
                    // Setting hyhb to 1 and saving the config makes hasNewReward false from then
                    // on; the event type is 1 with video, 2 without.
                    if (finalRealType == RED_PACK_TYPE_NEW) {
                        config.data.hyhb = 1;
                        restoreConfig();
                        reportRedNew(videoPlay ? 1 : 2);
                    }
                    // Both luck variants raise the total and pass counts, which can change the
                    // level; only the video one resets the no-video run and raises the video count
                    // that sets the next pass id.
                    if (finalRealType == RED_PACK_TYPE_LUCK || finalRealType == RED_PACK_TYPE_LUCK_S) {
                        result.beseRedBean = message.data.beseRedBean;
                        result.addRedBean = message.data.addRedBean;
                        result.addRedMu = message.data.addRedMu;
                        addUltimateRedCount();
                        setSUCAllCount(getSUCAllCount() + 1);
                        setPassCount();
                        if (finalRealType == RED_PACK_TYPE_LUCK) {
                            setSmallRewardCount(0);
                            setSUCCCount(getSUCCCOUNT() + 1);
                            ServiceManager.getService(TaskService.class).checkTaskNum();
                            if (!TextUtils.isEmpty(message.data.addRedMu)) {
                                setRedMu(message.data.addRedMu);
                            }
                            reportRedPass(1);
                        } else {
                            reportRedPass(2);
                            setSmallRewardCount(getSmallRewardCount() + 1);
                        }
                    }
                    if (finalRealType == RED_PACK_TYPE_TASK) {
                        ServiceManager.getService(TaskService.class).getTaskRewardOver();
                        reportTask();
                    }
                    if (finalRealType == RED_PACK_TYPE_SIGN) {
                        ServiceManager.getService(SignService.class).checkSignOver(redPacketRewardConfig.signIndex);
                        reportRedSign(videoPlay ? 1 : 2);
                    }
                    // Flight rewards raise today's flight count and the total count but not the
                    // pass count, so they never change the level.
                    if (finalRealType == RED_PACK_TYPE_FLIGHT) {
                        addDailyFlightCount();
                        addUltimateRedCount();
                        setSUCAllCount(getSUCAllCount() + 1);
                        if (videoPlay) {
                            setSmallRewardCount(0);
                            setSUCCCount(getSUCCCOUNT() + 1);
                            ServiceManager.getService(TaskService.class).checkTaskNum();
                            if (!TextUtils.isEmpty(message.data.addRedMu)) {
                                setRedMu(message.data.addRedMu);
                            }
                        } else {
                            setSmallRewardCount(getSmallRewardCount() + 1);
                        }
                        reportRedFlight();
                    }
                    // Pushes the user's new balance from the response to GameDataService before
                    // telling the game.
                    ServiceManager.getService(GameDataService.class).updateRedAmount(message.data.userRedBean);
                    sendRedPacketRewardCallback(result);
                } else {
                    // A response with no data is reported to the game the same way as a network
                    // failure.
                    sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "网络请求失败，请检查您的网络链接", redPacketRewardConfig.configId));
                }
            }

            @Override
            public void onPostRequestFail(String url, int ret, String requestTag) {
                rewardDoingMap.remove(redPacketRewardConfig.configId);
                rewardConfigMap.remove(redPacketRewardConfig.configId);
                sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "网络请求失败，请检查您的网络链接", redPacketRewardConfig.configId));
            }

            @Override
            public void onPostRequestServerError(String url, String message, String requestTag) {
                rewardDoingMap.remove(redPacketRewardConfig.configId);
                rewardConfigMap.remove(redPacketRewardConfig.configId);
                sendRedPacketRewardCallback(new RedPacketRewardResult(-1, "网络请求失败，请检查您的网络链接", redPacketRewardConfig.configId));
            }
        });
    }

    private void sendRedPacketRewardCallback(RedPacketRewardResult resultBean) {
        BridgeHelper.getBridge().XSSdkCallback("redpacket_got", JSON.toJSONString(resultBean));
    }

    /**
     * Event type 1 is a video-backed luck reward, 2 a no-video one.
     */
    private void reportRedPass(int type) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("type", type);
        XSSdk.onEvent("red_dg", new Gson().toJson(event));
    }

    private void reportRedNew(int type) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("type", type);
        XSSdk.onEvent("red_new", new Gson().toJson(event));
    }

    private void reportRedFlight() {
        XSSdk.onEvent("red_flight");
    }

    private void reportTask() {
        XSSdk.onEvent("red_task");
    }

    private void reportRedSign(int type) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("type", type);
        XSSdk.onEvent("red_sign", new Gson().toJson(event));
    }


    public void setSUCCCount(int count) {
        DataCenter.putInt(KEY_SUC_COUNT, count);
    }

    public int getSUCCCOUNT() {
        return DataCenter.getInt(KEY_SUC_COUNT, 0);
    }

    /**
     * Stores the incremented pass count and recalculates the level from that new value.
     */
    public void setPassCount() {
        int count = getPassCount() + 1;
        DataCenter.putInt(KEY_SUC_PASS_COUNT, count);
        setLevel(count);
        checkUltimate();
    }

    public int getPassCount() {
        return DataCenter.getInt(KEY_SUC_PASS_COUNT, 0);
    }

    public void setSUCAllCount(int count) {
        DataCenter.putInt(KEY_SUC_ALL_COUNT, count);
    }

    public int getSUCAllCount() {
        return DataCenter.getInt(KEY_SUC_ALL_COUNT, 0);
    }

    public void setSmallRewardCount(int count) {
        DataCenter.putInt(KEY_SMALL_REWARD_COUNT, count);
    }

    public int getSmallRewardCount() {
        return DataCenter.getInt(KEY_SMALL_REWARD_COUNT, 0);
    }

    /**
     * Saves the value as text; when isNew is true the game is told through "luckValueAction" with
     * an empty JSON object.
     */
    public void setLuckValue(String value, boolean isNew) {
        DataCenter.putString(KEY_LUCK_VALUE, value);
        if (isNew) {
            BridgeHelper.getBridge().XSSdkCallback("luckValueAction", "{}");
        }
    }

    /**
     * Returns "0" until a luck value has been stored.
     */
    public String getTotalLuckValue() {
        return DataCenter.getString(KEY_LUCK_VALUE, "0");
    }

    public String getRedMu() {
        return DataCenter.getString(KEY_RED_MU, "0");
    }

    public void setRedMu(String value) {
        DataCenter.putString(KEY_RED_MU, value);
    }

    /**
     * False while no config has loaded, so getNewRedConfig sends nothing in that case.
     */
    public boolean hasNewReward() {
        if (!isConfigReady()) {
            return false;
        }
        return config.data.hyhb == 0;
    }

    /**
     * Returns 0 while no config has loaded.
     */
    public int getRealTag() {
        if (!isConfigReady()) {
            return 0;
        }
        return config.data.realTag;
    }

    public void setAntiMode(String value) {
        DataCenter.putString(KEY_ANTI_MODE, value);
    }

    /**
     * True when the last reward response carried a non-empty sreenTime.
     */
    public boolean getAntiMode() {
        String value = DataCenter.getString(KEY_ANTI_MODE, "");
        return !TextUtils.isEmpty(value);
    }

    /**
     * False without a loaded config; otherwise full video is used while the extra-reward count is
     * at most the configured value.
     */
    private boolean  isFullVideoMode(int rewardCount) {
        if (!isConfigReady()) {
            return false;
        }
        InitConfigService configService = ServiceManager.getService(InitConfigService.class);
        int fullVideoVal = configService.getFullVideo();
        return rewardCount <= fullVideoVal;
    }

    private int getCombineRate() {
        InitConfigService configService = ServiceManager.getService(InitConfigService.class);
        List<CombineRule> combineRuleList = configService.getCombineRules();
        if (combineRuleList != null && !combineRuleList.isEmpty()) {
            int base = getSUCAllCount();
            // 若无满足条件的，则返回默认300
            for (CombineRule rule : combineRuleList) {
                // -1 表示该边界不限制
                if (rule.times[0] == -1 || rule.times[0] <= base) {
                    if (rule.times[1] == -1 || rule.times[1] >= base) {
                        // 满足则直接返回对应概率
                        return rule.rate;
                    }
                }
            }
        }
        return 300;
    }

    /**
     * Finds the first rule whose inclusive range times[0]..times[1] holds the total claim count;
     * for rate[0] 3, a no-video run of 2 gives 3 >= 3 and true, a run of 1 gives false.
     */
    private boolean getForceCfgRate() {
        InitConfigService configService = ServiceManager.getService(InitConfigService.class);
        List<ForceCfg> combineRuleList = configService.getForceCfg();
        if (combineRuleList != null && !combineRuleList.isEmpty()) {
            int base = getSUCAllCount();
            // 若无满足条件的，则返回false
            for (ForceCfg rule : combineRuleList) {
                // -1 表示该边界不限制
                if (rule.times[0] == -1 || rule.times[0] <= base) {
                    if (rule.times[1] == -1 || rule.times[1] >= base) {
                        // 第一条满足的规则决定结果
                        return getSmallRewardCount() + 1 >= rule.rate[0];
                    }
                }
            }
        }
        // With no rules, or none whose range matches, the pass gets no extra reward.
        return false;
    }

    /**
     * Counts pass configs that received a forced extra; isFullVideoMode reads it just after this
     * increment.
     */
    private void setExtraRewardCount() {
        DataCenter.putInt(KEY_EXTRA_REWARD_COUNT, getExtraRewardCount() + 1);
    }

    private int getExtraRewardCount() {
        return DataCenter.getInt(KEY_EXTRA_REWARD_COUNT, 0);
    }

    /**
     * Configured daily maximum minus flights used today; a maximum of 10 with 3 used gives 7.
     */
    public int getFlightRemainingCount() {
        InitConfigService configService = ServiceManager.getService(InitConfigService.class);
        int max = configService.flightCount();
        return max - getDailyFlightCount();
    }

    /**
     * Clears a count left over from an earlier day before reading, so the first read on a new day
     * returns 0.
     */
    public int getDailyFlightCount() {
        checkDailyData();
        return DataCenter.getInt(KEY_DAILY_FLIGHT_COUNT, 0);
    }

    public void addDailyFlightCount() {
        int count = getDailyFlightCount() + 1;
        DataCenter.putInt(KEY_DAILY_FLIGHT_COUNT, count);
        // Saves today's date with the new count so a later day's check sees a change and resets
        // the count.
        DataCenter.putString(KEY_FLIGHT_DATE, sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime())));
    }

    /**
     * Compares the saved date with today's date from TimeService; with no saved date they differ
     * and the count is removed.
     */
    private synchronized void checkDailyData() {
        String date = DataCenter.getString(KEY_FLIGHT_DATE, null);
        String today = sdf.format(new Date(ServiceManager.getService(TimeService.class).getCurrentTime()));
        if (!today.equals(date)) {
            DataCenter.remove(KEY_DAILY_FLIGHT_COUNT);
        }
    }

    /**
     * Sets the level to one less than the id of the first entry whose passCount exceeds count, so
     * entries are expected in ascending order; with thresholds 5 (id 1) and 10 (id 2), a count of
     * 7 gives level 1.
     */
    public void setLevel(int count) {
        if (levelList != null && levelList.size() > 0) {
            for (int i = 0; i < levelList.size(); i++) {
                // If count reaches every threshold, no entry matches and the stored level is left
                // as it was.
                if (levelList.get(i).passCount > count) {
                    DataCenter.putInt(KEY_USER_LEVEL, levelList.get(i).id - 1);
                    return;
                }
            }
        }
    }

    public int getLevel () {
        return DataCenter.getInt(KEY_USER_LEVEL, 0);
    }

    public void addUltimateGameDays() {

    }

    public int getUltimateGameDays() {
        return DataCenter.getInt(KEY_GAME_DAYS, 0);
    }

    public void checkUltimate() {

    }

    private void setUltimateRedStatus() {
        DataCenter.putInt(KEY_LEVEL_RED_STATUS, 1);
    }

    /**
     * Does nothing while the status flag is 0; otherwise raises the count and reports the day
     * count and the new count.
     */
    private void addUltimateRedCount() {
        if (DataCenter.getInt(KEY_LEVEL_RED_STATUS, 0) == 0) {
            return;
        }
        DataCenter.putInt(KEY_LEVEL_RED_COUNT, getUltimateRedCount() + 1);
        // 上报事件
        HashMap<String, Object> event = new HashMap<>();
        event.put("dayCount", getUltimateGameDays());
        event.put("redCount", getUltimateRedCount());
        XSSdk.onEvent("real_2048", new Gson().toJson(event));
    }

    public int getUltimateRedCount() {
        return DataCenter.getInt(KEY_LEVEL_RED_COUNT, 0);
    }

    private void reportUltimateRewardOpen() {
        if (DataCenter.getInt(KEY_LEVEL_REAL_TAG, 0) == 1) {
            return;
        }
        postRequest("dg/re/type", new HashMap<>(), new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String url, BaseRespBean message, String requestTag) {
                if (isConfigReady()) {
                    config.data.realTag = 1;
                    restoreConfig();
                }
                DataCenter.putInt(KEY_LEVEL_REAL_TAG, 1);
            }

            @Override
            public void onPostRequestFail(String url, int ret, String requestTag) {

            }

            @Override
            public void onPostRequestServerError(String url, String message, String requestTag) {

            }
        });
    }
}
