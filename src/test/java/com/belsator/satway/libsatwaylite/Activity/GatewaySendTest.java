/*
 * Drives whole sends end to end. A test stores the sender in preferences, fills in a real
 * SendMessageActivity and presses send, then runs the queued RESTService intents synchronously
 * against GatewayStandIn, whose accepted list records each message it took. One test instead uses
 * a local HttpServer to check the bytes RESTService puts on the wire.
 */
package com.belsator.satway.libsatwaylite.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.EditText;

import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Rest.RESTService;
import com.belsator.satway.libsatwaylite.Utils.PreferencesUtils;

import com.sun.net.httpserver.HttpServer;

import gateway.GatewayStandIn;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sends through RESTService to the gateways' stand-in (stubs/), as the app's Send button does. */
@RunWith(RobolectricTestRunner.class)
public class GatewaySendTest {

    private static final String FROM = "user@mail.example";
    /**
     * Recreated before and stopped after each test, so accepted only holds what the current test
     * sent.
     */
    private GatewayStandIn gateways;

    @Before
    public void startGateways() throws Exception {
        gateways = new GatewayStandIn(GatewayStandIn.PORT);
    }

    @After
    public void stopGateways() {
        gateways.stop();
    }

    /** Android's part: runs each service the app started. */
    private static void runStartedServices() {
        Intent intent;
        // Drains every service intent started so far, running each IntentService's handler on the
        // test thread, then idles the main looper so results posted back there, such as the toast,
        // the sound and the cleared field, happen before the assertions.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            Robolectric.buildIntentService(RESTService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SendMessageActivity send(String from, String to, String text) {
        PreferencesUtils.setFrom(RuntimeEnvironment.getApplication(), from);
        SendMessageActivity activity = Robolectric.setupActivity(SendMessageActivity.class);
        // Marks the sent sound as loaded in the shadow pool so the activity's play call is
        // recorded for wasResourcePlayed.
        shadowOf(activity.soundPool).notifyResourceLoaded(R.raw.message_sent, true);
        EditText number = activity.findViewById(R.id.tlf_to);
        // Clears the field first, since a successful earlier send in the same test saves its
        // number and the new screen may start with it.
        number.setText("");
        // Appends one digit at a time so each partial number passes through the field's watchers
        // as typing would.
        for (char digit : to.toCharArray()) number.append(String.valueOf(digit));
        ((EditText) activity.findViewById(R.id.message)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        runStartedServices();
        return activity;
    }

    @Test
    public void eachNetworkGetsTheMessageAndTheAppSavesTheNumber() {
        // Each pair is the dialled number and the text the gateway records before the sender: the
        // network name and the number, with a plus only for Inmarsat.
        String[][] sends = {{"870772612345", "Inmarsat +870772612345"}, {"8821612345678", "Thuraya 8821612345678"}, {"881612345678", "Iridium 881612345678"}};
        for (String[] send : sends) {
            SendMessageActivity activity = send(FROM, send[0], "Hello");
            String signature = activity.getString(R.string.signature_inmarsat);
            // Checks the newest accepted entry, so each pass verifies its own send.
            assertEquals(send[1] + " " + FROM + ": Hello" + signature, gateways.accepted.get(gateways.accepted.size() - 1));
            assertEquals(activity.getString(R.string.msg_sent), ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.message_sent));
            assertEquals(send[0], PreferencesUtils.getTo(activity));
            assertEquals("", ((EditText) activity.findViewById(R.id.message)).getText().toString());
        }
        // One accepted message per network, with none repeated.
        assertEquals(3, gateways.accepted.size());
    }

    @Test
    public void refusedMessagesShowTheError() {
        // The gateways refuse this sender; Iridium's refusal adds err_sms_mail after a full stop
        // and a space, while the other two networks show only err_sms.
        SendMessageActivity activity = send("user@mail.x1", "881612345678", "Hello");
        assertEquals(activity.getString(R.string.err_sms) + ". " + activity.getString(R.string.err_sms_mail), ShadowToast.getTextOfLatestToast());
        send("user@mail.x1", "870772612345", "Hello");
        assertEquals(activity.getString(R.string.err_sms), ShadowToast.getTextOfLatestToast());
        send("user@mail.x1", "8821612345678", "Hello");
        assertEquals(activity.getString(R.string.err_sms), ShadowToast.getTextOfLatestToast());
        assertTrue(gateways.accepted.isEmpty());
        // Refused sends leave no saved number.
        assertNull(PreferencesUtils.getTo(activity));
    }

    @Test
    public void noServerAnsweringReportsFailure() {
        // With nothing listening, the send fails: err_sms is shown, no sound plays and the typed
        // message is kept.
        gateways.stop();
        SendMessageActivity activity = send(FROM, "870772612345", "Hello");
        assertEquals(activity.getString(R.string.err_sms), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.message_sent));
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void putSendsItsFormInUtf8() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String[] got = new String[2];
        server.createContext("/", exchange -> {
            got[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            got[1] = exchange.getRequestHeaders().getFirst("Content-Encoding");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        int[] code = new int[1];
        Bundle params = new Bundle();
        // A non-ASCII value, so the check covers multi-byte UTF-8 percent-encoding.
        params.putString("message", "\u041f\u0440\u0438\u0432\u0435\u0442");
        Intent put = new Intent(RuntimeEnvironment.getApplication(), RESTService.class)
                .setData(Uri.parse("http://localhost:" + server.getAddress().getPort() + "/"))
                .putExtra(RESTService.EXTRA_HTTP_VERB, RESTService.PUT)
                .putExtra(RESTService.EXTRA_PARAMS, params)
                .putExtra(RESTService.EXTRA_RESULT_RECEIVER, new ResultReceiver(null) {
                    // A receiver built with no handler runs onReceiveResult on the sending thread,
                    // so the code is set before handleIntent returns.
                    @Override protected void onReceiveResult(int resultCode, Bundle data) { code[0] = resultCode; }
                });
        Robolectric.buildIntentService(RESTService.class, put).create().handleIntent();
        server.stop(0);
        assertEquals(200, code[0]);
        // The body must be a form field whose value is percent-encoded from its UTF-8 bytes, and
        // no Content-Encoding header may be sent.
        assertEquals("message=" + URLEncoder.encode(params.getString("message"), "UTF-8"), got[0]);
        assertNull(got[1]);
    }

    @Test
    public void accessScreenAddressReachesTheMailCollection() {
        AccederSatwayActivity activity = Robolectric.setupActivity(AccederSatwayActivity.class);
        ((EditText) activity.findViewById(R.id.input_mail)).setText(FROM);
        activity.<android.widget.CheckBox>findViewById(R.id.checkBox_accept_checkBox).setChecked(true);
        activity.findViewById(R.id.btn_access_to).performClick();
        runStartedServices();
        // The address saved from the access screen reaches the gateways as "mail " plus the
        // address, and it is the first thing they accept.
        assertEquals("mail " + FROM, gateways.accepted.get(0));
    }
}
