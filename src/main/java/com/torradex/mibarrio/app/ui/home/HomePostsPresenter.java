/*
 * Serves the home post list. Each load method may show the loading indicator, logs its skip value
 * and asks the PostManager singleton for one filter of posts: all, by zip codes, by a saved
 * location, by the user's groups or by country. Most of them pass the list view, so results reach
 * it directly. A PostEvent handler maps a finished load onto the view, and onDestroy cancels the
 * manager's query. Static helpers build the report dialog and send reports without needing a
 * presenter instance.
 */
package com.torradex.mibarrio.app.ui.home;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.events.PostEvent;
import com.torradex.mibarrio.app.ui.dialog.DialogReportWithOptions;
import com.parse.SaveCallback;
import com.squareup.otto.Subscribe;

import java.util.List;

public class HomePostsPresenter {

    private static final String TAG = HomePostsPresenter.class.getSimpleName();

    private AlertListFragmentView view;
    private Context context;

    public HomePostsPresenter(Context context, AlertListFragmentView view) {
        this.view = view;
        this.context = context;
    }

    public void onResume() {
    }

    public void onPause() {
    }


    /**
     * Passing false leaves the indicator untouched rather than hiding it.
     */
    private void showLoading(boolean isShowing) {
        if (isShowing) {
            view.onLoading();
        }
    }

    private void hideLoading() {
        view.onHideLoading();
    }

    /**
     * Hides the indicator first; on failure the error callback runs and then onAlertLoaded is
     * still called with the event's result flag, so the view sees both.
     */
    @Subscribe
    public void isAlertLoaded(PostEvent alertsEvent) {
        hideLoading();
        if (alertsEvent.getException() != null) {
            view.onParseError(alertsEvent.getException());
        }
        view.onAlertLoaded(alertsEvent.isResult());
    }


    /**
     * The only loader here that always shows the indicator and passes no view to the manager.
     */
    public void loadPostList() {
        showLoading(true);
        LogD.d(TAG, "Loading alerts!!!");
        PostManager.getInstance().getGenericsPost();
    }


    /**
     * skip is logged and forwarded unchanged along with the list view that receives the results.
     */
    public void loadAlertPostList(int skip,boolean showLoading) {
        showLoading(showLoading);
        LogD.d(TAG, "Loading loadAlertPostList: skip: " + skip);
        PostManager.getInstance().getGenericsPost(skip,view);
    }


    public void loadAlertPostByZipcode(int skip,List<ZipCode> userZipcodes,boolean showLoading) {
        showLoading(showLoading);
        LogD.d(TAG, "Loading loadAlertPostByZipcode: skip: " + skip);
        PostManager.getInstance().getGenericsPostByZipcode(skip,userZipcodes,view);
    }

    /**
     * Calls cancelQuery on the PostManager singleton when the screen is torn down.
     */
    public void onDestroy(){
        PostManager.getInstance().cancelQuery();
    }

    /**
     * Loads the posts for the selected user location.
     */
    public void loadPostByLocation(int skip, UserLocationParseObject myLocationSelected, boolean showLoading) {
        showLoading(showLoading);
        LogD.d(TAG, "Loading loadPostByLocation: skip: " + skip);
        PostManager.getInstance().getGenericsPostByLocation(skip,myLocationSelected,view);
    }


    public void loadPostByAllMyGroups(int skip, boolean showLoading) {
        showLoading(showLoading);
        LogD.d(TAG, "Loading loadPostByAllMyGroups: skip: " + skip);
        PostManager.getInstance().getPostByAllMyGroups(skip,view);
    }


    /**
     * The activity parameter shadows the context field; the activity, not the stored context, is
     * what the manager receives.
     */
    public void loadPostByMyCountry(FragmentActivity context,int skip, String countryPhoneCode, boolean showLoading) {
        showLoading(showLoading);
        LogD.d(TAG, "Loading loadPostByMyCountry: skip: " + skip);
        PostManager.getInstance().getPostByAllMyCountry(context,skip,countryPhoneCode,view);
    }

    /**
     * Static, so the dialog callbacks below can report without a presenter instance; reportType
     * and comment go to the manager unchanged.
     */
    public static void reportPost(UserPost userPost, int reportType, String comment, SaveCallback saveCallback) {
        PostManager.getInstance().reportPost(userPost, reportType, comment, saveCallback);
    }


    /**
     * Shows the report dialog; the option buttons report with types 0 to 2, the positive
     * button reports type 3 with the entered text.
     */
    public static void showReportDialog(final FragmentActivity activity, final UserPost userPost, final SaveCallback saveCallback) {
        final DialogReportWithOptions dialogReport = new DialogReportWithOptions(activity);

        dialogReport.show(activity.getString(R.string.text_message_report_post), "", new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Whatever the free-text field holds, including an empty string, is sent
                        // as the comment.
                        String text = dialogReport.getEditTextOther().getText().toString();
                        HomePostsPresenter.reportPost(userPost, 3, text, saveCallback);
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on a view with any other id reports nothing but still reaches
                        // the hide call below.
                        switch (v.getId()) {
                            case R.id.textView_option_01:
                                HomePostsPresenter.reportPost(userPost, 0, "", saveCallback);
                                break;
                            case R.id.textView_option_02:
                                HomePostsPresenter.reportPost(userPost, 1, "", saveCallback);
                                break;
                            case R.id.textView_option_03:
                                HomePostsPresenter.reportPost(userPost, 2, "", saveCallback);
                                break;
                        }
                        // Runs after every click on this listener, so choosing an option sends one
                        // report and closes the dialog; the positive-button path does not call
                        // hide.
                        dialogReport.hide();
                    }
                }
        );
    }
}
