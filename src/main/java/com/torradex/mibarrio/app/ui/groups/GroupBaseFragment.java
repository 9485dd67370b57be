package com.torradex.mibarrio.app.ui.groups;

import com.torradex.mibarrio.app.BaseFragment;

/**
 * Base of the group screens' fragments: the loading and message dialogs come from BaseFragment.
 */
public class GroupBaseFragment extends BaseFragment {
}
