/*
 * Tracks the app's activities through the Application's lifecycle callbacks, registered once per
 * Application. It keeps the created activities in order, counts the started ones to tell whether
 * the app is in the foreground, tells UserAppHelper which activity resumed, and tells the
 * online-time agent when the app goes to the background (saving the app info then) and when it
 * comes back.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.launcher.UserAppHelper;
import onlinetime.OnlineTimeAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static volatile ActivityStack instance;
    private final Application application;
    private final List<Activity> activities = new ArrayList<>();
    private volatile int startedCount = 0;

    private ActivityStack(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static ActivityStack getInstance(Application application) {
        if (instance == null || instance.application != application) {
            synchronized (ActivityStack.class) {
                if (instance == null || instance.application != application) {
                    instance = new ActivityStack(application);
                }
            }
        }
        return instance;
    }

    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public boolean isAppInForeground() {
        return startedCount > 0;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            OnlineTimeAgent.getInstance().onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        UserAppHelper.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            OnlineTimeAgent.getInstance().onBackground();
            UserAppHelper.getInstance().saveAppInfo();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
