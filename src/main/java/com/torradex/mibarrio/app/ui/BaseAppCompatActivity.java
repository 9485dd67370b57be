/*
 * Base activity for screens with an optional toolbar: setting the layout binds views, styles the
 * toolbar with a back arrow that finishes the activity, and loads the current Parse user and its
 * Userinfo, fetching it asynchronously when UserManager has none cached. A logout broadcast
 * finishes the activity; a flag keeps registration to one per instance and lets onDestroy
 * unregister only what was registered. A loading dialog fragment is kept under the tag
 * dialogLoading, and message, connection-error and Parse-error dialogs are built with
 * DialogMessage. Closing plays a fade-in and hold animation.
 */
package com.torradex.mibarrio.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.resources.CustomTypefaceSpan;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.dialogs.MiBarrioDialogFragment;
import com.torradex.mibarrio.app.ui.dialog.DialogMessage;
import com.binaryfork.spanny.Spanny;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseAppCompatActivity extends AppCompatActivity {


    /**
     * Filled by ButterKnife in setContentView; stays null for layouts without sos_toolbar, which
     * the toolbar methods check before use.
     */
    @Bind(R.id.sos_toolbar)
    @Nullable
    public Toolbar toolbar = null;

    public ParseUser parseUser;
    public Userinfo userInfoLogued;

    /**
     * A single instance is kept in a field so that onDestroy can unregister the same object.
     */
    private BroadcastReceiver broadcastLogout = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive", "Logout in progress");

            finish();
        }
    };

    /**
     * Builds a new list of 100 strings, Item 1 through Item 100, on each call.
     */
    public static ArrayList<String> getDummyData() {

        ArrayList<String> items = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            items.add("Item " + i);
        }

        return items;
    }

    protected void setDummyData(ListView listView) {
        // Shows those strings in the list with the platform's single-line item layout.
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, getDummyData()));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public Userinfo getUserInfoLogued() {
        return userInfoLogued;
    }

    public void setUserInfoLogued(Userinfo userInfoLogued) {
        this.userInfoLogued = userInfoLogued;
    }

    public ParseUser getParseUser() {
        return parseUser;
    }

    public void setParseUser(ParseUser parseUser) {
        this.parseUser = parseUser;
    }

    /**
     * Order matters: views must exist before ButterKnife binds them, and the toolbar must be bound
     * before initToolbar checks it. Every call also registers the logout receiver if needed.
     */
    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);

        ButterKnife.bind(this);

        initToolbar(R.string.app_name);
        initData();
    }

    private void initData() {

        checkIsLogout();
        // Both are read synchronously from the current session and UserManager's cache;
        // userInfoLogued may still be null when this returns.
        parseUser = ParseUser.getCurrentUser();
        userInfoLogued = UserManager.getInstance().getUserInfo();

        // On a cache miss the Userinfo is fetched for the current Parse user; on success it is
        // stored on this activity and back into UserManager so later screens find it cached, and
        // on failure the field stays null and the error is only printed.
        if (userInfoLogued == null) {
            UserManager.getInstance().getUserLogged(ParseUser.getCurrentUser(), new GetCallback<Userinfo>() {
                @Override
                public void done(Userinfo userinfo, ParseException e) {
                    if (e == null) {
                        BaseAppCompatActivity.this.userInfoLogued = userinfo;
                        UserManager.getInstance().setUser(userinfo);
                    } else {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void initToolbar(int textResource) {

        // Without a toolbar in the layout nothing is configured, including the back navigation.
        if (toolbar != null) {
            setTitleToolbar(textResource);
            setSupportActionBar(toolbar);

            // The navigation arrow closes the activity through finish, so it plays the same fade
            // animation as other closes.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
    }


    public void setTitleToolbar(int resourceString) {

        if (toolbar != null) {

            // A resource id of 0 clears the title; any other id is shown in the typeface from the
            // asset path named by R.string.font_black, loaded anew on each call.
            if(resourceString!=0) {

                Typeface typefaceBold = Typeface.createFromAsset(getAssets(), getString(R.string.font_black));
                Spanny spanny = new Spanny(getString(resourceString), new CustomTypefaceSpan("", typefaceBold));
                toolbar.setTitle(spanny);
            }
            else{
                toolbar.setTitle("");
            }
        }
    }

    public void setTitleToolbar(String text) {

        if (toolbar != null) {
            // A null text clears the title; otherwise it is shown in the font_medium typeface and
            // the toolbar is set as the support action bar again.
            if(text!=null) {
                Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), getString(R.string.font_medium));
                Spanny spanny = new Spanny(text, new CustomTypefaceSpan("", typefaceMedium));
                toolbar.setTitle(spanny);
                setSupportActionBar(toolbar);
            }
            else
            {
                toolbar.setTitle("");
            }
        }
    }

    MiBarrioDialogFragment dialog;

    /**
     * Each setContentView call reaches checkIsLogout; this flag keeps the receiver registered only
     * once and tells onDestroy whether to unregister it.
     */
    private boolean logoutRegistered = false;

    private void checkIsLogout() {
        if (logoutRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the package name plus .ACTION_LOGOUT, the same action for every instance of
        // this class, so one broadcast closes each registered activity.
        intentFilter.addAction(getPackageName() + ".ACTION_LOGOUT");
        registerReceiver(broadcastLogout, intentFilter);
        logoutRegistered = true;
    }


    public void showLoading(){

        // The fragment instance is created once and then reused.
        if(dialog==null)
            dialog= MiBarrioDialogFragment.newInstance();

        // If the kept dialog is already added, the fragment under dialogLoading is dismissed
        // instead of shown, so a call while it is visible closes it; otherwise it is shown under
        // that tag.
        if(dialog.isAdded())
        {
            Fragment f = getSupportFragmentManager().findFragmentByTag("dialogLoading");
            if(f!=null)
            {   MiBarrioDialogFragment lastDialog = (MiBarrioDialogFragment) f;
                lastDialog.dismiss();
            }
        }
        else {
            dialog.show(getSupportFragmentManager(), "dialogLoading");
        }

    }

    public void hideLoading() {

        // Looks the dialog up by tag rather than through the field, so it dismisses whichever
        // fragment holds dialogLoading; the cast expects a MiBarrioDialogFragment, and with none
        // present nothing happens.
        Fragment f = getSupportFragmentManager().findFragmentByTag("dialogLoading");
        if(f!=null)
        {
            MiBarrioDialogFragment lastDialog = (MiBarrioDialogFragment) f;
            lastDialog.dismiss();
        }
    }

    @Override
    public void finish() {

        // Set before super.finish: fade_in for the screen that appears and hold for this one.
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
        super.finish();

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfActionBarSize = 0;
        // Reads the theme's actionBarSize attribute in pixels; -1 is returned when it has no
        // dimension value, and the array is recycled before returning.
        TypedArray a = obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfActionBarSize, -1);
        a.recycle();
        return actionBarSize;
    }

    public int getScreenHeight() {
        // Height of the content view, which is 0 until the layout has been measured.
        return findViewById(android.R.id.content).getHeight();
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
    public void showDialogDebug(String title, String message, MaterialDialog.ButtonCallback callback){

    }
    public void showDialogMessage(String title, String message, MaterialDialog.ButtonCallback callback){
        DialogMessage dialogMessage = new DialogMessage(this);
        // A null callback is replaced by one whose positive handler only runs the default
        // behaviour.
        if(callback!=null) {
            dialogMessage.show(title, message, callback);
        }
        else
        {
            dialogMessage.show(title,message, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                }
            });
        }
    }



    public void showDialogMessage(String title, String message, String ok, String cancel, MaterialDialog.ButtonCallback callback){
        DialogMessage dialogMessage = new DialogMessage(this);
        // Same null handling, with caller-supplied positive and negative button labels.
        if(callback!=null) {
            dialogMessage.show(title, message, ok, cancel, callback);
        }
        else
        {
            dialogMessage.show(title,message,ok,cancel, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                }
            });
        }
    }


    public void showDialogConnectionError(MaterialDialog.ButtonCallback buttonCallback)
    {
        DialogMessage dialogMessage = new DialogMessage(this);
        // Shows retry and cancel buttons; the caller's callback handles both.
        dialogMessage.show(getString(R.string.error_connection),getString(R.string.content_connection_failed),getString(R.string.action_retry),getString(R.string.action_cancel),buttonCallback);

    }

    public void showDialogError(ParseException e, final MaterialDialog.ButtonCallback buttonCallback)
    {

        if(e!=null)
        {
            // Connection failures open the retry dialog with the caller's callback; other codes go
            // to showDialogDebug titled error: followed by the code, and a null exception uses the
            // title Exception null.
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
            showDialogDebug("Exception null","");
        }
    }


    public void showDialogError(String title,String content,MaterialDialog.ButtonCallback buttonCallback)
    {
        // Null parts become empty strings: title only gives an empty message, content only an
        // empty title, and both null give the title Exception null.
        if(title!=null&&content!=null)
        {
            showDialogDebug(title,content,buttonCallback);
        }
        else if(title!=null){
            showDialogDebug(title,"",buttonCallback);
        }
        else if(content!=null)
        {
            showDialogDebug("",content,buttonCallback);
        }
        else
        {
            showDialogDebug("Exception null","",buttonCallback);
        }
    }

    @Override
    protected void onDestroy() {

        // The flag is cleared when unregistering so a later call skips it. An
        // IllegalArgumentException for a receiver that is not registered is caught.
        try {
            if(logoutRegistered) {
                logoutRegistered=false;
                unregisterReceiver(broadcastLogout);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    public void setResultActivity(int resultCode) {
        // The result code is set before finishing so the calling activity receives it.
        setResult(resultCode);
        finish();

    }
}
