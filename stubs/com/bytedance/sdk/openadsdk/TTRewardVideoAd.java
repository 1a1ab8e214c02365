// Plain stand-in for the ad mediation's loaded reward video: showing it starts the stand-in's ad activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.stub.AdActivity;

public class TTRewardVideoAd {
    private final MediationBaseManager mediationManager;
    private final int rewardErrorCode;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(MediationBaseManager mediationManager, int rewardErrorCode) {
        this.mediationManager = mediationManager;
        this.rewardErrorCode = rewardErrorCode;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onVideoComplete();

        void onSkippedVideo();
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Once shown the video plays through: shown, reward (with the slot's reward error code), end.
     */
    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener shown = listener;
        AdActivity.start(activity, () -> {
            shown.onAdShow();
            Bundle bundle = new Bundle();
            bundle.putInt("reward_extra_key_error_code", rewardErrorCode);
            shown.onRewardArrived(rewardErrorCode == 0, 0, bundle);
            // Reward amount and name are always 0 and empty here, whereas the SDK passes the
            // values set up for the slot.
            shown.onRewardVerify(rewardErrorCode == 0, 0, "", rewardErrorCode, "");
            shown.onVideoComplete();
        }, shown::onAdVideoBarClick, shown::onAdClose);
    }
}
