/*
 * Loading callbacks plus a loaded GroupEvent and a boolean result for group deletion.
 */
package com.torradex.android.views;

import com.torradex.android.events.GroupEvent;

public interface GroupView extends LoadView{
    void onGroupLoaded(GroupEvent groupEvent);

    void onGroupDeleted(boolean state);
}
