/*
 * Cocos2dx game activity that, after the base creation, calls isRestored on the current UserApp
 * and ignores the result.
 */
package no.zennora.offline.games.puzzle.games;

import android.os.Bundle;

import com.common.common.UserApp;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameAct extends Cocos2dxActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApp.curApp().isRestored();
    }
}
