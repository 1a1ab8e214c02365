/*
 * Tests how ads are chosen and played, with the ad fill read from a JSON file named by the ad.fill
 * property, which fill() writes. The helpers reset the statics, put an InitConfigService config in
 * by reflection so that tests can change its fields live, preload the slots and run the main
 * looper. Recorder keeps the callbacks in order in calls, and events() reads XSSdk's Logcat lines.
 * Launching the next started activity plays an ad, and finishing that activity closes it.
 */
package com.valrera.android.sdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.valrera.android.TestSupport;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.mediation.msdk.GMADRewardManager2;
import com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerReward;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.InitConfigService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The ads through the mediation stand-in (stubs/ad-fill.json or a file a test writes); the test hosts the ad activity. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Callback names in arrival order; play and over come from both interfaces alike, while a
     * manager's error adds its code.
     */
    private final List<String> calls = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    /**
     * Built per test instance, so each test hosts its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Records the callbacks of XSAdSdk.showAd and of a manager's show, in order. */
    private class Recorder implements XSAdSdk.VideoRewardCallback, XSAdSdk.OnAdShowListner {
        public void onAdPlay() { calls.add("play"); }
        public void onAdOver() { calls.add("over"); }
        public void onAdError() { calls.add("error"); }
        public void onAdCD() { calls.add("cd"); }
        public void startPlay(AdData adData) { calls.add("play"); }
        public void reward(boolean verify, AdData adData) { calls.add("over"); }
        public void error(String code, AdData adData) { calls.add("error " + code); }
    }

    @After
    public void tearDown() {
        // Puts the next test back on the default fill.
        System.clearProperty("ad.fill");
    }

    /** A fresh init config put straight into InitConfigService; the test sets its fields. */
    private static InitConfigService.Data config() throws Exception {
        InitConfigService.InitConfig config = new InitConfigService.InitConfig();
        config.data = new InitConfigService.Data();
        // config is BaseService's protected field. Setting it replaces whatever the constructor
        // restored, and each getter reads it afresh, so a later field change applies at once.
        Field field = BaseService.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(ServiceManager.getService(InitConfigService.class), config);
        return config.data;
    }

    /** Points the mediation stand-in at this fill data (single quotes for double). */
    private static void fill(String json) throws Exception {
        // Single quotes become double, e.g. {'a':1} is written as {"a":1}.
        Files.write(Paths.get("target/ad-fill-test.json"), json.replace('\'', '"').getBytes());
        System.setProperty("ad.fill", "target/ad-fill-test.json");
    }

    private static String slot(String ecpm) {
        // null gives an empty slot, meaning no fill; otherwise one cached entry with that ecpm, as
        // a string.
        return ecpm == null ? "{}" : "{'cache':[{'sdkName':'pangle','ecpm':'" + ecpm + "'}]}";
    }

    /** Fresh ad slots loaded with these ecpms (null: no fill), bidding on; returns the config to change. */
    private InitConfigService.Data load(String reward1, String reward2, String full) throws Exception {
        // Reset first, so the managers built by the preload below read this fill.
        TestSupport.reset();
        // The slot keys follow the parameters: reward slot 1, reward slot 2, full.
        fill("{'102681721':" + slot(reward1) + ",'102680857':" + slot(reward2) + ",'102680565':" + slot(full) + "}");
        InitConfigService.Data data = config();
        data.bidding = 1;
        // The host activity is read through this weak reference; when it is null, no service is
        // chosen (see the end of biddingPicksTheHighestReadyEcpm).
        AdVideoHelper.mainActivity = new WeakReference<>(activity);
        MediationManger.adPreLoad(activity);
        // Load answers come through the main looper, so the caller can pick right after this.
        idle();
        return data;
    }

    private static String pick() {
        // The video type chosen for a reward video; these tests see GMReward1, GMReward2 and
        // GMFull.
        return AdVideoHelper.getInstance().getAdVideoService(ad("reward_video")).getVideoType();
    }

    private static AdData ad(String type) {
        AdData adData = new AdData();
        adData.setType(type);
        return adData;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> events(String suffix) {
        // Messages XSSdk logged that end with suffix, in order.
        return ShadowLog.getLogsForTag("XSSdk").stream().map(log -> log.msg)
                .filter(msg -> msg.endsWith(suffix)).collect(Collectors.toList());
    }

    /**
     * Runs on the default fill and a config set directly, without load().
     */
    @Test
    public void showAdPlaysTheChosenRewardVideoUntilItCloses() throws Exception {
        InitConfigService.Data data = config();
        // adCd 30 makes the second showAd answer cd; tdMonster 1 brings the TD_MONSTER:1 event
        // after the first play.
        data.adCd = 30;
        data.tdMonster = 1;
        AdVideoHelper.getInstance().onGameStart(activity);
        idle();
        AdData adData = ad("reward_video");
        XSAdSdk.showAd(adData, recorder);
        // Launching the ad activity is what plays the ad, and it is now the top activity.
        Activity ad = TestSupport.launchNextActivity();
        assertEquals("com.bytedance.sdk.openadsdk.stub.AdActivity", ValreRaApplication.mXsBusiApp.getTopActivity());
        assertEquals(List.of("play"), calls);
        // reward slot 1 (bidding off) shows ecpm 1500: counted as 15
        assertEquals(1, AdVideoHelper.getInstance().getVideoCount());
        assertEquals(15f, AdVideoHelper.getInstance().getVideoECPMAVG(), 0.001f);
        // The played ad has been given a transId.
        assertNotNull(adData.getTransId());
        assertEquals(List.of("TD_MONSTER:1"), events("TD_MONSTER:1"));

        // Still within the cooldown, so it answers cd at once and shows nothing; closing the first
        // ad then gives over.
        XSAdSdk.showAd(ad("reward_video"), recorder);
        ad.finish();
        assertEquals(List.of("play", "cd", "over"), calls);

        // cdIgnor passes the cooldown; slot 1 has nothing ready, so it loads and plays once cached
        AdData ignoring = ad("reward_video");
        ignoring.setCdIgnor(true);
        XSAdSdk.showAd(ignoring, recorder);
        // idle lets the load finish, after which the cached ad starts its activity.
        idle();
        assertNotNull(TestSupport.launchNextActivity());
        assertEquals(List.of("play", "cd", "over", "play"), calls);
    }

    @Test
    public void noFillEndsInErrorUnlessAnotherPickClearsTheWaitingShow() throws Exception {
        // Slot 1 is empty, slot 2 holds 2100 and full holds 1800; with bidding off slot 1 alone is
        // tried, so the show waits on its load.
        InitConfigService.Data data = load(null, "2100", "1800");
        data.bidding = 0;
        XSAdSdk.showAd(ad("reward_video"), recorder);
        idle();
        // The empty slot's load fails, and the waiting show ends in error.
        assertEquals(List.of("error"), calls);

        // A second show waits on slot 1 again; with bidding on, pick() chooses GMReward2, which
        // clears that waiting show, so idle brings no second error.
        XSAdSdk.showAd(ad("reward_video"), recorder);
        data.bidding = 1;
        assertEquals("GMReward2", pick());
        idle();
        assertEquals(List.of("error"), calls);
    }

    @Test
    public void biddingPicksTheHighestReadyEcpm() throws Exception {
        InitConfigService.Data data = load("1500", "2100", "1800");
        // With bidding off, slot 1 is picked although 2100 is higher.
        data.bidding = 0;
        assertEquals("GMReward1", pick());
        data.bidding = 1;
        // With bidding on, the highest ready ecpm wins: 2100 over 1500 and 1800.
        assertEquals("GMReward2", pick());
        // getNewFullCpm doubles the full slot: 1800 × 2 = 3600 beats 2100.
        data.fullCpmRate = 2;
        assertEquals("GMFull", pick());
        data.csjFullLimit = 2;
        // With csjFullLimit 2 the full slot wins twice, then slot 2 once, then full again.
        assertEquals(List.of("GMFull", "GMFull", "GMReward2", "GMFull"), List.of(pick(), pick(), pick(), pick()));
        // A full_video request is served by GMFull here.
        assertEquals("GMFull", AdVideoHelper.getInstance().getAdVideoService(ad("full_video")).getVideoType());

        load("1800", "1800", "1800");
        // On a tie at 1800, the first reward slot is picked.
        assertEquals("GMReward1", pick());
        load("1000", "1800", "1800");
        // Slot 2 at 1800 beats slot 1's 1000, and is picked over the full slot at the same ecpm.
        assertEquals("GMReward2", pick());
        load(null, null, "1800");
        // With both reward slots empty and full at 1800, the answer is still slot 1.
        assertEquals("GMReward1", pick());
        AdVideoHelper.mainActivity = null;
        // Without a host activity there is no service to give.
        assertNull(AdVideoHelper.getInstance().getAdVideoService(ad("reward_video")));
    }

    /** Loads reward slot 2 with GDT bid reporting on, GDT's own slot 7001 filling or not; the notice GDT got. */
    private String gdtNotice(String cache, boolean gdtFills) throws Exception {
        TestSupport.reset();
        ShadowLog.clear();
        // Slot 2 loads through GdtCustomerReward with its own slot 7001; the 'gdt' entry says
        // whether 7001 fills.
        fill("{'102680857':{'loader':'" + GdtCustomerReward.class.getName() + "','loaderSlotId':'7001','cache':["
                + cache + "]},'gdt':{'7001':" + gdtFills + "}}");
        // gdtBidReport 1 switches on the win or loss notice.
        config().gdtBidReport = 1;
        AdVideoHelper.mainActivity = new WeakReference<>(activity);
        MediationManger.getReward2Instance().preLoad();
        idle();
        // The notice is the first line logged under the GDT tag.
        return ShadowLog.getLogsForTag("GDT").get(0).msg;
    }

    @Test
    public void gdtGetsAWinNoticeWhenItsBidTopsTheCacheElseALossNotice() throws Exception {
        String ylh = "{'sdkName':'gdt','customSdkName':'YLHBidding','ecpm':'2100'}";
        // The YLHBidding entry at 2100 tops 1800, so it wins, with expectCostPrice 2100 and
        // highestLossPrice 1800.
        assertEquals("win {expectCostPrice=2100, highestLossPrice=1800}",
                gdtNotice(ylh + ",{'sdkName':'pangle','ecpm':'1800'}", true));
        // Alone in the cache, the win reports a highestLossPrice from 2051 to 2090, below its 2100
        // bid.
        int lossPrice = Integer.parseInt(gdtNotice(ylh, true).replaceAll(".*highestLossPrice=(\\d+).*", "$1"));
        assertTrue(lossPrice >= 2051 && lossPrice <= 2090);
        // A higher gdt entry at 2500 means a loss with adnId 1, reason 1 and winPrice 2500.
        assertEquals("loss {adnId=1, lossReason=1, winPrice=2500}", gdtNotice("{'sdkName':'gdt','ecpm':'2500'}," + ylh, true));
        // When 7001 doesn't fill, the loss has adnId 2 and reason 2, against the other entry's
        // 2500.
        assertEquals("loss {adnId=2, lossReason=2, winPrice=2500}", gdtNotice("{'sdkName':'pangle','ecpm':'2500'}", false));
    }

    @Test
    public void rewardSlot2AnswersNotReadyThenPlaysOnceCachedAndChecksTheReward() throws Exception {
        // rewardErrorCode makes the reward check end with 10111; the one cached entry has slotId
        // 9002.
        fill("{'102680857':{'rewardErrorCode':10111,'cache':[{'sdkName':'pangle','slotId':'9002','ecpm':'2100'}]}}");
        InitConfigService.Data data = config();
        // csjForceInit 1 and ratio 0.5 are the thresholds behind the flag checked after the
        // unverified reward.
        data.csjForceInit = 1;
        data.csjForceRatio = 0.5f;
        AdVideoHelper.mainActivity = new WeakReference<>(activity);
        GMADRewardManager2 manager = GMADRewardManager2.getInstance();
        manager.preLoad();
        AdData adData = ad("reward_video");
        // Shown before the load has finished, so it answers error 2005 at once.
        manager.showVideo(activity, adData, recorder);
        assertEquals(List.of("error 2005"), calls);

        idle();
        // idle finishes the load, and the waiting show then starts the ad activity, which plays.
        Activity ad = TestSupport.launchNextActivity();
        assertEquals(List.of("error 2005", "play"), calls);
        // error 10111 from pangle: an unverified reward, and this user is flagged
        assertEquals(1, AdVideoHelper.getInstance().getCSJVideoReward());
        assertEquals(0, AdVideoHelper.getInstance().getCSJVideoRewardVerify());
        assertFalse(adData.isVerify());
        ViewGroup content = ad.findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        // Two clicks on the ad view log only one click event for 9002.
        content.getChildAt(0).performClick();
        assertEquals(1, events("GMReward2_ADS_CLICK:9002").size());
        ad.finish();
        // Closing the ad gives over.
        assertEquals(List.of("error 2005", "play", "over"), calls);
    }

    @Test
    public void gameStartPreloadsTheThreeSlotsOnlyWithBusiOn() throws Exception {
        // With busi 0, onGameStart starts no load.
        config().busi = 0;
        AdVideoHelper.getInstance().onGameStart(activity);
        assertEquals(List.of(), events("_LOAD_START"));
        config().busi = 1;
        AdVideoHelper.getInstance().onGameStart(activity);
        // With busi 1, the three slots start loading in this order.
        assertEquals(List.of("GMReward1_LOAD_START", "GMReward2_LOAD_START", "GMFull_LOAD_START"), events("_LOAD_START"));
    }

    @Test
    public void adsOfMarketOppoFollowTheConfiguredAttribution() throws Exception {
        InitConfigService.Data data = config();
        // On the default channel, ads are on.
        assertTrue(AdVideoHelper.isAdEnable());
        Application app = RuntimeEnvironment.getApplication();
        // On this market channel, ads stay off until marketAttr is 1; tkioCheck 1 then turns them
        // off again until tkioAttr is 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "MARKET-OPPO-01");
        assertFalse(AdVideoHelper.isAdEnable());
        data.marketAttr = 1;
        assertTrue(AdVideoHelper.isAdEnable());
        data.tkioCheck = 1;
        assertFalse(AdVideoHelper.isAdEnable());
        data.tkioAttr = 1;
        assertTrue(AdVideoHelper.isAdEnable());
    }

    @Test
    public void dailyFiguresStartOverOnANewDayAndFlaggingFollowsItsThresholds() throws Exception {
        // now[0] is the clock TimeService now reads, so adding a day moves the SDK to the next
        // day.
        long[] now = TestSupport.fakeClock();
        AdVideoHelper helper = AdVideoHelper.getInstance();
        helper.onVideoPlay("1000");
        helper.onVideoPlay("2000");
        assertEquals(2, helper.getDailyECPMCount());
        // Plays at 1000 and 2000 average 1500, counted as 15.
        assertEquals(15f, helper.getDailyECPMAVG(), 0.001f);
        now[0] += 24 * 3600 * 1000L;
        // A day later the daily figures start over, while the overall average keeps all three
        // plays: (10 + 20 + 30) / 3 = 20.
        assertEquals(0, helper.getDailyECPMCount());
        helper.onVideoPlay("3000");
        assertEquals(1, helper.getDailyECPMCount());
        assertEquals(30f, helper.getDailyECPMAVG(), 0.001f);
        assertEquals(20f, helper.getVideoECPMAVG(), 0.001f);

        InitConfigService.Data data = config();
        // With the fresh config, whose thresholds are 0, isCSJFUXKUser is true.
        assertTrue(helper.isCSJFUXKUser());
        data.csjForceInit = 2;
        data.csjForceRatio = 0.6f;
        // After one verified reward it is false; after a second, unverified one (1 of 2 verified)
        // it is true with ratio 0.6 and false with 0.5.
        helper.onCSJVideoReward(true);
        assertFalse(helper.isCSJFUXKUser());
        helper.onCSJVideoReward(false);
        assertTrue(helper.isCSJFUXKUser());
        data.csjForceRatio = 0.5f;
        assertFalse(helper.isCSJFUXKUser());
    }
}
