/*
 * Pages full screen through a list of photo strings passed in the launching intent. onCreate sets
 * the layout and the toolbar, reads the "photos" list and the start "position" extras, then builds
 * the pager with a FullScreenPagerAdapter over that list. sectionSelected holds the start page and
 * afterwards follows the page the user selects.
 */
package com.torradex.mibarrio.app.ui.gallery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

import java.util.ArrayList;

public class FullscreenFragmentActivity extends BaseAppCompatActivity {

  private static final String TAG = FullscreenFragmentActivity.class.getSimpleName();

  private ArrayList<String> photos;
  private FullScreenPagerAdapter pagerAdapter;
  private int sectionSelected = 0;

  @Nullable @Bind (R.id.sos_toolbar) Toolbar mSosToolbar;
  @Nullable
  @Bind (R.id.view_pager) ViewPager mViewPager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fullscreen);
    initToolbar();

    // Without extras, photos stays null and the pager starts at page 0.
    if (getIntent() != null && getIntent().getExtras() != null) {
      photos = getIntent().getExtras().getStringArrayList("photos");
      sectionSelected = getIntent().getExtras().getInt("position", 0);
    }

    // This must run after the extras are read, since it uses photos and sectionSelected.
    initViewPager();
  }

  private void initToolbar() {
    mSosToolbar.setTitle("");
    setSupportActionBar(mSosToolbar);

    // The back arrow just finishes the activity, returning to whatever launched it.
    mSosToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FullscreenFragmentActivity.this.finish();
      }
    });

    mSosToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
  }

  private void initViewPager() {
    pagerAdapter = new FullScreenPagerAdapter(getSupportFragmentManager(), photos);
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
    // The start page is set after the adapter so the pager has pages to move to; for position 3 it
    // opens on the fourth photo.
    mViewPager.setCurrentItem(sectionSelected);
  }
}
