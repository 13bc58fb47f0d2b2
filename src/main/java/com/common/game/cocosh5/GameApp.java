/*
 * The Application base of the cocos H5 games; the app's own GameApp extends it.
 */
package com.common.game.cocosh5;

import com.common.common.UserApp;

public class GameApp extends UserApp {
}
