package no.zennora.offline.games.puzzle.games;

public final class BuildConfig {
  public static final String APPLICATION_ID = "no.zennora.offline.games.puzzle.games";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 12370;

  public static final String VERSION_NAME = "1.2370";

}
