/*
 * Builds an unsaved ParseUser from registration form data, with the form's random password, turned
 * into text, as the account password.
 */
package com.torradex.android.factories;

import com.torradex.android.data.model.entities.RegisterForm;
import com.parse.ParseUser;

public class ParseUserFactory {
    private static final String TAG = ParseUserFactory.class.getSimpleName();

    public static ParseUser newUser(RegisterForm formData) {
        ParseUser user = new ParseUser();
        user.setEmail(formData.getEmail());
        user.setUsername(formData.getUsername());
        user.setPassword(String.valueOf(formData.getRandomPass()));
        return user;
    }

}
