/*
 * Checks which screen the splash opens once its delay has passed. A fresh install leads to the
 * access screen, and a stored terms acceptance leads to the send screen. Both tests share one
 * helper, which drives Robolectric's paused main looper by hand.
 */
package com.belsator.satway.satwaylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belsator.satway.libsatwaylite.Activity.AccederSatwayActivity;
import com.belsator.satway.libsatwaylite.Activity.SendMessageActivity;
import com.belsator.satway.libsatwaylite.Utils.PreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private String screenAfterSplash() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        int delay = splash.getResources().getInteger(R.integer.milis_splash_activity);
        // Idling only half the configured delay first shows that nothing starts early. For
        // example, a 2000 ms delay idles 1000 ms, checks that no activity has started, then idles
        // the other 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay / 2));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay / 2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunOpensAccess() {
        assertEquals(AccederSatwayActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void acceptedTermsOpenSend() {
        // The acceptance is stored before screenAfterSplash builds the splash, so the choice made
        // after the delay sees it.
        PreferencesUtils.setAcceptTemsAndConditions(RuntimeEnvironment.getApplication());
        assertEquals(SendMessageActivity.class.getName(), screenAfterSplash());
    }
}
