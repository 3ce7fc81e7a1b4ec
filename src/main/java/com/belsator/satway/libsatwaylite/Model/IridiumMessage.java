/*
 * Sends a message and reports the outcome to a callback. send takes the JSON path: the reply is
 * decoded with Gson, and its code decides success. A second path posts through another REST
 * helper. When the reply page says the message is being sent, it pulls a URL from a meta refresh
 * tag, waits one second on a Handler and requests that URL. It repeats while the waiting text
 * keeps coming back and finishes on the thank-you text or any other reply.
 */
package com.belsator.satway.libsatwaylite.Model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.gson.Gson;
import com.belsator.satway.libsatwaylite.Rest.IridiumREST;
import com.belsator.satway.libsatwaylite.Rest.RESTService;
import com.belsator.satway.libsatwaylite.Rest.VerasatREST;
import com.belsator.satway.libsatwaylite.Rest.response.Response;
import com.belsator.satway.libsatwaylite.Utils.AppLog;
import com.belsator.satway.libsatwaylite.Utils.SendMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IridiumMessage  extends Message {

    private static final String TAG = "IridiumMessage";
    private Logger LOG = LoggerFactory.getLogger(IridiumMessage.class);

    public IridiumMessage(String to, String from, String message) {
        super(to, from, message);
    }

    @Override
    public void send(Context context, final SendMessage.CallBackSendMessage callBackSendMessage) {
        super.send(context, callBackSendMessage);
        // Every send goes through sendModeNou; the other path is reached only by calling
        // sendModeVell.
        sendModeNou(context,callBackSendMessage);

    }

    private static final int MODE_SEND = 1;
    private void sendModeNou(final Context context, final SendMessage.CallBackSendMessage callBackSendMessage) {

        //enviar:
        String to = this.getTo();
        // Only the first '+' is removed; the rest of the number is passed unchanged.
        if (to.startsWith("+")){
            to = to.substring(1);
        }
        VerasatREST.send(context, to, this.getFrom(), this.getMessage(), new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Boolean err = true;
                if (resultCode == 200) {
                    try {
                        final String json = resultData.getString(RESTService.REST_RESULT);
                        Log.i(TAG,"sendModeNou | json response: " + json);
                        Gson gson = new Gson();
                        // Response code 0 means sent. Any other code is handed to the callback, so
                        // the caller can tell the service's failure reasons apart from the -1 used
                        // for transport or parse failures.
                        Response resp = gson.fromJson(json, Response.class);
                        if (resp.getCode() == 0){ //enviat correctament
                            AppLog.info(LOG,"VerasatREST.send", "enviat");
                            callBackSendMessage.onResult(json,false,0);
                        }
                        else { //ha donat error
                            AppLog.info(LOG,"VerasatREST.send", "no s'ha enviat ERROR >" + resp.getDesc());
                           callBackSendMessage.onResult(json,err,resp.getCode());
                        }
                    } catch (Exception e) {
                        AppLog.info(LOG,"VerasatREST.send", "no s'ha enviat ERROR: " + e.getMessage());
                        // This catches malformed JSON and a null body; either is reported as an
                        // empty error with code -1.
                        callBackSendMessage.onResult("",err,-1);
                    }
                } else {
                    AppLog.info(LOG,"VerasatREST.send", "no s'ha enviat resultCode = " + resultCode);
                    callBackSendMessage.onResult("",err,-1);
                }
            }
        });
    }

    /**
     * The HTML reply does not confirm delivery at once. A page containing the waiting phrase
     * starts the delayed refresh cycle, and any other 200 body counts as a failure.
     */
    private void sendModeVell(final Context context, final SendMessage.CallBackSendMessage callBackSendMessage) {

        //enviar:
        String to = this.getTo();
        if (to.startsWith("+")){
            to = to.substring(1);
        }
        IridiumREST.sendMessage(context, to, this.getFrom(), this.getMessage(), new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Boolean err = true;
                if (resultCode == 200) {
                    try {
                        final String json = resultData.getString(RESTService.REST_RESULT);
                        Log.i(TAG,"sendModeVell | json response: " + json);
                        if (json.contains("the system sends your message")) {
                            //TODO: per si no envia i es queda en el missatge the system sends your message.
                            AppLog.info(LOG,"IridiumREST.send", "the system sends your message");
                            // The callback is not called here; refreshUrl and executeRefresh call
                            // it later, once the cycle ends.
                            refreshUrl(json, context,callBackSendMessage);
                        } else {
                            AppLog.info(LOG,"IridiumREST.send", "no s'ha enviat");
                            callBackSendMessage.onResult(json,err,-1);
                        }
                    } catch (Exception e) {
                        AppLog.info(LOG,"IridiumREST.send", "no s'ha enviat ERROR: " + e.getMessage());
                        callBackSendMessage.onResult("",err,-1);
                    }
                } else {
                    AppLog.info(LOG,"IridiumREST.send", "no s'ha enviat");
                    callBackSendMessage.onResult("",err,-1);
                }
            }
        });
    }

    /**
     * getUrl returning null means the page had no usable refresh target, so the send is reported
     * as failed without another request.
     */
    private void executeRefresh(final Context context, String json, final SendMessage.CallBackSendMessage callBackSendMessage) {
        String url = getUrl(json);
        if (url != null) {
            AppLog.info(LOG,"IridiumREST.refresh", "peticio IridiumREST.refresh ");
            IridiumREST.refresh(context, url, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    Boolean err = true;
                    if (resultCode == 200) {
                        try {
                            final String response = resultData.getString(RESTService.REST_RESULT);
                            Log.i(TAG,"executeRefresh | json response: " + response);
                            // The thank-you text is checked before the waiting text, so a page
                            // containing both ends the cycle as a success.
                            if (response.contains("Thank You!")) {
                                AppLog.info(LOG,"IridiumREST.refresh", "Thanks you");
                                callBackSendMessage.onResult(response,false,-1);
                            } else if (response.contains("the system sends your message")) {
                                AppLog.info(LOG,"IridiumREST.refresh", "the system sends your message");
                                // Each waiting page schedules another refresh. The loop has no
                                // counter and runs for as long as the server keeps returning this
                                // text.
                                refreshUrl(response, context,callBackSendMessage);
                            } else{ //error
                                AppLog.info(LOG,"IridiumREST.refresh", "no s'ha enviat json: " + response);
                                callBackSendMessage.onResult(response,err,-1);
                            }
                        } catch (Exception e) {
                            AppLog.error(LOG,"IridiumREST.refresh no s'ha enviat ERROR: ",e);
                            callBackSendMessage.onResult("",err,-1);
                        }
                    } else {
                        AppLog.error(LOG,"IridiumREST.refresh", "no s'ha enviat server error");
                        callBackSendMessage.onResult("",err,-1);
                    }
                }
            });
        } else {
            AppLog.info(LOG,"IridiumREST.refresh", "no s'ha enviat (no s'ha trobat la url)");
            callBackSendMessage.onResult("",true,-1);
        }
    }

    /**
     * The one-second delay spaces out successive polls. The Handler posts to the current thread's
     * Looper, so executeRefresh runs on the same thread that received the previous reply.
     */
    private void refreshUrl(final String json, final Context context, final SendMessage.CallBackSendMessage callBackSendMessage) {
        int delay = 1000;
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        AppLog.info(LOG,"refreshUrl", "execute Refresh");
                        executeRefresh(context, json,callBackSendMessage);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An exception inside the delayed run still ends the cycle with an error
                        // callback. An exception from posting it is only printed.
                        callBackSendMessage.onResult("",true,-1);
                    }
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the refresh target or null. The body is split on the meta refresh prefix, and
     * exactly two pieces means the prefix occurred once with text after it. That text is cut at
     * the first double quote: for a tail of `target?msgid=42">...`, tmp2[0] is `target?msgid=42`.
     * This is accepted only if it ends with ".com" or starts with the fixed message-page prefix.
     */
    private String getUrl(String response) {
        String url = response;
        String[] tmp = response.split("<meta http-equiv=\"refresh\" content=\"6;url=");
        if (tmp.length == 2) {
            url = tmp[1];
            String[] tmp2 = url.split("\"");
            if (tmp2[0].endsWith(".com") || tmp2[0].startsWith("http://messaging.iridium.com/index.php?msgid=")) {
                AppLog.info(LOG,"getUrl",tmp2[0]);
                return tmp2[0];
            }
        }
        // url here is either the whole response or the unaccepted tail, which are logged for
        // diagnosis.
        AppLog.info(LOG,"getUrl","return null"+url);
        return null;
    }


}
