/*
 * Static checks on user-entered email addresses and passwords.
 */
package com.beldanor.systems.util;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {
    /**
     * Null is rejected; any other string must match Android's built-in email pattern.
     */
    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    /**
     * The result depends only on spaces and length: false if the password contains a space or is
     * shorter than 6 characters, otherwise true. A null password throws.
     */
    public static boolean isValidPassword(String password) {
        Pattern pattern;
        Matcher matcher;
        boolean isValid = true;
        String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,14})";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        if (password.contains(" ")) {
            isValid = false;
        }
        else if (password.length() < 6) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Same 6-character minimum as isValidPassword.
     */
    public static boolean hasMinimumLength(String password) {
        return password.length() >= 6;
    }

}
