// Plain stand-in for the ad mediation's own ad activity: plays the ad handed over when shown, closes it on finish.
package com.bytedance.sdk.openadsdk.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class AdActivity extends Activity {
    /**
     * Handed over by the showing call: what the ad does when shown (once), clicked and closed.
     */
    private static Runnable onShow;
    private static Runnable onClick;
    private static Runnable onClose;

    public static void start(Activity activity, Runnable show, Runnable click, Runnable close) {
        onShow = show;
        onClick = click;
        onClose = close;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setOnClickListener(v -> onClick.run());
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (onShow != null) {
            Runnable show = onShow;
            onShow = null;
            show.run();
        }
    }

    @Override
    public void finish() {
        super.finish();
        onClose.run();
    }
}
