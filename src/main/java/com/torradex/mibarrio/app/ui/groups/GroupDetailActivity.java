package com.torradex.mibarrio.app.ui.groups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * Shows one group, whose id comes under DetailGroupFragment.ID_GROUP_EXTRA. The toolbar lies over
 * the fragment's header, and the fragment colours it while scrolling.
 */
public class GroupDetailActivity extends BaseAppCompatActivity {

    private DetailGroupFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        fragment = DetailGroupFragment.newInstance(getIntent().getStringExtra(DetailGroupFragment.ID_GROUP_EXTRA));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * The group editor is started from this activity, so its result (request 9301) is handed on
     * to the fragment, which reloads the group.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
