/*
 * One shared thread pool for the app's background work. init sets the debug flag, the sampling
 * rate in percent and the callback; submit runs a NamedTask on the pool, and a task that the rate
 * samples is timed and its name, thread and duration handed to the callback's onThreadInfo.
 */
package executor;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import monitor.SamplingCallback;
import task.NamedTask;

public class TaskExecutor {
    private static final String TAG = "COM-TaskExecutor";
    private static final Random random = new Random();
    private static volatile ExecutorService executor;
    private static boolean debug;
    private static int samplingRate;
    private static SamplingCallback callback;

    public static void init(boolean debugMode, int rate, SamplingCallback samplingCallback) {
        debug = debugMode;
        samplingRate = rate;
        callback = samplingCallback;
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutor.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }

    public static void submit(NamedTask task) {
        // The rate is read when the task is handed in: 100 samples every task, 0 none.
        final boolean sampled = callback != null && random.nextInt(100) < samplingRate;
        getExecutor().execute(() -> {
            long start = System.nanoTime();
            task.run();
            long duration = (System.nanoTime() - start) / 1000000;
            if (debug && callback != null) {
                callback.log(TAG, "task " + task.getName() + " took " + duration + " ms");
            }
            if (sampled) {
                HashMap<String, Object> taskInfo = new HashMap<>();
                taskInfo.put("name", task.getName());
                taskInfo.put("thread", Thread.currentThread().getName());
                taskInfo.put("duration", duration);
                callback.onThreadInfo(taskInfo);
            }
        });
    }
}
