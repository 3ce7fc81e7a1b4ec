/*
 * Runs HTTP requests on the IntentService worker thread for the helper classes in this package.
 * Each intent carries the target URL as its data, an int verb, an optional Bundle of parameters
 * and a ResultReceiver. onHandleIntent builds the matching Apache request, putting parameters in
 * the query string for GET and DELETE or in a UTF-8 form body for POST and PUT. The response text
 * goes to the receiver under REST_RESULT with the HTTP status code. Caught exceptions and
 * responses without a body or status send code 0 with a null bundle.
 */
package com.belsator.satway.libsatwaylite.Rest;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.belsator.satway.libsatwaylite.Utils.AppLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RESTService extends IntentService
{
    /**
     * Extra keys shared with the helper classes that build intents for this service. REST_RESULT
     * is the key of the response text in the bundle handed to the ResultReceiver.
     */
    public static final String EXTRA_HTTP_VERB = "com.belsator.satway.EXTRA_HTTP_VERB";
    public static final String EXTRA_PARAMS = "com.belsator.satway.EXTRA_PARAMS";
    public static final String EXTRA_RESULT_RECEIVER = "com.belsator.satway.EXTRA_RESULT_RECEIVER";
    public final static String REST_RESULT = "com.belsator.satway.REST_RESULT";

    /**
     * Verb codes read from EXTRA_HTTP_VERB. An intent without that extra is treated as GET, and a
     * value outside these four builds no request and sends nothing to the receiver.
     */
    public static final int GET = 0x01;
    public static final int POST = 0x02;
    public static final int PUT = 0x03;
    public static final int DELETE = 0x04;

    /**
     * The class name is both the worker thread name given to IntentService and the tag for Android
     * log calls.
     */
    private final static String TAG = RESTService.class.getName();

    private Logger LOG = LoggerFactory.getLogger(RESTService.class);

    public RESTService()
    {
        super(TAG);
        Log.e("REST_SERVICE", "Create service.");
    }

    /**
     * IntentService calls this on its single worker thread, one intent at a time, so requests
     * queued by several helper calls run one after another, not in parallel.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final Uri action = intent.getData();
            Bundle extras = intent.getExtras();
            // Both the URL and the extras are required; when either is absent only an error is
            // logged and no receiver is called.
            if (extras != null && action != null)
            {
                // Without a receiver the request is not made at all, because there would be
                // nowhere to report the result.
                if (extras.containsKey(EXTRA_RESULT_RECEIVER))
                {
                    // Default values
                    int verb = extras.getInt(EXTRA_HTTP_VERB, GET);
                    // params may be null. GET and DELETE then send no query, and POST and PUT send
                    // no body.
                    Bundle params = extras.getParcelable(EXTRA_PARAMS);
                    ResultReceiver result = extras.getParcelable(EXTRA_RESULT_RECEIVER);

                    // Prepare the request variables. Start with defaults
                    HttpRequestBase request = null;
                    // UTF-8 is the fallback used to decode the response when its Content-Type
                    // names no charset.
                    String contentCharset = HTTP.UTF_8;

                    // Perform action based on the HTTP verb
                    try
                    {
                        switch (verb)
                        {
                            case GET:
                                request = new HttpGet();
                                attachUriWithQuery(request, action, params);
                                break;
                            case DELETE:
                                request = new HttpDelete();
                                attachUriWithQuery(request, action, params);
                                break;
                            case POST:
                                request = new HttpPost();
                                // POST and PUT use the URL exactly as given; the parameters go
                                // into the body instead.
                                request.setURI(new URI(action.toString()));
                                HttpPost postRequest = (HttpPost) request;

                                // Add parameters
                                if (params != null)
                                {
                                    // Each bundle value is sent as its toString text, form-encoded
                                    // in UTF-8, so a to value of +123 is sent as to=%2B123.
                                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramsToList(params), HTTP.UTF_8);
                                    postRequest.setEntity(formEntity);
                                }

                                break;
                            case PUT:
                                request = new HttpPut();
                                request.setURI(new URI(action.toString()));
                                HttpPut putRequest = (HttpPut) request;

                                // Add parameters
                                if (params != null)
                                {
                                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(paramsToList(params), HTTP.UTF_8);
                                    putRequest.setEntity(formEntity);
                                }

                                break;
                        }

                        if (request != null)
                        {
                            // Create new Apache Client
                            HttpClient client = new DefaultHttpClient();
                            // Set 15 second connection timeout
                            HttpParams http_params = client.getParams();
                            // A fresh client is built for every intent, so no connections or
                            // cookies carry over between requests. The socket timeout set below
                            // bounds the wait between received packets, not the whole transfer.
                            HttpConnectionParams.setConnectionTimeout(http_params, 15000);
                            // Set 60 second socket timeout
                            HttpConnectionParams.setSoTimeout(http_params, 60000);

                            AppLog.info(LOG, TAG, "Executing request: " + verbToString(verb) + ": " + action.toString());

                            // execute blocks this worker thread until the response headers arrive.
                            // Network errors raise IOException and are answered with code 0 in the
                            // catch below.
                            HttpResponse response = client.execute(request);

                            HttpEntity httpEntity = response.getEntity();
                            StatusLine statusLine = response.getStatusLine();
                            // 0 is also the failure code, so a response with no status line is
                            // handled like a failed request.
                            int statusCode = 0;
                            if (statusLine != null)
                                statusCode = statusLine.getStatusCode();


                            // Any status that has a body, including 4xx and 5xx, is forwarded with
                            // its real code, so receivers must check the code themselves. For
                            // example, a 404 page arrives as code 404 with the page text under
                            // REST_RESULT.
                            if (httpEntity != null && statusCode != 0)
                            {
                                // Use the charset of the entity's Content-Type when it names one
                                if (EntityUtils.getContentCharSet(httpEntity) != null)
                                    contentCharset = EntityUtils.getContentCharSet(httpEntity);

                                // Create the Bundle to be sent back to the ResultReceiver
                                Bundle resultBundle = new Bundle();
                                // Extract response as string
                                String httpResultString = EntityUtils.toString(httpEntity, contentCharset);
                                // Add to Bundle
                                resultBundle.putString(REST_RESULT, httpResultString);

                                // Notify the result receiver
                                result.send(statusCode, resultBundle);
                            }
                            else
                                result.send(0, null);
                        }
                    }
                    catch (URISyntaxException ex)
                    {
                        // Each catch notifies the receiver first, then logs the verb and URL or
                        // the cause.
                        result.send(0, null);
                        AppLog.error(LOG, TAG, "URI syntax was incorrect. " + verbToString(verb) + ": " + action.toString(), ex);
                    }
                    catch (UnsupportedEncodingException ex)
                    {
                        result.send(0, null);
                        AppLog.error(LOG, TAG, "A UrlEncodedFormEntity was created with an unsupported encoding.", ex);
                    }
                    catch (IOException ex)
                    {
                        result.send(0, null);
                        AppLog.error(LOG, TAG, "There was a problem when sending the request.", ex);
                    }
                    catch (Exception ex)
                    {
                        result.send(0, null);
                        ex.printStackTrace();
                        AppLog.error(LOG, TAG, ex);
                    }

                }
                else
                    Log.e(TAG, "You did not pass extras or data with the Intent.");
            }
            else
                Log.e(TAG, "You did not pass extras or data with the Intent.");
        }
    }

    private static void attachUriWithQuery(HttpRequestBase request, Uri uri, Bundle params)
    {
        try
        {
            if (params == null)
            {
                // No params were given
                request.setURI(new URI(uri.toString()));
            }
            else
            {
                Uri.Builder uriBuilder = uri.buildUpon();

                // Loop through our params and append them to the Uri.Builder
                for (BasicNameValuePair param : paramsToList(params))
                {
                    // appendQueryParameter encodes the value itself.
                    uriBuilder.appendQueryParameter(param.getName(), param.getValue());
                }

                uri = uriBuilder.build();
                request.setURI(new URI(uri.toString()));
            }
        }
        catch (URISyntaxException ex)
        {
            Log.e(TAG, "URI syntax was incorrect: " + uri.toString(), ex);
        }
    }

    /**
     * Converts the contents of a Bundle to a list of BasicNameValuePair
     * which is a more suitable format for a HTTP request.
     *
     * @param bundle A Bundle of parameters, such as from EXTRA_PARAMS
     * @return A List of BasicNameValuePair
     */
    private static List<BasicNameValuePair> paramsToList(Bundle bundle)
    {
        // Bundle key order is not defined, so parameters can appear in a different order than they
        // were put. Keys whose value is null are dropped rather than sent empty.
        List<BasicNameValuePair> formList = new ArrayList<BasicNameValuePair>(bundle.size());
        for (String key : bundle.keySet())
        {
            Object value = bundle.get(key);
            if (value != null)
            {
                formList.add(new BasicNameValuePair(key, value.toString()));
            }
        }

        return formList;
    }

    /**
     * Readable String name for the used HTTP verbs. Used only for logging purposes.
     */
    private static String verbToString(int verb)
    {
        // An unknown verb yields an empty string in the log message.
        String verbString = "";

        switch (verb)
        {
            case GET:
                verbString = "GET";
                break;
            case POST:
                verbString = "POST";
                break;
            case PUT:
                verbString = "PUT";
                break;
            case DELETE:
                verbString = "DELETE";
                break;
        }

        return verbString;
    }
}
