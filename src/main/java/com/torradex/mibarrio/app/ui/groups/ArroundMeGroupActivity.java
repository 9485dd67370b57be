/*
 * Hosts the groups-around-me screen. onCreate sets its layout and toolbar title, and the options
 * menu's search action opens the group search section with the flag true. Every other menu item is
 * handed to the base activity.
 */
package com.torradex.mibarrio.app.ui.groups;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

public class ArroundMeGroupActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arround_me_group);
        initToolbar(R.string.text_groups_arround_me);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_arround_me_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so the search action reports the event as handled. Any other item id
        // takes the base class's answer.
        boolean result = true;

        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                MiBarrioActivityManager.goToSearchGroupSection(ArroundMeGroupActivity.this, true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
