/*
 * Launches the splash under Robolectric and waits out its configured delay. It then builds the
 * activity the splash's intent names and prints both screens as outlines of their visible text
 * views, walked depth-first from each window's decor view.
 */
package com.belsator.satway.satwaylite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would: builds the launcher, lets the splash delay pass and prints the
 * screen that opens. Not a test (asserts nothing): run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        int delay = splash.getResources().getInteger(R.integer.milis_splash_activity);
        // Idling the full delay lets the splash's pending start run, and getNextStartedActivity
        // then takes that intent off the shadow's queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen;
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        print(Robolectric.buildActivity(screen, next).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, because the recursion below is never reached.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text comes first, else the hint in parentheses, so an empty field with the hint
            // Email prints ": (Email)" after its class name.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
