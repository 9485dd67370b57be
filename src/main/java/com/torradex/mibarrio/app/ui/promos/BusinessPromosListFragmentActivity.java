/*
 * Shows the promotions of one business. The business id arrives as the "business_object_id" intent
 * extra, the matching Business is looked up among PromotionsManager's promoted businesses, and a
 * BusinessPromoListFragment built from the same id goes into the content container. The toolbar
 * starts with an empty, transparent title, and the business name is written into it only after a
 * background fetch of that Business succeeds. All of this runs only on first creation; on
 * recreation the fragment manager restores the fragment already in the container, and no fetch is
 * repeated.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.torradex.android.data.model.parse.Business;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.parse.GetCallback;
import com.parse.ParseException;

public class BusinessPromosListFragmentActivity extends BaseAppCompatActivity {


    private static final String TAG = BusinessPromosListFragmentActivity.class.getSimpleName();

    private Fragment fragment;
    private String idBusiness;
    private Business business;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_promotions);

        ButterKnife.bind(this);

        // From Lollipop on, the layout is drawn behind the status bar with stable insets, so
        // content can reach the top edge under the transparent toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = this.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }


        initToolbar();
        if (savedInstanceState == null) {
            idBusiness = getIntent().getStringExtra("business_object_id");
            business = PromotionsManager.getInstance().getBusinnesFromPromoPromoteds(idBusiness);
            if (business != null) {
                // The lookup may return a Business whose data is not loaded yet. The callback sets
                // the title from the fetched name, and a failed fetch leaves the title empty. A
                // missing business still gets the fragment.
                business.fetchIfNeededInBackground(new GetCallback<Business>() {
                    @Override
                    public void done(Business parseObject, ParseException e) {
                        if (e == null) {
                            business = parseObject;
                            setTitleToolbar(business.getName());
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
            initBusinnessPromoListFragment();
        }
    }


    private void initToolbar() {

        getToolbar().setTitle("");
        // An alpha of 0 makes the title colour fully transparent; the background below is made
        // transparent the same way.
        getToolbar().setTitleTextColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.primary_light)));

        setSupportActionBar(getToolbar());
        getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.primary_red)));
        setSupportActionBar(getToolbar());

    }


    private void initBusinnessPromoListFragment() {

        // The field is set only here, so each activity instance builds the fragment once from
        // idBusiness; replace swaps out whatever the container held.
        if (fragment == null) {
            fragment = BusinessPromoListFragment.newInstance(idBusiness);

        }

        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commit();
        } else {
            LogD.d(TAG, "FRAGMENT NULL");
            ToastD.showText("Fragment null");
        }
    }
}
