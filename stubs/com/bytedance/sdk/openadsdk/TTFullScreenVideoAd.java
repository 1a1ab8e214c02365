// Plain stand-in for the ad mediation's loaded full-screen video: showing it starts the stand-in's ad activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.stub.AdActivity;

public class TTFullScreenVideoAd {
    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(MediationBaseManager mediationManager) {
        this.mediationManager = mediationManager;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoError();

        void onVideoComplete();
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener shown = listener;
        // In this stub, onVideoComplete runs right after onAdShow once the ad activity resumes,
        // while the real SDK reports it when playback ends.
        AdActivity.start(activity, () -> {
            shown.onAdShow();
            shown.onVideoComplete();
        }, shown::onAdVideoBarClick, shown::onAdClose);
    }
}
