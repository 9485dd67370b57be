/*
 * Shows the new-version screen. Its title and description come from the force flag in the starting
 * intent, and the update button sends the user to the app's store page.
 */
package com.torradex.mibarrio.app.ui.update;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.BaseActivity;

/**
 * Update screen: with the force flag the installed version is below the server's minimum, and the
 * only way on is the store.
 */
public class UpdateVersionActivity extends BaseActivity {

    /**
     * Key of the boolean extra read in onCreate. A starter sets it to true to get the forced title
     * and description.
     */
    public static final String EXTRA_FORCE = "force_update";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
        // An intent without this extra counts as a non-forced update, so the softer title and
        // description are shown.
        boolean force = getIntent().getBooleanExtra(EXTRA_FORCE, false);
        ((TextView) findViewById(R.id.text_title_update)).setText(force
                ? R.string.title_force_new_version_dialog_description : R.string.new_version_app);
        ((TextView) findViewById(R.id.text_description_update)).setText(force
                ? R.string.content_force_new_version_dialog_description : R.string.new_version_dialog_description);
        findViewById(R.id.button_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the store is launched here; this activity is not finished by the click.
                MiBarrioActivityManager.startMiBarrioAppOnStore(UpdateVersionActivity.this);
            }
        });
    }
}
