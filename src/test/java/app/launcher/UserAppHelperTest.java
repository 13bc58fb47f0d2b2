/*
 * Robolectric tests that drive UserAppHelper and the helpers behind it: launch tasks, the app
 * cache, debug levels, preferences, constant lookup, channels, device and app facts, activity
 * tracking, the network interceptor, event and sampling reports, and exit cleanup. Outcomes that
 * the code only writes to the log are checked by reading ShadowLog entries by tag through logged.
 * Online parameters are seeded straight into the online_config preferences. The two tests that
 * flip a static switch restore it in a finally block, even when an assertion fails.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.AppType;
import com.common.common.UserApp;

import core.ExitCleaner;
import core.Logger;
import no.zennora.offline.games.puzzle.games.GameAct;
import unzip.ZipHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserAppHelperTest {

    /** Constants as an app build would ship them, for AdsConstantLookup. */
    public static class TestConstants {
        /**
         * Read by name through AdsConstantLookup once its class name points here. Because APP_KEY
         * is a String, an int lookup of it falls back to the default.
         */
        public static final int LEVEL = 3;
        public static final String APP_KEY = "key-1";
        /**
         * This is true, yet the test still expects isHuaweiAdsEnabled to be false until the
         * channel code is huaweicar.
         */
        public static final boolean HWAds = true;
    }

    private final UserAppHelper helper = UserAppHelper.getInstance();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Online parameters as the analytics service keeps them after a fetch. */
    private static void setOnlineParam(String key, String value) {
        // commit writes before returning, so the value is in place for the reads that follow.
        app().getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Joins every message logged under the tag, each followed by a newline: messages a and b give
     * "a\nb\n", and no messages give "".
     */
    private static String logged(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void launchTasksKeepTheirStateAcrossLaunchesUnlessRunEveryLaunch() {
        // The second argument marks a task to run on every launch. A task registered with false
        // keeps its done state when it is registered again.
        helper.registerLaunchTask("login", false);
        helper.registerLaunchTask("splash", true);
        assertFalse(helper.isAllTasksFinished());
        helper.markTaskDone("login", false);
        helper.markTaskDone("splash", true);
        assertTrue(helper.isAllTasksFinished());

        // A later launch registers the same tasks again.
        helper.registerLaunchTask("login", false);
        // login was already done and was registered with false, so re-registering it keeps
        // everything finished. splash was registered with true, so re-registering it sets it back
        // to pending.
        assertTrue(helper.isAllTasksFinished());
        helper.registerLaunchTask("splash", true);
        assertFalse(helper.isAllTasksFinished());
        // Leaves both tasks done, so the test ends with every launch task finished.
        helper.markTaskDone("splash", true);
    }

    @Test
    public void appCacheIsUpdatedSavedAndRestoredOnce() {
        UserAppHelper.updateCache("{\"user\":{\"level\":3,\"name\":\"ann\"}}");
        // A second update adds its top-level key beside the first instead of replacing the cache.
        // JSON numbers come back as Integer, hence 3 and 50.
        UserAppHelper.updateCache("{\"shop\":{\"coins\":50}}");
        assertEquals(3, UserAppHelper.getCacheData("user").get("level"));
        assertEquals(50, UserAppHelper.getCacheData("shop").get("coins"));
        assertNull(UserAppHelper.getCacheData("none"));
        // Intent extras are kept in the cache under the key intent with their types, so the int 2
        // stays an int.
        UserAppHelper.handleIntent(new Intent().putExtra("from", "push").putExtra("day", 2));
        Map<String, Object> intent = UserAppHelper.getCacheData("intent");
        assertEquals("push", intent.get("from"));
        assertEquals(2, intent.get("day"));
        // The session id stays the same between calls.
        assertEquals(UserAppHelper.getSessionId(), UserAppHelper.getSessionId());

        // While exiting is set, saveAppInfo writes nothing. After clearExiting, the cache is
        // written as JSON under app_cache.
        UserAppHelper.exiting = true;
        helper.saveAppInfo();
        assertNull(UserAppHelper.getPreferenceString("app_cache", null));
        helper.clearExiting();
        helper.saveAppInfo();
        assertTrue(UserAppHelper.getPreferenceString("app_cache", "").contains("\"coins\":50"));

        UserAppHelper.setPreferenceString("app_cache", "{\"saved\":{\"k\":1}}");
        // Clearing appInfoRestored lets isRestored load the saved app_cache into the cache. The
        // later restoreAppInfo, with k=2 stored, leaves k at 1 because the restore has already
        // happened.
        helper.appInfoRestored = false;
        assertTrue(UserApp.curApp().isRestored());
        assertEquals(1, UserAppHelper.getCacheData("saved").get("k"));
        UserAppHelper.setPreferenceString("app_cache", "{\"saved\":{\"k\":2}}");
        helper.restoreAppInfo();
        assertEquals(1, UserAppHelper.getCacheData("saved").get("k"));

        // flushCache writes the in-memory cache back, overwriting the stored k=2 with k=1.
        helper.flushCache();
        assertTrue(UserAppHelper.getPreferenceString("app_cache", "").contains("\"k\":1"));
    }

    @Test
    public void debugLevelCertificationAndDebugLog() {
        // Traced: with level 1 set, asking with 3 gives 0 on a release build and 1 on a debuggable
        // one, and asking with 2 gives 0. Once level 2 is set, asking with 3 gives 0 again.
        UserAppHelper.setDebugLevel(1);
        assertEquals(1, UserAppHelper.getDebugLevel(1));
        assertEquals(0, UserAppHelper.getDebugLevel(3));
        // Logger reads the debuggable flag only in init, so init has to run again after the flag
        // is set for the change to take effect.
        app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Logger.init(app());
        assertEquals(1, UserAppHelper.getDebugLevel(3));
        assertEquals(0, UserAppHelper.getDebugLevel(2));
        UserAppHelper.setDebugLevel(2);
        assertEquals(0, UserAppHelper.getDebugLevel(3));

        // Before any value is set, the certification info reads -2.
        assertEquals(-2, UserAppHelper.getCertificationInfo());
        UserAppHelper.setCertificationInfo(1);
        assertEquals(1, UserAppHelper.getCertificationInfo());

        // Nothing is logged under COM-CMStore until debug logging is switched on. With it on, init
        // logs that the store started.
        assertEquals("", logged("COM-CMStore"));
        UserAppHelper.setDebugLog(true);
        try {
            assertTrue(UserAppHelper.isDebugEnabled());
            helper.init(app());
            assertTrue(logged("COM-CMStore").contains("store started"));
        } finally {
            // Switched off again in finally, so later tests start without debug logging even if an
            // assertion fails.
            UserAppHelper.setDebugLog(false);
        }
    }

    @Test
    public void preferencesRoundTrip() {
        UserAppHelper.setPreferenceBoolean("sound", true);
        UserAppHelper.setPreferenceString("name", "ann");
        UserAppHelper.setPreferenceInt("level", 12);
        assertTrue(UserAppHelper.getPreferenceBoolean("sound", false));
        assertEquals("ann", UserAppHelper.getPreferenceString("name", ""));
        assertEquals(12, UserAppHelper.getPreferenceInt("level", 0));
        assertEquals(-1, UserAppHelper.getPreferenceInt("none", -1));
    }

    @Test
    public void constantsFallBackToTheDefaultAndHuaweiAdsNeedAHuaweiChannel() {
        // With the default class name, the lookup gives back the caller's default, 7.
        assertEquals(7, AdsConstantLookup.getIntConstant("LEVEL", 7));
        assertFalse(UserAppHelper.isHuaweiAdsEnabled());
        AdsConstantLookup.adsConstantClassName = TestConstants.class.getName();
        try {
            assertEquals(3, AdsConstantLookup.getIntConstant("LEVEL", 7));
            assertEquals("key-1", AdsConstantLookup.getStringConstant("APP_KEY", ""));
            assertEquals("none", AdsConstantLookup.getStringConstant("MISSING", "none"));
            // APP_KEY holds a String, so asking for it as an int yields the default 9, just as a
            // missing name yields its default.
            assertEquals(9, AdsConstantLookup.getIntConstant("APP_KEY", 9));
            assertFalse(UserAppHelper.isHuaweiAdsEnabled());
            // isHuaweiAdsEnabled turns true only once the channel code is huaweicar.
            UserAppHelper.setChannelCode(app(), "huaweicar");
            assertTrue(UserAppHelper.isHuaweiAdsEnabled());
        } finally {
            // Restores the class name and sets adsConstantClass back to null, so later lookups do
            // not keep using TestConstants.
            AdsConstantLookup.adsConstantClassName = "com.adv.core.AdsConstant";
            AdsConstantLookup.adsConstantClass = null;
        }
    }

    @Test
    public void channelsAndAppType() {
        // All three channel getters agree while no channel code is saved.
        assertEquals("google", UserAppHelper.getMetaChannel());
        assertEquals("google", UserAppHelper.getBuildChannel());
        assertEquals("google", UserAppHelper.getChannel());
        // A saved channel code wins in getChannel, while getBuildChannel keeps the manifest value,
        // as ChannelManager does.
        UserAppHelper.setChannelCode(app(), "xiaomi");
        assertEquals("xiaomi", UserAppHelper.getChannel());
        assertEquals("google", UserAppHelper.getBuildChannel());
        UserAppHelper.setAppType(AppType.C_GAME_APP);
        assertEquals(AppType.C_GAME_APP.name, UserAppHelper.getAppTypeName());
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        String uid = UserAppHelper.getDeviceUid(app());
        // The uid is 36 characters and stable across calls, and the device token is that same uid.
        assertEquals(36, uid.length());
        assertEquals(uid, UserAppHelper.getDeviceUid(app()));
        assertEquals(uid, UserAppHelper.getDeviceToken(app()));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", UserAppHelper.getDeviceId(app()));
        ShadowBuild.setSerial("SER-9");
        assertEquals("SER-9", UserAppHelper.getDeviceSerial(app()));
        // Device info joins the manufacturer, the model, the word Android and the release with
        // single spaces.
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE, UserAppHelper.getDeviceInfo());
        assertFalse(UserAppHelper.isEmulator());
        // A fingerprint starting with generic, as set here, makes isEmulator true.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15");
        assertTrue(UserAppHelper.isEmulator());
        // The MAC address is expected to be the same whichever flag is passed.
        assertEquals(UserAppHelper.getMacAddress(false), UserAppHelper.getMacAddress(true));

        assertEquals("no.zennora.offline.games.puzzle.games", UserAppHelper.getAppId(app()));
        assertEquals("Puzzle Games", UserAppHelper.getAppName(app()));
        // App info is the package name, the version name and the version code, joined by commas.
        assertEquals("no.zennora.offline.games.puzzle.games,1.2370,12370", UserAppHelper.getAppInfo());

        File a = new File(app().getFilesDir(), "a.txt");
        File b = new File(app().getFilesDir(), "b.txt");
        Files.write(a.toPath(), "level 1".getBytes());
        Files.write(b.toPath(), "level 2".getBytes());
        int checksum = UserAppHelper.getFileChecksum(app(), a);
        // The same content gives the same CRC32 checksum, and different content gives a different
        // one.
        assertEquals(checksum, UserAppHelper.getFileChecksum(app(), a));
        assertNotEquals(checksum, UserAppHelper.getFileChecksum(app(), b));
        assertEquals("file://" + a.getPath(), UserAppHelper.getFileUri(app(), a).toString());
        // Sets firstInstallTime on the shadow package info, which is the field
        // FileHelper.getInstallTime reads.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).firstInstallTime = 1234L;
        assertEquals(1234L, UserAppHelper.getInstallTime());
        // Empty, as SdkConfig keeps it when neither the key passed to init nor the SDK_KEY
        // meta-data supplies one.
        assertEquals("", UserAppHelper.getSdkKey());
    }

    @Test
    public void activitiesAreTrackedAsTheyStartResumeStopAndFinish() {
        // Foreground follows the started activities: it stays true while either of the two is
        // still started and turns false only when both are stopped.
        assertFalse(UserAppHelper.isAppInForeground());
        ActivityController<GameAct> first = Robolectric.buildActivity(GameAct.class).setup();
        ActivityController<GameAct> second = Robolectric.buildActivity(GameAct.class).setup();
        assertTrue(UserAppHelper.isAppInForeground());
        // Activities are listed in creation order, and the top activity is the latest one.
        assertEquals(List.of(first.get(), second.get()), UserAppHelper.getActivities());
        assertSame(second.get(), UserAppHelper.getTopActivity());
        assertEquals(GameAct.class.getName(), UserAppHelper.currentActivityName);

        second.pause().stop();
        assertTrue(UserAppHelper.isAppInForeground());
        first.pause().stop();
        assertFalse(UserAppHelper.isAppInForeground());
        // Destroying the second activity removes it from the list, so the first becomes the top.
        second.destroy();
        assertSame(first.get(), UserAppHelper.getTopActivity());
        // Restarting a stopped activity puts the app back in the foreground.
        first.restart();
        assertTrue(UserAppHelper.isAppInForeground());
    }

    @Test
    public void interceptorWatchesListedActionsAndReportsOutcomes() {
        RequestIntercepter intercepter = VolleySingleton.intercepter;
        // Nothing is intercepted before cmwm_net_actions is set. In the value below, NetworkStats
        // trims away the space after the comma.
        assertFalse(intercepter.isRequestOnIntercept("https://api/login", "login"));
        setOnlineParam("cmwm_net_actions", "login, remotecfg");
        assertTrue(intercepter.isRequestOnIntercept("https://api/login", "login"));
        assertFalse(intercepter.isRequestOnIntercept("https://api/pay", "pay"));
        // A null action is not intercepted.
        assertFalse(intercepter.isRequestOnIntercept("https://api/pay", null));
        // For remotecfg the URL matters too: the params URL is intercepted, but the appUpgrade one
        // is not.
        assertTrue(intercepter.isRequestOnIntercept("https://api/remotecfg/params", "remotecfg"));
        assertFalse(intercepter.isRequestOnIntercept("https://api/remotecfg/appUpgrade", "remotecfg"));

        // The interceptor reorders arguments for NetworkStats: networkOnSuccess(url, action, code,
        // result) becomes args [u1, {}, login, 200]. A null in the list would print as null, but
        // the nulls passed here show as empty fields, so empty text is handed on in their place.
        intercepter.networkOnStart("u1", "login", null);
        intercepter.networkOnSuccess("u1", "login", 200, "{}");
        intercepter.networkOnFail("u2", "login", "x", 1, null);
        // Here the last argument, server, lands in the second slot, and y lands in the fifth.
        intercepter.networkOnCodeFail("u3", "login", "x", "y", 500, "server");
        // The timeout outcome drops the action: its args are the url, an empty field, x and 3.
        intercepter.networkOnTimeoutFail("u4", "login", "x", 3, null);
        // StatsReporter logs each report on its own line: the event name, a space, then the values
        // map.
        assertEquals("cmwm_net_start {args=[u1, , login]}\n"
                + "cmwm_net_success {args=[u1, {}, login, 200]}\n"
                + "cmwm_net_fail {args=[u2, , login, x, 1]}\n"
                + "cmwm_net_code_fail {args=[u3, server, login, x, y, 500]}\n"
                + "cmwm_net_timeout_fail {args=[u4, , x, 3]}\n", logged("COM-StatsReporter"));
    }

    @Test
    public void eventsReachAnalyticsAndSampledTasksReachStats() throws Exception {
        UserAppHelper.recordEvent(app(), "level_up", "5");
        UserAppHelper.reportError("boom");
        // recordEvent and reportError each leave one line under COM-AnalyticsHelper, in call
        // order.
        assertEquals("onEvent level_up 5\nreportError boom\n", logged("COM-AnalyticsHelper"));
        // getExecutor returns a plain ExecutorService, so a Callable's result comes back through
        // its Future.
        assertEquals("done", UserAppHelper.getExecutor().submit(() -> "done").get());

        // A rate of 100 makes TaskExecutor sample every task, since nextInt(100) is always below
        // 100. init is called again so that the new online value is read.
        setOnlineParam("cmwm_samplingrate", "100");
        helper.init(app());
        // The unzip fails at once on the empty path, but it still runs as a timed, named task.
        assertEquals("fail:zipPath is null", ZipHelperTest.unzip("", ""));
        // The sampled report is sent from a pool thread after the task ends. The loop therefore
        // polls up to 100 times, 50 ms apart, and stops as soon as cmwm_thread_info appears.
        for (int i = 0; i < 100 && !logged("COM-StatsReporter").contains("cmwm_thread_info"); i++) {
            Thread.sleep(50);
        }
        // The sampled task's info map names it UnZipHelper.
        assertTrue(logged("COM-StatsReporter").contains("name=UnZipHelper"));
    }

    @Test
    public void exitCleansUpAndKillsTheAppsProcesses() {
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();
        // Cleanup finishes the tracked activity and ends the online-time session, and the agent
        // logs the session end.
        ExitCleaner.cleanUp(UserAppHelper.getApplication());
        assertTrue(game.get().isFinishing());
        assertTrue(logged("COM-OnlineTimeAgent").contains("触发结束"));

        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Only the process whose name is exactly the package name is killed: 4321 is killed, while
        // the :push process 4322 is left running.
        processes.add(new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 4321, null));
        processes.add(new ActivityManager.RunningAppProcessInfo(app().getPackageName() + ":push", 4322, null));
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        UserAppHelper.killAppProcesses(app());
        assertTrue(ShadowProcess.wasKilled(4321));
        assertFalse(ShadowProcess.wasKilled(4322));
    }
}
