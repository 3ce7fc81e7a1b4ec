/*
 * Robolectric tests of the access screen's gate. The access button appears only once a valid
 * address is entered and the terms box is ticked, and the terms text turns red when the box is
 * unticked. Pressing access stores the address and the acceptance, opens the send screen, closes
 * the access screen and starts the service that posts the address. A third test follows the terms
 * text to its own screen and checks that screen's header.
 */
package com.belsator.satway.libsatwaylite.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Rest.RESTService;
import com.belsator.satway.libsatwaylite.Utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccederSatwayActivityTest {

    /**
     * JUnit makes a new test object per test method, so each test gets a freshly set-up activity
     * and these view handles point into it.
     */
    private final AccederSatwayActivity activity = Robolectric.setupActivity(AccederSatwayActivity.class);
    private final View access = activity.findViewById(R.id.btn_access_to);
    private final EditText mail = activity.findViewById(R.id.input_mail);
    private final CheckBox accept = activity.findViewById(R.id.checkBox_accept_checkBox);
    private final TextView terms = activity.findViewById(R.id.checkBox_accept_text);

    @Test
    public void validAddressAndAcceptedTermsGiveAccess() {
        assertEquals(View.INVISIBLE, access.getVisibility());
        mail.setText("user@mail.example");
        // A valid address alone is not enough; the box must be ticked as well.
        assertEquals(View.INVISIBLE, access.getVisibility());
        accept.setChecked(true);
        assertEquals(View.VISIBLE, access.getVisibility());
        // Ticked terms show their text in white, against the red that an untick gives in the next
        // test.
        assertEquals(activity.getResources().getColor(R.color.White), terms.getCurrentTextColor());

        access.performClick();

        assertEquals("user@mail.example", PreferencesUtils.getFrom(activity));
        assertTrue(PreferencesUtils.isAcceptTemsAndConditions(activity));
        assertEquals(SendMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The save request reaches the service as an intent whose data is the urlToSaveEmail URL
        // and whose params bundle carries the address under "mail".
        Intent save = shadowOf(activity).getNextStartedService();
        assertEquals(activity.getString(R.string.urlToSaveEmail), save.getData().toString());
        assertEquals("user@mail.example", save.getBundleExtra(RESTService.EXTRA_PARAMS).getString("mail"));
    }

    @Test
    public void wrongInputShowsTheErrorsAndHidesAccess() {
        // Done on an empty field gives not_empty; user@mail, which the email pattern rejects,
        // gives err_email.
        mail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.not_empty), mail.getError().toString());
        mail.setText("user@mail");
        mail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.err_email), mail.getError().toString());
        // Ticking the box cannot show access while the address is invalid.
        accept.setChecked(true);
        assertEquals(View.INVISIBLE, access.getVisibility());
        accept.setChecked(false);
        assertEquals(activity.getResources().getColor(R.color.Red), terms.getCurrentTextColor());
        // Fixing the address clears the error, but the box was unticked above, so access stays
        // hidden and nothing is stored.
        mail.setText("user@mail.example");
        mail.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(mail.getError());
        assertEquals(View.INVISIBLE, access.getVisibility());
        assertNull(PreferencesUtils.getFrom(activity));
    }

    @Test
    public void termsTextOpensTheTermsUnderTheHeaderWithItsBackButton() {
        terms.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermAndConditionsActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the terms screen from the very intent the click started, so it runs as if the app
        // had launched it.
        TermAndConditionsActivity screen = Robolectric.buildActivity(TermAndConditionsActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.barra_superior_text_info);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(screen.getString(R.string.title_activity_term_and_conditions), title.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_menu).getVisibility());
        screen.findViewById(R.id.btn_back_home).performClick();
        assertTrue(screen.isFinishing());
    }
}
