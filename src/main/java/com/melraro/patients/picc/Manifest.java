/*
 * Holds the app's own permission names as string constants; each value is the package name
 * followed by ".permission." and a suffix.
 */
package com.melraro.patients.picc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.melraro.patients.picc.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.melraro.patients.picc.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.melraro.patients.picc.permission.MIPUSH_RECEIVE";
  }
}
