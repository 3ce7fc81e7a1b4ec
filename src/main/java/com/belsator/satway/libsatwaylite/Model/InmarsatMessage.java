/*
 * Sends a message through a REST helper and turns the asynchronous HTTP reply into a single
 * callback. send strips a leading plus from the recipient and starts the request. A ResultReceiver
 * bound to a Handler gets the status code and body, and the "code" field of the JSON body decides
 * whether the send succeeded.
 */
package com.belsator.satway.libsatwaylite.Model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.belsator.satway.libsatwaylite.Rest.InmarsatREST;
import com.belsator.satway.libsatwaylite.Rest.RESTService;
import com.belsator.satway.libsatwaylite.Utils.AppLog;
import com.belsator.satway.libsatwaylite.Utils.SendMessage;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InmarsatMessage extends Message {

    private Logger LOG = LoggerFactory.getLogger(InmarsatMessage.class);

    public InmarsatMessage(String to, String from, String message) {
        super(to, from, message);
    }

    @Override
    public void send(Context context, final SendMessage.CallBackSendMessage callBackSendMessage) {
        super.send(context, callBackSendMessage);
        //enviar:
        String to = this.getTo();
        // Only one leading '+' is dropped, so "+4412" is sent as "4412".
        if (to.startsWith("+")) to = to.substring(1);
        // new Handler() binds to the calling thread's Looper, so send must run on a thread that
        // has one, and the reply is delivered back on that thread.
        InmarsatREST.sendMessage(context, to, this.getFrom(), this.getMessage(), new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Boolean err = true;
                if (resultCode == 200) {
                    try {
                        final String response = resultData.getString(RESTService.REST_RESULT);
                        JSONObject jsonOBJ = new JSONObject(response);
                        // getInt throws when "code" is missing or not numeric; that goes to the
                        // catch, which reports an empty body as an error.
                        Integer code = jsonOBJ.getInt("code");
                        if (code != null && code == 0) {
                            AppLog.info(LOG, "InmarsatMessage", "resposta ok: ");
                            // Success passes the raw body with error false, and the third argument
                            // is -1 on every path in this class.
                            callBackSendMessage.onResult(response, false, -1);
                        } else {
                            AppLog.info(LOG, "InmarsatMessage", "error: "+response);
                            callBackSendMessage.onResult(response, err, -1);

                        }
                    } catch (Exception e) {
                        AppLog.error(LOG, "InmarsatMessage", "error: ", e);
                        callBackSendMessage.onResult("", err, -1);
                    }
                } else {
                    AppLog.error(LOG, "InmarsatMessage", "error: Servidor");
                    // A status other than 200 reports no body, only the error flag.
                    callBackSendMessage.onResult("", err, -1);
                }
            }
        });
    }
}
