/*
 * Lets the user compose and send a text message to a satellite phone number. If no From value is
 * stored, onCreate sends the user to the configure screen. Otherwise it wires the number and body
 * fields to watchers that look up the carrier Company for the number, swap the header image, cap
 * the number and body lengths and refresh a used/max counter. The body limit is the Company
 * maximum minus the From and signature lengths, so it is recomputed whenever the number changes or
 * the activity resumes. On send, check() validates the fields, then SendMessage.send runs with a
 * callback that saves the last From and To, clears the body and plays a sound.
 */
package com.belsator.satway.libsatwaylite.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.belsator.satway.libsatwaylite.Activity.Info.InfoConfigureActivity;
import com.belsator.satway.libsatwaylite.Header.HeaderLayout;
import com.belsator.satway.libsatwaylite.Model.Message;
import com.belsator.satway.libsatwaylite.Model.Message.Company;
import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Utils.AppLog;
import com.belsator.satway.libsatwaylite.Utils.PreferencesUtils;
import com.belsator.satway.libsatwaylite.Utils.SendMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendMessageActivity extends FragmentActivity implements  HeaderLayout.HeaderSetUp, HeaderLayout.OnInfoPressedCallBack{


    private static final String TAG = "SendMessageActivity";


    HeaderLayout mHeader;


    private Logger LOG = LoggerFactory.getLogger(SendMessageActivity.class);

    /**
     * Refers to the activity from inside the anonymous listeners, where this would mean the
     * listener itself.
     */
    SendMessageActivity self = this;

    EditText etTo;
    EditText etMessage;
    TextView tvCountCarc;

    /**
     * Sample ID returned by soundPool.load, passed to play after a successful send.
     */
    int sound ;

    SoundPool soundPool;

    /**
     * Set true by the load-complete listener; the success path checks it so the sample is only
     * played once it has loaded.
     */
    private boolean loaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_message);

        AppLog.info(LOG, TAG, "onCreate");



        // With no From stored, this opens InfoConfigureActivity and finishes. None of the views,
        // watchers or the sound pool are set up on that path.
        if(PreferencesUtils.getFrom(this) == null) {
            startActivity(new Intent().setClass(SendMessageActivity.this, InfoConfigureActivity.class));
            SendMessageActivity.this.finish();

        }else{

            //Carrega el sound del sms
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    loaded = true;
                }
            });
            // Loading is asynchronous; loaded flips to true in the listener above once it
            // completes.
            sound = soundPool.load(this, R.raw.message_sent, 1);

            mHeader = (HeaderLayout) getSupportFragmentManager().findFragmentById(R.id.id_header);

            Button btnSend = (Button) findViewById(R.id.btn_send);
            btnSend.setOnClickListener(onClickSend);

            etTo = (EditText) findViewById(R.id.tlf_to);
            etTo.addTextChangedListener(listenerTo);

            etMessage = (EditText) findViewById(R.id.message);
            etMessage.addTextChangedListener(listenerMessage);

            tvCountCarc = (TextView) findViewById(R.id.txt_count);

            ImageView im = (ImageView) findViewById(R.id.contacts);
            im.setOnClickListener(onClickListener);

            // Prefills the last recipient saved after a successful send. Its setText fires
            // listenerTo, which sets the header, number filter and limits for that number.
            String to = PreferencesUtils.getTo(this);

            if (to != null) {
                etTo.setText(to);
            }

            // Needed when no recipient was stored, because then no watcher ran and the body limit
            // and counter would not be set.
            putMaxCaracMessage();

            calcCaracters();

        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears validation errors left from the last send attempt when the user comes back to
        // this screen.
        etTo.setError(null);
        etMessage.setError(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the body limit from the current preferences each time the activity returns to
        // the front.
        putMaxCaracMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundPool is null when onCreate took the redirect path.
        if (soundPool != null)
            soundPool.release();
    }

    public static final int REQUEST_CODE_GET_CONTACT = 1;

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Asks a contacts picker for a phone entry. The picked URI comes back in
            // onActivityResult under this request code.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            startActivityForResult(intent, REQUEST_CODE_GET_CONTACT);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Cursor cur = null;
        try {

            if (data != null) {

                if (requestCode == REQUEST_CODE_GET_CONTACT) {
                    cur = null;
                    Uri result = data.getData();
                    if (result != null) {

                        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Contactables.TYPE};
                        // Only the number and type columns are read, and only from the first row;
                        // column 0 is the number.
                        cur = getContentResolver().query(result, projection, null, null, null);

                        if (cur != null && cur.moveToFirst()) {
                            String num = cur.getString(0);

                            // A leading plus is dropped and spaces are removed, so "+12 345 678"
                            // becomes "12345678" before it reaches the number field.
                            if (num.startsWith("+")) {
                                num = num.substring(1);
                            }

                            showSelectedNumber(num.replaceAll(" ", ""));
                        }
                    }

                }

            }

        } finally {
            // The cursor is closed even when reading it throws.
            if (cur != null) {
                cur.close();
            }
        }

    }

    /**
     * Sets the header image and number length filter for the carrier of tlf before the text. The
     * setText then runs listenerTo, which repeats the lookup and also updates the body limit and
     * counter.
     */
    public void showSelectedNumber(String tlf) {


        Company c = Message.getCompanyIfSopported(self, tlf);
        setTitleActivity(c);
        setMaxCaractersPhone(c);

        etTo.setText(tlf);
    }


    private TextWatcher listenerTo = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            try {

                if(s.toString().startsWith("+"))
                {
                    // This setText runs the watcher again with the stripped text, and that pass
                    // does the rest.
                    etTo.setText(s.toString().substring(1));
                    return;
                }

                // Company is null while no carrier matches the number; setTitleActivity then shows
                // the default header image.
                Company c = Message.getCompanyIfSopported(self, s.toString());
                setTitleActivity(c);
                setMaxCaractersPhone(c);


                // Once the number reaches the carrier's full length, focus jumps to the body; for
                // a carrier limit of 12, typing the 12th character moves focus.
                if(c != null && s.toString().length() == Message.getMaxPhoneLength(self,c) )
                {
                    etMessage.requestFocus();
                }

                putColorErrorTextTo(s.toString(), c);

                // The company sets the room left for the body and the signature counted.
                putMaxCaracMessage();
                calcCaracters();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Si no hi ha ninguna WS que suporti el numero -> error vermell
     */
    private void putColorErrorTextTo(String s, Company c)
    {
        // Input shorter than 5 characters stays black even with no carrier match; from 5
        // characters on, no match turns it red.
        if (s.length() >= 5 && c == null)
        {
            etTo.setTextColor(getApplicationContext().getResources().getColor(R.color.Red)) ;
        }else{
            etTo.setTextColor(getApplicationContext().getResources().getColor(R.color.Black));

        }
    }

    private void setTitleActivity(Company c)
    {

        if(c == null)
        {
            mHeader.changeImageHeader(HeaderLayout.DEFOULD_IMG);

        }else{
            int img = Message.getImgDrawable(c);
            mHeader.changeImageHeader(img);
        }
    }

    private void putMaxCaracMessage()
    {

        // The cap on typed body characters is the carrier total minus From and the trimmed
        // signature: a maximum of 160, a From of 10 and a signature of 5 leave 145.
        int MaxNum = Message.getMaxNum(this, etTo.getText().toString());

        int total = totalLengthIgnoreMessage(); //Calcula total sense missatge -> From + Sinature

        MaxNum = MaxNum - total;


        InputFilter[] fArray = new InputFilter[1];
        // setFilters replaces any earlier filter on the body, so the cap always follows the
        // current number.
        fArray[0] = new InputFilter.LengthFilter(MaxNum);
        etMessage.setFilters(fArray);
    }

    private void setMaxCaractersPhone( Company c)
    {
        InputFilter[] fArray = new InputFilter[1];
        // Caps how many characters the number field accepts for this carrier, replacing the
        // previous filter each time.
        fArray[0] = new InputFilter.LengthFilter( Message.getMaxPhoneLength(self, c) );
        etTo.setFilters(fArray);
    }

    private TextWatcher listenerMessage = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            try {
                // Editing the body drops any earlier validation error on it.
                etMessage.setError(null);
                calcCaracters();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void calcCaracters()
    {
        Integer NumMax = Message.getMaxNum(this, etTo.getText().toString() );
        // Used as the denominator when getMaxNum gives null.
        String sMaxMum = "/160";
        if (  NumMax != null)
            sMaxMum= "/" + NumMax;

        Integer total = totalLength();
        // The counter reads as used/max, for example "42/160", where used includes From and the
        // untrimmed signature.
        tvCountCarc.setText(total + sMaxMum);
    }

    /**
     * Retorna el total del missatge więć + prefix (From) + Sinatura
     */
    private Integer totalLength()
    {
        String from = PreferencesUtils.getFrom(this);
        String body = etMessage.getText().toString();
        Company c = Message.getCompanyIfSopported(this, etTo.getText().toString());
        String sinature = Message.getSinature(this, c);
        // The signature is counted untrimmed, matching the text appended when sending.
        return from.length() + body.length() + sinature.length();
    }

    /**
     * Retorna el total del missatge SENSE PONER MISSATGE
     */
    private Integer totalLengthIgnoreMessage()
    {
        String from = PreferencesUtils.getFrom(this);
        Company c = Message.getCompanyIfSopported(this, etTo.getText().toString());
        // The signature is trimmed here, while totalLength counts it untrimmed.
        String sinature = Message.getSinature(this, c).trim();
        return from.length() + sinature.length();
    }


    private View.OnClickListener onClickSend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before validation starts.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


                final String to = etTo.getText().toString();


                Company c = Message.getCompanyIfSopported(self, to);

                // The sent text is the trimmed body with the untrimmed signature appended.
                String mensaje = etMessage.getText().toString().trim() + Message.getSinature(self, c);

                final String from = PreferencesUtils.getFrom(self);

                // check() sets field errors and may open the configure screen; nothing is sent
                // unless it returns true.
                if (check() ) {

                    showProgress(true);

                    Message msg = new Message(to, from, mensaje);

                    // The progress view stays visible until onResult hides it, whether the send
                    // succeeded or failed.
                    SendMessage.send(getBaseContext(), msg, new SendMessage.CallBackSendMessage() {

                        @Override
                        public void onResult(String cadenaJson, Boolean error, int code) {

                            try {

                                showProgress(false);

                                if (!error) {
                                    AppLog.info(LOG, "Send", "Missatge enviat OK");

                                    //Guarda el from i el to utimo utilizado
                                    PreferencesUtils.setFrom(getBaseContext(), from);
                                    PreferencesUtils.setTo(getBaseContext(), to);

                                    etMessage.setText("");
                                    etMessage.setError(null);

                                    /**
                                     * Toast que el mensaje ha sido enviado
                                     */
                                    Toast.makeText(getBaseContext(), getString(R.string.msg_sent), Toast.LENGTH_LONG).show();


                                    // The sound plays only if the sample finished loading.
                                    if (loaded) {

                                        soundPool.play(sound, 1, 1, 1, 0, 1f);

                                    }

                                } else {
                                    AppLog.error(LOG, "Send", "Missatge enviat ERROR: " + cadenaJson);




                                    /**
                                     * Toast error al enviar
                                     */
                                    if (code == -5) {
                                        // Code -5 appends the err_sms_mail text to the generic
                                        // error; every other code shows err_sms alone.
                                        Toast.makeText(getBaseContext(), getString(R.string.err_sms) + ". " +getString(R.string.err_sms_mail), Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(getBaseContext(), getString(R.string.err_sms), Toast.LENGTH_LONG).show();
                                    }

                                }
                            } catch (Exception e) {
                                AppLog.error(LOG, "Send", "Missatge enviat ERROR", e);
                            }
                        }
                    });

                }

            } catch (Exception e)
            {
                AppLog.error(LOG, "Send", "Missatge enviat ERROR", e);
            }

        }
    };


    private boolean check() {


        boolean valid = true;
        String to = etTo.getText().toString();

        Company c = Message.getCompanyIfSopported(this, to);

        // An empty number is checked first. Otherwise an unknown carrier or a wrong length sets
        // err_fewnumbers.
        if (to.trim().equals(""))
        {
            etTo.setError(getString(R.string.not_empty));
            valid = false;

        }else if( c == null || !noHasErrorPhone(c, to) )
        {
            etTo.setError(getString(R.string.err_fewnumbers));
            valid = false;
        }

        //per el to sempre hauria de tindre una rasea vermella
        if(!valid)
        {
            // The number turns red whenever either number check failed.
            etTo.setTextColor(getApplicationContext().getResources().getColor(R.color.Red)) ;
        }
        else {
            etTo.setTextColor(getApplicationContext().getResources().getColor(R.color.Black));
        }

        //Comprova si el from esta ple
        if(PreferencesUtils.getFrom(self).equals(""))
        {
            // A blank From stops validation at once: it opens the configure screen and returns
            // false without checking the body, length or support.
            Toast.makeText(getBaseContext(), getString(R.string.err_email), Toast.LENGTH_LONG).show();
            startActivity(new Intent().setClass(getBaseContext(), InfoConfigureActivity.class));
            return false;
        }



        // An empty or whitespace-only body is an error even when the number is valid.
        if (etMessage.getText().toString().trim().equals(""))
        {
            etMessage.setError(getString(R.string.not_empty));
            valid = false;
        }

        if(valid) //si passa la primera validacio
        {

            // The length check runs only when the number and body passed. From plus body plus
            // untrimmed signature must not exceed the carrier maximum: 10 + 140 + 5 = 155 fits a
            // limit of 160.
            Integer NumMax = Message.getMaxNum(this, to );

            String from = PreferencesUtils.getFrom(self);
            String body = etMessage.getText().toString();
            String sinature = Message.getSinature(self, c);

            body = body + sinature;

            valid = from.length() + body.length() <= NumMax;

            if(!valid) //Si ha superat els 160 carac o el limit
            {
                etMessage.setError(getString(R.string.err_manycaracthers));
            }
        }




        if (c != null) { // Si ningun satelite suporta el telefono

            boolean soportado = false;
            // The carrier's toString must appear in the WSsupported resource array. A matched but
            // unlisted carrier gets not_supported on the number.
            String[] system = getResources().getStringArray(R.array.WSsupported);
            for(String s : system){
                if(s.equals(c.toString())){
                    soportado = true;
                }
            }
            if( !soportado )
            {
                etTo.setError(getString(R.string.not_supported));
            }
            // The support result can only turn valid off, never back on.
            valid = valid && soportado;
        }


        return valid;
    }


    /**
     * Returns true only for Inmarsat or Iridium numbers of exactly 12 characters or Thuraya
     * numbers of exactly 13. Any other carrier or length gives false.
     */
    private boolean noHasErrorPhone(Company c, String tlf)
    {
        if(c == null)
            return false;

        if ( (c.equals(Company.Inmarsat) || c.equals(Company.Iridium))  && tlf.length() == 12) {
            return true;
        }
        else if( c.equals(Company.Thuraya) && tlf.length() == 13)
        {
            return true;
        }
        return false;
    }


    private void showProgress(boolean bool) {

        try {
            LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
            // Does nothing when the layout has no progress view.
            if (bool == true && linlaHeaderProgress != null) {
                linlaHeaderProgress.setVisibility(View.VISIBLE);
            }else
            {
                if (linlaHeaderProgress != null)
                    linlaHeaderProgress.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void openInfo()
    {
        Intent i = new Intent().setClass(getBaseContext(), InfoActivity.class);
        startActivity(i);
    }

    @Override
    public void onInfoPressed() {
        openInfo();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try
        {
            // Opens InfoActivity each time the options menu is prepared, so the menu key leads to
            // the info screen.
            openInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public String titleHeader() {
        return null;
    }

    @Override
    public boolean buttonBack() {
        return false;
    }

}
