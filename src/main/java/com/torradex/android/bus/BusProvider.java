package com.torradex.android.bus;

import com.squareup.otto.Bus;

/**
 * Holds the one Otto bus that managers post their events to and presenters register on.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus get() {
        return BUS;
    }
}
