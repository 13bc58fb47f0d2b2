/*
 * Checks that the app's launch path ends in the game: the package manager's launch intent must
 * name StartAct, which finishes and starts GameAct. The two tests run that check once with every
 * registered launch task done and once with a task still pending, so the result must not depend on
 * that state.
 */
package no.zennora.offline.games.puzzle.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.launcher.UserAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private void assertLaunchLeadsToGame() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartAct.class.getName(), launch.getComponent().getClassName());
        StartAct start = Robolectric.buildActivity(StartAct.class, launch).setup().get();
        // StartAct is expected to finish itself during setup instead of staying on screen.
        assertTrue(start.isFinishing());
        assertEquals(GameAct.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startLeadsToGameWhenTasksAreDone() {
        UserAppHelper.getInstance().registerLaunchTask("start_done", true);
        UserAppHelper.getInstance().markTaskDone("start_done", true);
        assertTrue(UserAppHelper.getInstance().isAllTasksFinished());
        assertLaunchLeadsToGame();
    }

    @Test
    public void startLeadsToGameWhenATaskIsNotDone() {
        UserAppHelper.getInstance().registerLaunchTask("start_pending", true);
        try {
            assertFalse(UserAppHelper.getInstance().isAllTasksFinished());
            assertLaunchLeadsToGame();
        } finally {
            // Marking the task done in finally keeps a pending task from staying in the shared
            // singleton for tests that run later in the same process.
            UserAppHelper.getInstance().markTaskDone("start_pending", true);
        }
    }
}
