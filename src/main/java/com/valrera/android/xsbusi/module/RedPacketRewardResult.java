package com.valrera.android.xsbusi.module;

/**
 * The outcome of a claim as the game receives it through "redpacket_got".
 */
public class RedPacketRewardResult {
    public int code;
    public String msg;
    public String configId;
    public boolean videoPlay;
    public int type;
    public String userRedBean;
    public String redBean;
    public String beseRedBean;
    public String addRedBean;
    public String addRedMu;

    public RedPacketRewardResult() {
    }

    public RedPacketRewardResult(int code, String msg, String configId) {
        this.code = code;
        this.msg = msg;
        this.configId = configId;
    }
}
