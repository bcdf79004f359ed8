package com.lanrevo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
