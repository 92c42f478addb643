package com.priraria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
