/*
 * Shows the terms and conditions layout, gives the header a title from string resources and
 * returns true from buttonBack.
 */
package com.belsator.satway.libsatwaylite.Activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belsator.satway.libsatwaylite.Header.HeaderLayout;
import com.belsator.satway.libsatwaylite.R;

public class TermAndConditionsActivity extends FragmentActivity  implements  HeaderLayout.HeaderSetUp{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_term_and_conditions);
    }


    @Override
    public String titleHeader() {
        return getResources().getString(R.string.title_activity_term_and_conditions);
    }

    @Override
    public boolean buttonBack() {
        return true;
    }

}
