/*
 * Shows the logged-in user's audio posts in a list headed by a user card, and lets a post be
 * deleted after confirmation. onCreate binds the views, builds the toolbar and header, then has
 * the presenter start the server load. The presenter's bus callback reaches onAudiosLoaded, which
 * attaches the header and installs an animated adapter. showDeleteDialog reuses one dialog across
 * calls. Its OK action removes the post locally, rebuilds the adapter and deletes the post on
 * Parse in the background.
 */
package com.torradex.mibarrio.app.ui.audioexpress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.utils.user.UserInfoUtils;
import com.torradex.android.utils.views.CircleImageView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.AudioExpressExpandableListItemAdapter;
import com.torradex.mibarrio.app.data.managers.SOSAudioManager;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.dialog.SOSAlertDialog;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.parse.DeleteCallback;
import com.parse.ParseException;

public class AudiosExpressActivity extends BaseAppCompatActivity implements AudiosExpressView {

    private static final String TAG = AudiosExpressActivity.class.getSimpleName();
    //UI
    @Nullable
    @Bind(R.id.sos_toolbar)
    Toolbar mSosToolbar;
    @Nullable
    @Bind(R.id.myListAudiosExpress)
    ListView mMyListAudiosExpress;

    //Var
    private AudioExpressExpandableListItemAdapter adapter;
    private AudioExpressPresenter presenter;

    //Header
    LinearLayout mConteinerUser;
    CircleImageView mImageUser;
    TextView mTextFullName;
    TextView mTextTypeVersion;
    // View Header
    private View header;

    //Dialog
    SOSAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        initToolbar();
        initHeader();
        presenter = new AudioExpressPresenter(this, this);
        // The load starts here, but its result only reaches onAudiosLoaded through the bus
        // registration made in onResume.
        presenter.loadAudios();

    }

    private void initToolbar() {
        mSosToolbar.setTitle(R.string.text_audios_express);
        setSupportActionBar(mSosToolbar);
        mSosToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSosToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    private void initHeader() {
        // Inflated with a null parent and not attached, so the header is only built here. It joins
        // the list later, in onAudiosLoaded.
        header = LayoutInflater.from(this).inflate(R.layout.view_header_user_big_for_list, null, false);
        mImageUser = (CircleImageView) header.findViewById(R.id.image_user);
        mTextFullName = (TextView) header.findViewById(R.id.text_full_name);
        mTextTypeVersion = (TextView) header.findViewById(R.id.text_type_version);
        initUserData();
    }

    private void initUserData() {
        // userInfoLogued comes from the base activity, while the photo URL is read from
        // UserManager. When userInfoLogued is null, the name and photo stay unset but the version
        // label is still filled.
        if (userInfoLogued != null) {
            mTextFullName.setText(userInfoLogued.getName());

            UserInfoUtils.setImageUserinfo(this, mImageUser, UserManager.getInstance().getUserInfo().getPhotoFileProfile().getUrl(), UserManager
                    .getInstance().getImageUserBitmap());
        }
        mTextTypeVersion.setText("Free version");
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onAudiosLoaded(boolean result) {
        // The header is added before initAudioAdapter calls setAdapter, so it is in place when the
        // list gets its adapter. Both the found and the empty result show the header and a fresh
        // adapter.
        mMyListAudiosExpress.addHeaderView(header);
        initAudioAdapter();
        if (result) {
            LogD.d(TAG, "Hay audios");
        } else {
            LogD.d(TAG, "No hay audios");
            ToastD.showText("Audios not found. Please record audio.", Toast.LENGTH_LONG);

        }
    }

    /**
     * Each call replaces the list's adapter with a new one, limited to 2 through setLimit, and
     * wrapped in a fade-in animation adapter.
     */
    private void initAudioAdapter() {
        adapter = new AudioExpressExpandableListItemAdapter(this);
        adapter.setLimit(2);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
        alphaInAnimationAdapter.setAbsListView(mMyListAudiosExpress);

        // The wrapper's view animator is fetched after setAbsListView has given it the list to
        // animate.
        assert alphaInAnimationAdapter.getViewAnimator() != null;
        alphaInAnimationAdapter.getViewAnimator().setInitialDelayMillis(300);

        mMyListAudiosExpress.setAdapter(alphaInAnimationAdapter);

    }

    @Override
    public void onAudioDeleted(boolean result) {
        if (result) {
            LogD.d(TAG, "Audio deleted");
        } else {
            LogD.d(TAG, "Audio no eliminado");
        }
    }

    @Override
    public void onHideLoading() {
        hideLoading();

    }

    @Override
    public void onLoading() {
        showLoading();
    }

    public void showDeleteDialog(final PeoplePost audioExpress) {
        // The title, message, button texts and cancel listener are set once, and the dialog is
        // kept in alertDialog for later calls.
        if (alertDialog == null) {
            alertDialog = SOSAlertDialog.newInstance();
            alertDialog.setTitle(getString(R.string.text_title_delete_audio));
            alertDialog.setMessage(getString(R.string.text_message_delete_audio));
            alertDialog.setBtnOkText(getString(R.string.action_ok));
            alertDialog.setBtnCancelText(getString(R.string.action_cancel));

            alertDialog.setOnClickCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        }
        // Rebound on every call so the dialog deletes the audio it was opened for
        alertDialog.setOnClickOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post leaves both SOSAudioManager's shared list and the adapter, then the
                // adapter is rebuilt so the list is redrawn without it.
                SOSAudioManager.getInstance().getAudios().remove(audioExpress);
                adapter.remove(audioExpress);
                initAudioAdapter();
                // deleteEventually queues the Parse deletion and runs the callback when it
                // completes. A null exception means success; anything else shows the error toast.
                // The local list was already updated before this call.
                audioExpress.deleteEventually(new DeleteCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null)
                            Toast.makeText(AudiosExpressActivity.this, getString(R.string.text_delete_audio_ok), Toast.LENGTH_LONG).show();
                        else {
                            Toast.makeText(AudiosExpressActivity.this, getString(R.string.text_delete_audio_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The dialog closes right away, without waiting for the server deletion.
                alertDialog.dismiss();
            }
        });
        alertDialog.show(getSupportFragmentManager(), "deleteDialogFragment");

    }


}
