package com.torradex.mibarrio.app.ui.groups;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * Hosts EditGroupFragment for the group under ID_GROUP_EXTRA, or for a new group when it is
 * missing. The menu is inflated here; the fragment handles its items and hides delete when it
 * does not apply.
 */
public class EditGroupActivity extends BaseAppCompatActivity {

    public static final String ID_GROUP_EXTRA = "idgroup_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conteiner_fragment);

        String idGroup = getIntent().getStringExtra(ID_GROUP_EXTRA);
        initToolbar(idGroup != null ? R.string.text_edit_group : R.string.text_new_group);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, EditGroupFragment.newInstance(idGroup));
            transaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_group, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
