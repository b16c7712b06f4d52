package tdp.app.col;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tdp.app.col";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 450000604;
  public static final String VERSION_NAME = "12.6.04";
}
