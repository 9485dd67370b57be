/*
 * Keeps a single RegisterForm shared by callers and checks on Parse whether an email or username
 * already belongs to a user.
 */
package com.torradex.android.managers;

import com.torradex.android.data.model.entities.RegisterForm;
import com.parse.GetCallback;
import com.parse.ParseQuery;
import com.parse.ParseUser;

public class RegisterManager {
    public RegisterForm formData;
    private static final String TAG = RegisterManager.class.getSimpleName();
    public static RegisterManager INSTANCE;

    public RegisterManager(RegisterForm registerForm) {
        this.formData = registerForm;
    }

    public static RegisterManager getInstance(){
        if(INSTANCE==null){
            INSTANCE = new RegisterManager(new RegisterForm());
        }

        return INSTANCE;
    }



    /**
     * Never returns null; it creates an empty form if setFormData cleared the stored one.
     */
    public RegisterForm getFormData() {
        if(formData==null){
            formData = new RegisterForm();
        }
        return formData;
    }

    public void setFormData(RegisterForm formData) {
        this.formData = formData;
    }

    /**
     * Finds the first user with this email, and a found user means the email is taken. When no
     * user matches, getFirstInBackground reports an error instead of a user.
     */
    public void isEmailUsed(String email, GetCallback callback){
        ParseQuery<ParseUser> query = ParseQuery.getQuery(ParseUser.class);
        query.whereEqualTo("email",email);
        query.getFirstInBackground(callback);
    }



    public void isUsernameUsed(String username, final GetCallback<ParseUser> callback) {
        ParseQuery<ParseUser> query = ParseQuery.getQuery(ParseUser.class);
        query.whereEqualTo("username", username);
        query.getFirstInBackground(callback);
    }



}
