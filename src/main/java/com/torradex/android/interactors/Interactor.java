/*
 * A unit of work that callers start with execute and can stop with cancel.
 */
package com.torradex.android.interactors;

public interface Interactor {

    void execute();

    void cancel();
}
