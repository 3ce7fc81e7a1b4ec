/*
 * Builds a Message through Message.createMessage and sends it only when the built message resolves
 * a company for the context. Otherwise nothing is sent, and the callback gets an empty response,
 * error true and status -1.
 */
package com.belsator.satway.libsatwaylite.Utils;

import android.content.Context;

import com.belsator.satway.libsatwaylite.Model.Message;

public class SendMessage {

    public static void send(Context context, Message message, final CallBackSendMessage callBackSendMessage){
        message =  Message.createMessage(context, message);
        if (message.getCompany(context) != null)
            message.send(context, callBackSendMessage);
        else
            callBackSendMessage.onResult("",true, -1);
    }

    public interface CallBackSendMessage {
        void onResult(String response, Boolean error, int statusCode);
    }

}
