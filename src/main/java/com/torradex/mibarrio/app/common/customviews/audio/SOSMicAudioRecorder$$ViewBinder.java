/*
 * Binds the recorder view's nine child views to its fields by resource id, and clears them again.
 * bind looks up each id with findOptionalView, so an id missing from the layout leaves its field
 * null instead of failing. castView then casts the found view to the field's type, and the quoted
 * field name is the label it reports if that cast does not match.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class SOSMicAudioRecorder$$ViewBinder<T extends SOSMicAudioRecorder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.audio_player_small, null);
    target.mAudioPlayerSmall = finder.castView(view, R.id.audio_player_small, "field 'mAudioPlayerSmall'");
    view = finder.findOptionalView(source, R.id.chronometer, null);
    target.mChronometer = finder.castView(view, R.id.chronometer, "field 'mChronometer'");
    view = finder.findOptionalView(source, R.id.conteinerButtons, null);
    target.conteinerButtons = finder.castView(view, R.id.conteinerButtons, "field 'conteinerButtons'");
    view = finder.findOptionalView(source, R.id.revealLayoutPlayerSmall, null);
    target.mRevealLayoutPlayerSmall = finder.castView(view, R.id.revealLayoutPlayerSmall, "field 'mRevealLayoutPlayerSmall'");
    view = finder.findOptionalView(source, R.id.revealLayoutMic, null);
    target.mRevealLayoutMic = finder.castView(view, R.id.revealLayoutMic, "field 'mRevealLayoutMic'");
    view = finder.findOptionalView(source, R.id.conteinerAllView, null);
    target.mConteinerAllView = finder.castView(view, R.id.conteinerAllView, "field 'mConteinerAllView'");
    view = finder.findOptionalView(source, R.id.fab_micro, null);
    target.mFabMicro = finder.castView(view, R.id.fab_micro, "field 'mFabMicro'");
    view = finder.findOptionalView(source, R.id.icon_delete, null);
    target.mIconDelete = finder.castView(view, R.id.icon_delete, "field 'mIconDelete'");
    view = finder.findOptionalView(source, R.id.icon_confir_audio, null);
    target.mIconConfirAudio = finder.castView(view, R.id.icon_confir_audio, "field 'mIconConfirAudio'");
  }

  /**
   * Nulls the same nine fields that bind set, so the target holds no references to its child views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.mAudioPlayerSmall = null;
    target.mChronometer = null;
    target.conteinerButtons = null;
    target.mRevealLayoutPlayerSmall = null;
    target.mRevealLayoutMic = null;
    target.mConteinerAllView = null;
    target.mFabMicro = null;
    target.mIconDelete = null;
    target.mIconConfirAudio = null;
  }
}
