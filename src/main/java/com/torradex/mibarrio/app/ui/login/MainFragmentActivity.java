/*
 * Hosts a parallax ViewPager of tutorial and login pages with a circle indicator, and starts the
 * user check that can send the user straight home. onCreate binds the views, runs initInteractor
 * unless the application reports it is already initing, builds the pager and, if the Hawk flag
 * isShowedInitTutorial is set, jumps past the tutorial. Reaching the last page sets that flag.
 * From onStart until onDestroy the activity is registered with NotificationCenter under
 * OBSERVER_INIT, and each notification reruns initInteractor. onUserLogged hides the spinner and
 * goes home only when the user is logged in.
 */
package com.torradex.mibarrio.app.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.interactors.InitInteractor;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.ui.IntentUtils;
import com.torradex.android.views.SplashView;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.torradex.mibarrio.app.ui.chat.NotificationCenter;
import com.torradex.mibarrio.app.ui.maininit.MainLoginFragment;
import com.torradex.mibarrio.app.ui.register.PostRegisterActivity;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseUser;
import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;

import java.util.Observable;
import java.util.Observer;

import me.relex.circleindicator.CircleIndicator;

public class MainFragmentActivity extends BaseActivity implements MainLoginFragment.OnFragmentMainLoginInteractionListener, SplashView, Observer {
    public static final int FIRST_FRAGMENT = 0;
    public static final int SECOND_FRAGMENT = 1;
    private static final String TAG = MainFragmentActivity.class.getSimpleName();

    public static final String OBSERVER_INIT = "init";

    @Nullable
    @Bind(R.id.parallaxviewpager)
    ViewPager mParallaxviewpager;
    @Nullable
    @Bind(R.id.indicator_default)
    CircleIndicator mIndicatorDefault;
    @Nullable
    @Bind(R.id.progress_circle)
    ProgressBarCircularIndeterminate mProgressCircle;

    InitInteractor interactor;
    private MainPagerAdapter adapter;

    @Override
    protected void onStart() {
        super.onStart();
        NotificationCenter.getInstance().addObserver(OBSERVER_INIT, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login);
        ButterKnife.bind(this);

        // When App reports an initialisation already running, none is started here, and
        // initialisation then only starts from update on an OBSERVER_INIT notification.
        if (!App.getApplication().initing) {
            initInteractor();
        }
        initViewPager(getIntent().getExtras());
        setCurrentItemView();
    }

    private void setCurrentItemView() {
        boolean isShowedInitTutorial = Hawk.get("isShowedInitTutorial",
                Boolean.valueOf(false));
        // The index passed is adapter.getCount(), one past the last page, and ViewPager clamps it
        // to the last page. With 4 pages, setCurrentItem(4) shows page 3.
        if (isShowedInitTutorial) {
            mParallaxviewpager.setCurrentItem(adapter.getCount());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViewPager(Bundle args) {
        adapter = new MainPagerAdapter(getSupportFragmentManager(), true, args);
        final ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id
                .imageTuto);
        mParallaxviewpager.setPageTransformer(false, pt);
        mParallaxviewpager.setAdapter(adapter);
        mIndicatorDefault.setViewPager(mParallaxviewpager);
        mIndicatorDefault.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page but the last shows the indicator, and selecting the last hides it and
                // records the tutorial as seen. With 4 pages, positions 0 to 2 keep it visible and
                // position 3 hides it and saves the flag.
                if (position <= (adapter.getCount() - 2))
                    mIndicatorDefault.setVisibility(View.VISIBLE);
                else {
                    mIndicatorDefault.setVisibility(View.GONE);
                    saveTutorialShowed(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void saveTutorialShowed(boolean showed) {
        Hawk.put("isShowedInitTutorial", showed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainLoginFragment.REQUEST_REGISTER) {
            if (resultCode == Activity.RESULT_OK) {
                IntentUtils.startActivity(this, PostRegisterActivity.class);
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle data2 = null;
                if (data != null)
                    data2 = data.getExtras();
                MiBarrioActivityManager.goToHome(this, data2, getIntent().getAction());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the shown page's registered fragment is a LoginFragment, back moves to page
        // getCount() - 2 with animation instead of closing the activity.
        if (adapter.getRegisteredFragment(mParallaxviewpager.getCurrentItem()) instanceof LoginFragment)
            mParallaxviewpager.setCurrentItem(adapter.getCount() - 2, true);
        else
            super.onBackPressed();
    }

    @Override
    public void onLogin() {
        mParallaxviewpager.setCurrentItem(adapter.getCount() - 1);
    }

    @Override
    public void onUserLogged(boolean loggedUser) {
        hideProgress();
        LogD.d(TAG, "onUserLogged: " + loggedUser);
        // A logged-in user is sent home with the extras and action that launched this activity.
        // Otherwise only the spinner is hidden and the pager stays.
        if (loggedUser) {
            Bundle extras = getIntent().getExtras();
            String action = getIntent().getAction();
            MiBarrioActivityManager.goToHome(this, extras, action);
        }
    }

    private void hideProgress() {
        if (mProgressCircle != null) {
            mProgressCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        initInteractor();
    }

    private void initInteractor() {
        showProgress();
        mProgressCircle.setVisibility(View.VISIBLE);
        // The interactor is built around this activity and kept in a field, and then the current
        // Parse user is passed to the static getUserInfoFromBBDD.
        interactor = new InitInteractor(this);
        InitInteractor.getUserInfoFromBBDD(ParseUser.getCurrentUser());

    }

    private void showProgress() {
        if (mProgressCircle != null) {
            mProgressCircle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(OBSERVER_INIT, this);
        super.onDestroy();
    }
}
