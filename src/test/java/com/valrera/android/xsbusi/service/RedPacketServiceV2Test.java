/*
 * Checks the red packet service end to end through the game bridge. Each test starts after a game
 * start with the config loaded, asks for one kind of packet config, claims it, and reads what the
 * service sent back from the recorded bridge calls. Configs arrive as "redpacket_config" calls and
 * claim answers as "redpacket_got" calls. The helpers therefore pick the newest config, or the
 * first answer after a given point in the list. Video claims go through the ad stubs: the ad
 * activity is launched and its close is timed on Robolectric's main looper. Counters persist in
 * DataCenter, and a fake clock from TestSupport moves days forward.
 */
package com.valrera.android.xsbusi.service;

import static com.valrera.android.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.TestSupport;
import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.bridge.BridgeHelper;
import com.valrera.android.xsbusi.database.DataCenter;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedPacketServiceV2Test {
    @ClassRule
    public static final TestSupport.Server server = new TestSupport.Server();
    /**
     * Every bridge call in order, as method name and JSON text; the helpers index into it by
     * position, so entries are only ever appended.
     */
    private final List<String[]> callbacks = new ArrayList<>();
    private RedPacketServiceV2 service;

    @Before
    public void startGame() {
        // Installed before anything else so that calls sent during setup are recorded too.
        BridgeHelper.setBridge((method, json) -> callbacks.add(new String[]{method, json}));
        service = ServiceManager.getService(RedPacketServiceV2.class);
        await(() -> DataCenter.getString("config_InitConfigService", null) != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoHelper.getInstance().onGameStart(activity);
        // Waits for both steps in order: the stored init config first, then the red packet config
        // that onGameStart triggers.
        await(service::isConfigReady);
    }

    /** The data of the last config sent to the game. */
    private JSONObject config() {
        // If no config was ever sent, last returns null and this fails with an exception instead
        // of returning a value.
        return JSON.parseObject(last("redpacket_config")).getJSONObject("data");
    }

    private String last(String method) {
        // Scans from the end so that a request repeated during a test yields its newest payload;
        // null when the method never appeared.
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i)[0].equals(method)) {
                return callbacks.get(i)[1];
            }
        }
        return null;
    }

    /** The next "redpacket_got" answer after the given number of callbacks. */
    private JSONObject got(int before) {
        // Only calls after before count, so an answer from an earlier claim cannot satisfy this
        // wait. For example, with 7 calls recorded before the claim, subList(7, size) holds only
        // the new ones.
        await(() -> callbacks.subList(before, callbacks.size()).stream().anyMatch(c -> c[0].equals("redpacket_got")));
        return JSON.parseObject(callbacks.subList(before, callbacks.size()).stream()
                .filter(c -> c[0].equals("redpacket_got")).findFirst().get()[1]);
    }

    private JSONObject claim(String configId, boolean isAdMode) {
        // Counted before the call, so an answer sent synchronously inside getRedPackReward is
        // still found by got.
        int before = callbacks.size();
        service.getRedPackReward(configId, isAdMode);
        return got(before);
    }

    /** Claims through a video; the ad is watched past the SDK's one-second check unless closed early. */
    private JSONObject claimWithVideo(String configId, boolean closeEarly) {
        int before = callbacks.size();
        service.getRedPackReward(configId, true);
        // The ad is shown by starting an activity, so its appearance in the started list means
        // loading and showing have finished.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity ad = TestSupport.launchNextActivity();
        if (!closeEarly) {
            // Advancing one second of main-looper time keeps the ad open past the one-second
            // check; skipping this makes the close an early one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ad.finish();
        // Runs the close callbacks and whatever claim work they queue before the answer is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return got(before);
    }

    @Test
    public void newUserPacketIsClaimedOnce() {
        service.getNewRedConfig();
        assertEquals(0, config().getIntValue("type"));
        JSONObject result = claim(config().getString("configId"), false);
        assertEquals(0, result.getIntValue("code"));
        assertEquals("0.30", result.getString("redBean"));
        assertFalse(service.hasNewReward());
        int sent = callbacks.size();
        // Once claimed, the new-user packet is gone: a second request sends no bridge call at all.
        service.getNewRedConfig();
        assertEquals(sent, callbacks.size());
    }

    @Test
    public void passClaimWithoutVideoIsSentAndRecordedAsSmall() {
        service.getPassConfig();
        assertEquals(1, config().getIntValue("type"));
        JSONObject result = claim(config().getString("configId"), false);
        assertEquals(3, result.getIntValue("type"));
        assertEquals("0.05", result.getString("redBean"));
        // A claim without video is counted as a small reward and leaves the success count at 0.
        assertEquals(1, service.getSmallRewardCount());
        assertEquals(0, service.getSUCCCOUNT());
    }

    @Test
    public void passClaimWithVideoPaysMoreAndRaisesTheLevel() {
        // A stored pass count of 2 is the starting state that the amounts and level expected below
        // depend on.
        DataCenter.putInt("suc_pass_count", 2);
        service.getPassConfig();
        JSONObject result = claimWithVideo(config().getString("configId"), false);
        assertEquals(0, result.getIntValue("code"));
        assertEquals(1, result.getIntValue("type"));
        assertEquals("0.50", result.getString("redBean"));
        assertTrue(result.getBooleanValue("videoPlay"));
        // A successful video claim also sends luckValueAction with an empty object.
        assertEquals("{}", last("luckValueAction"));
        assertEquals(1, service.getSUCCCOUNT());
        assertEquals(1, service.getLevel());
    }

    @Test
    public void flightIsSentAsVideoLuckAndCountedPerDay() {
        service.getFlightConfig();
        assertEquals(5, config().getIntValue("type"));
        JSONObject result = claimWithVideo(config().getString("configId"), false);
        assertEquals(5, result.getIntValue("type"));
        assertEquals("0.50", result.getString("redBean"));
        assertEquals(1, service.getDailyFlightCount());
        assertEquals(4, service.getFlightRemainingCount());
        // Moving the fake clock a day ahead resets the daily count, so the remaining flights go
        // from 4 back to 5.
        TestSupport.fakeClock()[0] += 24 * 3600 * 1000L;
        assertEquals(5, service.getFlightRemainingCount());
    }

    @Test
    public void forceCfgGivesTheExtraRewardAndFullVideoTheFirstOnes() {
        service.getPassConfig();
        assertFalse(config().getBooleanValue("hasExtraRewardv2"));
        // With no small rewards the config has no extra reward. A count of 2 makes the next config
        // carry one and ask for a full video, and the config after that drops the full video.
        service.setSmallRewardCount(2);
        service.getPassConfig();
        assertTrue(config().getBooleanValue("hasExtraRewardv2"));
        assertTrue(config().getBooleanValue("isFullVideo"));
        service.getPassConfig();
        assertFalse(config().getBooleanValue("isFullVideo"));
    }

    @Test
    public void signOnceADayAndTaskOnceTheTargetIsReached() {
        service.getSignRewardConfig(2);
        assertEquals(2, config().getIntValue("signIndex"));
        assertEquals(0, claim(config().getString("configId"), false).getIntValue("code"));
        service.getSignRewardConfig(3);
        JSONObject signed = JSON.parseObject(last("redpacket_config"));
        // A second sign-in on the same day gets code -1 and this message in place of a config.
        assertEquals(-1, signed.getIntValue("code"));
        assertEquals("今日已签到，请明日再来吧～", signed.getString("msg"));

        int sent = callbacks.size();
        // Below the task target the request sends nothing; three checkTaskNum calls reach the
        // target here, after which the task config arrives.
        service.getTaskRewardConfig();
        assertEquals(sent, callbacks.size());
        TaskService taskService = ServiceManager.getService(TaskService.class);
        for (int i = 0; i < 3; i++) {
            taskService.checkTaskNum();
        }
        service.getTaskRewardConfig();
        assertEquals(2, config().getIntValue("type"));
        claim(config().getString("configId"), false);
        assertFalse(taskService.hasTaskReward());
    }

    @Test
    public void claimErrorsAnswerWithTheirConfigId() throws IOException {
        // An id the service never sent gets the preparing message.
        assertEquals("红包配置正在准备中", claim("unknown", false).getString("msg"));

        service.getPassConfig();
        String configId = config().getString("configId");
        int before = callbacks.size();
        // The first claim is left running, and the second, sent while it is in progress, gets the
        // in-progress answer with the same configId. The wait for before + 2 lets the first answer
        // land before the test goes on.
        service.getRedPackReward(configId, false);
        JSONObject doing = claim(configId, false);
        assertEquals("红包正在领取中", doing.getString("msg"));
        assertEquals(configId, doing.getString("configId"));
        await(() -> callbacks.size() == before + 2);

        service.getPassConfig();
        String noActivity = config().getString("configId");
        // With no main activity no video can be shown, so the claim answers -2; startGame then
        // restores the activity and config.
        AdVideoHelper.mainActivity.clear();
        assertEquals(-2, claim(noActivity, true).getIntValue("code"));
        startGame();

        service.getPassConfig();
        // Closing the ad before one second has passed fails the claim with code -1.
        JSONObject early = claimWithVideo(config().getString("configId"), true);
        assertEquals(-1, early.getIntValue("code"));
        assertEquals("视频播放失败，请重试领取", early.getString("msg"));

        service.getPassConfig();
        String cooling = config().getString("configId");
        int sent = callbacks.size();
        // Right after a video claim, another video claim for the same id sends no call, while a
        // claim without video still succeeds.
        service.getRedPackReward(cooling, true);
        assertEquals(sent, callbacks.size());
        assertEquals(0, claim(cooling, false).getIntValue("code"));

        service.getPassConfig();
        String offline = config().getString("configId");
        // Offline, the claim fails with the network message and the id is then no longer known, so
        // a retry gets the preparing message.
        server.stopped(() -> {
            assertEquals("网络请求失败，请检查您的网络链接", claim(offline, false).getString("msg"));
            assertEquals("红包配置正在准备中", claim(offline, false).getString("msg"));
        });

        // With no config at all, any claim answers with the retry-later message.
        service.config = null;
        assertEquals("请稍后重试", claim(offline, false).getString("msg"));
    }
}
