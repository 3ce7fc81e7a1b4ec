/*
 * Lets the user in only after they enter a well-formed email and tick the terms checkbox; the
 * access button is shown only while both hold. The text watcher, the editor-action listener and
 * the checkbox listener each re-run btnGoToShowIfNeeded, which reads the current view state every
 * time rather than keeping its own flags. Error marks (red terms text, an error on the field)
 * appear only on an editor action, a checkbox change or a rejected click. An accepted click stores
 * the mail, may post it to the server, records acceptance of the terms, then opens
 * SendMessageActivity and closes this screen.
 */
package com.belsator.satway.libsatwaylite.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Rest.RESTService;
import com.belsator.satway.libsatwaylite.Rest.ServerNexusREST;
import com.belsator.satway.libsatwaylite.Utils.PatternValidation;
import com.belsator.satway.libsatwaylite.Utils.PreferencesUtils;
import com.belsator.satway.libsatwaylite.Utils.StringUtils;

public class AccederSatwayActivity extends Activity {
	private static final String TAG = "AccederSatwayActivity";
	
	private Button mBtnAccess;
	private CheckBox mCheckBox;
	private TextView mCheckText;
	private EditText mEditMail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceder_satway);
		
		mBtnAccess = (Button) findViewById(R.id.btn_access_to);
		mBtnAccess.setOnClickListener(onClickBtnAccess);
		
		mCheckBox = (CheckBox) findViewById(R.id.checkBox_accept_checkBox);
		mCheckBox.setOnCheckedChangeListener(onCheckedListener);
		
		mCheckText = (TextView) findViewById(R.id.checkBox_accept_text);
		mCheckText.setOnClickListener(onClickCheckText);
		
		mEditMail = (EditText) findViewById(R.id.input_mail);
		mEditMail.setOnEditorActionListener(onEditorListener);
		mEditMail.addTextChangedListener(watcherEditMail);
		
		// Sets the starting state before any input; with an empty field and an unticked box the
		// button starts invisible.
		btnGoToShowIfNeeded();
	}
	
	/*
	 * Show or hide the access button if needed
	 */
	
	private void btnGoToShowIfNeeded(){
		// True when the mail is blank or fails the pattern.
		boolean mailInvalid = (StringUtils.isEmptyTrim(mEditMail.getText().toString()) || !PatternValidation.validateEmail(mEditMail.getText().toString()));
		if (mCheckBox.isChecked() && !mailInvalid){
			mBtnAccess.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's layout space, so the screen does not shift as it
			// toggles.
			mBtnAccess.setVisibility(View.INVISIBLE);
		}
	}
	
	/*
	 * WatcherEditMail
	 */
	
	TextWatcher watcherEditMail = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit so the button follows each keystroke; no error text is set
			// from here.
			btnGoToShowIfNeeded();
		}
	};
	
	/*
	 * Listener
	 */
	
	private TextView.OnEditorActionListener onEditorListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			errorMail();
			btnGoToShowIfNeeded();
			// Returning false lets the editor's default action still run.
			return false;
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			errorCheckBox();
			btnGoToShowIfNeeded();
		}
	};
	
	/*
	 * Click Listener Button and TextView
	 */
	
	private View.OnClickListener onClickBtnAccess = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Re-checks the same conditions that drive the button's visibility before anything is
			// stored.
			if (accept()){
				PreferencesUtils.setFrom(getBaseContext(), mEditMail.getText().toString());
				saveMail(mEditMail.getText().toString());
				PreferencesUtils.setAcceptTemsAndConditions(getBaseContext());
				Intent i = new Intent().setClass(getBaseContext(), SendMessageActivity.class);
				startActivity(i);
				// Finishing removes this screen, so Back from the next screen does not return
				// here.
				finish();
			} else {
				putError();
			}
		}
	};
	
	private View.OnClickListener onClickCheckText = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent().setClass(getBaseContext(), TermAndConditionsActivity.class);
			startActivity(i);
		}
	};
	
	/*
	 * Show errors
	 */
	
	private void putError(){
		errorCheckBox();
		errorMail();
	}
	
	private void errorCheckBox(){
		// White is the default; it switches to red only while the box is unticked.
		int colorChecked = getResources().getColor(R.color.White);
		if (!mCheckBox.isChecked()){
			colorChecked = getResources().getColor(R.color.Red);
		}
		mCheckText.setTextColor(colorChecked);
	}
	
	private void errorMail(){
		// Blank input is tested first so it gets the not_empty message rather than the format
		// message; setError(null) clears any earlier error.
		if (StringUtils.isEmptyTrim(mEditMail.getText().toString())){
			mEditMail.setError(getString(R.string.not_empty));
		} else {
			if (!PatternValidation.validateEmail(mEditMail.getText().toString())){
				mEditMail.setError(getString(R.string.err_email));
			} else {
				mEditMail.setError(null);
			}
		}
	}
	
	private boolean accept(){
		return (mCheckBox.isChecked() && StringUtils.isNotEmptyTrim(mEditMail.getText().toString()) && PatternValidation.validateEmail(mEditMail.getText().toString()));
	}
	
	/*
	 * Save Mail
	 */
	private boolean isSaveMail(){
		// A boolean resource decides whether the mail is also sent to the server.
		return getResources().getBoolean(R.bool.saveEmail);
	}
	
	private void saveMail(String mail){
		try {
			if (isSaveMail()){
				// The receiver's Handler is created on this thread, so results arrive on its
				// looper.
				ServerNexusREST.saveMail(this, mail, new ResultReceiver(new Handler()) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						// Results with any other code are dropped without logging.
						if (resultCode == 200){
							try {
								String response = resultData.getString(RESTService.REST_RESULT);
								// Only the first two characters are compared; a null or shorter
								// response throws and is logged by the catch below.
								String texteResponse = response.substring(0, 2);
								if (texteResponse.equals("OK")) {
									Log.i(TAG, "saveMail OK");
								} else {
									Log.w(TAG, "saveMail ERROR");
								}
							} catch (Exception e){
								Log.e(TAG, "saveMail ERROR "+e.getMessage());
							}
						}
					}
				});
			}
		} catch (Exception e) {
			Log.e(TAG, "saveMail exevution ERROR "+e.getMessage());
			e.printStackTrace();
		}
	}
}
