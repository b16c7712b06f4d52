/*
 * Runs AndroidHost's run method under JUnit as a command-line program, hands it the script path
 * through a system property and turns the outcome into the exit status.
 */
package tdp.app.col.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start. Android is played by Robolectric: it creates the Application the manifest
 * names, then MainActivity, which loads the launch page. {@link AndroidHost} then plays the page's
 * JavaScript side from the script named on the command line.
 *
 * Usage: Start SCRIPT
 */
public class Start {
    /**
     * JUnit builds the test class itself, so this property is how main passes the script path to
     * AndroidHost.run.
     */
    static final String SCRIPT_PROPERTY = "tdp.app.col.start.script";

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: Start SCRIPT");
            System.exit(2);
        }
        System.setProperty(SCRIPT_PROPERTY, args[0]);
        // Robolectric's log output, the app's Log calls among it, goes to standard output.
        System.setProperty("robolectric.logging", "stdout");
        Result result = new JUnitCore().run(Request.method(AndroidHost.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // 0 when run passed and 1 when it failed, after each failure's trace; a wrong argument
        // count has already exited with 2.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
