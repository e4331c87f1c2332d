package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dalrelix.gr8ly.co.za.symbolshortcuts2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "5.3";
}
