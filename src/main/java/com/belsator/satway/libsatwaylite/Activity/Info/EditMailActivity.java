/*
 * Lets the user view and change the stored sender email, under a header whose back button is
 * enabled. The field is prefilled from preferences. On save, a valid address is written to
 * preferences, may be sent to the server, and the app restarts at SendMessageActivity in a fresh
 * task. An invalid address shows an error and returns to InfoConfigureActivity, and both paths
 * finish this screen.
 */
package com.belsator.satway.libsatwaylite.Activity.Info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.belsator.satway.libsatwaylite.Activity.SendMessageActivity;
import com.belsator.satway.libsatwaylite.Header.HeaderLayout;
import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Rest.RESTService;
import com.belsator.satway.libsatwaylite.Rest.ServerNexusREST;
import com.belsator.satway.libsatwaylite.Utils.PatternValidation;
import com.belsator.satway.libsatwaylite.Utils.PreferencesUtils;

public class EditMailActivity extends FragmentActivity implements HeaderLayout.HeaderSetUp{

    public static final String TAG = "EditMailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_mail);

        final EditText etEmail = (EditText) findViewById(R.id.email);

        // saved email with preferences
        String email = PreferencesUtils.getFrom(this);
        // With no stored address the field keeps the text the layout gives it.
        if(email != null){
            etEmail.setText(email);
        }

        Button save = (Button) findViewById(R.id.btn_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString();

                // Preferences are written before the server call and whatever the server answers,
                // so a failed upload still leaves the address saved locally.
                if (PatternValidation.validateEmail(email)) {
                    PreferencesUtils.setFrom(getBaseContext(), email);
                    saveMail(email);
                    Intent intent = new Intent().setClass(getBaseContext(), SendMessageActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity of the current task, so
                    // SendMessageActivity becomes the only screen and back does not return to the
                    // info screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);
                } else {

                    Toast.makeText(getBaseContext(), getString(R.string.err_email), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent().setClass(getBaseContext(), InfoConfigureActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    public String titleHeader() {
        return getResources().getString(R.string.bs_info_email);
    }

    @Override
    public boolean buttonBack() {
        return true;
    }

    private void saveMail(String email){
        try {
            // The server call is made only when the boolean resource saveEmail is true; otherwise
            // the address lives only in preferences.
            if (isSaveMail())
                ServerNexusREST.saveMail(this, email, new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // Any result code other than 200 is dropped without logging.
                        if (resultCode == 200) {

                            try {
                                // Only the first two characters are compared, so a reply like "OK
                                // saved" counts as success, while a null or one-character reply
                                // throws and ends in the catch below.
                                String result = resultData.getString(RESTService.REST_RESULT).substring(0, 2);

                                if (result.equals("OK")) {
                                    Log.i(TAG, "saveMail OK");
                                } else {
                                    Log.w(TAG, "saveMail ERROR");
                                }
                            }catch (Exception e){
                                Log.e(TAG, "saveMail ERROR "+e.getMessage());
                            }
                        }
                    }
                });
        }catch (Exception e){
            Log.e(TAG, "saveMail exevution ERROR " + e.getMessage());
            e.printStackTrace();
        }
    }

    private boolean isSaveMail(){
        return getResources().getBoolean(R.bool.saveEmail);
    }
}
