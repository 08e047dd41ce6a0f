package com.velnotro.taptap;

/** Auto-generated file. Do not modify! */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.velnotro.taptap";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "liveDistribution";
    public static final int VERSION_CODE = 34;
    public static final String VERSION_NAME = "1.2.3";
}
