/*
 * Connects a notices screen to NoticesManager. loadNotices shows loading on the stored view and
 * starts the manager's load with the callback it is given. While registered on the Otto bus
 * between onResume and onPause, a posted NoticeEvent hides loading and is forwarded to the view's
 * onNoticesLoaded. The view is stored only if it is a NoticesView, so otherwise every view call is
 * skipped.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.parse.UserLocationParseObject;
import com.torradex.android.events.NoticeEvent;
import com.torradex.android.interactors.MyLocationsInteractor;
import com.torradex.android.managers.NoticesManager;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.home.NoticesView;
import com.squareup.otto.Subscribe;

public class NoticesPresenter {
    private final static String TAG = NoticesPresenter.class.getSimpleName();

    private Context context;
    private MyLocationsInteractor interactor;
    private Object view;

    public NoticesPresenter(Context context) {
        this.context = context;
    }

    /**
     * Objects that do not implement NoticesView are ignored and leave the previous value in place.
     */
    public void setCallback(Object object) {
        if (object instanceof NoticesView) {
            view = (NoticesView) object;
        }
    }

    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }


    private void showLoading() {
        if (view instanceof NoticesView) {
            ((NoticesView) view).onLoading();
        }
    }

    private void hideLoading() {
        if (view instanceof NoticesView) {
            ((NoticesView) view).onHideLoading();
        }
    }

    /**
     * Otto delivers NoticeEvent posts here only while this presenter is registered, that is,
     * between onResume and onPause.
     */
    @Subscribe
    public void isNoticesLoaded(NoticeEvent event) {
        hideLoading();
        if (view instanceof NoticesView) {
            ((NoticesView) view).onNoticesLoaded(event);
        }
    }

    /**
     * The loading indicator goes to the stored view, but results go to the callback argument
     * passed to NoticesManager.
     */
    public void loadNotices(NoticesManager.NoticeCallback view, int typeFilterNotice, UserLocationParseObject userLocationParseObject) {
        showLoading();
        NoticesManager.getInstance().loadNotices(typeFilterNotice, view, userLocationParseObject);
    }

    public void destroy() {
        // The PromotionsManager business query is cancelled only when a NoticesView was set.
        if (view instanceof NoticesView) {
            PromotionsManager.getInstance().cancelQueryBusinneses();
        }
    }
}
