/*
 * Builds a TabLayout tab for a given position.
 */
package com.torradex.mibarrio.app.listeners;

import android.support.design.widget.TabLayout;

public interface TabViewProvider {
    public TabLayout.Tab newTabInstance(int positon);
}
