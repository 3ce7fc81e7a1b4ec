/*
 * Holds a message's recipient, sender and text, and maps a recipient number to a carrier by
 * matching configured prefixes. createMessage uses that mapping, filtered by a configured list of
 * supported services, to build the subclass whose send performs the request. When no supported
 * carrier matches, it returns a plain Message whose send does nothing, so the callback is never
 * invoked. The static helpers read per-carrier limits, signatures and images from app resources
 * and fall back to fixed defaults.
 */
package com.belsator.satway.libsatwaylite.Model;

import android.content.Context;

import com.belsator.satway.libsatwaylite.R;
import com.belsator.satway.libsatwaylite.Utils.SendMessage;

public class Message {
    private String to;
    private String from;
    private String message;

    public Message(String to, String from, String message) {
        this.to = to;
        this.from = from;
        this.message = message;
    }

    /**
     * Builds a new object of the right subclass from msg's fields, so msg itself is not changed.
     */
    public static Message createMessage(Context context, Message msg){
        String to = msg.getTo();
        String message = msg.getMessage();
        String from = msg.getFrom();
        Message msgClass;

        Company company = getCompanyIfSopported(context,to);
        if (company!= null && company.equals(Company.Iridium)){
            msgClass = new IridiumMessage(to, from, message);
        } else if (company!= null&& company.equals(Company.Thuraya)) {
            msgClass = new ThurayaMessage(to, from, message);
        } else if (company!= null&& company.equals(Company.Inmarsat)){
            msgClass = new InmarsatMessage(to, from, message);
        }else{
            msgClass = new Message(to, from, message);
        }

        return msgClass;
    }


    public Company getCompany(Context context){
        return getCompanyIfSopported(context,getTo());
    }

    /**
     * Prefixes are tested in a fixed order and the first match wins. If one prefix were a prefix
     * of another, the earlier check would always take the number. A null recipient throws here.
     */
    public static Company getCompanyIfSopported(Context context, String to) {
        Company company = null;
               if (to.startsWith(context.getString(R.string.prefix_inmarsat))) {
            company = Company.Inmarsat;
        } else if (to.startsWith(context.getString(R.string.prefix_thuraya))) {
            company = Company.Thuraya;
        } else if (to.startsWith(context.getString(R.string.prefix_iridium))) {
            company = Company.Iridium;
        }

       boolean isSupported = false;
        if (company!= null) {
            String[] supportedws = context.getResources().getStringArray(R.array.WSsupported);
            for (String ws : supportedws) {
                // Support is matched against the enum constant's name, so the WSsupported entries
                // must spell it exactly, including case.
                if (ws.equals(company.toString()))
                    isSupported = true;
            }
        }

        // A recognised but unsupported carrier is reported as null, the same as an unknown prefix.
        if (!isSupported) company = null;

        return company;
    }

    /**
     * Unlike getCompanyIfSopported, this ignores the supported list, so it can return a carrier
     * that createMessage will not send through.
     */
    public static Company getCompany(Context context, String to) {

        if (to.startsWith(context.getString(R.string.prefix_inmarsat))) {
            return Company.Inmarsat;
        } else if (to.startsWith(context.getString(R.string.prefix_thuraya))) {
            return Company.Thuraya;
        } else if (to.startsWith(context.getString(R.string.prefix_iridium))) {
            return Company.Iridium;
        } else {
            return null;
        }
    }

    /**
     * This is the only lookup here that accepts a null recipient; null and unknown prefixes both
     * give 160.
     */
    public static Integer getMaxNum(Context context, String to) {
        if (to != null) {
            if (to.startsWith(context.getString(R.string.prefix_inmarsat))) {
                return context.getResources().getInteger(R.integer.max_carct_inmarsat);
            } else if (to.startsWith(context.getString(R.string.prefix_thuraya))) {
                return context.getResources().getInteger(R.integer.max_carct_thuraya);
            } else if (to.startsWith(context.getString(R.string.prefix_iridium))) {
                return context.getResources().getInteger(R.integer.max_carct_iridium);
            }
        }
        return 160;
    }

    public static Integer getMaxPhoneLength(Context context, Company company) {

        if (company != null) {
            if (company.equals(Company.Inmarsat)) {
                return context.getResources().getInteger(R.integer.max_lengthphone_inmarsat);
            } else if (company.equals(Company.Thuraya)) {
                return context.getResources().getInteger(R.integer.max_lengthphone_thuraya);
            } else if (company.equals(Company.Iridium)) {
                return context.getResources().getInteger(R.integer.max_lengthphone_iridium);
            }
        }
        // A null or unmatched company gives 12.
        return 12;
    }

    public static String getSinature(Context context, Company company) {
        if (company != null) {
            if (company.equals(Company.Thuraya)) {
                return context.getString(R.string.signature_thuraya);
            } else if (company.equals(Company.Inmarsat)) {
                return context.getString(R.string.signature_inmarsat);
            } else if (company.equals(Company.Iridium)) {
                return context.getString(R.string.signature_iridium) ;
            }
        }
        // Unknown carriers get an empty signature, so callers can append the result without a null
        // check.
        return "";
    }



    /**
     * Any value other than the first two cases gets the third image, and a null company throws.
     */
    public static int getImgDrawable(Company company){
        if (company.equals(Company.Thuraya)) {
            return R.drawable.img_thuraya;
        } else if (company.equals(Company.Inmarsat)) {
            return R.drawable.img_inmarsat;
        } else {
            return R.drawable.img_iridium;
        }
    }

    //declaració de les diferents empreses de telefonia.
    public enum Company {Inmarsat, Thuraya, Iridium}

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Subclasses call this first in their own send; since it has no body, a plain Message never
     * reports a result.
     */
    public void send(final Context context, final SendMessage.CallBackSendMessage callBackSendMessage) {
        //empty
    }



}
