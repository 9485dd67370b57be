/*
 * Connects AudioPlayerFragment's player and name fields and its two click handlers to an inflated
 * layout. The player and the name field are looked up as optional and may stay null. The send and
 * save views are required, and each gets a debounced listener that calls the matching fragment
 * method.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.andreabaccega.widget.FormEditText;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.audio.SOSAudioPlayerFull;

public class AudioPlayerFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.alerthome.AudioPlayerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.btn_audio_player, null);
    target.mBtnAudioPlayer = (SOSAudioPlayerFull) finder.castView(view, R.id.btn_audio_player, "field 'mBtnAudioPlayer'");
    view = finder.findOptionalView(source, R.id.edittext_name_audio, null);
    target.mEdittextNameAudio = (FormEditText) finder.castView(view, R.id.edittext_name_audio, "field 'mEdittextNameAudio'");
    // findRequiredView throws if text_send is absent. DebouncingOnClickListener drops repeat taps
    // that arrive before it re-enables, so one tap sends once.
    view = finder.findRequiredView(source, R.id.text_send, "method 'onClickSendAudio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendAudio();
      }
    });
    view = finder.findRequiredView(source, R.id.text_save, "method 'OnClickSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickSave();
      }
    });
  }

  /**
   * Only the two fields are cleared. The listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mBtnAudioPlayer = null;
    target.mEdittextNameAudio = null;
  }
}
