/*
 * Tracks how long the app has been online, in seconds, and keeps the running total in shared
 * preferences under "liveTime". init starts a worker thread whose handler runs a tick every 20
 * seconds. onBackground cancels the pending tick and records the open interval, and onForeground
 * reschedules ticks only after an earlier onBackground. Each recording adds the seconds since
 * sessionStart to totalSeconds, saves the total and notifies listeners. init must run first,
 * because without a handler no tick is ever posted.
 */
package onlinetime;

import core.IntParser;
import core.Logger;

import app.launcher.UserAppHelper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用在线时长
 */
public class OnlineTimeAgent {
    private static volatile OnlineTimeAgent instance;

    /**
     * Set true by onBackground and cleared by onForeground, so onForeground restarts ticking only
     * once per background call.
     */
    private boolean inBackground = false;
    private List<OnlineTimeListener> listeners;
    private Handler handler;
    private long sessionStart;
    private long totalSeconds = 0;

    private OnlineTimeAgent() {
    }

    private void scheduleTick() {
        // Resets the interval start, so each recording counts only the time since the last
        // schedule.
        sessionStart = SystemClock.elapsedRealtime();
        if (handler != null) {
            handler.postDelayed(tickRunnable, 20000);
        }
    }

    public static OnlineTimeAgent getInstance() {
        if (instance == null) {
            synchronized (OnlineTimeAgent.class) {
                if (instance == null) {
                    instance = new OnlineTimeAgent();
                }
            }
        }
        return instance;
    }

    private synchronized void recordOnlineTime() {
        long sessionDuration = SystemClock.elapsedRealtime() - sessionStart;
        // Whole seconds only: 20,700 ms gives 20, and anything under 1,000 ms returns early
        // without saving or notifying.
        int timeSeconds = (int) sessionDuration / 1000;
        if (timeSeconds <= 0) {
            return;
        }
        totalSeconds += timeSeconds;
        Logger.log("COM-OnlineTimeAgent", "总在线时间：" + totalSeconds + " ,获取时间区间:" + timeSeconds);
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "liveTime", totalSeconds + "");

        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (OnlineTimeListener listener : listeners) {
            if (listener != null) {
                // Receives the new total and the seconds just added.
                listener.onTick(totalSeconds, timeSeconds);
            }
        }
    }
    private synchronized void onTick() {
        // Records only while UserAppHelper.isAppInForeground() returns true; the next tick is
        // scheduled either way.
        if (UserAppHelper.isAppInForeground()) {
            recordOnlineTime();
        }
        scheduleTick();
    }

    public String getLiveTime() {
        // Prefers the in-memory total; while it is zero, falls back to the stored string,
        // defaulting to "0".
        if (totalSeconds > 0) {
            return String.valueOf(totalSeconds);
        }
        return SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "liveTime", "0");
    }

    /**
     * 添加在线时长刷新监听
     *
     * @param listener OnlineTimeListener
     */
    public void addListener(OnlineTimeListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>(2);
        }
        listeners.add(listener);
    }

    public void onForeground() {
        if (inBackground) {
            Logger.log("COM-OnlineTimeAgent", "触发前台");
            scheduleTick();
            inBackground = false;
        }
    }

    public void onSessionEnd() {
        Logger.log("COM-OnlineTimeAgent", "触发结束");
        // After onBackground the open interval is already recorded.
        if (!inBackground) {
            recordOnlineTime();
        }
    }

    public void onBackground() {
        Logger.log("COM-OnlineTimeAgent", "触发后台");
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            // Recording is posted to the handler thread, so it runs on the same thread as the
            // ticks.
            handler.post(() -> recordOnlineTime());
        }
        inBackground = true;
    }

    private final Runnable tickRunnable = () -> onTick();

    public void init() {
        HandlerThread handlerThread = new HandlerThread("cmwm-OnlineTimeAgentThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Restores the previous total, with 0 as the fallback passed to IntParser for an
        // unparsable value.
        totalSeconds = IntParser.parseLong(getLiveTime(), 0L);
        // 开始记录在线时长
        Logger.log("COM-OnlineTimeAgent", "第一次运行，获取上次在线时长（秒）：" + totalSeconds);
        scheduleTick();
    }
}
