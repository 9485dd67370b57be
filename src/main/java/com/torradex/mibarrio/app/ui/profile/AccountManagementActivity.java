/*
 * Hosts the account-management fragment under a toolbar whose navigation button closes the screen.
 * The layout is set and views are bound before the fragment is added and the toolbar is
 * configured, because the toolbar field is filled only by the bind call.
 */
package com.torradex.mibarrio.app.ui.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;

public class AccountManagementActivity extends AppCompatActivity  implements View.OnClickListener{

  @Nullable @Bind(R.id.sos_toolbar) Toolbar mSosToolbar;
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_frame_and_toolbar);
    ButterKnife.bind(this);
    // Adds the fragment only on first creation; after recreation the fragment manager restores it,
    // so adding again would stack a duplicate.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.conteiner_fragment, AccountManagementFragment.newInstance())
          .commit();
    }
    mSosToolbar.setNavigationOnClickListener(this);
    mSosToolbar.setTitle(R.string.text_account_management);
  }

  /**
   * Registered only as the toolbar navigation listener, so any click here means going back and
   * finishing.
   */
  @Override public void onClick(View v) {
    finish();
  }
}
