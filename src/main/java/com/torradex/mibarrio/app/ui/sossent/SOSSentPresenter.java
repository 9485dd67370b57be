/*
 * Sits between the sent-SOS screen and PostManager. Each load first shows the loading indicator,
 * then asks PostManager for sent or received posts, passing the caller's callback along. Results
 * can also arrive as SOSSentEvent on the Otto bus. These reach isSOSSentLoaded only between
 * onResume and onPause, because the presenter is registered on the bus only in that window.
 */
package com.torradex.mibarrio.app.ui.sossent;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.UserPost;
import com.torradex.mibarrio.app.data.managers.PostManager;
import com.torradex.mibarrio.app.events.SOSSentEvent;
import com.squareup.otto.Subscribe;

import java.util.List;

public class SOSSentPresenter {

    private static final String TAG = SOSSentPresenter.class.getSimpleName();
    private SOSSentView view;
    private Context context;

    public SOSSentPresenter(Context pContext, SOSSentView pView) {
        this.view = pView;
        this.context = pContext;
    }

    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }

    private void showLoading() {
        view.onLoading();
    }

    private void hideLoading() {
        view.onHideLoading();
    }

    /**
     * Hides the indicator before forwarding, so the view receives the event after loading has
     * stopped.
     */
    @Subscribe
    public void isSOSSentLoaded(SOSSentEvent pResult) {
        hideLoading();
        view.onSOSSentLoaded(pResult);
    }

    /**
     * Gives PostManager no listener, so the caller gets no onLoadedSent callback.
     */
    public void loadSOSSent() {
        showLoading();
        PostManager.getInstance().getPostSOSSent(null);
    }

    public void loadSOSSent(SOSSentPresenterCallback listener) {
        showLoading();
        PostManager.getInstance().getPostSOSSent(listener);
    }

    public void loadSOSReceivers(List<String> pPostId, SOSSentPresenterCallback listener) {
        showLoading();
        PostManager.getInstance().getPostSOSReceiver(pPostId, listener);
    }

    public interface SOSSentPresenterCallback {
        void onLoadedSent(List<UserPost> pvalue);
    }
}
