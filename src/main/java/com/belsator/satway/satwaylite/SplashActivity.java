/*
 * Shows the splash layout, then waits for a delay read from the resources. After the delay it
 * opens SendMessageActivity if the terms were accepted, or AccederSatwayActivity otherwise. It
 * then finishes itself, so going back does not return to the splash screen.
 */
package com.belsator.satway.satwaylite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belsator.satway.libsatwaylite.Activity.AccederSatwayActivity;
import com.belsator.satway.libsatwaylite.Activity.SendMessageActivity;
import com.belsator.satway.libsatwaylite.Utils.PreferencesUtils;

public class SplashActivity extends Activity {

    /**
     * Lets the anonymous Runnable pass this activity when it builds the Intent.
     */
    private SplashActivity self = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        long milis_splash_activity = getResources().getInteger(R.integer.milis_splash_activity);

        // The Handler is created during onCreate on the main thread, so run executes there once
        // the delay ends; the terms flag is read at that moment, not when onCreate runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferencesUtils.isAcceptTemsAndConditions(getBaseContext())) {
                    Intent intent = new Intent().setClass(self, SendMessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent().setClass(self, AccederSatwayActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        }, milis_splash_activity);
    }
}
