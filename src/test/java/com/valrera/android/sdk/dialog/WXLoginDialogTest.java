/*
 * Tests the login dialog on a Robolectric activity, with the Server rule running the game server
 * for each test. The system properties wxstub.errCode and wxstub.code steer the answer of the
 * login activity; a case sets them before clicking login, and tearDown clears them. The activity a
 * login click asks for is started with TestSupport.launchNextActivity, because Robolectric only
 * records the intent.
 */
package com.valrera.android.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valrera.android.TestSupport;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXLoginDialogTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private WXLoginDialog dialog;
    /**
     * Set by the bind-success callback; JUnit builds a new instance per test, so it starts false
     * each time.
     */
    private boolean bound;

    @After
    public void tearDown() {
        // Clearing both properties keeps one test's login answer out of the next test.
        System.clearProperty("wxstub.errCode");
        System.clearProperty("wxstub.code");
    }

    private void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new WXLoginDialog(activity);
        dialog.setOnWxBindSuccessCallback(() -> bound = true);
        dialog.show();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void untickedLoginToastsAndSendsNothing_linksOpenThePages() throws Exception {
        // With CHANNEL set to COOP-01, the privacy box starts unticked; the next test, on the
        // default channel, finds it ticked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "COOP-01");
        open();
        assertFalse(((CheckBox) dialog.findViewById(R.id.cb_privacy)).isChecked());
        dialog.findViewById(R.id.iv_login).performClick();
        assertEquals("请勾选阅读隐私政策及用户协议后进行微信登录", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so no login went out.
        assertNull(nextStarted());

        TextView privacy = dialog.findViewById(R.id.tv_privacy_text);
        Spanned text = (Spanned) privacy.getText();
        // Two clickable spans, one per link.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        String[][] links = {{"隐私政策", "/pprivacy.html"}, {"用户协议", "/pservice.html"}};
        for (String[] link : links) {
            int at = text.toString().indexOf(link[0]);
            // Each link text is four characters long, so at to at + 4 covers its span. A click
            // must start an ACTION_VIEW intent whose URL ends with that page's path.
            text.getSpans(at, at + 4, ClickableSpan.class)[0].onClick(privacy);
            Intent intent = nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString().endsWith(link[1]));
        }
    }

    @Test
    public void tickedLoginBindsAndCloses() {
        open();
        assertTrue(((CheckBox) dialog.findViewById(R.id.cb_privacy)).isChecked());
        dialog.findViewById(R.id.iv_login).performClick();
        // The ticked login asks for WXEntryActivity; launching it runs the default login answer.
        assertTrue(TestSupport.launchNextActivity() instanceof WXEntryActivity);
        // Binding completes asynchronously, so await idles the main looper until the callback sets
        // bound; the dialog is closed by then.
        TestSupport.await(() -> bound);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelOrServerRefusalToastsAndStays() {
        open();
        // With errCode -2 the login is cancelled, and the toast shows at once, with no await
        // needed.
        System.setProperty("wxstub.errCode", "-2");
        dialog.findViewById(R.id.iv_login).performClick();
        TestSupport.launchNextActivity();
        assertEquals("微信授权已取消", ShadowToast.getTextOfLatestToast());

        System.clearProperty("wxstub.errCode");
        // An empty code passes the login step, but the refusal toast arrives only after the
        // asynchronous reply, hence the await.
        System.setProperty("wxstub.code", "");
        dialog.findViewById(R.id.iv_login).performClick();
        TestSupport.launchNextActivity();
        TestSupport.await(() -> "微信授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure binds or closes the dialog.
        assertFalse(bound);
        assertTrue(dialog.isShowing());
    }
}
