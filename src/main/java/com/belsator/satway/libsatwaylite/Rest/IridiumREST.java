/*
 * Hands HTTP work to RESTService by intent. sendMessage POSTs a form with recipient, sender,
 * message and a fixed submit field to the URL in a string resource. refresh issues a GET to a URL
 * the caller supplies. Both return as soon as the service is started, and RESTService later
 * reports the status code and body to the ResultReceiver. If building or starting the intent
 * throws, either method sends code 0 with no data itself.
 */
package com.belsator.satway.libsatwaylite.Rest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.belsator.satway.libsatwaylite.R;

public class IridiumREST
{
    public static void sendMessage(Context context, String to, String from, String message, ResultReceiver receiver)
    {
        try
        {
            Intent intent = new Intent(context, RESTService.class);
           intent.setData(Uri.parse(context.getResources().getString(R.string.url_iridium)));;

            intent.putExtra(RESTService.EXTRA_HTTP_VERB, RESTService.POST);

            // Create params bundle
            Bundle params = new Bundle();
            params.putString("to", to);
            params.putString("from", from);
            params.putString("message", message);
            // The submit field has the same fixed value on every call and is posted alongside the
            // caller's fields.
            params.putString("submit", "Send Message");

            intent.putExtra(RESTService.EXTRA_PARAMS, params);
            intent.putExtra(RESTService.EXTRA_RESULT_RECEIVER, receiver);

            context.startService(intent);
        }
        catch (Exception ex)
        {
            String msg = "send: " + ex.toString();
            Log.e("IridiumREST", msg);
            receiver.send(0, null);
        }
    }

    public static void refresh(Context context, String url, ResultReceiver receiver)
    {
        try
        {
            Intent intent = new Intent(context, RESTService.class);
            intent.setData(Uri.parse(url));

            // No EXTRA_PARAMS is attached, so RESTService sets this URL unchanged without adding
            // any query string.
            intent.putExtra(RESTService.EXTRA_HTTP_VERB, RESTService.GET);
            intent.putExtra(RESTService.EXTRA_RESULT_RECEIVER, receiver);

            context.startService(intent);
        }
        catch (Exception ex)
        {
            // Failures here are logged together with the url, and reported as code 0.
            String msg = "refresh url: " + url + "\n" + "msg:" + ex.toString();
            Log.e("IridiumREST", msg);
            receiver.send(0, null);
        }
    }
}
