/*
 * Stand-in for the Cocos2d-x game engine's activity, which is not in this build: where the engine
 * would draw the game, it shows one plain solid-colour view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(32, 96, 160));
        setContentView(gameView);
    }
}
