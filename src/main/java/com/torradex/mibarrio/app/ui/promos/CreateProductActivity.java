package com.torradex.mibarrio.app.ui.promos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.BaseAppCompatActivity;

/**
 * Hosts CreateProductFragment. The product to edit comes through
 * PromotionsManager.getCurrentProduct() (null for a new one), not through extras. Confirm saves it
 * and delete (only for an existing product) removes it; both end with RESULT_OK so the caller's
 * list, started on request 9309, is refreshed.
 */
public class CreateProductActivity extends BaseAppCompatActivity {

    private CreateProductFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conteiner_fragment);
        initToolbar(R.string.create_products);

        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            fragment = CreateProductFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        } else {
            fragment = (CreateProductFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_and_delete, menu);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        if (deleteItem != null) {
            deleteItem.setVisible(PromotionsManager.getInstance().getCurrentProduct() != null);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_confirm:
                // The fragment closes this screen with RESULT_OK once the product is saved.
                fragment.saveProduct();
                return true;
            case R.id.action_delete:
                fragment.deleteProduct();
                setResultActivity(RESULT_OK);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
