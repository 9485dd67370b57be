package com.torradex.android.presenters;

import com.torradex.android.bus.BusProvider;
import com.torradex.android.events.LoginEvent;
import com.torradex.android.interactors.LoginInteractor;
import com.torradex.android.views.LoginView;
import com.squareup.otto.Subscribe;

public class LoginPresenter {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    private LoginView view;
    private LoginInteractor interactor;

    /**
     * Public default constructor for LoginPresenter class.
     *
     * @param view the view that this presenter will manage.
     */
    public LoginPresenter(LoginView view) {
        this.view = view;
        interactor = new LoginInteractor(view);
    }

    public void onResume() {

        BusProvider.get().register(this);
    }

    public void onPause() {
        BusProvider.get().unregister(this);
    }


    /**
     * Notify the view to show a loading view.
     */
    private void showLoading() {
        view.onLoading();
    }

    /**
     * Notify the view to hide the laoding view.
     */
    private void hideLoading() {
        view.onHideLoading();
    }


    @Subscribe
    public void isUserLogged(LoginEvent loginEvent) {
        hideLoading();
        view.onLogin(loginEvent.isResult(), loginEvent.getException());
    }

    /**
     * The outcome returns as a LoginEvent, which is received only while registered between
     * onResume and onPause.
     */
    public void loginUser(String user, String pwd) {
        showLoading();
        interactor.executeLogin(user, pwd);
    }

    /**
     * Cancels through the interactor without hiding the loading view.
     */
    public void cancel() {

        interactor.cancel();


    }


}
