/*
 * Displays the static instructions layout under a header titled with the instructions string. With
 * buttonBack returning false the back button is hidden, so the header's info icon, which calls
 * onBackPressed, is the way back.
 */
package com.belsator.satway.libsatwaylite.Activity.Info;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belsator.satway.libsatwaylite.Header.HeaderLayout;
import com.belsator.satway.libsatwaylite.R;

public class InfoInstructionsActivity extends FragmentActivity implements HeaderLayout.HeaderSetUp, HeaderLayout.OnInfoPressedCallBack {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
    }

    @Override
    public String titleHeader() {
        return getResources().getString(R.string.bs_info_instructions);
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
