package it.selsalix.informacittadino;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.selsalix.informacittadino.oliena";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oliena";
  public static final int VERSION_CODE = 94;
  public static final String VERSION_NAME = "v1.4.7";
}
