package com.valrera.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.TimeService;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * What the tests share: Robolectric keeps static fields from one test to the next, so the
 * application (robolectric.properties names App) resets them before the SDK starts; the tests act
 * as the host that launches the activities the code starts.
 */
public final class TestSupport {

    public static class App extends ValreRaApplication {
        @Override
        public void onCreate() {
            reset();
            super.onCreate();
        }
    }

    /** Static fields set back to null (or cleared when they hold a map), as class#field. */
    private static final String[] STATICS = {
            "com.valrera.android.xsbusi.ServiceManager#services",
            "com.valrera.android.xsbusi.bridge.BridgeHelper#bridge",
            "com.valrera.android.sdk.mediation.AdVideoHelper#adVideoHelper",
            "com.valrera.android.sdk.mediation.AdVideoHelper#mainActivity",
            "com.valrera.android.xsbusi.XSAdSdk#lastPlayTime",
            "com.valrera.android.sdk.utils.WxHandler#instance",
            "com.valrera.android.sdk.mediation.msdk.GMADRewardManager#adManager",
            "com.valrera.android.sdk.mediation.msdk.GMADRewardManager2#adManager",
            "com.valrera.android.sdk.mediation.msdk.GMADFullManager#adManager",
            "com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerReward#filledAds",
            "com.valrera.android.sdk.mediation.msdk.adnadapter.gdt.GdtCustomerReward#emptyAds",
    };

    public static void reset() {
        try {
            for (String entry : STATICS) {
                String[] parts = entry.split("#");
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                if (Map.class.isAssignableFrom(field.getType())) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else if (field.getType() == long.class) {
                    field.setLong(null, 0);
                } else {
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The game server stand-in on the manifest's port (XS_SERVER_URL), for a test or a test class. */
    public static class Server extends ExternalResource {
        private HttpServer server;

        @Override
        protected void before() throws IOException {
            server = GameServer.start(18080);
        }

        @Override
        protected void after() {
            server.stop(0);
        }

        /** Runs the block with the server stopped. */
        public void stopped(Runnable block) throws IOException {
            after();
            try {
                block.run();
            } finally {
                before();
            }
        }
    }

    /** Runs the main looper, letting background requests answer, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Replaces the SDK's clock (TimeService): it reads now[0], which starts at the current time. */
    @SuppressWarnings("unchecked")
    public static long[] fakeClock() {
        long[] now = {System.currentTimeMillis()};
        try {
            Field field = ServiceManager.class.getDeclaredField("services");
            field.setAccessible(true);
            ((Map<Class<?>, Object>) field.get(null)).put(TimeService.class, new TimeService() {
                @Override
                public long getCurrentTime() {
                    return now[0];
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return now;
    }

    /** Launches the activity that the code last asked for, as Android would; null when none. */
    public static Activity launchNextActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(clazz, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
