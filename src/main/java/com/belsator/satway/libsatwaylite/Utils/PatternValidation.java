/*
 * Trims the string and matches it against Android's email address pattern; null gives false.
 */
package com.belsator.satway.libsatwaylite.Utils;

import android.util.Patterns;

public class PatternValidation {

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

}
