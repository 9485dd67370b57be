/*
 * Binds the nine child views of SOSAudioRecorderButton by resource id into its package-visible
 * fields, and clears them again on unbind. Each lookup is optional, so a missing id leaves its
 * field null instead of failing, which matches the @Nullable fields. castView narrows the found
 * View to the field's type and uses the quoted field name in its error text.
 */
package com.torradex.mibarrio.app.common.customviews.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.torradex.android.utils.views.HoloCircularProgressBar;
import com.torradex.mibarrio.app.R;

public class SOSAudioRecorderButton$$ViewBinder<T extends SOSAudioRecorderButton> implements ButterKnife.ViewBinder<T> {
  /**
   * Invoked through ButterKnife.bind(this) in the button's init(), with the button as both target
   * and source. The lookups are independent, so their order has no effect.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.image_radio_btn_audio_04, null);
    target.mImageRadioBtnAudio04 = finder.castView(view, R.id.image_radio_btn_audio_04, "field 'mImageRadioBtnAudio04'");
    view = finder.findOptionalView(source, R.id.image_radio_btn_audio_03, null);
    target.mImageRadioBtnAudio03 = finder.castView(view, R.id.image_radio_btn_audio_03, "field 'mImageRadioBtnAudio03'");
    view = finder.findOptionalView(source, R.id.image_radio_btn_audio_02, null);
    target.mImageRadioBtnAudio02 = finder.castView(view, R.id.image_radio_btn_audio_02, "field 'mImageRadioBtnAudio02'");
    view = finder.findOptionalView(source, R.id.image_radio_btn_audio_01, null);
    target.mImageRadioBtnAudio01 = finder.castView(view, R.id.image_radio_btn_audio_01, "field 'mImageRadioBtnAudio01'");
    view = finder.findOptionalView(source, R.id.image_radio_btn_audio_border_stand_by, null);
    target.mImageRadioBtnAudioBorderStandBy = finder.castView(view, R.id.image_radio_btn_audio_border_stand_by, "field 'mImageRadioBtnAudioBorderStandBy'");
    view = finder.findOptionalView(source, R.id.image_center_sos_red_audio, null);
    target.mImageCenterSosRedAudio = finder.castView(view, R.id.image_center_sos_red_audio, "field 'mImageCenterSosRedAudio'");
    view = finder.findOptionalView(source, R.id.holoCircularProgressBarWhiteAudio, null);
    target.holoCircularProgressBar = finder.castView(view, R.id.holoCircularProgressBarWhiteAudio, "field 'holoCircularProgressBar'");
    view = finder.findOptionalView(source, R.id.image_square_red_audio, null);
    target.mImageSquareRedAudio = finder.castView(view, R.id.image_square_red_audio, "field 'mImageSquareRedAudio'");
    view = finder.findOptionalView(source, R.id.conteiner_button_audio_recorder, null);
    target.conteinerAudioButtons = finder.castView(view, R.id.conteiner_button_audio_recorder, "field 'conteinerAudioButtons'");
  }

  /**
   * Clears exactly the nine fields that bind assigned. The button's view helpers dereference these
   * fields without checks, so they must not run after unbind.
   */
  @Override public void unbind(T target) {
    target.mImageRadioBtnAudio04 = null;
    target.mImageRadioBtnAudio03 = null;
    target.mImageRadioBtnAudio02 = null;
    target.mImageRadioBtnAudio01 = null;
    target.mImageRadioBtnAudioBorderStandBy = null;
    target.mImageCenterSosRedAudio = null;
    target.holoCircularProgressBar = null;
    target.mImageSquareRedAudio = null;
    target.conteinerAudioButtons = null;
  }
}
