/*
 * Contract for a unit of work that can be started and, where possible, cancelled.
 */
package com.torradex.mibarrio.app.interactor;

public interface Interactor {
    void execute();

    void cancel();
}
