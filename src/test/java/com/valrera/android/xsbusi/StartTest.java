/*
 * Drives app start-up against the test server that TestSupport provides. Start-up fetches and
 * stores the init config with no call from the test, and the red packet config comes only after
 * AdVideoHelper sees a game start on an activity. Probe, a BaseService subclass, reaches the
 * protected postRequest and records which RequestHandler callback fired as a string. This lets a
 * server-side error and an unreachable server each be checked against their own callback. The
 * class rule shares one server across the tests.
 */
package com.valrera.android.xsbusi;

import static com.valrera.android.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrera.android.TestSupport;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketServiceV2;
import com.valrera.android.xsbusi.service.RequestHandler;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void applicationStartFetchesInitConfigAndGameStartTheRedPacketConfig() {
        // The test never asks for the init config, so waiting for its stored copy proves that
        // start-up requested and saved it.
        await(() -> DataCenter.getString("config_InitConfigService", null) != null);
        assertEquals(5, ServiceManager.getService(InitConfigService.class).flightCount());
        RedPacketServiceV2 redPacketService = ServiceManager.getService(RedPacketServiceV2.class);
        // Not ready yet: the red packet config is fetched only after onGameStart, never as part of
        // start-up itself.
        assertFalse(redPacketService.isConfigReady());

        // onGameStart needs a live activity, so one is built and taken through its lifecycle by
        // setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoHelper.getInstance().onGameStart(activity);
        await(redPacketService::isConfigReady);
        assertTrue(redPacketService.hasNewReward());
    }

    /** Calls the protected postRequest as a service does. */
    static class Probe extends BaseService<BaseRespBean> {
        /**
         * Set by whichever callback fires and null until then, which is the condition the tests
         * poll for.
         */
        String result;

        @Override
        protected String getRequestAction() {
            return "dg/init";
        }

        void send(String action, HashMap<String, Object> params) {
            postRequest(action, params, new RequestHandler<BaseRespBean>() {
                @Override
                public void onPostRequestSuccess(String url, BaseRespBean message, String requestTag) {
                    result = "success " + message.code;
                }

                @Override
                public void onPostRequestFail(String url, int ret, String requestTag) {
                    result = "fail " + ret;
                }

                @Override
                public void onPostRequestServerError(String url, String message, String requestTag) {
                    result = "server error " + message;
                }
            });
        }
    }

    @Test
    public void requestErrorsReachTheirCallbacks() throws IOException {
        Probe probe = new Probe();
        // The server answers this action with an error message, which must arrive through
        // onPostRequestServerError rather than the fail path.
        probe.send("dg/wx/bind", new HashMap<>());
        await(() -> probe.result != null);
        assertEquals("server error 微信授权失败", probe.result);

        // With the server stopped the request cannot connect and onPostRequestFail gets -1. The
        // result is cleared first so the await waits for the new answer, not the old one.
        server.stopped(() -> {
            probe.result = null;
            probe.send("dg/init", new HashMap<>());
            await(() -> probe.result != null);
            assertEquals("fail -1", probe.result);
        });
    }
}
