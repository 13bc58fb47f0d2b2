/*
 * The start: does the launcher's part under Robolectric. It asks the package manager for the
 * app's launch intent, starts that activity, follows each activity it starts and prints which one
 * shows, with the app's log. Run by name (see the README); `mvn test` leaves it out.
 */
package no.zennora.offline.games.puzzle.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("showing: " + type.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
