/*
 * Drives the online-time agent on its own looper with a controlled clock. Foreground time reaches
 * listeners in ticks and is saved under the preference liveTime. Background time and intervals
 * under a second are dropped, and a fresh agent reads the total back after a simulated process
 * restart. Time is stepped by idling the agent's looper and by moving the system clock directly.
 */
package onlinetime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.launcher.UserAppHelper;
import core.ExitCleaner;
import module.ModuleInitializer;
import no.zennora.offline.games.puzzle.games.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeAgentTest {

    /** A process restart: the agent's threads end and the app's start makes a new agent. */
    private static OnlineTimeAgent restart() throws Exception {
        // Quitting the agent's looper ends its thread, as a process death would, so the old agent
        // can post no more ticks.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("cmwm-OnlineTimeAgentThread")) {
                looper.quit();
            }
        }
        // Clearing the private static instance field lets ModuleInitializer.init create a fresh
        // agent instead of handing back the old one.
        Field instance = OnlineTimeAgent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ModuleInitializer.init();
        return OnlineTimeAgent.getInstance();
    }

    private static ShadowLooper looperOf(OnlineTimeAgent agent) throws Exception {
        Field handler = OnlineTimeAgent.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // Tasks on the agent's handler run only when this shadow looper is idled, which lets the
        // test step time exactly.
        return shadowOf(((Handler) handler.get(agent)).getLooper());
    }

    @Test
    public void foregroundTimeIsCountedSavedAndRestored() throws Exception {
        OnlineTimeAgent agent = restart();
        List<String> ticks = new ArrayList<>();
        agent.addListener((total, added) -> ticks.add(total + "+" + added));
        ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).setup();

        looperOf(agent).idleFor(Duration.ofSeconds(20));
        looperOf(agent).idleFor(Duration.ofSeconds(20));
        // advanceBy moves the clock without running the looper, so these 7 seconds are not ticked
        // on their own. They are counted when the stop sends the app to the background: 40 + 7
        // gives the last entry, 47+7.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        game.pause().stop();
        looperOf(agent).idle();
        assertEquals(List.of("20+20", "40+20", "47+7"), ticks);
        assertEquals("47", UserAppHelper.getPreferenceString("liveTime", null));

        // In the background no tick runs; back in front, an interval under a second is dropped.
        looperOf(agent).idleFor(Duration.ofSeconds(60));
        game.restart();
        ShadowSystemClock.advanceBy(Duration.ofMillis(900));
        game.stop();
        looperOf(agent).idle();
        assertEquals(2, ShadowLog.getLogsForTag("COM-OnlineTimeAgent").stream().filter(item -> item.msg.equals("触发后台")).count());
        assertEquals(3, ticks.size());

        // Exiting after the app went to the background adds nothing more.
        looperOf(agent).idleFor(Duration.ofSeconds(60));
        ExitCleaner.cleanUp(RuntimeEnvironment.getApplication());
        assertEquals(3, ticks.size());

        assertEquals("47", restart().getLiveTime());
    }
}
