/*
 * Posts a form with to, from and message through RESTService. The target is a command path made by
 * appending send to a base URL held in a string resource. Because the two strings are joined
 * without a separator, the base must end with one; for example, a base ending in /api/ yields
 * /api/send.
 */
package com.belsator.satway.libsatwaylite.Rest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.belsator.satway.libsatwaylite.R;

public class VerasatREST
{
    /**
     * Command name appended directly to the base URL.
     */
    private static final String CMD_SEND = "send";

    public static void send (Context context, String to, String from, String message, ResultReceiver receiver)
    {
        try
        {
            Intent intent = new Intent(context, RESTService.class);
            intent.setData(Uri.parse(context.getResources().getString(R.string.url_servidor) + CMD_SEND));

            intent.putExtra(RESTService.EXTRA_HTTP_VERB, RESTService.POST);

            Bundle params = new Bundle();
            params.putString("to", to);
            params.putString("from", from);
            params.putString("message", message);

            intent.putExtra(RESTService.EXTRA_PARAMS, params);
            intent.putExtra(RESTService.EXTRA_RESULT_RECEIVER, receiver);

            // Returns right away; the response code and body reach the receiver later from
            // RESTService.
            context.startService(intent);
        }
        catch (Exception ex)
        {
            // Failures while building or starting the request are logged and reported as code 0.
            String msg = "send: " + ex.toString();
            Log.e("VerasatREST", msg);
            receiver.send(0, null);
        }
    }
}
