/*
 * Shows a centered, long-duration toast with a reward tip layout over the main activity held by
 * the ad helper. The work is posted to that activity's UI thread, and any failure there is
 * reported as an error event instead of propagating.
 */
package com.valrera.android.xsbusi.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

public class RewardToast {

    public static void showRewardToast() {
        // Returns without showing anything when no activity reference is held or it no longer
        // yields an activity.
        if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) {
            return;
        }
        Activity activity = AdVideoHelper.mainActivity.get();
        activity.runOnUiThread(() -> {
            try {
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_toast_rewardtip4, null);
                Toast toast = new Toast(XSBusi.context);
                SafeToast.hook(toast);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
            } catch (Throwable e) {
                XSSDKDebug.onError("REWARDTOAST_ERROR");
            }
        });
    }
}
