/*
 * Starts RESTService with a POST of a form to the URL in a string resource. The form carries
 * recipient, sender, message text and a length string supplied by the caller. The method neither
 * checks nor computes that length; it is sent as tlength exactly as given. Results arrive later on
 * the ResultReceiver as the status code and response body.
 */
package com.belsator.satway.libsatwaylite.Rest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.belsator.satway.libsatwaylite.R;

public class ThurayaREST
{
    public static void sendMessage(Context context, String to, String from, String message,
                                   String textlength, ResultReceiver receiver)
    {
       try
        {
            Intent intent = new Intent(context, RESTService.class);
            intent.setData(Uri.parse(context.getResources().getString(R.string.url_thuraya)));
            intent.putExtra(RESTService.EXTRA_HTTP_VERB, RESTService.POST);

            // Create params bundle
            Bundle params = new Bundle();
            params.putString("msisdn", to);
            params.putString("from", from);
            params.putString("message", message);
            // A null textlength leaves the key in the bundle, but RESTService drops null values,
            // so no tlength field is sent.
            params.putString("tlength", textlength);

            intent.putExtra(RESTService.EXTRA_PARAMS, params);
            intent.putExtra(RESTService.EXTRA_RESULT_RECEIVER, receiver);

            context.startService(intent);
        }
        catch (Exception ex)
        {
            // Failures are logged and reported as code 0.
            String msg = "send: " + ex.toString();
            Log.e("ThurayaREST", msg);
            receiver.send(0, null);
        }

    }
}
