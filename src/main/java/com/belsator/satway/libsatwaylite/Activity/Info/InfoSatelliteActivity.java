/*
 * Lists satellite providers, and each row opens its provider's info page through an ACTION_VIEW
 * intent built from a string-resource URL. Rows are switched on according to the provider names in
 * the WSsupported array. The header hides its back button, and the info icon goes back.
 */
package com.belsator.satway.libsatwaylite.Activity.Info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.belsator.satway.libsatwaylite.Header.HeaderLayout;
import com.belsator.satway.libsatwaylite.Model.Message;
import com.belsator.satway.libsatwaylite.R;

public class InfoSatelliteActivity extends FragmentActivity implements HeaderLayout.HeaderSetUp, HeaderLayout.OnInfoPressedCallBack {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellits);

        // Variable names follow the URL each row opens, not the view id it is looked up by.
        LinearLayout inmarsat = (LinearLayout) findViewById(R.id.info_about);
        LinearLayout thuraya = (LinearLayout) findViewById(R.id.info_satellite);
        LinearLayout iridium = (LinearLayout) findViewById(R.id.info_instruccions);

        inmarsat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_inmarsat_info)));
                startActivity(intent);
            }
        });

        thuraya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_thuraya_info)));
                startActivity(intent);
            }
        });

        iridium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.url_iridium_info)));
                startActivity(intent);
            }
        });

        // Each entry is compared to Message.Company names with exact, case-sensitive equals, so
        // the resource strings must match those names character for character.
        String[] supported = getResources().getStringArray(R.array.WSsupported);

        // The loop only ever makes rows visible; a provider absent from the array keeps the
        // visibility the layout gives it, and unknown or repeated entries change nothing further.
        for (String s: supported) {
            if(s.equals(Message.Company.Iridium.toString())) {
                iridium.setVisibility(View.VISIBLE);
            }
            else if(s.equals(Message.Company.Thuraya.toString()))
                thuraya.setVisibility(View.VISIBLE);
                else if(s.equals(Message.Company.Inmarsat.toString()))
                    inmarsat.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String titleHeader() {
        return getResources().getString(R.string.bs_info_satellite);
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
