package com.parse;

/**
 * Robolectric starts the app once per test in one process; Parse allows one initialization per
 * process, so each test ends by undoing it.
 */
public class ParseTestReset {

    public static void reset() {
        Parse.destroy();
    }
}
