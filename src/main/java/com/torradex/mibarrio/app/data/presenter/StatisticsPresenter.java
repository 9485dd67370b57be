/*
 * Screen presenter that starts saved, shared and viewed statistics loads for a date range through
 * the StatisticsManager singleton. Each load shows the view's loading state, then passes the
 * range, user and caller's callback to the manager, so results reach the callback rather than this
 * class. Event-bus registration follows the screen lifecycle, and onDestroy cancels the manager's
 * pending statistics queries.
 */
package com.torradex.mibarrio.app.data.presenter;

import android.content.Context;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.views.SaveStatisticsView;
import com.torradex.android.views.SharedStatisticsView;
import com.torradex.android.views.StatisticsView;
import com.torradex.android.views.ViewedStatisticsView;
import com.torradex.mibarrio.app.common.managers.StatisticsManager;

import java.util.Calendar;

public class StatisticsPresenter {
    private final static String TAG = StatisticsPresenter.class.getSimpleName();
    private StatisticsView view;
    private Context context;

    public StatisticsPresenter(Context context, StatisticsView view) {
        this.view = view;
        this.context=context;
    }

    /**
     * Registers on resume and unregisters on pause, so bus events only reach this presenter while
     * the screen is in the foreground; the calls must stay paired.
     */
    public void onResume() {
        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }

    private void showLoading(){
        view.onLoading();
    }

    private void hideLoading(){
        view.onHideLoading();
    }

    /**
     * Cancels every pending statistics query in the shared manager, so callbacks from this screen
     * do not arrive after it is gone.
     */
    public void onDestroy() {
        StatisticsManager.getInstance().cancelQueriesLoadStatistics();
    }

    /** Response Call Back Request Statistics */
    public void loadSavedStatisticsByDay(Calendar dayStartSelected, Calendar dayEndSelected, Userinfo userInfo, SaveStatisticsView callback) {
        // The loading state is shown before the request is made; ending it falls to whoever
        // handles the result passed to the callback.
        showLoading();
        StatisticsManager.getInstance().loadSaveStatisticsByDay(dayStartSelected, dayEndSelected,userInfo,callback);
    }

    public void loadSharedStatisticsByDay(Calendar dayStartSelected, Calendar dayEndSelected, Userinfo userInfo, SharedStatisticsView callback) {
        showLoading();
        StatisticsManager.getInstance().loadSharedStatisticsByDay(dayStartSelected, dayEndSelected,userInfo,callback);
    }

    public void loadViewedStatisticsByDay(Calendar dayStartSelected, Calendar dayEndSelected, Userinfo userInfo, ViewedStatisticsView callback) {
        showLoading();
        StatisticsManager.getInstance().loadViewedStatisticsByDay(dayStartSelected, dayEndSelected,userInfo,callback);
    }
}
