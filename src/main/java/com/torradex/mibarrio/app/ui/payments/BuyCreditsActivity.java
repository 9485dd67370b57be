package com.torradex.mibarrio.app.ui.payments;

import android.os.Bundle;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * Hosts BuyCreditsFragment: my business's credits and the packs on sale. No extras.
 */
public class BuyCreditsActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conteiner_fragment);
        initToolbar(R.string.action_buy_credits);

        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, BuyCreditsFragment.newInstance())
                    .commit();
        }
    }
}
