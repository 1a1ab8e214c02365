package com.valrera.android.xsbusi.gamemodule;

import java.util.UUID;

/**
 * A red packet offered to the game; it is claimed by its configId.
 */
public class RedPacketRewardConfig {
    public String configId = UUID.randomUUID().toString();
    public int type;
    public boolean hasExtraRewardv2;
    public boolean isFullVideo;
    public int signIndex;
}
