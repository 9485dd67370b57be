/*
 * Fills EmergencyFragment's view fields from the inflated layout and wires its clicks. Most
 * lookups are optional and leave a field null when its id is missing. buttonLocation,
 * sosContainer, btn_close and buttonCall are required lookups because each gets a click listener,
 * and all four listeners forward to onClickViews, which branches on the view id. unbind nulls the
 * ten fields and leaves the listeners on the views.
 */
package com.torradex.mibarrio.app.ui.sos;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.android.utils.views.CircleImageView;
import com.torradex.android.utils.views.RevealLayout;
import com.torradex.mibarrio.app.R;

public class EmergencyFragment$$ViewBinder<T extends EmergencyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // An optional lookup returns null for a missing id and castView passes that null through,
    // which is why the fragment's fields are @Nullable.
    view = finder.findOptionalView(source, R.id.titleBar, null);
    target.mTitleBar = finder.castView(view, R.id.titleBar, "field 'mTitleBar'");
    view = finder.findOptionalView(source, R.id.image_contact, null);
    target.mImageContact = finder.castView(view, R.id.image_contact, "field 'mImageContact'");
    view = finder.findOptionalView(source, R.id.image_center_sos, null);
    target.mImageCenterSos = finder.castView(view, R.id.image_center_sos, "field 'mImageCenterSos'");
    view = finder.findOptionalView(source, R.id.textview_sos, null);
    target.mTextviewSos = finder.castView(view, R.id.textview_sos, "field 'mTextviewSos'");
    view = finder.findOptionalView(source, R.id.textViewEmergencyContent, null);
    target.mTextViewEmergencyContent = finder.castView(view, R.id.textViewEmergencyContent, "field 'mTextViewEmergencyContent'");
    // findRequiredView throws, naming onClickViews, if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.buttonLocation, "method 'onClickViews'");
    target.mButtonLocation = finder.castView(view, R.id.buttonLocation, "field 'mButtonLocation'");
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // handled, so a quick double tap reaches onClickViews once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickViews(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.reveal_layout, null);
    target.mRevealLayout = finder.castView(view, R.id.reveal_layout, "field 'mRevealLayout'");
    view = finder.findOptionalView(source, R.id.textUserName, null);
    target.mTextUserName = finder.castView(view, R.id.textUserName, "field 'mTextUserName'");
    view = finder.findOptionalView(source, R.id.conteinerEmerCenter, null);
    target.mConteinerEmerCenter = finder.castView(view, R.id.conteinerEmerCenter, "field 'mConteinerEmerCenter'");
    view = finder.findRequiredView(source, R.id.sosContainer, "method 'onClickViews'");
    target.mSosContainer = finder.castView(view, R.id.sosContainer, "field 'mSosContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickViews(p0);
      }
    });
    // btn_close and buttonCall have no field; each is looked up only so that it can receive a
    // listener.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickViews'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickViews(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.buttonCall, "method 'onClickViews'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickViews(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mImageContact = null;
    target.mImageCenterSos = null;
    target.mTextviewSos = null;
    target.mTextViewEmergencyContent = null;
    target.mButtonLocation = null;
    target.mRevealLayout = null;
    target.mTextUserName = null;
    target.mConteinerEmerCenter = null;
    target.mSosContainer = null;
  }
}
