/*
 * Shows the configuration prompt whose settings button opens EditMailActivity and closes this
 * screen, so backing out of the editor does not land here again. Because the class handles the
 * info callback, the header shows the menu icon, which acts as back.
 */
package com.belsator.satway.libsatwaylite.Activity.Info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.belsator.satway.libsatwaylite.Header.HeaderLayout;
import com.belsator.satway.libsatwaylite.R;

public class InfoConfigureActivity extends FragmentActivity implements HeaderLayout.HeaderSetUp, HeaderLayout.OnInfoPressedCallBack{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
        Button settings = (Button) findViewById(R.id.btn_settings);

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent().setClass(getBaseContext(), EditMailActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public String titleHeader() {
        return getResources().getString(R.string.bs_info_email);
    }

    @Override
    public void onInfoPressed() {
        onBackPressed();
    }

    @Override
    public boolean buttonBack() {
        // False makes HeaderLayout hide its back button, leaving the info icon as the way out.
        return false;
    }
}
