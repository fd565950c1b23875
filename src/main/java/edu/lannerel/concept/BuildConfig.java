package edu.lannerel.concept;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "edu.lannerel.aesd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AESD";
  public static final int VERSION_CODE = 46;
  public static final String VERSION_NAME = "2.0.23";
}
