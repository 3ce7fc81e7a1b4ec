/*
 * Reads and writes a few values in one private SharedPreferences file: two strings under the from
 * and to keys, and a flag recording that the terms were accepted. Each method fetches the file
 * through getSharedPreferences. Writes use apply, so they are saved to disk asynchronously, while
 * later reads in the same process see the new value at once.
 */
package com.belsator.satway.libsatwaylite.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static final String PREFERENCES_NAME = "com.belsator.satway.preferences";
    public static final String TERMS_AND_CONDITIONS = "TermsAndConditions";

    public static final String FROM = "from";
    public static final String TO = "to";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getFrom(Context context){
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Returns null when nothing has been stored yet.
        return sharedPreferences.getString(FROM, null);
    }

    public static String getTo(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(TO, null);
    }

    public static void setFrom(Context context, String username) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Surrounding whitespace is trimmed before storing; a null value is passed on unchanged,
        // and putString with null removes the key.
        if (username != null)
            username = username.trim();
        sharedPreferences.edit().putString(FROM, username).apply();
    }

    public static void setTo(Context context, String username) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Unlike setFrom, the value is stored without trimming.
        sharedPreferences.edit().putString(TO, username).apply();
    }

    public static void setAcceptTemsAndConditions(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Only ever sets the flag to true; nothing in this class clears it.
        sharedPreferences.edit().putBoolean(TERMS_AND_CONDITIONS, true).apply();
    }

    public static boolean isAcceptTemsAndConditions(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Defaults to false, so a fresh install reports the terms as not accepted.
        return sharedPreferences.getBoolean(TERMS_AND_CONDITIONS, false);
    }

}
