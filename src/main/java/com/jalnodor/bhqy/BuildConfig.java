package com.jalnodor.bhqy;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
