/*
 * Binds AudioRecorderFragment's views from its inflated layout. Four optional lookups fill fields
 * that may end up null, and the required finish button gets a debounced listener that calls
 * onClickOkRecorder. unbind clears the four fields but leaves that listener attached to the view.
 */
package com.torradex.mibarrio.app.ui.alerthome;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.android.utils.views.Chronometer;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.customviews.audio.SOSAudioRecorderButton;

public class AudioRecorderFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.alerthome.AudioRecorderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An optional lookup gives null when the id is absent from the layout, which is why the
    // fragment's fields are marked @Nullable.
    view = finder.findOptionalView(source, R.id.btn_audio_recorder, null);
    target.mBtnAudioRecorder = (SOSAudioRecorderButton) finder.castView(view, R.id.btn_audio_recorder, "field 'mBtnAudioRecorder'");
    view = finder.findOptionalView(source, R.id.chronometer, null);
    target.mChronometer = (Chronometer) finder.castView(view, R.id.chronometer, "field 'mChronometer'");
    view = finder.findOptionalView(source, R.id.textview_time_date, null);
    target.mTextviewTimeDate = (TextView) finder.castView(view, R.id.textview_time_date, "field 'mTextviewTimeDate'");
    view = finder.findOptionalView(source, R.id.conteiner_textviews_date_and_btn, null);
    target.mConteinerTextviewsDateAndBtn = (LinearLayout) finder.castView(view, R.id.conteiner_textviews_date_and_btn, "field 'mConteinerTextviewsDateAndBtn'");
    // A required lookup fails with a message naming onClickOkRecorder if the layout lacks
    // btn_finish.
    view = finder.findRequiredView(source, R.id.btn_finish, "method 'onClickOkRecorder'");
    // The debouncing listener drops repeated clicks that arrive before the next frame, so one tap
    // finishes the recording once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickOkRecorder();
      }
    });
  }

  /**
   * Only the bound fields are nulled; the click listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.mBtnAudioRecorder = null;
    target.mChronometer = null;
    target.mTextviewTimeDate = null;
    target.mConteinerTextviewsDateAndBtn = null;
  }
}
