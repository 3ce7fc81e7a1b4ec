/*
 * Asks RESTService to GET the URL stored in a string resource, with the given email address
 * appended as the mail query parameter. The address therefore travels in the URL rather than in a
 * body. The call returns once the service is started, and the status code and response text arrive
 * later on the ResultReceiver.
 */
package com.belsator.satway.libsatwaylite.Rest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.belsator.satway.libsatwaylite.R;

public class ServerNexusREST
{
    public static void saveMail (Context context, String email, ResultReceiver receiver)
    {
        try
        {
            Intent intent = new Intent(context, RESTService.class);
            intent.setData(Uri.parse(context.getResources().getString(R.string.urlToSaveEmail)));

           intent.putExtra(RESTService.EXTRA_HTTP_VERB, RESTService.GET);

            // Create params bundle
            Bundle params = new Bundle();
            params.putString("mail", email);

            intent.putExtra(RESTService.EXTRA_PARAMS, params);
            intent.putExtra(RESTService.EXTRA_RESULT_RECEIVER, receiver);

            context.startService(intent);
        }
        catch (Exception ex)
        {
            // Errors while building or starting the request are logged and reported as code 0.
            String msg = "saveMail: " + ex.toString();
            Log.e("ServerNexusREST", msg);
            receiver.send(0, null);
        }
    }
}
