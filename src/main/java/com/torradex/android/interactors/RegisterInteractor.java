/*
 * Signs up a new user from a RegisterForm. It checks email and username, sets a generated random
 * pass on the form, signs up a ParseUser built from the form, and then saves a Userinfo built from
 * the same form, uploading the form's photo first when there is one. Results go on the bus:
 * UserinfoEvent(true) with the saved Userinfo on success, or the ParseException itself on failure.
 * If the photo upload fails, the new user is deleted. sendConfirmation separately asks UserManager
 * to send the pin by SMS and by email.
 */
package com.torradex.android.interactors;

import android.widget.Toast;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.context.AtomicLibContext;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.entities.RegisterForm;
import com.torradex.android.events.UserinfoEvent;
import com.torradex.android.factories.ParseUserFactory;
import com.torradex.android.factories.UserinfoFactory;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.password.PasswordUtils;
import com.torradex.android.views.RegisterView;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

/**
 * formData must be set through setFormData before execute. A null form is posted on the bus as a
 * ParseException with code OTHER_CAUSE.
 */
public class RegisterInteractor implements AtomicInteractor {

    public static final String TAG = RegisterInteractor.class.getSimpleName();
    private final RegisterView view;
    private RegisterForm formData;

    public RegisterInteractor(RegisterView view) {
        this.view = view;
    }

    @Override
    public void execute() {
        // cancel has an empty body here, so this call has no effect.
        cancel();
        if (formData != null) {
            signUp();
        } else {
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE, "FormData null"));
        }
    }

    private void signUp() {
        // Email is checked before username, and only for null, not for empty. Each missing field
        // posts its own ParseException with code OTHER_CAUSE, and no sign-up is attempted.
        if (formData.getEmail() != null) {

            if (formData.getUsername() != null) {

                // Runs before the user and the Userinfo are built, so the random pass is already
                // on the form when the factories receive it.
                generateAndSetRandomPassToRegisterForm();

                final ParseUser user = ParseUserFactory.newUser(formData);
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            registerUser(user);
                        } else {
                            e.printStackTrace();
                            BusProvider.get().post(e);
                        }
                    }
                });
            } else {
                BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE, "Check your username"));
            }

        } else {
            BusProvider.get().post(new ParseException(ParseException.OTHER_CAUSE, "Check your email"));
        }

    }

    private int generateAndSetRandomPassToRegisterForm() {
        final int randomPass = PasswordUtils.getRandomPass(9000);
        LogD.e(TAG, "RANDOM PASS generated");
        formData.setRandomPass(randomPass);
        return randomPass;
    }

    private void registerUser(final ParseUser user) {

        // Built before the photo upload, since the file name below uses this Userinfo's email.
        final Userinfo userinfo = UserinfoFactory.newUserinfo(formData);

        if (formData.getPhoto() != null) {
            // The file is named from the email plus a fixed suffix, so each user's photo gets its
            // own name.
            final ParseFile photoFile = new ParseFile(userinfo.getEmail() + "_image_user.png", formData.getPhoto());
            photoFile.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e != null) {

                        Toast.makeText(AtomicLibContext.getInstanceContext(), "Error saving: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        // Deletes the just-created user so a failed photo does not leave an
                        // account without a Userinfo. The delete result is only logged, and the
                        // error event below is posted without waiting for it.
                        user.deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    LogD.d(TAG, "Delete user by not correctly userinfo created");
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });

                        BusProvider.get().post(e);

                    } else {
                        LogD.e(TAG, "Saved OK Image: " + photoFile.getUrl());

                        // The uploaded file and the user are set on the Userinfo before it is
                        // saved, so the saved row points to both.
                        userinfo.setPhotoFileProfile(photoFile);
                        userinfo.setParseUser(user);

                        userinfo.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    UserinfoEvent event = new UserinfoEvent(true);
                                    event.setUserInfo(userinfo);
                                    BusProvider.get().post(event);
                                } else {
                                    e.printStackTrace();
                                    BusProvider.get().post(e);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            LogD.e(TAG, "Image null ");

            userinfo.setParseUser(user);

            // Same save as in the photo branch, without a photo file.
            userinfo.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        UserinfoEvent event = new UserinfoEvent(true);
                        event.setUserInfo(userinfo);
                        BusProvider.get().post(event);
                    } else {
                        e.printStackTrace();
                        BusProvider.get().post(e);
                    }
                }
            });
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Must be called before execute, which otherwise posts a FormData error.
     */
    public void setFormData(RegisterForm formData) {
        this.formData = formData;
    }

    public void sendConfirmation(Userinfo userInfo) {
        UserManager.getInstance().sendPinBySMS(userInfo);
        UserManager.getInstance().sendPinByEmail(userInfo);
    }
}
