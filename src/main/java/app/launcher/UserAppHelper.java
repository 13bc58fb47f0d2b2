/*
 * Process-wide singleton that wires up the app's shared services and tracks its lifecycle. init
 * stores the Application and starts the store, logger, sampling executor, SDK, channel and module
 * setup. It then optionally loads encryption data and registers a Volley interceptor that feeds
 * request outcomes into NetworkStats. Static flags (appStarted, exiting, ready,
 * currentActivityName) are shared by all callers, and most static helpers read the Application
 * saved by init, so init must run first. Launch tasks are tracked in an in-memory map backed by
 * preferences, and exitApp flushes caches, reports close events and tears the process down.
 */
package app.launcher;

import core.ActivityStack;
import core.AppUtils;
import core.CacheManager;
import core.ChannelManager;
import core.DeviceTokenHelper;
import core.EventReporter;
import core.ExitCleaner;
import core.FileHelper;
import core.IntParser;
import core.Logger;
import core.PreferenceHelper;
import core.SdkConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.AnalyticsHelper;
import com.common.common.AppType;
import com.common.common.store.CMStore;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;

import sampling.SamplingConfig;
import setup.SdkInitializer;
import module.ModuleInitializer;
import stats.NetworkStats;
import stats.StatsReporter;
import logging.LogListener;
import executor.TaskExecutor;
import monitor.SamplingCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Instance state (application, context, task map) lives on the object getInstance returns, while
 * flags such as exiting and appStarted are static and shared no matter which instance is used.
 */
public class UserAppHelper {
    private Application application = null;
    public static boolean appStarted = false;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile UserAppHelper instance;
    private boolean logEnabled = true;
    /**
     * Holds the fully qualified class name of the last non-null Activity passed to
     * setCurrentActivity, and stays empty until the first such call.
     */
    public static String currentActivityName = "";
    private boolean pending = false;
    public boolean enabled;

    public static String extraInfo;
    public Context context = null;

    /**
     * Set to true only by markReady; it is private and nothing in this class resets it, so once
     * set it stays true for the life of the process.
     */
    private static boolean ready;
    private List<StartupTask> listeners;

    /**
     * Maps a launch-task name to its finished flag; registerLaunchTask and markTaskDone write it
     * and isAllTasksFinished reads it.
     */
    private Map<String, Boolean> taskStates = new HashMap<>();
    public interface StartupTask {
        void execute();
    }

    public static boolean isReady() {
        return ready;
    }

    public static void markReady() {
        ready = true;
    }
    public static UserAppHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }


    public static void setAppType(AppType appType){
        // Writes the shared static field in ChannelConfig, so the change is seen by every later
        // caller of getAppTypeName.
        ChannelConfig.appType = appType;
    }

    public static String getAppTypeName(){
        return ChannelConfig.appType.name;
    }

    public static boolean isDebugEnabled(){
        return ChannelConfig.debugEnabled;
    }

    /**
     * Public and static; exitApp sets it and clearExiting clears it, and isExiting also reports
     * true while no Application has been stored.
     */
    public static boolean exiting;
    private static final String KEY_DEBUG_LEVEL = "COM-game-debug";
    private static final String KEY_CERTIFICATION_INFO = "DBTCertificationInfo";

    public void setCurrentActivity(Activity activity){
        // A null activity leaves the previously recorded name unchanged.
        if (activity != null) {
            currentActivityName = activity.getClass().getName();
        }
    }

    public void attachContext(Context context){
        // appStarted is static, so the start message is logged once per process even if
        // attachContext runs again; the context field is still replaced on every call.
        if (!appStarted) {
            logMessage("app started...");
            appStarted = true;
        }
        this.context = context;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public Context getContext() {
        return context;
    }

    public static Application getApplication(){
        return UserAppHelper.getInstance().application;
    }

    /**
     * Steps run in the order shown: CMStore is set up before Logger.init, and the request
     * interceptor is registered last, after any encryption data is handed to Volley.
     * SdkConfig.init receives whatever key the SdkConfig instance already holds at this point.
     */
    public void init(Application application) {
        this.application = application;

        initCMStore(this.application);
        Logger.init(this.application);
        initSamplingRate();
        SdkConfig.init(this.application , SdkConfig.getInstance().getSdkKey());
        ChannelManager.getInstance().init(this.application);
        ModuleInitializer.init();
        SdkInitializer.init(this.application);

        initEncryption();

        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public boolean isRequestOnIntercept(String url, String action) {
                // The result is true only when NetworkStats is enabled and the action is in its
                // intercept list. A remotecfg request whose URL contains appUpgrade returns false
                // first, even if remotecfg is listed; other remotecfg URLs are only logged and
                // then checked like any other action.
                boolean isRequestOnIntercept = false;
                if (NetworkStats.getInstance().isEnabled()) {
                    List<String> actions = NetworkStats.getInstance().getInterceptActions();

                    if (action != null && action.equals("remotecfg")) {
                        logInfo("COM-UserAppHelper", "CONFIG URL = " + url);
                        if (url.contains("appUpgrade")) {
                            return false;
                        }
                    }

                    // A null action never matches, so such requests are never intercepted.
                    if ((action != null) && (actions.contains(action))) {
                        isRequestOnIntercept = true;
                    }
                }
                return isRequestOnIntercept;
            }

            @Override
            public void networkOnCodeFail(String s1, String s2, String s3, String s4, int i, String s5) {
                String errString;
                // Only the trailing message is normalised: null or empty becomes an empty string,
                // and it is passed as the second argument of onCodeFail.
                if (TextUtils.isEmpty(s5)) {
                    errString = "";
                } else {
                    errString = s5;
                }
                NetworkStats.getInstance().onCodeFail(s1, errString, s2, s3, s4, i);
            }

            @Override
            public void networkOnFail(String s1, String s2, String s3, int i, String s4) {
                // Same pattern as the other callbacks: the last text argument reaches NetworkStats
                // as an empty string rather than null.
                String errString = "";
                if (!TextUtils.isEmpty(s4)) {
                    errString = s4;
                }
                NetworkStats.getInstance().onFail(s1, errString, s2, s3, i);
            }

            @Override
            public void networkOnStart(String s1, String s2, String s3) {
                String responseString = "";
                if (!TextUtils.isEmpty(s3)) {
                    responseString = s3;
                }
                NetworkStats.getInstance().onStart(s1, responseString, s2);
            }

            @Override
            public void networkOnSuccess(String s1, String s2, int s3, String s4) {
                String resultString = "";
                if (!TextUtils.isEmpty(s4)) {
                    resultString = s4;
                }
                NetworkStats.getInstance().onSuccess(s1, resultString, s2, s3);
            }

            @Override
            public void networkOnTimeoutFail(String s1, String s2, String s3, int s4, String s5) {
                String errString;
                if (TextUtils.isEmpty(s5)) {
                    errString = "";
                } else {
                    errString = s5;
                }
                NetworkStats.getInstance().onTimeoutFail(s1, errString, s3, s4);
            }

            @Override
            public boolean isNetworkReachable() {
                // Returns true unconditionally; no connectivity check is made here.
                return true;
            }

        });
    }

    private void initCMStore(Context context) {
        // The listener forwards log lines to android.util.Log only while
        // ChannelConfig.debugEnabled is true, and gives CMStore the context passed to this method.
        CMStore.init(context, new LogListener() {
            @Override
            public void log(String tag, String message) {
                if (isDebugEnabled()) {
                    Log.i(tag, message);
                }
            }

            @Override
            public boolean isDebug() {
                return isDebugEnabled();
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    private void initSamplingRate() {
        String sampKey = "cmwm_samplingrate";
        // Passes the debug flag, the sampling value read under the cmwm_samplingrate key, and a
        // callback that routes executor logs to Logger and thread info to StatsReporter under
        // cmwm_thread_info.
        TaskExecutor.init(isDebugEnabled(), SamplingConfig.getValue(sampKey), new SamplingCallback() {
            @Override
            public void log(String TAG , String msg) {
                Logger.info(TAG, msg);
            }

            @Override
            public void onThreadInfo(HashMap<String, Object> taskInfo) {
                StatsReporter.report("cmwm_thread_info", taskInfo);
            }
        });
    }

    private void initEncryption() {
        // Encryption data is set only when IntParser.parse returns 1 for the online parameter
        // enable_apisix_encrypt, with 1 given as its second argument; any other result skips
        // initEncryptionData entirely.
        boolean enable = IntParser.parse(AnalyticsHelper.getOnlineConfigParams("enable_apisix_encrypt") , 1) == 1;
        if (enable) {
            // Each value comes from AdsConstantLookup, which returns the supplied default when the
            // class or field cannot be read.
            String id = AdsConstantLookup.getStringConstant("APISIX_APPID" , "");
            String key = AdsConstantLookup.getStringConstant("APISIX_KEY" , "");
            String rsaKey = AdsConstantLookup.getStringConstant("APISIX_PUBLIC_KEY", "");
            VolleySingleton.initEncryptionData(id, key, rsaKey);
        }
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    @Deprecated
    public static ExecutorService getExecutor(){
        return TaskExecutor.getExecutor();
    }

    public void registerLaunchTask(String taskName, boolean executeEveryLaunch) {
        // Tasks flagged to run every launch always start unfinished. Others restore their flag
        // from preferences under dbt_launcher_task_ plus the name, defaulting to false; for
        // example, if "login" was marked done earlier, dbt_launcher_task_login holds true and it
        // registers as finished. Registering a name again overwrites its current state.
        boolean finished = executeEveryLaunch ? false : SharedPreferencesUtil.getInstance().getBoolean(getApplication(), "dbt_launcher_task_" + taskName, false);
        taskStates.put(taskName, finished);
        logInfo("COM-UserAppHelper", "注册启动任务(任务名称:" + taskName + ",是否每次启动任务:" + executeEveryLaunch + ",是否完成:" + finished + ")");
    }

    /**
     * 标记任务为已完成
     */
    public void markTaskDone(String taskName, boolean executeEveryLaunch) {
        // An already finished task returns early without logging or writing preferences again,
        // while a name that was never registered is added as finished.
        if (taskStates.containsKey(taskName)) {
            if (taskStates.get(taskName)) {
                return;
            }
        }
        taskStates.put(taskName, true);
        // Persistence follows the flag passed here, not the one used at registration; a stored
        // true is read back only by a later registerLaunchTask call with executeEveryLaunch false.
        if (!executeEveryLaunch)
            SharedPreferencesUtil.getInstance().setBoolean(getApplication(), "dbt_launcher_task_" + taskName, true);
        logInfo("COM-UserAppHelper", "启动任务通知完成(任务名称:" + taskName + ",是否每次启动任务:" + executeEveryLaunch + ")");
    }

    /**
     * 判断所有注册的启动任务是否完成
     * @return true:已完成 false:未完成
     */
    public boolean isAllTasksFinished() {
        // With no tasks registered, the check passes.
        if (taskStates.size() == 0) {
            logInfo("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }
        for(Map.Entry<String, Boolean> entry:taskStates.entrySet()){
            // A null or false value counts as unfinished and ends the loop at once; HashMap
            // iteration order is unspecified, so which unfinished task gets logged can vary.
            if (entry.getValue() != null && entry.getValue()) {
            } else {
                if (entry.getKey() != null)
                    logInfo("COM-UserAppHelper", "启动任务未完成(taskName:" + entry.getKey() + ")");
                return false;
            }
        }
        return true;
    }

    /**
     * 华为渠道下读取HWAds开关,其他渠道返回false
     */
    public static boolean isHuaweiAdsEnabled(){
        // Substring match: channels such as "huaweicar" or "huawei_foreign" pass, while "hwt" from
        // ChannelConfig.huaweiChannels does not contain the substring and yields false.
        String channel = ChannelManager.getInstance().getChannel();
        if (channel.contains("huawei"))
            return AdsConstantLookup.getBooleanConstant("HWAds", false);
        return false;
    }

    public boolean isAppInfoRestored() {
        return appInfoRestored;
    }

    /**
     * Public and per instance; restoreAppInfo sets it once, and nothing in this class sets it
     * back.
     */
    public boolean appInfoRestored = false;

    /**
     * 还原应用缓存
     */
    public void restoreAppInfo() {
        // The restore runs only while the flag is false, so every call after the first successful
        // one does nothing.
        if (!appInfoRestored) {
            CacheManager.getInstance().restore(getApplication());
            appInfoRestored = true;
            logMessage("还原应用信息了");
        }
    }

    /**
     * 保存应用缓存
     */
    public void saveAppInfo() {
        // isExiting is true both after exitApp sets the flag and before init stores an
        // Application, so saving is skipped in both cases.
        if (!UserAppHelper.isExiting()) {
            CacheManager.getInstance().save(UserAppHelper.getApplication());
            logMessage("保存应用信息了");
        }
    }

    /**
     * 刷新应用缓存
     */
    public void flushCache() {
        CacheManager.getInstance().flush(UserAppHelper.getApplication());
    }

    public void runExitCallbacks(){
        // With no listener list nothing runs; null entries are skipped and the rest run in list
        // order on the calling thread.
        if (listeners == null)
            return;
        for (StartupTask listener : listeners) {
            if (listener != null)
                listener.execute();
        }
    }

    public void exitApp() {
        // The cache is flushed and close events are sent before cleanup; exiting is then set so
        // later saveAppInfo calls do nothing. If the calling process's name equals the package
        // name, killProcess ends it and System.exit is never reached; otherwise System.exit(0)
        // ends it.
        logMessage("app exit..");
        UserAppHelper.getInstance().flushCache();
        AnalyticsHelper.onEvent("app" , "app_close");
        AnalyticsHelper.onNewEvent("app_close");
        ExitCleaner.cleanUp(UserAppHelper.getApplication());
        UserAppHelper.exiting = true;
        UserAppHelper.killAppProcesses(UserAppHelper.getApplication());
        System.exit(0);
    }

    /**
     * Lets saveAppInfo write again after the exiting flag was set.
     */
    public void clearExiting(){
        UserAppHelper.exiting = false;
    }

    public static boolean isExiting(){
        // A null Application means init has not run, and that is treated the same as exiting.
        if (UserAppHelper.getApplication()==null){
            return true;
        }
        return UserAppHelper.exiting;
    }

    @Deprecated
    public static boolean isDebugMode() {
        return Logger.isDebugMode();
    }

    public static String getDeviceUid(Context context){
        return DevicesUtils.getDeviceUid(context);
    }

    @Deprecated
    public static String getDeviceSerial(Context context){
        return DevicesUtils.getDeviceSerial(context);
    }

    @Deprecated
    public static String getDeviceInfo(){
        return DevicesUtils.getDeviceInfo();
    }

    @Deprecated
    public static String getDeviceId(Context context) {
        return DevicesUtils.getDeviceId(context);
    }

    @Deprecated
    public static boolean isEmulator() {
        return DevicesUtils.isEmulator();
    }

    @Deprecated
    public static String getAppId(Context context){
        return AppUtils.getAppId(context);
    }

    @Deprecated
    public static String getAppName(Context context){
        return CommonUtil.getAppName(context);
    }

    @Deprecated
    public static String getMetaChannel() {
        return CommonUtil.getMetaChannel(UserAppHelper.getApplication());
    }

    @Deprecated
    public static String getAppInfo() {
        return CommonUtil.getAppInfo();
    }

    @Deprecated
    public static int getFileChecksum(Context context, File file){
        return FileHelper.getInstance().getFileChecksum(context,file);
    }

    @Deprecated
    public static Uri getFileUri(Context context, File target){
        return AppUtils.getFileUri(context,target);
    }

    @Deprecated
    public static void handleIntent(Intent intent) {
        CacheManager.getInstance().handleIntent(intent);
    }

    @Deprecated
    public static String getSessionId() {
        return CacheManager.getInstance().getSessionId();
    }

    @Deprecated
    public static Map<String, Object> getCacheData(String key) {
        return CacheManager.getInstance().getCacheData(key);
    }

    @Deprecated
    public static void updateCache(String value) {
        CacheManager.getInstance().updateCache(value);
    }

    @Deprecated
    public static String getBuildChannel() {
        return ChannelManager.getInstance().getBuildChannel();
    }

    @Deprecated
    public static boolean isAppInForeground(){
        return ActivityStack.getInstance(getApplication()).isAppInForeground();
    }

    @Deprecated
    public static void reportError(String s) {
        AnalyticsHelper.reportError(getApplication(), s);
    }

    @Deprecated
    public static List<Activity> getActivities(){
        return ActivityStack.getInstance(getApplication()).getActivities();
    }

    @Deprecated
    public static Activity getTopActivity(){
        return ActivityStack.getInstance(getApplication()).getTopActivity();
    }

    /**
     * Logs under the fixed tag COM-UserAppHelper, while logInfo lets the caller pick the tag.
     */
    @Deprecated
    public static void logMessage(String message) {
        Logger.info("COM-UserAppHelper", message);
    }

    @Deprecated
    public static void logInfo(String tag , String message) {
        Logger.info(tag , message);
    }

    @Deprecated
    public static void logError(String message) {
        Logger.error("COM-UserAppHelper", message);
    }

    @Deprecated
    public static String getDeviceToken(Context context) {
        return DeviceTokenHelper.getInstance().getToken(context);
    }

    @Deprecated
    public static void setPersistentFlag(Context ctx, String flag, boolean isPersistent) {
        PreferenceHelper.getInstance().setPersistentFlag(ctx, flag, isPersistent);
    }

    @Deprecated
    public static void setUserChannel(Context ctx, String channel) {
        PreferenceHelper.getInstance().setUserChannel(ctx, channel);
    }

    /**
     * 设置渠道
     */
    @Deprecated
    public static void setChannelCode(Context ctx, String channel) {
        PreferenceHelper.getInstance().setChannelCode(ctx, channel);
    }

    @Deprecated
    public static void setUserId(String userId) {
        PreferenceHelper.getInstance().setUserId(userId);
    }

    @Deprecated
    public static void recordEvent( Context ctx , String eventId , String label ){
        EventReporter.getInstance().recordEvent( ctx, eventId, label );
    }

    @Deprecated
    public static String getMacAddress(boolean updateTime) {
        return DevicesUtils.getMacAddress(updateTime);
    }

    @Deprecated
    public static void setDebugLog(boolean debugLog) {
        CommonUtil.setDebugLog(debugLog);
    }

    @Deprecated
    public static long getInstallTime() {
        return FileHelper.getInstance().getInstallTime(UserAppHelper.getApplication());
    }

    /**
     * These preference helpers pass the Application saved by init, so they depend on init having
     * run first.
     */
    @Deprecated
    public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(getApplication(), key, defaultValue);
    }

    @Deprecated
    public static String getPreferenceString(String key, String defaultValue) {
        return SharedPreferencesUtil.getInstance().getString(getApplication(), key, defaultValue);
    }

    @Deprecated
    public static int getPreferenceInt(String key, int defaultValue) {
        return SharedPreferencesUtil.getInstance().getInt(getApplication(), key, defaultValue);
    }

    @Deprecated
    public static void setPreferenceBoolean(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(getApplication(), key, value);
    }

    @Deprecated
    public static void setPreferenceString(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(getApplication(), key, value);
    }

    @Deprecated
    public static void setPreferenceInt(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(getApplication(), key, value);
    }

    @Deprecated
    public static void setTestMode(boolean debug) {
        StatsReporter.setTestMode(debug);
    }

    /**
     * 设置调试级别
     *
     * @param level 调试级别
     */
    public static void setDebugLevel(int level) {
        // Stored under KEY_DEBUG_LEVEL and read back by getDebugLevel.
        logInfo("COM-UserAppHelper" , "setAppDebugStatic---debug:" + level);
        setPreferenceInt(KEY_DEBUG_LEVEL, level);
    }

    /**
     * 获取调试状态
     *
     * @param level 获取类型
     * @return 调试状态
     */
    public static int getDebugLevel(int level) {
        int ret = 0;
        // Level 1 returns the stored value unchanged; level 3 returns 1 only when the stored value
        // is 1 and Logger is in debug mode; any other level returns 0. For example, a stored 1
        // with debug mode off gives 1 for level 1 but 0 for level 3.
        switch (level) {
            case 1:
                ret = getPreferenceInt(KEY_DEBUG_LEVEL, 0);
                break;
            case 3:
                if (getPreferenceInt(KEY_DEBUG_LEVEL, 0) == 1 && Logger.isDebugMode()) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                break;
            default:
        }
        logInfo("COM-UserAppHelper" , "getAppDebugStatic---debugLevel:" + level + ",result:" + ret);
        return ret;
    }

    /**
     * 设置应用认证信息
     * @param certificationType 认证类型
     */
    public static void setCertificationInfo(int certificationType) {
        setPreferenceInt(KEY_CERTIFICATION_INFO, certificationType);
    }

    /**
     * 获取应用认证信息
     * @return 认证类型,未设置时为-2
     */
    public static int getCertificationInfo() {
        // A stored -2 cannot be told apart from no value at all.
        return getPreferenceInt(KEY_CERTIFICATION_INFO, -2);
    }

    public static String getSdkKey() {
        return SdkConfig.getInstance().getSdkKey() ;
    }

    /**
     * 获取渠道信息
     */
    @Deprecated
    public static String getChannel(){
        return ChannelManager.getInstance().getChannel();
    }

    /**
     * 杀死本应用的所有进程
     */
    @SuppressWarnings("unchecked")
    public static void killAppProcesses(Context context) {
        // Any exception, including a null service or a null process name, is caught and only
        // printed, so callers never see a failure.
        try {
            if (context != null) {

                //查出所有运行中的进程
                ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                // A null or empty process list skips the whole kill step.
                Iterator<RunningAppProcessInfo> iterator = appProcesses == null || appProcesses.isEmpty() ? null : appProcesses.iterator();
                if (iterator != null) {

                    // PIDs are collected first and killed afterwards, so the scan is complete
                    // before any process, possibly the caller's own, is ended.
                    List<Integer> pids = new ArrayList<Integer>();
                    final String packageName = context.getPackageName();
                    RunningAppProcessInfo appProcess = null;

                    //找出进程名与包名相同的进程
                    while (iterator.hasNext()) {
                        appProcess = iterator.next();
                        // Exact match only: a process named with a suffix, such as the package
                        // name followed by ":push", is not collected.
                        if (appProcess.processName.equals(packageName)) {
                            pids.add(appProcess.pid);
                        }
                    }

                    //杀死这些进程
                    for (int pid : pids) {
                        // A pid of 0 is skipped.
                        if (pid != 0) {
                            logInfo("COM-BaseActivity" , "killProcess：" + pid);
                            android.os.Process.killProcess(pid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
