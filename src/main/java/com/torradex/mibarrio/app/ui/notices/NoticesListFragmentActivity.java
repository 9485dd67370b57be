package com.torradex.mibarrio.app.ui.notices;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.torradex.mibarrio.app.ui.promos.NoticesListFragment;

public class NoticesListFragmentActivity extends BaseAppCompatActivity{
    private static final String TAG = NoticesListFragmentActivity.class.getSimpleName();
    private NoticesListFragment fragment;

    //-------------------------------------------------------------------------
    // Accesores
    //-------------------------------------------------------------------------
    public NoticesListFragment getFragment() {
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Make sure to call the super method
        super.onCreate(savedInstanceState);

        // Set the root view
        setContentView(R.layout.activity_business_promotions);

        // Bind views
        ButterKnife.bind(this);

        initToolbar();
        initNoticesListFragment();
    }

    private void initToolbar() {
        getToolbar().setTitle(R.string.comunitations);
        setSupportActionBar(getToolbar());
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getToolbar().setTitle(R.string.comunitations);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void initNoticesListFragment() {

        if (fragment == null)
            fragment = NoticesListFragment.newInstance();

        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content, fragment);
            ft.commit();
        } else {
            LogD.d(TAG, "FRAGMENT NULL");
            ToastD.showText("Fragment null");
        }
    }

}
