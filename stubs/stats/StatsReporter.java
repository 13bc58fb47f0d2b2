/*
 * Stand-in for the statistics service, which is not in this build: each report is written to the
 * log with its values, marked as a test report while test mode is on.
 */
package stats;

import android.util.Log;

import java.util.Map;

public class StatsReporter {
    private static boolean testMode = false;

    public static void setTestMode(boolean debug) {
        testMode = debug;
    }

    public static void report(String event, Map<String, Object> values) {
        Log.i("COM-StatsReporter", (testMode ? "[test] " : "") + event + " " + values);
    }
}
