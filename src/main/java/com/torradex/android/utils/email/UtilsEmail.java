/*
 * Checks that the whole string matches Android's built-in email address pattern.
 */
package com.torradex.android.utils.email;

import android.util.Patterns;

public class UtilsEmail {
    public static boolean isEmailValid(String email){
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
