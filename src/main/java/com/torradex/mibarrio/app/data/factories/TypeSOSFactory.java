/*
 * Lazily created singleton holder with no factory methods; getInstance only creates and returns
 * the shared instance.
 */
package com.torradex.mibarrio.app.data.factories;

public class TypeSOSFactory {

    private static final String TAG = TypeSOSFactory.class.getSimpleName();
    public static TypeSOSFactory INSTANCE;

    public static TypeSOSFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TypeSOSFactory();
        }
        return INSTANCE;
    }


}
