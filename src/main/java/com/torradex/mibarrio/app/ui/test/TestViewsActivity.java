/*
 * Shows the activity_test_views layout in a BaseActivity and runs ButterKnife binding, though this
 * class declares no bound fields.
 */
package com.torradex.mibarrio.app.ui.test;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseActivity;

public class TestViewsActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_views);
        ButterKnife.bind(this);
    }
}
