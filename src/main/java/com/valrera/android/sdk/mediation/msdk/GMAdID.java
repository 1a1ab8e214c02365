/*
 * Holds the mediation app key and slot ids as constants, with getters for the interstitial,
 * full-screen and two reward slots. The reward managers read these ids when building requests,
 * naming timing events and looking up bidding objects.
 */
package com.valrera.android.sdk.mediation.msdk;

import java.util.HashMap;

public class GMAdID {

    public static final String ADKEY = "YOUR_APP_ID";


    private static final String BANNER_PLACEMENTID = "";


    public static final String SPLASH = "102681434";
    private static final String INTERSTITIAL_PLACEMENTID = "102680662";//（插屏）(积分墙)
    private static final String FULL_PLACEMENTID = "102680565";//全屏（积分墙）
    private static final String NATIVE_PLACEMENTID = "102187576";
    //激励视频(积分墙)
    private static final String REWARD_PLACEMENTID = "102681721";
    /**
     * 第二个激励视频广告位
     */
    private static final String REWARD_PLACEMENTID2 = "102680857";

    public static String getInterAdId() {
        return INTERSTITIAL_PLACEMENTID;
    }

    public static String getFullAdId() {
        return FULL_PLACEMENTID;
    }

    /**
     * The second reward manager uses this id only in its cache timing event.
     */
    public static String getRewardAdId() {
        return REWARD_PLACEMENTID;
    }

    /**
     * Slot id used for requests and the GDT win and loss lookups of the second reward manager.
     */
    public static String getReward2AdId() {
        return REWARD_PLACEMENTID2;
    }


    /**
     * Compared with the first loaded-cache entry's adn to choose between sending a win notice and
     * a loss notice.
     */
    public static final String GDTBIDDING_ADNETWORKNAME = "YLHBidding";

    public static final String KEY_CUSTOM_ADID_4GDT = "custom_adid_4gdt";

    public static  HashMap<String, String> hashMapFull = new HashMap<>();

    public static HashMap<String, String> hashMapReward = new HashMap<>();


    public static void init(){
    }

}
