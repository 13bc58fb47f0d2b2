/*
 * Cleans up when the app exits: finishes every tracked activity and ends the online-time session.
 */
package core;

import android.app.Activity;
import android.app.Application;

import onlinetime.OnlineTimeAgent;

public class ExitCleaner {

    public static void cleanUp(Application application) {
        for (Activity activity : ActivityStack.getInstance(application).getActivities()) {
            activity.finish();
        }
        OnlineTimeAgent.getInstance().onSessionEnd();
    }
}
