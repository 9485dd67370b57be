/*
 * Callbacks a host activity gives its fragments: section clicks, the toolbar title, and fragment
 * swaps.
 */
package com.torradex.mibarrio.app.ui.about;

import android.support.v4.app.Fragment;
import android.view.View;

public interface ChangeWorkflowView {

  void onSectionClick(View view);

  void setToolbarTitle(String title);

  void changeWorkflow(Fragment fragment, boolean addbackStack);
}
