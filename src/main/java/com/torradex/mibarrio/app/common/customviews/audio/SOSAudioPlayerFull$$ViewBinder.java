/*
 * Binds the views of an SOSAudioPlayerFull and wires its click handlers, then clears the bound
 * fields on unbind. The progress circle, the standby container and the countdown chronometer are
 * optional. The play button and the two reset images are required, because each one carries a
 * click handler that calls a method on the target.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.android.utils.views.CountdownChronometer;
import com.torradex.android.utils.views.HoloDashCircularProgressBar;
import com.torradex.mibarrio.app.R;

/**
 * Writes directly into the player's package-visible fields and calls its public click methods.
 */
public class SOSAudioPlayerFull$$ViewBinder<T extends com.torradex.mibarrio.app.common.customviews.audio.SOSAudioPlayerFull> implements ButterKnife.ViewBinder<T> {
    /**
     * For each required view, findRequiredView throws if the id is absent, and its message names
     * the method that needs the view. The same view is then cast into the field and given a
     * ButterKnife debouncing click listener, which forwards to the target.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.progressBarDashCircle, null);
        target.mProgressBarDashCircle = finder.castView(view, R.id.progressBarDashCircle, "field 'mProgressBarDashCircle'");
        view = finder.findRequiredView(source, R.id.image_square_red_audio, "method 'onClickPlay'");
        target.mImageSquareRedAudio = finder.castView(view, R.id.image_square_red_audio, "field 'mImageSquareRedAudio'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPlay();
            }
        });
        view = finder.findRequiredView(source, R.id.image_radio_btn_audio_border_stand_by_player, "method 'onClickReset'");
        target.mImageRadioBtnAudioBorderStandByPlayer = finder.castView(view, R.id.image_radio_btn_audio_border_stand_by_player, "field 'mImageRadioBtnAudioBorderStandByPlayer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickReset();
            }
        });
        // Both the border image and the centre image forward to onClickReset, so either one
        // triggers the reset callback.
        view = finder.findRequiredView(source, R.id.image_center_sos_red_audio_player, "method 'onClickReset'");
        target.mImageCenterSosRedAudioPlayer = finder.castView(view, R.id.image_center_sos_red_audio_player, "field 'mImageCenterSosRedAudioPlayer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickReset();
            }
        });
        view = finder.findOptionalView(source, R.id.conteiner_btn_standby_player, null);
        target.mConteinerBtnStandbyPlayer = finder.castView(view, R.id.conteiner_btn_standby_player, "field 'mConteinerBtnStandbyPlayer'");
        view = finder.findOptionalView(source, R.id.chronometer_countdown_player, null);
        target.mChronometerPlayer = finder.castView(view, R.id.chronometer_countdown_player, "field 'mChronometerPlayer'");
    }

    /**
     * Nulls every bound field; the click listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mProgressBarDashCircle = null;
        target.mImageSquareRedAudio = null;
        target.mImageRadioBtnAudioBorderStandByPlayer = null;
        target.mImageCenterSosRedAudioPlayer = null;
        target.mConteinerBtnStandbyPlayer = null;
        target.mChronometerPlayer = null;
    }
}
