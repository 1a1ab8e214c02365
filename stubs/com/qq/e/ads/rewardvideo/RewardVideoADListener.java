// Plain stand-in for the GDT network's reward video load listener.
package com.qq.e.ads.rewardvideo;

public interface RewardVideoADListener {
    void onADLoad();

    void onNoAD();
}
