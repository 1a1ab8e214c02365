// Plain stand-in for the GDT network's reward video: loads or has no ad as the ad fill data file's "gdt" map says
// for its own slot id; win and loss notices go to Logcat (tag "GDT").
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.Map;
import java.util.TreeMap;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (TTAdNative.fillData().getJSONObject("gdt").getBooleanValue(posId)) {
            listener.onADLoad();
        } else {
            listener.onNoAD();
        }
    }

    public void sendWinNotification(Map<String, Object> map) {
        Log.i("GDT", "win " + new TreeMap<>(map));
    }

    public void sendLossNotification(Map<String, Object> map) {
        Log.i("GDT", "loss " + new TreeMap<>(map));
    }
}
