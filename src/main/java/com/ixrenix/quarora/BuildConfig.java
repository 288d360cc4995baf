package com.ixrenix.quarora;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
