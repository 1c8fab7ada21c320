package com.pelvalix.launcher.i6pluslauncher;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
