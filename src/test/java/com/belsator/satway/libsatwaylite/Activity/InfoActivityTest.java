/*
 * Robolectric tests of the info menu and the screens it opens. The click helper presses a view and
 * returns the intent it started, and open checks that intent's target and builds the screen from
 * it, so a test walks from screen to screen as the app would. The tests cover each row's screen
 * and header, the satellite links, the share and contact intents, changing the sender address, and
 * mailing the log file.
 */
package com.belsator.satway.libsatwaylite.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belsator.satway.libsatwaylite.Activity.Info.EditMailActivity;
import com.belsator.satway.libsatwaylite.Activity.Info.InfoAboutActivity;
import com.belsator.satway.libsatwaylite.Activity.Info.InfoConfigureActivity;
import com.belsator.satway.libsatwaylite.Activity.Info.InfoFAQsActivity;
import com.belsator.satway.libsatwaylite.Activity.Info.InfoInstructionsActivity;
import com.belsator.satway.libsatwaylite.Activity.Info.InfoSatelliteActivity;
import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Rest.RESTService;
import com.belsator.satway.libsatwaylite.Utils.PreferencesUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * A fresh InfoActivity per test method, since JUnit builds a new test object each time.
     */
    private final InfoActivity info = Robolectric.setupActivity(InfoActivity.class);

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup drives the screen through create, start and resume, with the clicked intent as its
        // launch intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void rowsOpenEachInfoScreenWithItsTitleAndInfoButtonThatClosesIt() {
        assertEquals(info.getString(R.string.bs_info), ((TextView) info.findViewById(R.id.barra_superior_text_info)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_back_home).getVisibility());
        // The menu itself shows back and hides the info button, the reverse of the screens it
        // opens below.
        assertEquals(View.GONE, info.findViewById(R.id.btn_menu).getVisibility());

        // Each row holds the menu row id, the screen it opens and that screen's title string; the
        // configure row's title is bs_info_email.
        Object[][] rows = {{R.id.info_about, InfoAboutActivity.class, R.string.bs_info_about},
                {R.id.info_satellite, InfoSatelliteActivity.class, R.string.bs_info_satellite},
                {R.id.info_instruccions, InfoInstructionsActivity.class, R.string.bs_info_instructions},
                {R.id.info_configure, InfoConfigureActivity.class, R.string.bs_info_email},
                {R.id.info_faqs, InfoFAQsActivity.class, R.string.bs_info_faqs}};
        for (Object[] row : rows) {
            Activity screen = open(click(info, (Integer) row[0]), ((Class<?>) row[1]).asSubclass(Activity.class));
            TextView title = screen.findViewById(R.id.barra_superior_text_info);
            assertEquals(screen.getString((Integer) row[2]), title.getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.btn_back_home).getVisibility());
            // On these screens btn_menu is the info button, and pressing it finishes the screen.
            screen.findViewById(R.id.btn_menu).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void satellitesListsTheSupportedNetworksEachOpeningItsInfo() {
        InfoSatelliteActivity satellites = open(click(info, R.id.info_satellite), InfoSatelliteActivity.class);
        // The satellite screen reuses the menu's row ids: info_about, info_satellite and
        // info_instruccions are the Inmarsat, Thuraya and Iridium rows here, each paired with its
        // URL string.
        int[][] rows = {{R.id.info_about, R.string.url_inmarsat_info}, {R.id.info_satellite, R.string.url_thuraya_info}, {R.id.info_instruccions, R.string.url_iridium_info}};
        for (int[] row : rows) {
            assertEquals(View.VISIBLE, satellites.findViewById(row[0]).getVisibility());
            Intent view = click(satellites, row[0]);
            // Each row opens its network's page through an ACTION_VIEW intent on that URL.
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(satellites.getString(row[1])), view.getData());
        }
    }

    @Test
    public void shareAndContactStartTheirIntents() {
        Intent chooser = click(info, R.id.info_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser, with the share intent carried in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(info.getString(R.string.tell_email_text), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent contact = click(info, R.id.info_contact);
        assertEquals(Intent.ACTION_SEND, contact.getAction());
        assertArrayEquals(new String[] {info.getString(R.string.email_desti)}, contact.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // When nothing resolves the contact intent, it stays implicit.
        assertEquals(null, contact.getComponent());

        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        // Once the package manager resolves a mail app's compose activity for the same intent, the
        // next click targets that activity directly.
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(contact, gmail);
        assertEquals(gmail.activityInfo.name, click(info, R.id.info_contact).getComponent().getClassName());
    }

    @Test
    public void configureChangesTheSender() {
        PreferencesUtils.setFrom(RuntimeEnvironment.getApplication(), "old@mail.example");
        InfoConfigureActivity configure = open(click(info, R.id.info_configure), InfoConfigureActivity.class);
        // Configure's settings button opens the editor and closes itself, and the editor starts
        // with the stored address.
        EditMailActivity edit = open(click(configure, R.id.btn_settings), EditMailActivity.class);
        assertTrue(configure.isFinishing());
        EditText email = edit.findViewById(R.id.email);
        assertEquals("old@mail.example", email.getText().toString());

        email.setText("new@mail");
        // An invalid address shows err_email, goes back to the configure screen and leaves the
        // stored address unchanged.
        open(click(edit, R.id.btn_save), InfoConfigureActivity.class);
        assertEquals(edit.getString(R.string.err_email), ShadowToast.getTextOfLatestToast());
        assertEquals("old@mail.example", PreferencesUtils.getFrom(edit));

        // A fresh editor, since the first one already moved on to configure.
        edit = Robolectric.setupActivity(EditMailActivity.class);
        ((EditText) edit.findViewById(R.id.email)).setText("new@mail.example");
        Intent send = click(edit, R.id.btn_save);
        // Exactly these two flags, so the send screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, send.getFlags());
        open(send, SendMessageActivity.class);
        assertTrue(edit.isFinishing());
        assertEquals("new@mail.example", PreferencesUtils.getFrom(edit));
        // Saving also starts the service that posts the new address under "mail".
        assertEquals("new@mail.example", shadowOf(edit).getNextStartedService().getBundleExtra(RESTService.EXTRA_PARAMS).getString("mail"));
    }

    @Test
    public void sendLogMailsTheAppsLogFile() throws Exception {
        // With a sender stored, the send screen stays open, and its onCreate writes the log line
        // checked at the end.
        PreferencesUtils.setFrom(RuntimeEnvironment.getApplication(), "user@mail.example");
        Robolectric.setupActivity(SendMessageActivity.class);

        View row = info.findViewById(R.id.info_enviar_log);
        assertEquals(View.VISIBLE, row.getVisibility());
        // On a device the storage root stays what it was when InfoActivity loaded.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(InfoActivity.PATH_LOCATION_LOG).getParent().getParent());
        // Runs AsyncTask work inline on the click, and the idle below delivers what that work
        // posts to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mail intent sits inside a chooser.
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log is shared as a content URI with read permission granted, not as a file path.
        assertEquals("content", stream.getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The provider behind that URI reports the file's name and its size on disk.
        try (Cursor file = info.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("satway.log", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(Files.size(Paths.get(InfoActivity.PATH_LOCATION_LOG)), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        String log = new String(Files.readAllBytes(Paths.get(InfoActivity.PATH_LOCATION_LOG)), StandardCharsets.UTF_8);
        // Passing the log as the failure message prints its contents if the line is missing; the
        // line shows that logback writes to the path LogFileDefiner supplies.
        assertTrue(log, log.contains("SendMessageActivity onCreate"));
    }
}
