package com.meldatra.galaxy.en;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
