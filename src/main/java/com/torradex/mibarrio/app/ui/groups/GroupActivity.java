package com.torradex.mibarrio.app.ui.groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * With EXTRA_ID_GROUP it lists that group's members. Without it, it lists the user's groups to pick
 * one: EXTRA_RETURN_GROUP hands the tapped group's id back as the result ("groupId"), and
 * EXTRA_ALL_GROUP false keeps only the groups the user created.
 */
public class GroupActivity extends BaseAppCompatActivity {

    public static final String EXTRA_ID_GROUP = "idgroup_extra";
    public static final String EXTRA_RETURN_GROUP = "return_group";
    public static final String EXTRA_ALL_GROUP = "all_group";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conteiner_fragment);

        Fragment fragment;
        String groupId = getIntent().getStringExtra(EXTRA_ID_GROUP);
        if (groupId != null) {
            initToolbar(R.string.text_group_members);
            fragment = MembersGroupFragment.newInstance(groupId);
        } else {
            initToolbar(R.string.text_select_group);
            fragment = AllMyGroupSectionFragment.newInstance(getIntent().getBooleanExtra(EXTRA_RETURN_GROUP, false),
                    getIntent().getBooleanExtra(EXTRA_ALL_GROUP, true), false);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Where the hosted fragments show their snackbars.
     */
    public View getContentView() {
        return findViewById(R.id.container);
    }
}
