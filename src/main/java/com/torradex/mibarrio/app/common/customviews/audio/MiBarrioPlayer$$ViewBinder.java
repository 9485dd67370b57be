/*
 * Binds the seven view fields of a MiBarrioPlayer to views found under a source object by resource
 * id, and clears those fields again on unbind. Every lookup is optional, so a layout without one
 * of these ids does not make binding fail. No click listeners are set here, because the player
 * registers its own listeners in setAudio.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.Chronometer;
import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

/**
 * Binds the layout views into a MiBarrioPlayer's package-visible fields, which is why the fields
 * cannot be private.
 */
public class MiBarrioPlayer$$ViewBinder<T extends com.torradex.mibarrio.app.common.customviews.audio.MiBarrioPlayer> implements ButterKnife.ViewBinder<T> {
    /**
     * Each step looks up one id with findOptionalView, which does not throw when the view is
     * missing, then castView types it to the field; the last argument only names the field for
     * error messages.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.imagePlayerPlayAndStop, null);
        target.mImagePlayerPlayAndStop = finder.castView(view, R.id.imagePlayerPlayAndStop, "field 'mImagePlayerPlayAndStop'");
        view = finder.findOptionalView(source, R.id.textview_title_recording, null);
        target.mTextviewTitleRecording = finder.castView(view, R.id.textview_title_recording, "field 'mTextviewTitleRecording'");
        view = finder.findOptionalView(source, R.id.chronometer, null);
        target.mChronometer = finder.castView(view, R.id.chronometer, "field 'mChronometer'");
        view = finder.findOptionalView(source, R.id.imagePlayerBotton, null);
        target.mImagePlayerBotton = finder.castView(view, R.id.imagePlayerBotton, "field 'mImagePlayerBotton'");
        view = finder.findOptionalView(source, R.id.conteinerPlayer, null);
        target.mConteinerPlayer = finder.castView(view, R.id.conteinerPlayer, "field 'mConteinerPlayer'");
        view = finder.findOptionalView(source, R.id.revealLayoutPlayer, null);
        target.mRevealLayoutPlayer = finder.castView(view, R.id.revealLayoutPlayer, "field 'mRevealLayoutPlayer'");
        view = finder.findOptionalView(source, R.id.progressBar, null);
        target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    }

    /**
     * Drops every bound reference so the player no longer holds its views; state in the views
     * themselves is left untouched.
     */
    @Override
    public void unbind(T target) {
        target.mImagePlayerPlayAndStop = null;
        target.mTextviewTitleRecording = null;
        target.mChronometer = null;
        target.mImagePlayerBotton = null;
        target.mConteinerPlayer = null;
        target.mRevealLayoutPlayer = null;
        target.mProgressBar = null;
    }
}
