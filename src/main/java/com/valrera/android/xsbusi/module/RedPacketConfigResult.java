package com.valrera.android.xsbusi.module;

import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;

/**
 * A red packet config as the game receives it through "redpacket_config".
 */
public class RedPacketConfigResult {
    public int code;
    public String msg;
    public RedPacketRewardConfig data;

    public RedPacketConfigResult(int code, String msg, RedPacketRewardConfig data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
