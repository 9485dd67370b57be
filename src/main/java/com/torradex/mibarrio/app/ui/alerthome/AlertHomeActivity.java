/*
 * Hosts the alert home screen: a drawer holding a menu fragment, and one content frame that swaps
 * between the alert, audio recorder and audio player fragments. onCreate binds views, sets up the
 * drawer icon and fills both frames. The lifecycle callbacks forward start, resume and pause to
 * the GPS manager, and each resume also refreshes the user header and the menu. Content fragments
 * are created once and reused, and currentAudioState records whether the audio-express button last
 * selected the alert or the recorder screen.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.fragment.AtomicFragmentController;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.DrawerArrowDrawable;
import com.torradex.mibarrio.app.common.customviews.SOSDrawerLayout;
import com.torradex.mibarrio.app.common.managers.gps.GPSManager;
import com.torradex.mibarrio.app.ui.BaseActivity;
import com.torradex.mibarrio.app.ui.menu.NavegationViewFragment;

public class AlertHomeActivity extends BaseActivity {

    private static final String TAG = AlertHomeActivity.class.getSimpleName();

    @Bind(R.id.text_full_name)
    @Nullable
    TextView mTextFullName;

    @Bind(R.id.text_type_version)
    @Nullable
    TextView mTextTypeVersion;

    @Bind(R.id.image_user)
    @Nullable
    CircleImageView mImageUser;

    @Bind(R.id.drawer_layout)
    @Nullable
    SOSDrawerLayout drawer;

    @Bind(R.id.drawer_indicator)
    @Nullable
    ImageView drawerIndicator;

    @Bind(R.id.image_audio_express)
    @Nullable
    ImageView mImageAudioExpress;


    /**
     * Each is created lazily on first use and then kept, so switching screens reuses the same
     * instance instead of building a new one.
     */
    private NavegationViewFragment navegationViewFragment;
    private AlertFragment alertFragment;
    private AudioRecorderFragment audioFragment;
    private AudioPlayerFragment audioPlayerFragment;

    // 1 = alert screen shown, 0 = audio recorder screen shown
    private int currentAudioState = 1;

    @Override
    protected void onStart() {
        super.onStart();
        LogD.d(TAG, "OnStart");

        GPSManager.getInstance(AlertHomeActivity.this).initGeoPosition(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding must come before the init calls below: initIconMenuDrawer and checkTypeVersion
        // use the bound drawer, indicator and version views without null checks.
        ButterKnife.bind(this);


        initIconMenuDrawer();
        checkTypeVersion();
        initMenuFragment();
        // The alert fragment shown first matches the initial currentAudioState of 1.
        intHomeFragment();

    }

    private void initMenuFragment() {
        if (navegationViewFragment == null) {
            navegationViewFragment = NavegationViewFragment.newInstance();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.menu_frame, navegationViewFragment)
                .commit();

    }

    /**
     * Public so other code can put the alert fragment back in content_frame. It changes neither
     * currentAudioState nor the audio-express icon.
     */
    public void intHomeFragment() {
        if (alertFragment == null) {
            alertFragment = AlertFragment.newInstance();
        }

        AtomicFragmentController.replace(getSupportFragmentManager(),
                R.id.content_frame, alertFragment, false);
    }

    public void initAudioFragment() {
        if (audioFragment == null) {
            audioFragment = AudioRecorderFragment.newInstance();
        }

        AtomicFragmentController.replace(getSupportFragmentManager(),
                R.id.content_frame, audioFragment, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GPSManager.getInstance(AlertHomeActivity.this).onResume();
        initUserData();
        // Rereads the user and refreshes the menu on every resume, not only on creation.
        refreshMenuData();
    }

    private void refreshMenuData() {
        if (navegationViewFragment != null) {
            navegationViewFragment.refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GPSManager.getInstance(AlertHomeActivity.this).onPause();
    }

    /**
     * Puts a white DrawerArrowDrawable into the indicator image and passes the indicator and the
     * drawable to the drawer layout, so both views must already be bound.
     */
    private void initIconMenuDrawer() {
        final Resources resources = getResources();


        final DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(resources);
        drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.white));
        drawerIndicator.setImageDrawable(drawerArrowDrawable);
        drawer.initDrawerLayout(drawerIndicator, drawerArrowDrawable, true);

    }

    private void initUserData() {

        userInfo = UserManager.getInstance().getUserInfo();

        // With no stored user nothing is updated and the header keeps its previous values. With a
        // user, the photo file profile is dereferenced, and the cached bitmap from UserManager is
        // passed along with its URL.
        if (userInfo != null) {

            mTextFullName.setText(userInfo.getName());

            UserInfoUtils.setImageUserinfo(AlertHomeActivity.this, mImageUser,
                    userInfo.getPhotoFileProfile().getUrl(),
                    UserManager.getInstance().getImageUserBitmap());
        }
    }

    private void checkTypeVersion() {
        // The label is fixed text; nothing here checks the user.
        mTextTypeVersion.setText("Free version");
    }

    public SOSDrawerLayout getMenuDrawer() {
        return drawer;
    }


    /**
     * Toggles content_frame between the alert and recorder screens. For example, from state 1 a
     * tap sets the close icon and state 0 and shows the recorder. A second tap restores the mic
     * icon and state 1 and shows the alert fragment. resetValues runs only on a fragment that
     * already exists, so the recorder's first appearance skips it.
     */
    @OnClick(R.id.image_audio_express)
    public void changeAudioExpressSectionFragment() {
        if (mImageAudioExpress != null) {

            if (currentAudioState == 0) {
                mImageAudioExpress.setImageResource(R.drawable.ic_mic_grey600_48dp);
                currentAudioState = 1;

                if (alertFragment != null) {
                    alertFragment.resetValues();
                }

                intHomeFragment();

            } else {
                mImageAudioExpress.setImageResource(R.drawable.ic_close_grey600_48dp);
                currentAudioState = 0;

                if (audioFragment != null) {
                    audioFragment.resetValues();
                }

                initAudioFragment();
            }
        }
    }

    /**
     * Shows the player with fade animations but leaves currentAudioState unchanged, so the next
     * audio-express tap acts on the earlier state.
     */
    public void showPlayScreenAudioFragment() {
        if (audioPlayerFragment == null) {
            audioPlayerFragment = AudioPlayerFragment.newInstance();
        }

        AtomicFragmentController.replace(getSupportFragmentManager(),
                R.id.content_frame, audioPlayerFragment, R.anim.fade_in, R.anim.fade_out);
    }
}
