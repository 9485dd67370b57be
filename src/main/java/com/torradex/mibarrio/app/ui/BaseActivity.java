/*
 * Base activity that finishes itself when a logout broadcast arrives, caches the current Parse
 * user and its Userinfo, and shows a loading dialog fragment and message dialogs for Parse errors.
 * onCreate registers the logout receiver and onDestroy unregisters that same instance, so the two
 * must stay paired. Closing plays no transition animation, and the context is wrapped for
 * Calligraphy fonts.
 */
package com.torradex.mibarrio.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.managers.UserManager;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.facebook.appevents.AppEventsLogger;
import com.parse.ParseException;
import com.parse.ParseUser;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Loading dialog last shown, or null; showLoading replaces it and hideLoading dismisses it.
     */
    MiBarrioDialogFragment dialog;
    public Userinfo userInfo;
    public ParseUser user;
    private BroadcastReceiver logoutReceiver;

    public Userinfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    public ParseUser getUser_2() {
        return user;
    }

    public void setUser(ParseUser user) {
        this.user = user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the activity finishes on logout even when the user fields below
        // stay null.
        checkIsLogout();
        // While the application reports it is still initialising, the user fields are not read and
        // stay null unless a setter fills them.
        if (!App.getApplication().initing) {
            user = ParseUser.getCurrentUser();
            userInfo = UserManager.getInstance().getUserInfo();
        }
    }

    private void checkIsLogout() {
        IntentFilter intentFilter = new IntentFilter();
        // The action is the package name plus .ACTION_LOGOUT, so one broadcast with that action
        // closes each live activity of this class.
        intentFilter.addAction(getPackageName() + ".ACTION_LOGOUT");
        registerReceiver(logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("onReceive", "Logout in progress");
                finish();
            }
        }, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Uses the instance kept in logoutReceiver, the only reference to the anonymous receiver
        // registered in onCreate.
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    public void showLoading(){
        try {
            // An open dialog is dismissed first, so repeated calls replace the dialog rather than
            // stacking them.
            if (dialog != null)
                dialog.dismiss();

            dialog = new MiBarrioDialogFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "loading");
            // Committing with state loss lets the dialog be added after onSaveInstanceState
            // without an IllegalStateException; any other failure is printed and ignored.
            ft.commitAllowingStateLoss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void hideLoading() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so it applies to this closing transition.
        overridePendingTransition(0, 0); //0 for no animation
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.activateApp(this);
    }



    private void showDialogConnectionError()
    {
        DialogMessage dialogMessage = new DialogMessage(this);
        // Its positive button closes this activity.
        dialogMessage.show(getString(R.string.error_connection),getString(R.string.error_connection_failed), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                finish();
            }
        });

    }
    public void showDialog(String title, String message)
    {
        DialogMessage dialogMessage = new DialogMessage(this);
        dialogMessage.show(title,message, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
            }
        });

    }

    public void showDialogDebug(String title, String message){

    }
    public void showDialogConnectionError(MaterialDialog.ButtonCallback buttonCallback)
    {
        DialogMessage dialogMessage = new DialogMessage(this);
        // Offers retry and cancel labels; the caller's callback decides what each button does.
        dialogMessage.show(getString(R.string.error_connection),getString(R.string.content_connection_failed),getString(R.string.action_retry),getString(R.string.action_cancel),buttonCallback);

    }

    public void showDialogError(ParseException e, final MaterialDialog.ButtonCallback buttonCallback)
    {

        if(e!=null)
        {
            // Connection failures get the retry dialog; any other code is passed on with a title
            // of error: followed by the code.
            if (e.getCode()==ParseException.CONNECTION_FAILED) {
                showDialogConnectionError(buttonCallback);
            }
            else
            {
                showDialogDebug("error: " + e.getCode(),e.getMessage());

            }
        }
        else
        {
            // A null exception is reported with the title Exception null and empty text.
            showDialogDebug("Exception null","");
        }
    }



}
