/*
 * Startup activity that moves on to GameAct whether initialization succeeds or fails.
 */
package no.zennora.offline.games.puzzle.games;

import startup.BaseInitActivity;

import com.common.common.UserApp;

public class StartAct extends BaseInitActivity {

    @Override
    public void initFail() {

        // On failure, the launch is skipped if this activity is already finishing.
        if (isFinishing()) {
            return;
        }

        UserApp.startActivity(this, GameAct.class, true, null);
    }

    @Override
    public void initSuccess() {
        UserApp.startActivity(this, GameAct.class, true, null);
    }
}
