/*
 * Binds the optional sos_toolbar view from the source layout into the activity's toolbar field and
 * clears it on unbind; layouts without that id leave the field null instead of failing.
 */
package com.torradex.mibarrio.app.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class BaseAppCompatActivity$$ViewBinder<T extends BaseAppCompatActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findOptionalView(source, R.id.sos_toolbar, null);
		target.toolbar = finder.castView(view, R.id.sos_toolbar, "field 'toolbar'");
	}

	@Override public void unbind(T target) {
		target.toolbar = null;
	}
}
