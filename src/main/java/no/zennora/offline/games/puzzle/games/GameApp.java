/*
 * Application subclass that only passes onCreate to the cocos H5 base GameApp.
 */
package no.zennora.offline.games.puzzle.games;

public class GameApp extends com.common.game.cocosh5.GameApp {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
