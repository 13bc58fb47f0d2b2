/*
 * Records the app's events with the analytics service.
 */
package core;

import android.content.Context;

import com.common.common.AnalyticsHelper;

public class EventReporter {
    private static volatile EventReporter instance;

    /**
     * The single instance is created lazily under the class lock, and later calls skip the lock
     * once the volatile field is set.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Only the event id and the label reach AnalyticsHelper.onEvent.
     */
    public void recordEvent(Context ctx, String eventId, String label) {
        AnalyticsHelper.onEvent(eventId, label);
    }
}
