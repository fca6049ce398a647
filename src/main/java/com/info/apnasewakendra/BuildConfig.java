package com.info.apnasewakendra;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
