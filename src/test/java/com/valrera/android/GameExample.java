/*
 * Drives the SDK the way a game would. It sets a bridge that prints each callback, starts the game
 * on a Robolectric activity, and runs the main looper until both configs are stored. It then
 * prints them, followed by the events logged so far.
 */
package com.valrera.android;

import android.app.Activity;

import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, with Robolectric as the host: start the game server stand-in, then
 * mvn test -Dtest=GameExample (see README). Not in the default test set.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() {
        BridgeHelper.setBridge((method, json) -> System.out.println("XSSdkCallback " + method + " " + json));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoHelper.getInstance().onGameStart(activity);

        // The init config and the red packet config land in DataCenter under "config_" plus their
        // service's class name. await keeps idling the main looper so their answers arrive, and it
        // fails after 10 s.
        TestSupport.await(() -> ServiceManager.getService(RedPacketServiceV2.class).isConfigReady()
                && DataCenter.getString("config_InitConfigService", null) != null);
        System.out.println("init config (application start): " + DataCenter.getString("config_InitConfigService", null));
        System.out.println("red packet config (game start): " + DataCenter.getString("config_RedPacketServiceV2", null));
        // ShadowLog holds, in order, what XSSdk.onEvent wrote under its tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(XSSdk.TAG)) {
            System.out.println("event: " + item.msg);
        }
    }
}
