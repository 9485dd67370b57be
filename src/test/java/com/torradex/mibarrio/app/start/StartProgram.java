package com.torradex.mibarrio.app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start on this machine, not a test: Robolectric plays the device. {@link StartRun}
 * creates the Application named in the manifest, starts the launcher activity, follows each
 * activity that gets started, prints its name, saves a PNG of each screen under target/screens/
 * and ends. Run it with scripts/start.sh, which starts the backend first.
 */
public class StartProgram {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("Stopped: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
