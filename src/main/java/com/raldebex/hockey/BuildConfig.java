package com.raldebex.hockey;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
