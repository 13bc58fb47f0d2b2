/*
 * The kinds of app the library serves, each with the name it reports.
 */
package com.common.common;

public enum AppType {
    C_GAME_APP("c_game_app");

    public final String name;

    AppType(String name) {
        this.name = name;
    }
}
