/*
 * Reports whether a DrawerLayout's start-edge drawer, the left one in left-to-right layouts, is
 * open.
 */
package com.torradex.android.utils.drawer;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

public class DrawerUtils {
    public static boolean isOpen(DrawerLayout drawer){
        return drawer.isDrawerOpen(GravityCompat.START);
    }
}
