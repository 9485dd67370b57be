/*
 * Abstract dialog fragment that holds an alert message and a host activity, so subclasses can show
 * themselves through that activity's platform fragment manager.
 */
package com.torradex.android.utils.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;

public abstract class SimpleDialogFragment extends DialogFragment {

    private String alertMessage;
    private Activity activity;


    /**
     * setAlertActivity must run first, because the activity's fragment manager is used here; the
     * dialog is added with no tag.
     */
    public void show(){
        show(activity.getFragmentManager(), null);
    }

    public void setAlertMessage(String message){
        this.alertMessage = message;
    }

    protected String getAlertMessage(){
        return this.alertMessage;
    }

    protected void setAlertActivity(Activity activity) {
        this.activity = activity;
    }

    protected FragmentManager getSupportFragmentManager(){
        return this.activity.getFragmentManager();
    }
}
