package com.telmebex.amazingphotomixer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
