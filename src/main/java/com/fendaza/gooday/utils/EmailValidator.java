/*
 * Rejects null, then requires the whole string to match the platform's EMAIL_ADDRESS pattern.
 */
package com.fendaza.gooday.utils;

import android.util.Patterns;

/**
 * Checks the form of an email address.
 */
public class EmailValidator {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
