/*
 * Interface for an operation that can be started and cancelled.
 */
package com.torradex.android.interactors;

public interface AtomicInteractor {

    void execute();

    void cancel();

}
