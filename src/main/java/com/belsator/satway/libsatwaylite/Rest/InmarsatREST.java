/*
 * Builds an intent that asks RESTService to POST a form to the URL held in a string resource, then
 * starts that service. The form carries the destination, reply address, message text and an agree
 * flag. The HTTP status code and response body come back later through the given ResultReceiver.
 */
package com.belsator.satway.libsatwaylite.Rest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.belsator.satway.libsatwaylite.R;

public class InmarsatREST
{
    public static void sendMessage (Context context, String to, String from, String message, ResultReceiver receiver)
    {
        try
        {
            Intent intent = new Intent(context, RESTService.class);
            intent.setData(Uri.parse(context.getResources().getString(R.string.url_inmarsat)));

            // POST makes RESTService send the params bundle as a UTF-8 form body rather than as a
            // query string.
            intent.putExtra(RESTService.EXTRA_HTTP_VERB, RESTService.POST);

            // Create params bundle; the destination number is sent with a leading "+"
            Bundle params = new Bundle();
            params.putString("to", "+" + to);
            params.putString("reply_email", from);
            params.putString("message", message);
            // The agree field is sent as the text true on every call, whatever the caller passes.
            params.putString("agree", "true");

            intent.putExtra(RESTService.EXTRA_PARAMS, params);
            intent.putExtra(RESTService.EXTRA_RESULT_RECEIVER, receiver);

            // If building or starting fails, the error is logged and reported as code 0.
            context.startService(intent);
        }
        catch (Exception ex)
        {
            String msg = "send: " + ex.toString();
            Log.e("IridiumREST", msg);
            receiver.send(0, null);
        }
    }
}
