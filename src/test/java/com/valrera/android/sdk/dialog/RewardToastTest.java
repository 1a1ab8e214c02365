/*
 * Checks that RewardToast shows nothing before the game starts. Once the game has started, it
 * shows a long, centred toast whose view is a GameTextView with the reward_tip text and the shared
 * typeface.
 */
package com.valrera.android.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.valrera.android.sdk.mediation.AdVideoHelper;
import com.valrera.android.xsbusi.view.GameTextView;
import com.valrera.android.xsbusi.view.RewardToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardToastTest {

    @Test
    public void showsLongCentredTipOnlyOnceTheGameStarted() {
        RewardToast.showRewardToast();
        // Runs the main looper's queued work, so a toast posted there would already be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onGameStart hands this activity to AdVideoHelper; the same call to showRewardToast now
        // shows the tip.
        AdVideoHelper.getInstance().onGameStart(activity);
        RewardToast.showRewardToast();
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(Gravity.CENTER, toast.getGravity());
        GameTextView tip = (GameTextView) toast.getView();
        assertEquals(activity.getString(com.valrera.android.sdk.R.string.reward_tip), tip.getText().toString());
        // The typeface is loaded by the time the tip shows, and the tip uses that very instance.
        assertNotNull(GameTextView.mhtTypeFace);
        assertSame(GameTextView.mhtTypeFace, tip.getTypeface());
    }
}
