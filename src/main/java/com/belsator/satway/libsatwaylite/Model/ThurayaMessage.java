/*
 * Sends a message through a REST helper and reports the outcome to a callback. Before sending, the
 * recipient is normalised and the number of characters left under a configured limit is computed
 * and passed along as a string. The asynchronous reply is judged by whether its body contains a
 * fixed success phrase.
 */
package com.belsator.satway.libsatwaylite.Model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Rest.RESTService;
import com.belsator.satway.libsatwaylite.Rest.ThurayaREST;
import com.belsator.satway.libsatwaylite.Utils.AppLog;
import com.belsator.satway.libsatwaylite.Utils.SendMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThurayaMessage extends Message {

    private Logger LOG = LoggerFactory.getLogger(ThurayaMessage.class);

    public ThurayaMessage(String to, String from, String message) {
        super(to, from, message);
    }

    @Override
    public void send(Context context, final SendMessage.CallBackSendMessage callBackSendMessage) {
        super.send(context, callBackSendMessage);
        //enviar:
        String numberTo = this.getTo();
        // replace removes every '+', not only a leading one.
        if (numberTo.startsWith("+")) numberTo = numberTo.replace("+", "");
        // A 13-character number keeps only its last 8 characters, so "1234567890123" becomes
        // "67890123"; any other length is sent as it is.
        if (numberTo.length() == 13) numberTo = numberTo.substring(5);
        //caràcters que queden lliures després del remitent i el missatge
        Integer remain = (context.getResources().getInteger(R.integer.max_carct_thuraya) - (this.getFrom().length() + this.getMessage().length()));
        // remain is the configured limit minus the sender and text lengths. With a limit of 160, a
        // 10-character sender and a 100-character text give "50". The value goes negative when
        // they exceed the limit, since nothing here caps it.
        ThurayaREST.sendMessage(context, numberTo, this.getFrom(), this.getMessage(), remain.toString(), new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Boolean err = true;
                if (resultCode == 200) {
                    try {
                        final String json = resultData.getString(RESTService.REST_RESULT);
                        // Success depends only on a substring match in the body. The third
                        // callback argument is -1 on every path, and a null body throws into the
                        // catch.
                        if (json.contains("message was sent")) {
                            AppLog.info(LOG,"ThurayaREST.send", "resposta OK");
                            callBackSendMessage.onResult(json,false,-1);
                        } else {
                            AppLog.info(LOG,"ThurayaREST.send", "ERROR json: " + json);
                            callBackSendMessage.onResult(json,err,-1);
                        }
                    } catch (Exception e) {
                        AppLog.error(LOG,"ERROR e:" + e);
                        callBackSendMessage.onResult("",err,-1);
                    }
                } else {
                    AppLog.info(LOG,"ThurayaREST.send", "ERROR servidor ");
                    callBackSendMessage.onResult("",err,-1);
                }
            }
        });
    }
}
