package com.valrera.android.sdk.mediation.msdk.adnadapter.gdt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The mediation's custom loader for the GDT bidding network: loads GDT's reward video for the network's own slot
 * id and keeps it per mediation slot id, as filled (loaded) or empty (no ad); the latest load decides.
 */
public class GdtCustomerReward extends MediationCustomLoader implements RewardVideoADListener {
    private static final Map<String, RewardVideoAD> filledAds = new HashMap<>();
    private static final Map<String, RewardVideoAD> emptyAds = new HashMap<>();

    private String slotId;
    private RewardVideoAD rewardVideoAD;

    @Override
    public void load(Context context, AdSlot adSlot, String adnSlotId) {
        slotId = adSlot.getCodeId();
        rewardVideoAD = new RewardVideoAD(context, adnSlotId, this);
        rewardVideoAD.loadAD();
    }

    @Override
    public void onADLoad() {
        filledAds.put(slotId, rewardVideoAD);
        emptyAds.remove(slotId);
    }

    @Override
    public void onNoAD() {
        emptyAds.put(slotId, rewardVideoAD);
        filledAds.remove(slotId);
    }

    public static RewardVideoAD getFilledRewardAdAd(String slotId) {
        return filledAds.get(slotId);
    }

    public static RewardVideoAD getEmptyRewardAdAd(String slotId) {
        return emptyAds.get(slotId);
    }
}
