package com.torradex.mibarrio.app.ui.settings;

import com.torradex.mibarrio.app.ui.BaseAppCompatActivity$$ViewBinder;

/**
 * The base class binds the toolbar, the only view this activity has of its own.
 */
public class BasePreferenceActivity$$ViewBinder<T extends BasePreferenceActivity> extends BaseAppCompatActivity$$ViewBinder<T> {
}
