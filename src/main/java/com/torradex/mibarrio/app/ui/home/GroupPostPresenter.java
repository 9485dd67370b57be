/*
 * Drives a list of posts from all of the user's groups. A page request becomes a PostManager call
 * that is handed the view directly. A PostEvent delivered through an Otto @Subscribe method
 * becomes view callbacks. The onResume and onPause hooks are empty.
 */
package com.torradex.mibarrio.app.ui.home;

import android.content.Context;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.events.PostEvent;
import com.squareup.otto.Subscribe;

public class GroupPostPresenter {

    private static final String TAG = GroupPostPresenter.class.getSimpleName();

    private AlertListFragmentView view;
    private Context context;

    public GroupPostPresenter(Context context, AlertListFragmentView view){
        this.view = view;
        this.context = context;
    }

    public void onResume(){
    }

    public void onPause(){
    }

    /**
     * true shows the indicator; false does nothing, so an indicator already on screen is left as
     * it is.
     */
    private void showLoading(boolean isShowing){
        if(isShowing){
            view.onLoading();
        }
    }

    private void hideLoading(){
        view.onHideLoading();
    }

    /**
     * The indicator is hidden first; when the event carries an exception, onParseError runs and
     * onAlertLoaded is still called afterwards with the event's result flag.
     */
    @Subscribe
    public void isAlertLoaded(PostEvent alertsEvent){
        hideLoading();
        if(alertsEvent.getException() != null){
            view.onParseError(alertsEvent.getException());
        }
        view.onAlertLoaded(alertsEvent.isResult());
    }

    public void loadPostByAllMyGroups(int skip, boolean showLoading) {
        showLoading(showLoading);
        LogD.d(TAG, "Loading loadPostByAllMyGroups: skip: " + skip);
        PostManager.getInstance().getPostByAllMyGroups(skip,view);
    }


}
