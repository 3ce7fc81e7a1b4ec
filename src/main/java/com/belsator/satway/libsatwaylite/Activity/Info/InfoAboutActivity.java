/*
 * Fills the screen from the about layout and answers HeaderLayout's setup callbacks, which the
 * header queries: titleHeader reads the title from string resources, and onInfoPressed reuses
 * onBackPressed, so the info button leaves exactly as the system back key would.
 */
package com.belsator.satway.libsatwaylite.Activity.Info;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belsator.satway.libsatwaylite.Header.HeaderLayout;
import com.belsator.satway.libsatwaylite.R;

/**
 * Static about screen; the header shows the info button, which closes it, and no back button.
 */
public class InfoAboutActivity extends FragmentActivity implements HeaderLayout.HeaderSetUp, HeaderLayout.OnInfoPressedCallBack {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public String titleHeader() {
        return getResources().getString(R.string.bs_info_about);
    }

    @Override
    public void onInfoPressed() {
        onBackPressed();
    }

    @Override
    public boolean buttonBack() {
        return false;
    }
}
