/*
 * Robolectric tests of the send screen on its own, with no network. They cover how the dialled
 * number picks a network, its image, the field limits and colours, and how send rejects empty,
 * short or overlong input. They also cover how a missing sender leads to configure, how a picked
 * contact's number is cleaned, and how the info button and the menu key open the info menu.
 */
package com.belsator.satway.libsatwaylite.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsator.satway.libsatwaylite.Activity.Info.InfoConfigureActivity;
import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendMessageActivityTest {

    private static final String FROM = "user@mail.example";

    /**
     * Stores sender and number before the screen is created, so onCreate starts from them.
     */
    private SendMessageActivity open(String from, String to) {
        PreferencesUtils.setFrom(RuntimeEnvironment.getApplication(), from);
        PreferencesUtils.setTo(RuntimeEnvironment.getApplication(), to);
        return Robolectric.setupActivity(SendMessageActivity.class);
    }

    private static int maxLength(EditText field) {
        // Assumes the field's first input filter is its LengthFilter; any other first filter
        // throws ClassCastException here.
        return ((InputFilter.LengthFilter) field.getFilters()[0]).getMax();
    }

    @Test
    public void numberPicksTheNetworkAndTheCounterFollowsTheMessage() {
        SendMessageActivity activity = open(FROM, "8816");
        EditText to = activity.findViewById(R.id.tlf_to);
        EditText message = activity.findViewById(R.id.message);
        TextView count = activity.findViewById(R.id.txt_count);
        ImageView image = activity.findViewById(R.id.barra_superior_icon_info);
        String signature = activity.getString(R.string.signature_inmarsat);

        // A Thuraya prefix shows its image and lets the field take 13 digits.
        to.setText("8821612345");
        assertEquals(R.drawable.img_thuraya, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(13, maxLength(to));

        // A leading plus is stripped, and the known prefix keeps the text black.
        to.setText("+870772612345");
        assertEquals("870772612345", to.getText().toString());
        assertEquals(R.drawable.img_inmarsat, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.Black), to.getCurrentTextColor());

        // A complete 12-digit Inmarsat number hides the header text, caps the field at 12 and
        // moves focus to the message.
        to.setText("870772612345");
        assertEquals(R.drawable.img_inmarsat, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.barra_superior_text_info).getVisibility());
        assertEquals(12, maxLength(to));
        assertTrue(message.hasFocus());
        assertEquals(activity.getResources().getColor(R.color.Black), to.getCurrentTextColor());

        message.setText("Hello");
        // The counter adds sender, message and signature: with the 17-character sender and Hello,
        // that is 17 + 5 + the signature's length, over 160.
        assertEquals((FROM.length() + 5 + signature.length()) + "/160", count.getText().toString());
        // The message limit subtracts the sender and the trimmed signature from 160.
        assertEquals(160 - FROM.length() - signature.trim().length(), maxLength(message));

        // An unknown prefix clears the image, turns the number red and drops the signature: the
        // count becomes 17 + 5 = 22/160 and the limit 160 - 17 = 143.
        to.setText("12345");
        assertNull(image.getDrawable());
        assertEquals(activity.getResources().getColor(R.color.Red), to.getCurrentTextColor());
        assertEquals((FROM.length() + 5) + "/160", count.getText().toString());
        assertEquals(160 - FROM.length(), maxLength(message));
    }

    @Test
    public void sendRefusesWrongInputWithTheCodesErrors() {
        SendMessageActivity activity = open(FROM, null);
        EditText to = activity.findViewById(R.id.tlf_to);
        EditText message = activity.findViewById(R.id.message);
        View send = activity.findViewById(R.id.btn_send);

        send.performClick();
        // An empty send flags both fields with not_empty.
        assertEquals(activity.getString(R.string.not_empty), to.getError().toString());
        assertEquals(activity.getString(R.string.not_empty), message.getError().toString());

        // A short number gets err_fewnumbers and turns red.
        to.setText("12345678");
        message.setText("Hello");
        send.performClick();
        assertEquals(activity.getString(R.string.err_fewnumbers), to.getError().toString());
        assertEquals(activity.getResources().getColor(R.color.Red), to.getCurrentTextColor());

        // Eleven digits with the Iridium prefix are one short of its 12, so the same error
        // follows.
        to.setText("88161234567");
        send.performClick();
        assertEquals(activity.getString(R.string.err_fewnumbers), to.getError().toString());

        to.setText("881612345678");
        // Clears the earlier error so the assertion below shows the 12-digit number now passes.
        to.setError(null);
        char[] body = new char[maxLength(message)];
        java.util.Arrays.fill(body, 'a');
        // The four characters past the limit are cut off by the length filter, as the next line
        // checks.
        message.setText(new String(body) + "more");
        assertEquals(body.length, message.length());
        send.performClick();
        assertNull(to.getError());
        // A message filled to the field's own limit is still refused with err_manycaracthers.
        assertEquals(activity.getString(R.string.err_manycaracthers), message.getError().toString());
        // No service was started, so nothing was sent.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void noSenderSendsTheUserToConfigure() {
        // Only create runs, and with no sender stored the screen opens configure and finishes
        // itself.
        SendMessageActivity activity = Robolectric.buildActivity(SendMessageActivity.class).create().get();
        assertEquals(InfoConfigureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // An empty sender keeps the screen open, but send then shows err_email and opens
        // configure.
        activity = open("", null);
        ((EditText) activity.findViewById(R.id.tlf_to)).setText("870772612345");
        ((EditText) activity.findViewById(R.id.message)).setText("Hello");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals(activity.getString(R.string.err_email), ShadowToast.getTextOfLatestToast());
        assertEquals(InfoConfigureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Plays the contacts app's provider: the picked row's number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row whatever the URI, laid out in the requested projection; the two values
         * assume the caller asks for the number column and then the type column, or addRow throws.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"+870 7726 12345", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedContactLandsWithoutPlusAndSpaces() {
        SendMessageActivity activity = open(FROM, null);
        activity.findViewById(R.id.contacts).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The contacts button asks for a phone-item pick through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, pick.getType());

        // Registers the provider under the contacts authority so the activity's query of the
        // picked URI reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Row id 7 has no meaning here; the provider ignores the URI.
        Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked "+870 7726 12345" lands with its plus and spaces removed.
        assertEquals("870772612345", ((EditText) activity.findViewById(R.id.tlf_to)).getText().toString());
    }

    @Test
    public void infoButtonAndMenuKeyOpenTheInfoMenu() {
        SendMessageActivity activity = open(FROM, null);
        // With a sender stored, create starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back_home).getVisibility());
        activity.findViewById(R.id.btn_menu).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The menu key takes the same path as the info button.
        activity.openOptionsMenu();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
