package com.jh.pangle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "no.zennora.offline.games.puzzle.games";
  public static final String BUILD_TYPE = "release";
}
