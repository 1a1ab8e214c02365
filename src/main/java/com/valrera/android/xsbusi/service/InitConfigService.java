/*
 * Exposes the server's init config, fetched with action dg/init, through typed getters. Each
 * getter goes through data(), so it follows the latest answer or a config set directly, and falls
 * back to a fresh Data with its field defaults when nothing has loaded. Flags are ints: 1 means
 * on, any other value off.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.CombineRule;
import com.valrera.android.xsbusi.module.ForceCfg;

import java.util.List;

/**
 * The init config of the game server; each getter gives its default while the config is absent.
 */
public class InitConfigService extends BaseService<InitConfigService.InitConfig> {

    public static class InitConfig extends BaseRespBean {
        public Data data;
    }

    public static class Data {
        /**
         * Defaults to 1, so isBusiOpen is true before any config arrives.
         */
        public int busi = 1;
        public int adCd;
        public int tkioCheck;
        public int tkioAttr;
        public int marketAttr;
        public int tdMonster;
        /**
         * Default target that TaskService compares its count against.
         */
        public int taskNum = 10;
        public int bidding;
        /**
         * A rate of 1 leaves getNewFullCpm's input unchanged.
         */
        public double fullCpmRate = 1;
        public int csjFullLimit;
        public int csjForceInit;
        public float csjForceRatio;
        public int gdtBidReport;
        public int fullVideo;
        public int flightCount;
        public List<CombineRule> combineRules;
        public List<ForceCfg> forceCfg;
    }

    @Override
    protected String getRequestAction() {
        return "dg/init";
    }

    private Data data() {
        // A fresh Data each call while config or its data is missing.
        return config != null && config.data != null ? config.data : new Data();
    }

    public boolean isBusiOpen() {
        return data().busi == 1;
    }

    public int getAdCoolDown() {
        return data().adCd;
    }

    public boolean needCheckTKIOAttr() {
        return data().tkioCheck == 1;
    }

    public boolean hasTKIOAttr() {
        return data().tkioAttr == 1;
    }

    public boolean hasMarketAttr() {
        return data().marketAttr == 1;
    }

    public int getTDMonsterCount() {
        return data().tdMonster;
    }

    public int getTaskNum() {
        return data().taskNum;
    }

    public boolean isBiddingOpen() {
        return data().bidding == 1;
    }

    public double getNewFullCpm(double fullEcpm) {
        // Scales the full ecpm by the configured rate, e.g. 1800 with rate 2 gives 3600.
        return fullEcpm * data().fullCpmRate;
    }

    public int getCSJFullLimit() {
        return data().csjFullLimit;
    }

    public int getCSJForceInit() {
        return data().csjForceInit;
    }

    public float getCSJForceRatio() {
        return data().csjForceRatio;
    }

    public boolean isGdtBidReport() {
        return data().gdtBidReport == 1;
    }

    public int getFullVideo() {
        return data().fullVideo;
    }

    /**
     * null unless the server sent the list.
     */
    public List<CombineRule> getCombineRules() {
        return data().combineRules;
    }

    public List<ForceCfg> getForceCfg() {
        return data().forceCfg;
    }

    public int flightCount() {
        return data().flightCount;
    }
}
