/*
 * Pages full screen through a list of gallery items passed in the launching intent, one item per
 * page via FullScreenProductsPagerAdapter. onCreate inflates the shared full-screen layout, sets
 * up the back toolbar, reads the item list under PRODUCTS and the start "position", then builds
 * the pager. sectionSelected starts as that position and afterwards tracks the page the user
 * selects.
 */
package com.torradex.mibarrio.app.ui.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.torradex.android.data.model.entities.GalleryItemParcelable;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

import java.util.ArrayList;

public class FullscreenFragmentProductsActivity extends BaseAppCompatActivity {

  private static final String TAG = FullscreenFragmentProductsActivity.class.getSimpleName();

  private FullScreenProductsPagerAdapter pagerAdapter;
  private int sectionSelected = 0;
  /**
   * Public so launching code can use the same key when putting the item list into the intent
   * extras.
   */
  public static final String PRODUCTS = "products";
  private ArrayList<GalleryItemParcelable> products;

  @Nullable @Bind (R.id.sos_toolbar) Toolbar mSosToolbar;
  @Nullable
  @Bind (R.id.view_pager) ViewPager mViewPager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fullscreen);
    initToolbar();

    if (getIntent() != null && getIntent().getExtras() != null) {
      // Items must be Parcelable to travel in the extras; without extras, products stays null and
      // the pager starts at page 0.
      products = getIntent().getExtras().getParcelableArrayList(PRODUCTS);
      sectionSelected = getIntent().getExtras().getInt("position", 0);
    }

    // Runs after the extras are read because the adapter and the start page depend on them.
    initViewPager();
  }

  private void initToolbar() {
    mSosToolbar.setTitle("");
    setSupportActionBar(mSosToolbar);

    mSosToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FullscreenFragmentProductsActivity.this.finish();
      }
    });

    mSosToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
  }

  private void initViewPager() {
    pagerAdapter = new FullScreenProductsPagerAdapter(getSupportFragmentManager(), products);
    mViewPager.setAdapter(pagerAdapter);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        sectionSelected = position;
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
    // Set after the adapter so the requested page exists; position 2 opens on the third item.
    mViewPager.setCurrentItem(sectionSelected);
  }
}
