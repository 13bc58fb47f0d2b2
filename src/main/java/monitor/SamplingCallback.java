/*
 * Receives the task executor's debug log lines and the thread info of each sampled task.
 */
package monitor;

import java.util.HashMap;

public interface SamplingCallback {
    void log(String tag, String msg);

    void onThreadInfo(HashMap<String, Object> taskInfo);
}
