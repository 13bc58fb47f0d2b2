/*
 * Sets up the SDK's tracking of the app when it starts: the activity stack.
 */
package setup;

import android.app.Application;

import core.ActivityStack;

public class SdkInitializer {

    public static void init(Application application) {
        ActivityStack.getInstance(application);
    }
}
