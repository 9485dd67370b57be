/*
 * Launch screen that picks its theme by whether the initial tutorial was shown, fades in the app
 * title, and then moves on. If the tutorial flag is unset, it moves on at once. Otherwise, unless
 * the application is already initializing, it loads the signed-in Parse user's info through
 * InitInteractor, and the onUserLogged callback then navigates. Navigation opens a forced-update
 * screen when the stored flag asks for one; otherwise it opens home with this intent's extras and
 * action.
 */
package com.torradex.mibarrio.app.ui.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.interactors.InitInteractor;
import com.torradex.android.views.SplashView;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.common.managers.StatisticsManager;
import com.torradex.mibarrio.app.common.utils.UtilsSpannable;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseUser;

public class SplashActivity extends BaseActivity implements SplashView {

    private String TAG = SplashActivity.class.getSimpleName();
    @Nullable
    @Bind(R.id.textview_title_app_launcher)
    TextView mTextviewTitleAppLauncher;
    private Boolean tutorialShown = false;
    InitInteractor interactor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView, so the stored flag is
        // read first.
        tutorialShown = Hawk.get("isShowedInitTutorial", false);
        if (tutorialShown)
            setTheme(R.style.MiBarrioThemeLauncher);
        else setTheme(R.style.MiBarrioThemeLauncherWithIconApp);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initViews();
        if (!Hawk.get("isShowedInitTutorial", false)) {
            goToNextScreen(false);
        } else if (!App.getApplication().initing) {
            initInteractor();
        }
        StatisticsManager.getInstance().initAppsFlyer(this);
    }

    private void initViews() {
        mTextviewTitleAppLauncher.setText(UtilsSpannable.getTitleApp(this));
        if (mTextviewTitleAppLauncher != null) {
            YoYo.with(Techniques.FadeIn)
                    .duration(200)
                    .playOn(mTextviewTitleAppLauncher);
        }
    }

    private void initInteractor() {
        // With no signed-in user, it goes straight to navigation with false.
        if (ParseUser.getCurrentUser() != null) {
            interactor = new InitInteractor(this);
            interactor.getUserInfoFromBBDD(ParseUser.getCurrentUser());
        } else onUserLogged(false);
    }

    @Override
    public void onUserLogged(boolean result) {
        goToNextScreen(result);
    }

    /**
     * pResult does not change the destination; both outcomes go through the same update check and
     * then home.
     */
    private void goToNextScreen(boolean pResult) {
        // An absent key and a stored false both skip the update screen.
        if (Hawk.contains("force_update_new_version_app")) {
            boolean forceUpdateVersion = Hawk.get("force_update_new_version_app", false);
            if (forceUpdateVersion) {
                MiBarrioActivityManager.startUpdateVersionActivity(App.getApplication(), true);
                // Returning here keeps the home screen from opening on top of the update screen.
                return;
            }
        }
        MiBarrioActivityManager.goToHome(this, getIntent().getExtras(), getIntent().getAction());
    }
}
