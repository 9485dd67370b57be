/*
 * Checks that the app reaches the test backend: a fresh CategoriesManager loads both categories,
 * and each must arrive with its expected object id.
 */
package com.torradex.mibarrio.app;

import com.torradex.mibarrio.app.data.managers.CategoriesManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BackendTest extends AppTestCase {

    @Test
    public void appStartsAgainstTheBackendAndLoadsBothCategories() throws Exception {
        // Clearing the singleton makes getInstance build a new manager, so categories held since
        // an earlier test can't satisfy the wait.
        CategoriesManager.INSTANCE = null;
        final CategoriesManager categories = CategoriesManager.getInstance();
        categories.loadCategories();
        waitFor("both categories", () -> categories.getCategorySOS() != null && categories.getCategoryMiBarrio() != null);
        assertEquals("gO4xJjsxEM", categories.getCategorySOS().getObjectId());
        assertEquals("w2YDoDQ8qZ", categories.getCategoryMiBarrio().getObjectId());
    }
}
