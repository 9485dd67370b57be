/*
 * Lets the user name a recorded audio held by SOSAudioManager, then send it or save it as their
 * own. onCreate takes the current audio, and initViews hands it to the player view. Send and save
 * taps both end in onClickSendAudio. After sending, onReset deletes the temporary audio and asks
 * the host activity to open its recorder again. The static instance holds the fragment most
 * recently created by newInstance.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.SOSDrawerLayout;
import com.torradex.mibarrio.app.common.customviews.audio.SOSAudioPlayerFull;
import com.torradex.mibarrio.app.data.managers.SOSAudioManager;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.torradex.mibarrio.app.ui.dialog.SOSAlertDialog;
import com.torradex.mibarrio.app.ui.sos.AlertSOSHomeActivity;
import com.parse.ParseException;
import com.parse.SaveCallback;

public class AudioPlayerFragment extends Fragment implements AudioPlayerView, SOSAudioPlayerFull.OnResetListener {


    private static final String TAG = AudioPlayerFragment.class.getSimpleName();
    /**
     * Set only when the host is an AlertHomeActivity.
     */
    private SOSDrawerLayout drawer;

    /**
     * Snapshot of the manager's audio taken in onCreate. The send path reads the manager again
     * instead.
     */
    private PeoplePost audioExpress;


    @Nullable @Bind(R.id.btn_audio_player)
    SOSAudioPlayerFull mBtnAudioPlayer;

    @Nullable @Bind(R.id.edittext_name_audio)
    FormEditText mEdittextNameAudio;
    private AudioPlayerPresenter audioPresenter;
    /**
     * Overwritten by each newInstance call and cleared in onDestroy.
     */
    private static AudioPlayerFragment instance;
    SOSAlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        audioExpress = SOSAudioManager.getInstance().getAudio();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogD.d(TAG, "onCreateView ");
        LayoutInflater localInflater = getActivity().getLayoutInflater();
        View view =  localInflater.inflate(R.layout.fragment_sos_home_audio_player, container, false);
        ButterKnife.bind(this, view);
        // Created on every view creation. It must exist before onResume and onPause call it.
        audioPresenter = new AudioPlayerPresenter(getActivity(), this);
        initViews();
        return view;
    }



    private void initViews() {
        // When no player is bound, no audio or reset listener is attached.
        if (mBtnAudioPlayer != null) {
            mBtnAudioPlayer.setAudio(audioExpress);
            mBtnAudioPlayer.setOnResetListener(this);
        }
        // Pre-fills a default name, so sending without editing uses that text as the audio's name.
        mEdittextNameAudio.setText(getString(R.string.text_title_audio_express_name));
    }

    public static AudioPlayerFragment newInstance(){
        instance = new AudioPlayerFragment();

        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogD.d(TAG, "onResume ");
        audioPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogD.d(TAG, "onPause");
        audioPresenter.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AlertHomeActivity) {
            drawer = ((AlertHomeActivity) activity).getMenuDrawer();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        LogD.d(TAG, "onDestroy");
        // Clears the static reference only if it still points here, so a newer instance is not
        // wiped.
        if (instance == this) instance = null;

    }

    @Override
    public void onStopped() {

    }

    /**
     * Any host that is not an AlertHomeActivity is cast to AlertSOSHomeActivity. A host of another
     * type throws ClassCastException.
     */
    @Override
    public void onReset() {
        // Either host goes back to its recorder.
        SOSAudioManager.getInstance().deleteTempAudio();
        if (getActivity() instanceof AlertHomeActivity) {
            ((AlertHomeActivity) getActivity()).initAudioFragment();
        } else {
            ((AlertSOSHomeActivity)getActivity()).initAudioFragment();
        }
    }

    /**
     * The name is trimmed. An empty or blank name leaves the audio's existing name unchanged. The
     * callback shows a success toast and resets the screen when the error is null. Otherwise it
     * shows the error toast and prints the stack trace. Without any audio, only the not-found
     * toast appears.
     */
    @OnClick(R.id.text_send)
    public void onClickSendAudio() {
        if (SOSAudioManager.getInstance().getAudio() != null) {
            if (!mEdittextNameAudio.getText().toString().trim().equals("")) {
                SOSAudioManager.getInstance().getAudio().setAudioName(mEdittextNameAudio.getText().toString().trim());
            }
            SOSAudioManager.getInstance().sendAudio(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        Toast.makeText(getActivity(), getString(R.string.text_save_audio_ok), Toast.LENGTH_LONG).show();
                        onReset();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.text_save_audio_error), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }, true);
            onReset();
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.text_audio_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the audio as the user's own, then sends it through the same path as the send button.
     */
    @OnClick(R.id.text_save)
    public void OnClickSave() {
        if (SOSAudioManager.getInstance().getAudio() != null) {
            SOSAudioManager.getInstance().getAudio().setOwn(true);
            onClickSendAudio();
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.text_audio_not_found), Toast.LENGTH_LONG).show();
        }
    }



}
