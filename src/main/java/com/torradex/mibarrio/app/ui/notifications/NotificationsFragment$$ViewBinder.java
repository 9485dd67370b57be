package com.torradex.mibarrio.app.ui.notifications;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torradex.mibarrio.app.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class NotificationsFragment$$ViewBinder<T extends com.torradex.mibarrio.app.ui.notifications.NotificationsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ultimate_recycler_view, null);
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findOptionalView(source, R.id.conteiner_emptyview, null);
    target.mConteinerEmptyview = finder.castView(view, R.id.conteiner_emptyview, "field 'mConteinerEmptyview'");
    view = finder.findRequiredView(source, R.id.imb_clear_notifications, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
    target.mConteinerEmptyview = null;
  }
}
