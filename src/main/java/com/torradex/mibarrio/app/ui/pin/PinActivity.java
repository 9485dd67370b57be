/*
 * Changes the signed-in Parse user's PIN, which is stored as the Parse password. The current PIN
 * is checked by logging in again with the user's name and the typed PIN. If the two new entries
 * match, the password is set and saved, and the activity closes when the save succeeds. Validation
 * starts from the confirm menu item or from the send action on the second new-PIN field. User
 * details may arrive through the "userInfo" intent extra.
 */
package com.torradex.mibarrio.app.ui.pin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class PinActivity extends BaseAppCompatActivity {

    private static final String TAG = PinActivity.class.getSimpleName();

    /**
     * Created on first use in showDialogError and reused afterwards.
     */
    DialogMessage dialogMessage;

    /**
     * Filled by PinActivity$$ViewBinder during ButterKnife.bind in onCreate.
     */
    @Nullable
    @Bind(R.id.pin_edittext)
    EditText mPinEdittext;
    @Nullable
    @Bind(R.id.pin_edittext_new_pin1)
    EditText mPinEdittextNewPin1;
    @Nullable
    @Bind(R.id.pin_edittext_new_pin2)
    EditText mPinEdittextNewPin2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        ButterKnife.bind(this);

        // Sets the toolbar title to the change-PIN text.
        initToolbar(R.string.text_change_pin);

        initPinEdittexts();
        initUserData(getIntent());


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Fills userInfoLogued from the "userInfo" extra only when it is still null, so a value
     * already set is kept.
     */
    private void initUserData(Intent intent) {
        if (userInfoLogued == null) {
            if (getIntent().getExtras() != null) {
                userInfoLogued = (Userinfo) intent.getExtras().get("userInfo");
            }
        }
    }

    /**
     * The listener returns true for every editor action, consuming them all, but only
     * IME_ACTION_SEND starts validation.
     */
    private void initPinEdittexts() {
        mPinEdittextNewPin2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogD.d(TAG, "onEditorAction: " + actionId);
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    validateFields();
                }
                return true;
            }
        });

    }

    /**
     * The login confirms the current PIN; only after it succeeds are the new entries compared.
     * Entries are trimmed before comparison, so "1234 " and "1234" count as equal.
     */
    private void validateFields() {
          /* LOGUEAR USUARIO PARSE PARA VALIDAR PASS Actual */

        String pass = mPinEdittext.getText().toString().trim();
        ParseUser.logInInBackground(parseUser.getUsername(), pass, new LogInCallback() {
            @Override
            public void done(final ParseUser user, ParseException e) {
                if (e == null) {  /* NEW PIN coinciden */
                    if (mPinEdittextNewPin1.getText().toString().trim().equals(mPinEdittextNewPin2.getText().toString().trim())) {
                        // The loading dialog appears only on the matching path, before the save
                        // starts.
                        showLoading();

                        /* Cambiar PIN en PARSE */
                        parseUser.setPassword(mPinEdittextNewPin1.getText().toString().trim());

                        parseUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    Toast.makeText(PinActivity.this, getString(R.string.text_new_pin_changed), Toast.LENGTH_LONG).show();
                                    //se cierra el activity cuando se cambia satisfactoriamente
                                    PinActivity.this.parseUser = user;
                                    finish();
                                } else {
                                    // Hides the loader so the user can try again after a failed
                                    // save.
                                    hideLoading();
                                    Toast.makeText(PinActivity.this, getString(R.string.error_on_change_pin), Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        hideLoading();
                        Toast.makeText(PinActivity.this, getString(R.string.text_new_pin_not_equals), Toast.LENGTH_LONG).show();
                    }
                }else{/* PIN actual incorrecto */
                    // A wrong current PIN gets a toast and a shake of the current-PIN field.
                    Toast.makeText(PinActivity.this,getString(R.string.text_invalid_current_pin),Toast.LENGTH_LONG).show();
                    shakeView(mPinEdittext);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Compares the stored numeric PIN with the typed one. Integer.parseInt throws
     * NumberFormatException on empty or non-digit input.
     */
    private boolean checkCurrentPin(){
        return userInfoLogued.getPass() == Integer.parseInt(mPinEdittext.getText().toString().trim());
    }


    /**
     * Plays the R.anim.shake animation on the given view.
     */
    public void shakeView(View viewToShake) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        viewToShake.startAnimation(shakeAnimation);
    }

    /**
     * Maps INVALID_EMAIL_ADDRESS and EMAIL_NOT_FOUND to their own messages; any other code keeps
     * the generic email-check text.
     */
    private void showDialogError(ParseException e) {
        if (dialogMessage == null) {
            dialogMessage = new DialogMessage(this);
        }
        String message = getString(R.string.error_to_check_this_email);
        switch (e.getCode()) {
            case ParseException.INVALID_EMAIL_ADDRESS:
                message = getString(R.string.error_invalid_email);
                break;
            case ParseException.EMAIL_NOT_FOUND:
                message = getString(R.string.error_email_not_found);
                break;
        }
        dialogMessage.show(getString(R.string.email), message, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_toolbar_confirm, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_confirm:
                validateFields();

                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
