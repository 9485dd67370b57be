/*
 * A compound view that inflates a mic-recorder layout and switches between recording, stopped and
 * player modes by changing which child views are visible. currentState holds one of the STATE_
 * constants. startRecorder, stopRecorder, showPlayer and initViews each set it, but only
 * startRecorder and stopRecorder report the change to the OnAudioRecorderListener. That listener
 * has no null check, so setOnAudioRecordListener must be called before either method. A listener
 * passed to setOnClickListener goes to the mic, delete and confirm buttons rather than to this
 * layout, so one handler serves all three buttons.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.views.Chronometer;
import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.model.AudioData;
import com.torradex.mibarrio.app.data.model.PeoplePost;
import com.melnykov.fab.FloatingActionButton;

public class SOSMicAudioRecorder extends RelativeLayout {

    private static final String TAG = SOSMicAudioRecorder.class.getSimpleName();
    @Nullable
    @Bind(R.id.fab_micro)
    FloatingActionButton mFabMicro;
    @Nullable
    @Bind(R.id.chronometer)
    Chronometer mChronometer;

    @Nullable
    @Bind(R.id.icon_delete)
    ImageButton mIconDelete;

    @Nullable
    @Bind(R.id.icon_confir_audio)
    ImageButton mIconConfirAudio;

    @Nullable
    @Bind(R.id.conteinerButtons)
    LinearLayout conteinerButtons;

    @Nullable
    @Bind(R.id.audio_player_small)
    SOSAudioPlayerSmall mAudioPlayerSmall;

    @Nullable
    @Bind(R.id.revealLayoutPlayerSmall)
    RevealLayout mRevealLayoutPlayerSmall;

    @Nullable
    @Bind(R.id.revealLayoutMic)
    RevealLayout mRevealLayoutMic;

    @Nullable
    @Bind(R.id.conteinerAllView)
    RelativeLayout mConteinerAllView;

    /**
     * Kept here and forwarded to the small player by setAudio, so getAudio returns what the player
     * was last given.
     */
    private PeoplePost audio;
    private OnAudioRecorderListener listener;

    private boolean recording;
    private AudioData audioData;

    public static final int STATE_RECORDING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_PLAYER = 4;
    /**
     * Starts as stopped; initViews sets the same value again during construction.
     */
    private int currentState = STATE_STOP;
    /**
     * Shared by the three buttons; see setButtonsOnClickListeners.
     */
    private View.OnClickListener listenerOnCLick;

    public SOSMicAudioRecorder(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls init(), so the layout is inflated and the child views bound whether
     * the view is created from XML or in code.
     */
    public SOSMicAudioRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SOSMicAudioRecorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Inflation must come before bind so the child views exist to be found, and initViews needs
     * the bound fields. Every constructor runs this, so the fields are set once construction ends.
     */
    private void init() {
        inflate(getContext(), R.layout.view_mic_recorder_with_fab, this);
        ButterKnife.bind(this);
        initViews();
    }

    public PeoplePost getAudio() {
        return audio;
    }

    /**
     * Assumes the layout contains the small player, since its binding is optional and the field is
     * used without a null check.
     */
    public void setAudio(PeoplePost audio) {
        this.audio = audio;
        mAudioPlayerSmall.setAudio(audio);
    }

    public void setAudioData(AudioData audioData) {
        this.audioData = audioData;
        mAudioPlayerSmall.setAudioData(audioData);
    }

    /**
     * Switches to the recording views, starts the chronometer, records STATE_RECORDING, then
     * notifies the listener with that value.
     */
    public void startRecorder() {
        startRecorderView();
        mChronometer.start();
        this.currentState = STATE_RECORDING;
        listener.onChangeState(currentState);
    }


    /**
     * Hides the button row and stops the chronometer, then reports STATE_STOP; the player's
     * visibility is left as it was.
     */
    public void stopRecorder() {
        stopRecorderView();
        hideButtons();
        mChronometer.stop();
        this.currentState = STATE_STOP;
        listener.onChangeState(currentState);
    }


    private void stopRecorderView() {
    }

    private void startRecorderView() {
        hidePlayer();
        showButtons();
        showRecordViews();
        mChronometer.start();
    }

    /**
     * The delete icon is hidden while recording; showPlayer makes it visible again once there is
     * audio to discard.
     */
    private void showButtons() {
        conteinerButtons.setVisibility(VISIBLE);
        mIconDelete.setVisibility(GONE);
    }

    private void hideButtons(){
        conteinerButtons.setVisibility(GONE);
    }

    private void showRecordViews() {
        mRevealLayoutMic.setVisibility(VISIBLE);
    }


    /**
     * Resets to stopped with buttons and player hidden, without notifying the listener.
     */
    public void initViews() {
        hideButtons();
        hidePlayer();
        this.currentState = STATE_STOP;

    }

    /**
     * INVISIBLE keeps the player's space in the layout, unlike GONE, and collapsing the reveal
     * content lets the next show animate from empty.
     */
    private void hidePlayer() {
        this.mAudioPlayerSmall.setVisibility(INVISIBLE);
        this.mRevealLayoutPlayerSmall.setVisibility(INVISIBLE);
        this.mRevealLayoutPlayerSmall.setContentShown(false);
    }

    /**
     * Sets STATE_PLAYER without notifying the listener, swaps the mic views for the player, and
     * reveals the player outward from its centre view over 600.
     */
    public void showPlayer() {
        this.currentState = STATE_PLAYER;
        hideRecordViews();
        this.mAudioPlayerSmall.setVisibility(VISIBLE);
        this.mRevealLayoutPlayerSmall.setVisibility(VISIBLE);
        this.mIconDelete.setVisibility(VISIBLE);
        this.mRevealLayoutPlayerSmall.setContentShown(true);
        // The centre is the view's left edge plus half its width; for example, x = 40 and width =
        // 100 give centreX = 90, and the same is done vertically.
        int centreX = (int) (mAudioPlayerSmall.getCenterView().getX() +mAudioPlayerSmall.getCenterView().getWidth()/2);
        int centreY= (int) (mAudioPlayerSmall.getCenterView().getY() +mAudioPlayerSmall.getCenterView().getHeight()/2);
        mRevealLayoutPlayerSmall.show(centreX, centreY, 600);
        showButtons();
        mIconDelete.setVisibility(VISIBLE);
    }

    private void hideRecordViews() {
        mRevealLayoutMic.setVisibility(GONE);
    }

    /**
     * Stores the listener and attaches it to the buttons instead of to this layout; the handler
     * can tell the buttons apart by view id.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        listenerOnCLick = l;
        setButtonsOnClickListeners();
    }

    private void setButtonsOnClickListeners() {
        this.mFabMicro.setOnClickListener(listenerOnCLick);
        this.mIconDelete.setOnClickListener(listenerOnCLick);
        this.mIconConfirAudio.setOnClickListener(listenerOnCLick);
    }

    public void setOnAudioRecordListener(OnAudioRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the STATE_ constant that was just set.
     */
    public interface OnAudioRecorderListener {
        void onChangeState(int state);
    }

    public int getState() {
        return this.currentState;
    }

    public RevealLayout getRevealLayoutAudio() {
        return mRevealLayoutPlayerSmall;
    }

    /**
     * True only while currentState is STATE_RECORDING.
     */
    public boolean isRecording(){
        return this.getState()==STATE_RECORDING;
    }
}
